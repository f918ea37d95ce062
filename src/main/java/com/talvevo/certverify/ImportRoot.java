/*
 * Loads an X.509 certificate from CA.cer in the Java home directory and records it in a serialized
 * map stored in the file myDTO in the same directory, keyed by the certificate's subject name. If
 * the cache file exists, its map is read back first. A DataObject holding the certificate, issuer
 * and subject is added only when that subject is not yet a key, and then the whole map is written
 * out again. Parse failures surface as GACertParseException and read or write failures as
 * GAIOException, each logged before it is thrown.
 */
package com.talvevo.certverify;

import com.talvevo.exception.GACertParseException;
import com.talvevo.exception.GAIOException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * 导入根证书
 */

public class ImportRoot {
  //必须在Log4j配置文件中对日志进行配置
  static Logger logger = Logger.getLogger("pmsLogger");

  public static void ImportRootCert() throws GACertParseException, GAIOException {
    //读取证书文件(CA.cer)
    String rootFile = System.getProperty("java.home") + File.separator +
        "CA.cer";
    X509Certificate cert = null;
    String holder = null;
    String issuer = null;
    try {
      InputStream is = new FileInputStream(rootFile);
      CertificateFactory cf = CertificateFactory.getInstance("X.509");
      try {
        cert = (X509Certificate) cf.generateCertificate(is);
      } finally {
        // Closing in finally releases the file even when generateCertificate throws.
        is.close();
      }
      // The subject name becomes the cache key below, so two certificates with the same subject
      // share one entry.
      holder = cert.getSubjectDN().getName();
      issuer = cert.getIssuerDN().getName();
    } catch (CertificateException ex) {
      logger.error("根证书解析出错:" + ex.toString());
      throw new GACertParseException("根证书解析出错");
    } catch (IOException ex) {
      logger.error("无法读取到根证书:" + ex.toString());
      throw new GAIOException("无法读取到根证书");
    }
    //读取证书缓存文件(myDTO文件)
    String file = System.getProperty("java.home") + File.separator +
        "myDTO";
    File myfile = new File(file);
    Map map = new HashMap();
    if (myfile.exists()) {
      ObjectInputStream ois = null;
      try {
        ois = new ObjectInputStream(new FileInputStream(file));
        try {
          // A missing file leaves the map empty. Any failure while reading or casting the stored
          // object, not just I/O, is reported as GAIOException.
          map = (Map) ois.readObject();
        } finally {
          ois.close();
        }
      } catch (Exception ex1) {
        logger.error("无法读取到缓存文件:" + ex1.toString());
        throw new GAIOException("无法读取到缓存文件");
      }
    }
    //写入证书缓存文件
    if (map.containsKey(holder)) {
      //已经存在的话则不再写入
    } else {
      // Reached only for a new subject, so an entry already cached under the same subject keeps
      // its stored certificate even if CA.cer now holds a different one.
      DataObject dto = new DataObject();
      dto.setCert(cert);
      dto.setIssuer(issuer);
      dto.setHolder(holder);
      map.put(holder, dto);
      ObjectOutputStream oos = null;
      try {
        // 创建文件输出流
        oos = new ObjectOutputStream(new FileOutputStream(file));
        // 将对象和文件输出流连接
        try {
          // Writes the whole map, replacing the previous file content rather than appending to it.
          oos.writeObject(map);
        } finally {
          oos.close();
        }
      } catch (IOException ex2) {
        logger.error("生成缓存文件出错:" + ex2.toString());
        throw new GAIOException("生成缓存文件出错");
      }
    }
  }

}
