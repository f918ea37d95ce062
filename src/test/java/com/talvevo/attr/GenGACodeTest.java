/*
 * Tests how GenGACode reads a certificate's subject DN fields and its four extension values, and
 * how it derives user type codes from them, including the combinations that fail. Each certificate
 * is signed by the throwaway KEY rather than the directory's intermediate CA key.
 */
package com.talvevo.attr;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.talvevo.Pki;
import com.talvevo.exception.GACertParseException;

import java.security.KeyPair;

import org.junit.jupiter.api.Test;

class GenGACodeTest {
  static final KeyPair KEY = Pki.keys();

  static GenGACode gen(String subject, String[] kz) throws Exception {
    GenGACode gen = new GenGACode();
    gen.setx509(Pki.cert("C=CN,CN=Sub CA", subject, KEY.getPublic(), KEY.getPrivate(), 365, kz));
    gen.setAppCode(Pki.APP);
    gen.setLocalCode(Pki.LOCAL);
    return gen;
  }

  @Test
  void userTypeCodeOfAPoliceCertificate() throws Exception {
    GenGACode gen = gen(Pki.USER, new String[]{"01", "03", "01", "0003"});
    assertEquals("21230100", gen.getUsertypeCode());
    assertEquals("21230000", gen.getCommonUserTypeCode());
  }

  @Test
  void dnFieldsAndExtensions() throws Exception {
    GenGACode gen = gen("C=CN,ST=43,L=02,L=05,O=01,OU=07,OU=09,CN=Zhang San", new String[]{"11", "12", "13", "0014"});
    gen.parserDN();
    // The DN comes back in reverse order, with ", " between its parts.
    assertEquals("CN=Zhang San, OU=09, OU=07, O=01, L=05, L=02, ST=43, C=CN", gen.getSubjectDN());
    // Expected mapping: ST to gaxS, the first L to City, the second L to County, O to OU78, the
    // first OU to OU9a and the second OU to OUbc.
    assertEquals("43|02|05|01|07|09", String.join("|", gen.getgaxS(), gen.getgaxLCity(), gen.getgaxLCounty(), gen.getgaxOU78(),
        gen.getgaxOU9a(), gen.getgaxOUbc()));
    assertEquals("11|12|13|0014", String.join("|", gen.getkz1(), gen.getkz2(), gen.getkz3(), gen.getkz4()));
  }

  @Test
  void provinceAndLeaderBranches() throws Exception {
    String[] leader = {"01", "03", "01", "0001"};
    // Post 0001 appears in the leader vector; these cases check how province and the DN fields
    // change the expected code.
    assertEquals("11110100", gen("C=CN,ST=01,L=00,L=00,O=00,OU=00,OU=00,CN=Wang Wu", leader).getUsertypeCode());
    assertEquals("31210100", gen("C=CN,ST=44,L=00,L=00,O=01,OU=00,OU=01,CN=Wang Wu", leader).getUsertypeCode());
    assertEquals("11330200", gen("C=CN,ST=01,L=00,L=00,O=01,OU=00,OU=01,CN=Wang Wu", new String[]{"01", "03", "02", "0003"})
        .getUsertypeCode());
    assertEquals("23230100", gen("C=CN,ST=43,L=02,L=05,O=01,OU=07,OU=09,CN=Wang Wu", new String[]{"01", "03", "01", "0003"})
        .getUsertypeCode());
    // Without kz the certificate has no extensions, and the code is expected to be refused.
    assertThrows(GACertParseException.class, () -> gen(Pki.USER, null).getUsertypeCode());
    // This DN has no O field, and it too is expected to be refused.
    assertThrows(GACertParseException.class, () -> gen("C=CN,ST=43,L=10,L=02,OU=00,OU=12,CN=Wang Wu", leader).getUsertypeCode());
  }
}
