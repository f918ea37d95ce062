/*
 * Stand-in for the jit.pms library, which no registry serves: one attribute certificate found in
 * the directory and the holder value of its entry.
 */
package jit.pms.CertificateStore;

public class AttrCertAndInfo {
  private byte[] cert;
  private String info;

  AttrCertAndInfo(byte[] cert, String info) {
    this.cert = cert;
    this.info = info;
  }

  public byte[] getCert() {
    return cert;
  }

  public String getInfo() {
    return info;
  }
}
