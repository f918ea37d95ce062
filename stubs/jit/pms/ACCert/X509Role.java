/*
 * Stand-in for the jit.pms library, which no registry serves: one RoleSyntax value of an
 * attribute certificate.
 */
package jit.pms.ACCert;

import org.bouncycastle.asn1.x509.RoleSyntax;

public class X509Role {
  private RoleSyntax role;

  X509Role(RoleSyntax role) {
    this.role = role;
  }

  public String getRoleName() {
    return role.getRoleNameAsString();
  }

  public String[] getRoleAuthority() {
    return role.getRoleAuthorityAsString();
  }
}
