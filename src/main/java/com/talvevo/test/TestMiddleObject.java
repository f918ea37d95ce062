/*
 * Parses c:/admin.cer and logs how long parsing took in milliseconds. It then calls getPrivList on
 * the certificate, sets the PKI server from pki.ip, and fetches a privilege list string from the
 * server in pmi.ip on port 389, logging the result. Nothing is caught, so every exception
 * propagates out of main.
 */
package com.talvevo.test;

import com.talvevo.attr.JitAcComp;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import org.apache.log4j.Logger;

public class TestMiddleObject {
      static Logger logger = Logger.getLogger("pmsLogger");
      public static void main(String[] args) throws Exception {
      JitAcComp jit = new JitAcComp();
      long start=System.currentTimeMillis();
      InputStream is = new FileInputStream("c:/admin.cer");
      CertificateFactory cf = CertificateFactory.getInstance("X.509");
      X509Certificate cert = (X509Certificate) cf.generateCertificate(is);
      is.close();
      // The timer starts after JitAcComp is created, so the logged figure covers only opening and
      // parsing the certificate file.
      logger.debug("解析公钥证书: "+(System.currentTimeMillis()-start)+" 毫秒");
      //获取权限列表
      jit.getPrivList(cert);
       jit.setParameter(System.getProperty("pki.ip", "172.16.8.147"),"389");
        String code = jit.getPrivilegeList(System.getProperty("pmi.ip", "172.16.1.254"),
                                 "389",
                                 "36000",
                                 "310000");
        logger.info(code);
    }
}
