package com.talvevo;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldap.sdk.Entry;

import java.io.File;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.X509Certificate;
import java.util.Date;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.DERPrintableString;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.asn1.x509.RoleSyntax;
import org.bouncycastle.cert.AttributeCertificateHolder;
import org.bouncycastle.cert.AttributeCertificateIssuer;
import org.bouncycastle.cert.X509v2AttributeCertificateBuilder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v2CRLBuilder;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

/**
 * A root CA, an intermediate CA with its CRL and the role rules of application 01003 and local
 * code 431002, served by an in-memory directory on 127.0.0.1. java.home is a temporary folder
 * holding CA.cer.
 */
public class Pki {
  public static final String APP = "01003";
  public static final String LOCAL = "431002";
  public static final String USER = "C=CN,ST=43,L=00,L=00,O=01,OU=00,OU=00,CN=Zhang San";
  public static final String CUSTOM = "21230100";
  public static final String GLOBAL = "11110000";
  /**
   * Milliseconds in one day (24 * 60 * 60 * 1000), used for every validity window here.
   */
  static final long DAY = 86400000L;
  static final String RULES = "1386DD992D8AF98ED3BD190C9D838886081";
  /**
   * setRules stores this XML split in half across two attribute certificates. Tests swap the
   * PoliceType value "01" for "02" to change which role a user certificate matches.
   */
  public static final String ROLE_RULES = "<roles><role code=\"" + CUSTOM + "\" type=\"2\"><condition name=\"Province\" "
      + "value=\"43\"/><condition name=\"PoliceType\" value=\"01\"/></role><role code=\"" + GLOBAL + "\" type=\"0\">"
      + "<condition name=\"Province\" value=\"43\"/></role></roles>";
  /**
   * The intermediate CA's key pair, made by this field initializer before the constructor body
   * runs. It signs user certificates, the CRL and all attribute certificates.
   */
  public final KeyPair subKey = keys();
  public final X509Certificate sub;
  public final InMemoryDirectoryServer server;
  public final String port;
  public final File home;
  /**
   * Shared by cert and addAc across all instances, so serials start at 100 and each issued
   * certificate gets the next number. The CRL's initial revoked serial 7 therefore never matches
   * one of them.
   */
  private static int serial = 100;

  public Pki() throws Exception {
    // From here on, every reader of java.home in this JVM sees the temporary folder.
    home = Files.createTempDirectory("jre").toFile();
    System.setProperty("java.home", home.getPath());
    KeyPair rootKey = keys();
    // Self-signed root, valid for 3650 days, with no extensions. Only its DER form reaches CA.cer;
    // it is never put in the directory.
    X509Certificate root = cert("C=CN,CN=Root CA", "C=CN,CN=Root CA", rootKey.getPublic(), rootKey.getPrivate(), 3650, null);
    sub = cert("C=CN,CN=Root CA", "C=CN,CN=Sub CA", subKey.getPublic(), rootKey.getPrivate(), 3650, null);
    Files.write(new File(home, "CA.cer").toPath(), root.getEncoded());
    Files.write(new File(home, "log4j.config").toPath(), ("log4j.logger.pmsLogger=ERROR, c\n"
        + "log4j.appender.c=org.apache.log4j.ConsoleAppender\nlog4j.appender.c.layout=org.apache.log4j.SimpleLayout\n").getBytes());
    InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("c=cn");
    // A null schema turns off schema checks, so entries with only objectClass top plus attributes
    // such as x509acHolderPKCSerialNumber are accepted.
    config.setSchema(null);
    // Port 0 lets the system pick a free port, which is read back only after startListening.
    config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getByName("127.0.0.1"), 0, null));
    server = new InMemoryDirectoryServer(config);
    server.startListening();
    port = String.valueOf(server.getListenPort());
    // Entries are added parents first: c=cn, then the CA and application entries, then the entries
    // below them.
    add("c=cn", null, null);
    add("CN=Sub CA,C=CN", "cACertificate;binary", sub.getEncoded());
    setCrl(BigInteger.valueOf(7));
    // Application entry named by APP followed by LOCAL, e.g. CN=01003431002,c=cn.
    String app = "CN=" + APP + LOCAL + ",c=cn";
    add(app, null, null);
    add("CN=" + RULES + "," + app, null, null);
    setRules(ROLE_RULES, "1");
    // Group attribute certificates are held by the user type codes themselves, with the role
    // authority "pmi".
    addAc("CN=" + CUSTOM + "," + app, CUSTOM, "pmi", "ROLE_A", "ROLE_B");
    addAc("CN=" + GLOBAL + "," + app, GLOBAL, "pmi", "ROLE_G");
  }

  /**
   * Checked exceptions are wrapped so the method can serve field initializers such as subKey.
   */
  public static KeyPair keys() {
    try {
      KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
      generator.initialize(256);
      return generator.generateKeyPair();
    } catch (Exception ex) {
      throw new IllegalStateException(ex);
    }
  }

  /**
   * A certificate valid from two days ago until the given days from now; kz holds the values of
   * the extensions 1.2.86.53525105.0.1 to .4.
   */
  public static X509Certificate cert(String issuer, String subject, PublicKey key, PrivateKey signer, int days,
      String[] kz) throws Exception {
    // notBefore is two days back. A negative days value gives a certificate that has already
    // expired, e.g. -1 puts notAfter one day before now. days * DAY is computed as a long.
    long now = System.currentTimeMillis();
    JcaX509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(new X500Name(issuer),
        BigInteger.valueOf(serial++), new Date(now - 2 * DAY), new Date(now + days * DAY), new X500Name(subject), key);
    // kz[i] becomes the non-critical PrintableString extension ending in i + 1, e.g.
    // {"01","03","01","0003"} fills .1 to .4 in that order.
    for (int i = 0; kz != null && i < kz.length; i++) {
      builder.addExtension(new ASN1ObjectIdentifier("1.2.86.53525105.0." + (i + 1)), false, new DERPrintableString(kz[i]));
    }
    return new JcaX509CertificateConverter().getCertificate(builder.build(sign(signer)));
  }

  /**
   * A user certificate issued by the intermediate CA, station 01, level 03, police type 01, post
   * 0003.
   */
  public X509Certificate user(String subject) throws Exception {
    // Each call makes a fresh subject key and a new serial, so two users with the same subject are
    // still distinct holders.
    return cert("C=CN,CN=Sub CA", subject, keys().getPublic(), subKey.getPrivate(), 365, new String[]{"01", "03", "01", "0003"});
  }

  /**
   * The personal attribute certificate of a user, under the holder value JitAcComp writes: the
   * serial as 32 lower-case hex digits.
   */
  public void personal(X509Certificate user, String... roles) throws Exception {
    // Serial 105 (hex 69) becomes 30 zeros followed by "69", padded to 32 digits.
    String sn = String.format("%032x", user.getSerialNumber());
    addAc("CN=" + sn + ",CN=" + APP + LOCAL + ",c=cn", sn, "pmi", roles);
  }

  public void setCrl(BigInteger revoked) throws Exception {
    // CRL issued by the intermediate CA, valid from now for one day. Reason code 1 marks the entry
    // as keyCompromise.
    JcaX509v2CRLBuilder builder = new JcaX509v2CRLBuilder(sub, new Date());
    builder.setNextUpdate(new Date(System.currentTimeMillis() + DAY));
    builder.addCRLEntry(revoked, new Date(), 1);
    byte[] crl = builder.build(sign(subKey.getPrivate())).getEncoded();
    // Deleting first lets each call replace the CRL entry instead of failing on a duplicate DN.
    server.deleteSubtree("CN=CRL,CN=Sub CA,C=CN");
    add("CN=CRL,CN=Sub CA,C=CN", "certificateRevocationList;binary", crl);
  }

  /**
   * The role rules in two attribute certificates, numbered 0 and the given number.
   */
  public void setRules(String xml, String second) throws Exception {
    String rules = "CN=" + RULES + ",CN=" + APP + LOCAL + ",c=cn";
    server.deleteSubtree("CN=0," + rules);
    server.deleteSubtree("CN=1," + rules);
    // Integer division: for a length of 11, CN=0 gets the first 5 characters and CN=1 the last 6.
    // The second part carries the caller's number as its authority, so passing something other
    // than "1" breaks the numbering.
    int half = xml.length() / 2;
    addAc("CN=1," + rules, RULES, second, xml.substring(half));
    addAc("CN=0," + rules, RULES, "0", xml.substring(0, half));
  }

  /**
   * pmiToolkits.ini in java.home: this directory for PMI, the given port for PKI, both checks on.
   */
  public void ini(String pkiPort) throws Exception {
    Files.write(new File(home, "pmiToolkits.ini").toPath(), ("BaseDN=c=cn\nPKIIP=127.0.0.1\nPKIPort=" + pkiPort
        + "\nDownLoadInterval=0\nIsCheckCertPath=true\nIsCheckCRL=true\nIsAudit=false\nPrivilegeSetType=2\nDefaultTime=60\n"
        + "PMIIP=127.0.0.1\nPMIPort=" + port + "\nAppCode=" + APP + "\nLocalCode=" + LOCAL + "\n").getBytes());
  }

  /**
   * Valid from one day before to one day after now. Each role becomes one RoleSyntax value of
   * id-at-role with the authority as a URI. The entry's holder attribute is the value the
   * directory search matches, and an empty roles array gives a certificate without attributes.
   */
  void addAc(String dn, String holder, String authority, String... roles) throws Exception {
    long now = System.currentTimeMillis();
    X509v2AttributeCertificateBuilder builder = new X509v2AttributeCertificateBuilder(
        new AttributeCertificateHolder(new X500Name("CN=" + holder)), new AttributeCertificateIssuer(new X500Name("CN=Sub CA,C=CN")),
        BigInteger.valueOf(serial++), new Date(now - DAY), new Date(now + DAY));
    for (int i = 0; i < roles.length; i++) {
      builder.addAttribute(new ASN1ObjectIdentifier("2.5.4.72"), new RoleSyntax(
          new GeneralNames(new GeneralName(GeneralName.uniformResourceIdentifier, authority)),
          new GeneralName(GeneralName.uniformResourceIdentifier, roles[i])));
    }
    Entry entry = new Entry(dn);
    entry.addAttribute("x509acHolderPKCSerialNumber", holder);
    entry.addAttribute("attributeCertificateAttribute;binary", builder.build(sign(subKey.getPrivate())).getEncoded());
    server.add(entry);
  }

  void add(String dn, String attribute, byte[] value) throws Exception {
    Entry entry = new Entry(dn);
    entry.addAttribute("objectClass", "top");
    if (attribute != null) {
      entry.addAttribute(attribute, value);
    }
    server.add(entry);
  }

  /**
   * SHA256withECDSA matches the EC keys made by keys().
   */
  static ContentSigner sign(PrivateKey key) throws Exception {
    return new JcaContentSignerBuilder("SHA256withECDSA").build(key);
  }

  /**
   * A port on 127.0.0.1 that nothing listens on.
   */
  public static String deadPort() throws Exception {
    // Binding to port 0 and closing at once yields a port number with no listener behind it.
    ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
    socket.close();
    return String.valueOf(socket.getLocalPort());
  }
}
