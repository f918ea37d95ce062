package com.talvevo.attr;

import static org.junit.jupiter.api.Assertions.assertThrows;

import com.talvevo.Pki;
import com.talvevo.exception.PKILDAPException;

import java.security.cert.X509Certificate;

import org.junit.jupiter.api.Test;

/**
 * JMConfig reads pmiToolkits.ini once in a JVM, so this ini has a test class of its own.
 */
class JitAcCompConfigTest {
  @Test
  void lookupStopsAtABadIniEntry() throws Exception {
    Pki pki = new Pki();
    pki.ini(Pki.deadPort());
    X509Certificate user = pki.user(Pki.USER);
    assertThrows(PKILDAPException.class, () -> new JitAcComp().getPrivList(user));
  }
}
