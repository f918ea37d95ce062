/*
 * Stand-in for the jit.pms library, which no registry serves: parses X.509 attribute
 * certificates (RFC 5755) with BouncyCastle.
 */
package jit.pms.ACCert;

import org.bouncycastle.cert.X509AttributeCertificateHolder;

public class CertificateFactory {
  /**
   * @param data byte[] 属性证书
   * @param format String 编码格式,只支持"der"
   */
  public static AttributeCertificate generateAttributeCertificate(byte[] data, String format) throws ACCertException {
    if (!"der".equalsIgnoreCase(format)) {
      throw new ACCertException("unsupported format: " + format);
    }
    try {
      return new AttributeCertificate(new X509AttributeCertificateHolder(data));
    } catch (Exception ex) {
      throw new ACCertException("cannot parse the attribute certificate: " + ex);
    }
  }
}
