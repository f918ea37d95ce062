/*
 * Keeps a process-wide cache of issuer data downloaded from an LDAP PKI directory and stores it in
 * a file named myDTO under the Java home directory. getInstance must run first: it imports root
 * certificates, loads the cache file into map (issuer DN to DataObject) and rebuilds crlMap
 * (issuer DN to parsed X509CRL) from the stored CRL bytes. download fills in a missing issuer
 * certificate and, when asked, a fresh CRL, trying each directory server in turn. It rewrites the
 * whole cache file whenever an entry changed, and the file is read back through a stream that
 * refuses any class outside a fixed list.
 */
package com.talvevo.certverify;

import com.talvevo.attr.JitAcComp;
import com.talvevo.exception.GACertParseException;
import com.talvevo.exception.GAIOException;
import com.talvevo.exception.PKILDAPException;
import com.talvevo.util.GetMinConnect;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.security.cert.CertificateFactory;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jit.pms.CertificateStore.CertStoreFactory;
import jit.pms.CertificateStore.LDAPCertStore;
import jit.pms.CertificateStore.LDAPCertStoreParameters;
import jit.pms.CertificateStore.ReferException;
import jit.pms.CertificateStore.X509CRLFilter;

import org.apache.log4j.Logger;

public class CertUpdate implements IUpdate {
  /**
   * Shared by all issuers, so an interval-driven download for one issuer also restarts the
   * interval for every other issuer; starting at 0 makes the first interval check compare the
   * current time against the interval alone.
   */
  private static long M_nowTime = 0; //上次下载CRL的时间
  private static CertUpdate certUpdate = null;
  private static Logger logger = Logger.getLogger("pmsLogger"); //log日志
  private static Map crlMap = null; //按颁发者DN存放的CRL
  private static Map map = null;
  //本地缓存文件中允许出现的类
  private static final String[] CACHE_CLASSES = {
      "java.util.HashMap",
      "java.util.LinkedHashMap",
      "java.util.Hashtable",
      "java.lang.String",
      "[B",
      "com.talvevo.certverify.DataObject",
      "java.security.cert.Certificate$CertificateRep"
  };

  private CertUpdate() {
  }

  //打开本地缓存文件,只允许读取缓存所用的类
  private static ObjectInputStream openCache(String file) throws IOException {
    // Overrides resolveClass so that each class named in the stream is matched against
    // CACHE_CLASSES before it is loaded; an unlisted name throws InvalidClassException, and
    // readObject fails.
    return new ObjectInputStream(new FileInputStream(file)) {
      protected Class resolveClass(ObjectStreamClass desc) throws IOException,
          ClassNotFoundException {
        String name = desc.getName();
        for (int i = 0; i < CACHE_CLASSES.length; i++) {
          if (CACHE_CLASSES[i].equals(name)) {
            return super.resolveClass(desc);
          }
        }
        throw new InvalidClassException(name, "unexpected class in cache file");
      }
    };
  }

  /**
   * 从PKI目录服务器动态下载证书及各信任列表信息
   * @param serverIp String PKI的IP地址
   * @param serverPort String PKI的Port
   * @param baseDn String PKI的BaseDN
   * @param CertIssuerDN String 欲下载的证书的颁发者DN
   * @param downloadCRL boolean 是否下载CRL
   */
  public synchronized void download(String serverIp, String serverPort, String baseDn,String CertIssuerDN,boolean downloadCRL) throws PKILDAPException,GAIOException,GACertParseException {
    // map must already be loaded by getInstance. An issuer that is not yet cached gets a new
    // entry, which is always written back at the end.
    boolean flag = false; //用于标识此CertIssuerDN的证书及相关信息是否更改
    DataObject dto = null;
    if (!map.containsKey(CertIssuerDN)) {
      dto = new DataObject(); //新建DTO
      dto.setHolder(CertIssuerDN);
      flag = true; //已经更改此CertIssuerDN的证书及相关信息
    }
    else {
      dto = (DataObject) map.get(CertIssuerDN);
    }
    //检查上一级根证书
    if (dto.getCert() == null) {
      LDAPCertStore ldapStore = (LDAPCertStore) CertStoreFactory.
          generateCertStore("LDAP");
      LDAPCertStoreParameters ldapParams = new
          LDAPCertStoreParameters();
      X509Certificate cert = null;
      // Each list entry is read as {address, port}. The loop stops at the first server that
      // answers and counts failures, throwing only once every server has failed; with three
      // servers, for example, the first two may fail with just a log line each.
      List list = new GetMinConnect().getReferParam();
      if(list != null ){
      int listCount = 0;
      for(int i=0;i<list.size();i++){
       try{
        ldapParams.setLDAPBaseDN(baseDn); //设置虚根
        String ip = ((String[])list.get(i))[0];
        int port = Integer.parseInt(((String[])list.get(i))[1]);
        ldapParams.setParameters(ip, port);
        X509CRLFilter caFilter = new X509CRLFilter(); //CA过滤器
        caFilter.setX509CAHolder(CertIssuerDN);
        long start = System.currentTimeMillis();
        ldapStore.setCertStoreParameters(ldapParams);
        long end = System.currentTimeMillis();
        logger.debug("<<<<下载二级根证书连接LDAP用时: "+(end - start)+" 毫秒>>>>");
        ldapStore.setFilter(caFilter);
        cert = ldapStore.getRootCert();
        ldapStore.close();
        long end2 = System.currentTimeMillis();
        logger.debug("下载二级根证书: "+(end2 - end)+" 毫秒");
        break;
      }catch (ReferException ex) {
         listCount++;
        if(listCount == list.size()){
         throw new PKILDAPException(ex.getMessage());
        }
    }
    catch (Exception ex) {
      listCount++;
      logger.error("连接PKI目录服务器出错,无法下载二级根证书,IP:"+((String[])list.get(i))[0]);
        if(listCount == list.size()){
            throw new PKILDAPException("连接PKI目录服务器出错,无法下载二级根证书");
        }
    }
   }
  }

      // Also covers a null or empty server list, where the loop never runs and the certificate
      // stays null.
      if (cert == null) {
        throw new PKILDAPException("连接PKI目录服务器出错,无法下载二级根证书");
      }
      dto.setCert(cert);
      dto.setIssuer(cert.getIssuerDN().getName());
      flag = true;
    }
    //检查CRL
    if(downloadCRL){
      //先检查是否需要下载CRL
      boolean needDownload = false;
      // An issuer with no parsed CRL always downloads. Otherwise a zero interval falls back to the
      // CRL's next-update time, and a non-zero interval is compared with the shared last-download
      // time in milliseconds: with the last download at T and an interval of 600000, the next
      // download happens only once now exceeds T+600000.
      if (crlMap.get(CertIssuerDN) == null) { //CRL列表是否为空
        needDownload = true;
      }
      else {
        long nowTime = new Date().getTime(); //当前时间,毫秒单位
        long assignTime = new JitAcComp().getDownLoadInterval(); //设置的间隔时间
        if(assignTime == 0 ){//未设置间隔时按CRL的下次更新时间判断
         long nextTime = ((X509CRL)crlMap.get(CertIssuerDN)).getNextUpdate().getTime();
         if(nowTime > nextTime ){
           needDownload = true; //CRL已过期，下载CRL
         }
        }
        else if (nowTime > assignTime + M_nowTime) { //当前时间是否已超过下载时间间隔
          // Recorded only on the interval path; a download forced by a missing CRL or by the
          // next-update time leaves it unchanged.
          M_nowTime = nowTime; //更新上次下载CRL的时间
          needDownload = true; //满足时间间隔，下载CRL
        }
      }
      if (needDownload == true) {
        //下载CRL
        String crlHolderDn = "CN=CRL," + dto.getHolder();
        LDAPCertStore ldapStore = (LDAPCertStore) CertStoreFactory.generateCertStore("LDAP");
        LDAPCertStoreParameters ldapParams = new LDAPCertStoreParameters();
        byte[] crlBytes = null;
        List list = new GetMinConnect().getReferParam();
        if(list != null ){
         int listCount = 0;
        for(int i=0;i<list.size();i++){
         try{
            String ip = ((String[])list.get(i))[0];
            int port = Integer.parseInt(((String[]) list.get(i))[1]);
            ldapParams.setLDAPBaseDN(baseDn); //设置虚根
            ldapParams.setParameters(ip, port);
            X509CRLFilter filter = new X509CRLFilter();
            filter.setX509CRLIssuer(crlHolderDn);
            long start = System.currentTimeMillis();
            ldapStore.setCertStoreParameters(ldapParams);
            long end = System.currentTimeMillis();
            logger.debug("<<<<下载CRL证书连接LDAP用时: "+(end - start)+" 毫秒>>>>");
            ldapStore.setFilter(filter);
            crlBytes = ldapStore.getCRLString();
            ldapStore.close(); //关闭连接对象
            long end2 = System.currentTimeMillis();
            logger.debug("下载CRL证书: "+(end2 - end)+" 毫秒");
            break;
        }catch (ReferException ex) {
           listCount++;
          if(listCount == list.size()){
           throw new PKILDAPException(ex.getMessage());
          }
      }
      catch (Exception ex) {
        listCount++;
        logger.error("连接PKI目录服务器出错,无法下载CRL列表,IP:"+((String[])list.get(i))[0]);
          if(listCount == list.size()){
              throw new PKILDAPException("连接PKI目录服务器出错,无法下载CRL列表");
          }
      }
     }
    }
        if (crlBytes == null) {
          throw new PKILDAPException("连接PKI目录服务器出错,无法下载CRL列表");
        }
        // Keeps both forms: the raw bytes are what the cache file stores, and the parsed CRL in
        // crlMap is what CertVerifier reads. setCheckCRL marks the entry so that CRL checks run
        // for this issuer.
        dto.setCrlByte(crlBytes);
        crlMap.put(CertIssuerDN, parseCRL(crlBytes));
        dto.setCheckCRL(true);
        flag = true;
      }
    }
    //更新map和本地文件
    if (flag == true) {
      // Holding the map's lock while putting the entry and writing the file keeps the file in step
      // with the in-memory map, and the whole map is rewritten each time.
      synchronized (map) {
        map.put(CertIssuerDN, dto);
        String s = System.getProperty("java.home");
        String myfile = s + File.separator + "myDTO";
        File file = new File(myfile);
        try {
          ObjectOutputStream oos = new ObjectOutputStream( (new FileOutputStream
              (file)));
          try {
            oos.writeObject(map);
          } finally {
            oos.close();
          }

        }
        catch (IOException ex2) {
          logger.error(
              "读写本地缓存文件出错:" + ex2.toString());
           throw new GAIOException("读写本地缓存文件出错");
        }
        // Wakes one thread waiting on map's monitor, if there is one.
        map.notify();
      }
    }
  }

  /**
   * Returns the shared field itself, so callers see later puts made by download.
   */
  public static Map getCRLMap(){
    return crlMap;
  }
  /**
   * 获取本类实例
   * @return CertUpdate
   */
  public static synchronized CertUpdate getInstance() throws GAIOException {
    // The first call imports root certificates, reads the cache file and rebuilds crlMap. Any
    // failure sets map and the instance to null and throws GAIOException, so the next call tries
    // again.
    if (certUpdate == null) {

      certUpdate = new CertUpdate();
      crlMap = new HashMap();
      try{
        ImportRoot.ImportRootCert();
        String s = System.getProperty("java.home");
        String file = s + File.separator + "myDTO";
        ObjectInputStream ois = openCache(file);
        try {
          map =(Map)ois.readObject();
        } finally {
          ois.close();
        }
        //将X509CRL列表从map中以字节形式传出来,加入crlMap中
        Set set = map.keySet();
        Iterator iter = set.iterator();
        while(iter.hasNext()){
         String key = (String)iter.next();
         byte[] b_crl = ((DataObject)map.get(key)).getCrlByte();
         if(b_crl!=null){
           //将crl和发证者以"key-value"方式存入crlMap中
           crlMap.put(key,parseCRL(b_crl));
         }
        }
      }catch(Exception ex){
        map = null;
        certUpdate = null;
        logger.error(ex.toString());
        throw new GAIOException(ex.toString());
      }
    }

    return certUpdate;
  }
  /**
   * Loads from the file only while map is null; after that it returns the same shared map that
   * download updates.
   */
  public static Map getMap() throws GAIOException {
    if(map == null){
    String s = System.getProperty("java.home");
    String file = s + File.separator + "myDTO";
    try{
        ObjectInputStream ois = openCache(file);
        try {
          map = (Map) ois.readObject();
        } finally {
          ois.close();
        }
    }catch(Exception ex){
        logger.error("读取本地缓存文件出错:"+ex.toString());
        throw new GAIOException("读取本地缓存文件出错");
    }
    }
    return map;
  }

  //将字节形式的CRL解析为X509CRL
  public static X509CRL parseCRL(byte[] crlBytes) throws GACertParseException{
    InputStream is = null;
    X509CRL tempCRL = null;
    try {
      is = new ByteArrayInputStream(crlBytes);
      // Any parse or stream failure, including null input bytes, is logged and rethrown as
      // GACertParseException.
      CertificateFactory cf = CertificateFactory.getInstance("X509");
      tempCRL = (X509CRL) cf.generateCRL(is);

      is.close();
    }
    catch (Exception ex) {
      logger.error("解析CRL实例出错："+ex.toString());
      throw new GACertParseException("解析CRL实例出错");
    }
    return tempCRL;
  }
  /**
   * Replaces the shared CRL map for every caller, and download then puts new CRLs into whichever
   * map was set here.
   */
  public static void setCRLMap(Map crl){
   crlMap = crl;
   }
}
