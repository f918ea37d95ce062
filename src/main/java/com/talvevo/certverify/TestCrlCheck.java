/*
 * Reads ZqTest.cer from the working directory into a certificate in the private constructor, then
 * asks JitAcComp for a privilege list and prints the returned string. Certificate and I/O errors
 * in the constructor are caught with no action, so cert stays null when verify runs. Both server
 * addresses come from the pki.ip and pmi.ip system properties, with built-in defaults and port
 * 389.
 */
package com.talvevo.certverify;

import com.talvevo.attr.JitAcComp;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public class TestCrlCheck {
  private TestCrlCheck() {
  //构造函数
      try {
      //将证书流变为证书
      InputStream is =  new FileInputStream("ZqTest.cer");
      CertificateFactory cf = CertificateFactory.getInstance("X.509");
      cert = (X509Certificate) cf.generateCertificate(is);
      is.close();
      }
      catch (CertificateException ex) {
      }
      catch (IOException ex) {
      }
  }

  X509Certificate cert = null;
  boolean status = false;

  public static void main(String[] args) {
    TestCrlCheck test = new TestCrlCheck();
    try {
      test.verify();
    }
    catch (Exception ex) {
      System.out.println(ex.getMessage());
    }
  }

  //获取权限列表并输出
  public void verify() throws Exception{

    JitAcComp jit = new JitAcComp();
    jit.setPKICertificate(cert);
    jit.setParameter(System.getProperty("pki.ip", "172.16.1.121"), "389");
    jit.isCheckCertPath(true);

    String xmlcode = jit.getPrivilegeList(System.getProperty("pmi.ip", "172.16.1.245"), "389", "01003", "431002");
    System.out.println(xmlcode);
  }
}
