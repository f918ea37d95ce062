/*
 * Stand-in for the jit.pms library, which no registry serves: names the entry of a CA
 * certificate (getRootCert) or of a CRL (getCRLString).
 */
package jit.pms.CertificateStore;

public class X509CRLFilter {
  String caHolder;
  String crlIssuer;

  /**
   * @param dn String CA的主体DN,即其证书所在条目的DN
   */
  public void setX509CAHolder(String dn) {
    this.caHolder = dn;
  }

  /**
   * @param dn String CRL所在条目的DN
   */
  public void setX509CRLIssuer(String dn) {
    this.crlIssuer = dn;
  }
}
