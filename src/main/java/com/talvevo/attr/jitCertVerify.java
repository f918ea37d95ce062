/*
 * Checks an X.509 certificate against a PKI directory reached over LDAP. setParameter picks the
 * quickest of several comma-separated address and port pairs and keeps it in pkiIP and pkiPORT.
 * verify hands those values and pkiBaseDN to a fresh CertVerifier, which runs a revocation check,
 * a chain check or both. setParameter must succeed before verify, because until then the address
 * and port are empty strings.
 */
package com.talvevo.attr;

import com.talvevo.certverify.CertVerifier;
import com.talvevo.certverify.ICertVerifier;
import com.talvevo.exception.GACertCRLException;
import com.talvevo.exception.GACertSignException;
import com.talvevo.exception.GACertTimeException;
import com.talvevo.exception.LDAPException;
import com.talvevo.exception.PKILDAPException;
import com.talvevo.exception.ParameterException;
import com.talvevo.util.GetMinConnect;

import java.io.File;
import java.security.cert.X509Certificate;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

public class jitCertVerify {
    Logger logger;
    private String pkiBaseDN; //BASE的DN，由外部传入
    private String pkiIP = ""; //PKI的LDAP连接IP
    private String pkiPORT = ""; //PKI的LDAP连接PORT
    /**
     * The base DN defaults to c=cn until setBaseDN is called. Logging is configured from
     * log4j.config under the Java home directory, and if that throws, the basic console
     * configuration is used instead.
     */
    public jitCertVerify() {
        pkiBaseDN = "c=cn";
        logger = Logger.getLogger("pmsLogger");
        try {
          String config = System.getProperty("java.home") + File.separator +
              "log4j.config";
          PropertyConfigurator.configure(config);
        }
        catch (Exception ex) {
          System.out.println("没有找到配置文件，系统使用默认配置...");
          BasicConfigurator.configure();
        }
    }

    /**
     * 连接远程LDAP服务器,获取最快连接
     */
    private String[] connectComp(String ip,String port,String whichLdap) throws LDAPException{
       try{
        // Splits both lists on commas, trims each token and pairs them by position, so "h1, h2"
        // with "389,390" gives rows {h1,389} and {h2,390}; a port list shorter than the address
        // list makes get(i) throw, and that is turned into LDAPException below.
        StringTokenizer st = new StringTokenizer(ip,",");
        Vector tempLdapIP = new Vector();
        while(st.hasMoreTokens()){
            String dnPart = st.nextToken();
            dnPart = dnPart.trim();
            tempLdapIP.add(dnPart); //初始化待连接的LDAP列表
        }
        StringTokenizer st1 = new StringTokenizer(port,",");
        Vector tempLdapPort = new Vector();
        while(st1.hasMoreTokens()){
            String dnPart = st1.nextToken();
            dnPart = dnPart.trim();
            tempLdapPort.add(dnPart); //初始化待连接的LDAP列表
        }
        String[][] pdLdapInfo = new String[tempLdapIP.size()][2];
        for(int i=0;i<tempLdapIP.size();i++){
         pdLdapInfo[i][0]=(String)tempLdapIP.get(i);
         pdLdapInfo[i][1]=(String)tempLdapPort.get(i);
        }
      // The result is read as a two-element array, with the address first and the port second.
      return new GetMinConnect().getConnection(pdLdapInfo,whichLdap);
     }catch(Exception e){
       logger.info("取得最快LDAP连接错误："+e.toString());
       throw new LDAPException("取得最快LDAP连接错误");
     }
  }

    //设置PKI BaseDN
    public void setBaseDN(String dn){
      pkiBaseDN = dn;
    }

    /**
     * 设置PKI根证书取得LDAP参数,初始化最快连接LDAP
     * @param ip String PKI服务器IP,该参数是一个字符串，支持多IP地址，地址之间以","分隔.
     * @param port String PKI服务器端Port,该参数是一个字符串，支持多端口号，端口号之间以","分隔.
     */
    public void setParameter(String ip,String port) throws ParameterException,PKILDAPException {
       if(ip == null || ip.equals("")){
        throw new ParameterException("PKI的IP参数不能为空");
       }
       else if(port == null || port.equals("")){
        throw new ParameterException("PKI的Port参数不能为空");
       }
       else{
        //根据参数IP和Port得到PKI所有IP服务器个数
        StringTokenizer st = new StringTokenizer(ip,",");
        int ipCount = st.countTokens(); //得到IP地址的个数
        //根据参数IP和Port得到PKI所有Port服务器个数
        StringTokenizer st2 = new StringTokenizer(port,",");
        int portCount = st2.countTokens(); //得到PORT地址的个数
        // Counting tokens up front rejects unequal lists, such as two addresses with one port,
        // before any connection is tried.
        if(ipCount != portCount){
          throw new ParameterException("PKI的IP地址要与Port号一一对应");
        }
        try{
         String[] caFast = connectComp(ip,port,"pki");
         pkiIP = caFast[0]; //取得连接最快的PKI地址号
         pkiPORT = caFast[1]; //取得连接最快的PKI端口号
        }catch(LDAPException ex){
           // Clears the previous choice so that a failed call leaves no earlier server selected
           // for verify.
           pkiIP = "";
           pkiPORT = "";
           logger.error("无法连接PKI的LDAP服务器");
           throw new PKILDAPException("无法连接PKI的LDAP服务器");
        }
       }
    }

    /**
     * 验证证书合法性，包括证书的时限，证书的签名链和证书的吊销列表
     * @param pkiCert X509Certificate 待验证的证书
     * @param isCheckCrl boolean 是否验证吊销列表,true验证,false不验证。
     * @param isCheckChain boolean 是否验证证书链,true验证,false不验证。
     */
    public void verify(X509Certificate pkiCert,boolean isCheckCrl,boolean isCheckChain) throws LDAPException,GACertTimeException,
        GACertSignException,GACertCRLException,Exception {
        // Each call builds a new verifier. With both flags set, the CRL pass runs first and the
        // chain pass second, and each pass walks the chain on its own; with both flags false,
        // nothing is checked.
        ICertVerifier verifier = new CertVerifier();
        verifier.setParameter(pkiIP,pkiPORT,pkiBaseDN);
        if(isCheckCrl){
          verifier.check(pkiCert,"crl");
        }
        if(isCheckChain){
          verifier.check(pkiCert,"path");
        }
    }
}
