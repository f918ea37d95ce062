package com.talvevo.certverify;

import static org.junit.jupiter.api.Assertions.assertThrows;

import com.talvevo.Pki;
import com.talvevo.attr.jitCertVerify;
import com.talvevo.exception.GAIOException;
import com.talvevo.exception.PKILDAPException;

import java.io.File;
import java.security.cert.X509Certificate;

import org.junit.jupiter.api.Test;

/**
 * The certificate cache and the PKI server list are first used in this JVM here, so these cases
 * have a test class of their own.
 */
class CertUpdateTest {
  @Test
  void firstChecksWithoutCaCertificateOrServerList() throws Exception {
    Pki pki = new Pki();
    X509Certificate user = pki.user(Pki.USER);
    File ca = new File(pki.home, "CA.cer");
    File away = new File(pki.home, "CA.bak");
    ca.renameTo(away);
    assertThrows(GAIOException.class, () -> new jitCertVerify().verify(user, false, true));
    away.renameTo(ca);
    assertThrows(PKILDAPException.class, () -> new jitCertVerify().verify(user, false, true));
    jitCertVerify verifier = new jitCertVerify();
    verifier.setParameter("127.0.0.1", pki.port);
    verifier.verify(user, true, true);
  }
}
