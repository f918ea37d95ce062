/*
 * Tests JitAcComp privilege lookups against one Pki directory shared by the class. The shared user
 * has a personal attribute certificate with ROLE_P, while the group certificates give
 * ROLE_A:ROLE_B or ROLE_G. lookup sorts the colon-joined result so that comparisons ignore role
 * order. Other cases cover each privilege set type, rules rewritten between calls, failing
 * lookups, UDP and HTTP audit records, and argument checks.
 */
package com.talvevo.attr;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import com.sun.net.httpserver.HttpServer;
import com.talvevo.Pki;
import com.talvevo.exception.GACertParseException;
import com.talvevo.exception.PKILDAPException;
import com.talvevo.exception.PMILDAPException;
import com.talvevo.exception.ParameterException;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.security.cert.X509Certificate;
import java.time.Duration;
import java.util.Arrays;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class JitAcCompTest {
  static Pki pki;
  static X509Certificate user;

  @BeforeAll
  static void start() throws Exception {
    pki = new Pki();
    user = pki.user(Pki.USER);
    // Only this certificate's serial gets a personal attribute certificate; later pki.user calls
    // yield users without one.
    pki.personal(user, "ROLE_P");
  }

  static JitAcComp comp(X509Certificate cert, int type) throws Exception {
    JitAcComp jit = new JitAcComp();
    jit.setPKICertificate(cert);
    jit.setParameter("127.0.0.1", pki.port);
    jit.setPrivilegeSetType(type);
    return jit;
  }

  static String lookup(JitAcComp jit) throws Exception {
    return sorted(jit.getPrivilegeList("127.0.0.1", pki.port, Pki.APP, Pki.LOCAL));
  }

  /**
   * An empty result splits into one empty string, so it comes back as "".
   */
  static String sorted(String privileges) {
    String[] roles = privileges.split(":");
    Arrays.sort(roles);
    return String.join(":", roles);
  }

  @Test
  void privilegeListAfterPathCheck() throws Exception {
    JitAcComp jit = comp(user, 0);
    jit.isCheckCertPath(true);
    assertEquals("ROLE_P", lookup(jit));
    // A second lookup on the same instance must give the same answer.
    assertEquals("ROLE_P", lookup(jit));
  }

  @Test
  void privilegeListFromIniInJavaHome() throws Exception {
    // The ini sets PrivilegeSetType=2, so personal and group roles are both expected.
    pki.ini(pki.port);
    assertEquals("ROLE_A:ROLE_B:ROLE_P", sorted(new JitAcComp().getPrivList(user)));
  }

  @Test
  void privilegeSetTypesAndMostSpecificRoleType() throws Exception {
    // Expected per type: -1 gives personal roles only, 1 the group roles, 2 both. 0 gives the
    // personal roles when they exist, otherwise the group roles. USER matches both rules, yet only
    // the CUSTOM role's ROLE_A:ROLE_B is expected, never ROLE_G.
    assertEquals("ROLE_P", lookup(comp(user, -1)));
    assertEquals("ROLE_A:ROLE_B", lookup(comp(user, 1)));
    assertEquals("ROLE_A:ROLE_B:ROLE_P", lookup(comp(user, 2)));
    assertEquals("ROLE_A:ROLE_B", lookup(comp(pki.user(Pki.USER), 0)));
    assertEquals("", lookup(comp(pki.user(Pki.USER), -1)));
  }

  @Test
  void roleRulesDownloadedAgain() throws Exception {
    JitAcComp jit = comp(user, 1);
    // With default time 0, each lookup is expected to see the rules written just before it.
    jit.setdefualtTime(0);
    assertEquals("ROLE_A:ROLE_B", lookup(jit));
    // With PoliceType 02, USER (police type 01) no longer meets the CUSTOM rule, leaving only
    // GLOBAL's ROLE_G.
    pki.setRules(Pki.ROLE_RULES.replace("\"01\"", "\"02\""), "1");
    assertEquals("ROLE_G", lookup(jit));
    // Parts numbered 0 and 2 must be refused within 10 seconds rather than waited on.
    pki.setRules(Pki.ROLE_RULES, "2");
    assertTimeoutPreemptively(Duration.ofSeconds(10), () -> assertThrows(GACertParseException.class, () -> lookup(jit)));
    pki.setRules(Pki.ROLE_RULES, "1");
    assertEquals("ROLE_A:ROLE_B", lookup(jit));
  }

  @Test
  void noMatchingRoleOrNoServer() throws Exception {
    // Province 44 meets neither rule, since both require 43.
    JitAcComp jit = comp(pki.user("C=CN,ST=44,L=00,L=00,O=01,OU=00,OU=00,CN=Li Si"), 0);
    assertThrows(GACertParseException.class, () -> lookup(jit));
    JitAcComp down = comp(user, 0);
    assertThrows(PMILDAPException.class, () -> down.getPrivilegeList("127.0.0.1", Pki.deadPort(), Pki.APP, Pki.LOCAL));
    assertThrows(PKILDAPException.class, () -> new JitAcComp().setParameter("127.0.0.1", Pki.deadPort()));
  }

  @Test
  void auditRecordByUdpAndHttp() throws Exception {
    // The UDP record is DN|app|privileges|type code|client IP in GB2312.
    DatagramSocket udp = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"));
    JitAcComp jit = comp(user, 0);
    jit.setClientIP("10.0.0.9");
    jit.setAuditParameter("127.0.0.1", String.valueOf(udp.getLocalPort()));
    lookup(jit);
    DatagramPacket packet = new DatagramPacket(new byte[1024], 1024);
    udp.setSoTimeout(5000);
    udp.receive(packet);
    String dn = user.getSubjectDN().getName();
    assertEquals(dn + "|" + Pki.APP + "|ROLE_P|" + Pki.CUSTOM + "|10.0.0.9",
        new String(packet.getData(), 0, packet.getLength(), "GB2312"));

    // StringBuffer, since the handler appends on the HTTP server's thread.
    StringBuffer body = new StringBuffer();
    HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    http.createContext("/mvcOpt/mvcOpt.do", exchange -> {
      body.append(exchange.getRequestMethod()).append(" ").append(new String(exchange.getRequestBody().readAllBytes()));
      exchange.sendResponseHeaders(200, -1);
      exchange.close();
    });
    http.start();
    jit = comp(user, 0);
    jit.setClientIP("10.0.0.9");
    jit.setAuditMethod("http");
    jit.setAuditParameter("127.0.0.1", String.valueOf(http.getAddress().getPort()));
    lookup(jit);
    http.stop(0);
    // The DN's first space, inside "Zhang San", becomes # before URL encoding. The POST body is
    // trimmed before comparing.
    assertEquals("POST dn=" + URLEncoder.encode(dn.replaceFirst(" ", "#"), "UTF-8") + "&appCode=" + Pki.APP
        + "&privilege=ROLE_P&userTypeCode=" + Pki.CUSTOM + "&userIP=10.0.0.9", body.toString().trim());
  }

  @Test
  void parameterChecks() throws Exception {
    JitAcComp jit = new JitAcComp();
    // Messages are compared exactly. "h1,h2" against one port is a count mismatch.
    assertEquals("IP参数不能为空", assertThrows(ParameterException.class,
        () -> jit.getPrivilegeList("", "389", Pki.APP, Pki.LOCAL)).getMessage());
    assertEquals("本地码参数不能为空", assertThrows(ParameterException.class,
        () -> jit.getPrivilegeList("127.0.0.1", "389", Pki.APP, null)).getMessage());
    assertEquals("PMI的IP地址要与Port号一一对应", assertThrows(ParameterException.class,
        () -> jit.getPrivilegeList("h1,h2", "389", Pki.APP, Pki.LOCAL)).getMessage());
    assertEquals("PKI的IP地址要与Port号一一对应", assertThrows(ParameterException.class,
        () -> jit.setParameter("h1", "389,390")).getMessage());
    assertEquals("审计服务器的Port参数不能为空", assertThrows(ParameterException.class,
        () -> jit.setAuditParameter("127.0.0.1", "")).getMessage());
    assertEquals("PKI的IP参数不能为空", assertThrows(ParameterException.class,
        () -> new jitCertVerify().setParameter(null, "389")).getMessage());
  }
}
