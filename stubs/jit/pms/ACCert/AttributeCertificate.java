/*
 * Stand-in for the jit.pms library, which no registry serves: one X.509 attribute certificate,
 * read through BouncyCastle.
 */
package jit.pms.ACCert;

import java.math.BigInteger;
import java.util.Date;
import java.util.Vector;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.x509.Attribute;
import org.bouncycastle.asn1.x509.RoleSyntax;
import org.bouncycastle.cert.X509AttributeCertificateHolder;

public class AttributeCertificate {
  //角色属性 id-at-role
  private static final ASN1ObjectIdentifier ROLE = new ASN1ObjectIdentifier("2.5.4.72");
  private X509AttributeCertificateHolder holder;

  AttributeCertificate(X509AttributeCertificateHolder holder) {
    this.holder = holder;
  }

  public Date getNotBefore() {
    return holder.getNotBefore();
  }

  public Date getNotAfter() {
    return holder.getNotAfter();
  }

  public BigInteger getSerialNumber() {
    return holder.getSerialNumber();
  }

  /**
   * Every value of every role attribute, in the order of the certificate.
   */
  public X509Role[] getRoles() throws ACCertException {
    Vector roles = new Vector();
    try {
      Attribute[] attributes = holder.getAttributes(ROLE);
      for (int i = 0; i < attributes.length; i++) {
        ASN1Encodable[] values = attributes[i].getAttributeValues();
        for (int j = 0; j < values.length; j++) {
          roles.add(new X509Role(RoleSyntax.getInstance(values[j])));
        }
      }
    } catch (RuntimeException ex) {
      throw new ACCertException("cannot read the roles: " + ex);
    }
    return (X509Role[]) roles.toArray(new X509Role[roles.size()]);
  }
}
