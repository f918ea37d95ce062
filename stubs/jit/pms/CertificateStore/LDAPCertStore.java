/*
 * Stand-in for the jit.pms library, which no registry serves: reads CA certificates, CRLs and
 * attribute certificates from an LDAP directory through the JDK's JNDI provider.
 *   CA certificate: cACertificate;binary of the entry named by the CA's subject DN.
 *   CRL: certificateRevocationList;binary of the entry named by the CRL filter.
 *   Attribute certificates: attributeCertificateAttribute;binary of the entries below the base DN
 *   that the attribute certificate filter selects.
 */
package jit.pms.CertificateStore;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Vector;

import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.ReferralException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.NoSuchAttributeException;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.LdapName;

public class LDAPCertStore {
  private static final String AC_ATTRIBUTE = "attributeCertificateAttribute;binary";
  private DirContext ctx;
  private LDAPCertStoreParameters params;
  private X509CRLFilter crlFilter;
  private X509ACFilter acFilter;

  LDAPCertStore() {
  }

  /**
   * 连接参数所指的LDAP服务器
   */
  public void setCertStoreParameters(LDAPCertStoreParameters params) throws NamingException {
    Hashtable env = new Hashtable();
    env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
    env.put(Context.PROVIDER_URL, "ldap://" + params.ip + ":" + params.port);
    env.put(Context.REFERRAL, "throw");
    this.params = params;
    ctx = new InitialDirContext(env);
  }

  public void setFilter(X509CRLFilter filter) {
    crlFilter = filter;
  }

  public void setFilter(X509ACFilter filter) {
    acFilter = filter;
  }

  public X509Certificate getRootCert() throws ReferException, NamingException, CertificateException {
    byte[] der = readBinary(crlFilter.caHolder, "cACertificate;binary");
    return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(der));
  }

  /**
   * @return byte[] DER编码的CRL
   */
  public byte[] getCRLString() throws ReferException, NamingException {
    return readBinary(crlFilter.crlIssuer, "certificateRevocationList;binary");
  }

  /**
   * @return Collection 一个Vector,每项为AttrCertAndInfo;没有符合条件的条目时为空
   */
  public Collection getCertificates() throws ReferException, NamingException {
    StringBuffer filter = new StringBuffer("(|");
    for (int i = 0; i < acFilter.values.length; i++) {
      filter.append("(").append(acFilter.attribute).append("={").append(i).append("})");
    }
    filter.append(")");
    SearchControls controls = new SearchControls();
    controls.setSearchScope(SearchControls.SUBTREE_SCOPE);
    controls.setReturningAttributes(new String[]{AC_ATTRIBUTE, acFilter.attribute});
    Vector certs = new Vector();
    try {
      NamingEnumeration results = ctx.search(new LdapName(params.baseDN), filter.toString(), acFilter.values, controls);
      while (results.hasMore()) {
        Attributes attrs = ((SearchResult) results.next()).getAttributes();
        String info = (String) attrs.get(acFilter.attribute).get();
        NamingEnumeration acs = attrs.get(AC_ATTRIBUTE).getAll();
        while (acs.hasMore()) {
          certs.add(new AttrCertAndInfo((byte[]) acs.next(), info));
        }
      }
    } catch (ReferralException ex) {
      throw new ReferException("referral to " + ex.getReferralInfo());
    }
    return certs;
  }

  public void close() throws NamingException {
    if (ctx != null) {
      ctx.close();
    }
  }

  private byte[] readBinary(String dn, String attribute) throws ReferException, NamingException {
    try {
      Attribute value = ctx.getAttributes(new LdapName(dn), new String[]{attribute}).get(attribute);
      if (value == null) {
        throw new NoSuchAttributeException(attribute + " not found in " + dn);
      }
      return (byte[]) value.get();
    } catch (ReferralException ex) {
      throw new ReferException("referral to " + ex.getReferralInfo());
    }
  }
}
