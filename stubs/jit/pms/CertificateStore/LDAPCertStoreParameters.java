/*
 * Stand-in for the jit.pms library, which no registry serves: the address of an LDAP directory
 * and the base DN below which attribute certificates are searched.
 */
package jit.pms.CertificateStore;

public class LDAPCertStoreParameters {
  String ip;
  int port;
  String baseDN;

  public void setParameters(String ip, int port) {
    this.ip = ip;
    this.port = port;
  }

  public void setLDAPBaseDN(String baseDN) {
    this.baseDN = baseDN;
  }
}
