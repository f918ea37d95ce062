/*
 * Parses ZqTest.cer from the working directory and passes it to jitCertVerify.verify with both
 * flags true, after pointing the verifier at the server named by the pki.ip property on port 389.
 * Any failure, from opening the file through verification, is only logged by its message.
 */
package com.talvevo.test;

import com.talvevo.attr.jitCertVerify;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import org.apache.log4j.Logger;

public class TestCertVerify {
 static Logger logger = Logger.getLogger("pmsLogger");

  public static void main(String[] args){
    X509Certificate cert=null;
    try{
      InputStream is = new FileInputStream("ZqTest.cer");
      CertificateFactory cf = CertificateFactory.getInstance("X.509");
      cert = (X509Certificate)cf.generateCertificate(is);
      is.close();

      jitCertVerify ver = new jitCertVerify();
      ver.setParameter(System.getProperty("pki.ip", "172.16.8.147"),"389");
      ver.verify(cert,true,true);
      //验证
    }catch(Exception ex){
      logger.error(ex.getMessage());
    }
  }
}
