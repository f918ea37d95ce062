/*
 * Stand-in for the jit.pms library, which no registry serves: makes the certificate stores that
 * the callers ask for by name. Only the LDAP store is known.
 */
package jit.pms.CertificateStore;

public class CertStoreFactory {
  /**
   * @param type String 存储类型,只支持"LDAP"
   * @return Object 存储实例,由调用者转换为LDAPCertStore
   */
  public static Object generateCertStore(String type) {
    if (!"LDAP".equalsIgnoreCase(type)) {
      throw new IllegalArgumentException("unsupported certificate store: " + type);
    }
    return new LDAPCertStore();
  }
}
