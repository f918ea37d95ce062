/*
 * Tests jitCertVerify path and CRL checks against a Pki directory shared by the class. The
 * verifier is given a dead server first and the live one second. The CRL case relies on state that
 * outlives a single verifier, because a fresh verifier still sees the old CRL until the download
 * interval is set.
 */
package com.talvevo.attr;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talvevo.Pki;
import com.talvevo.exception.GACertCRLException;
import com.talvevo.exception.GACertSignException;
import com.talvevo.exception.GACertTimeException;
import com.talvevo.exception.PKILDAPException;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import org.bouncycastle.asn1.x509.X509Name;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class jitCertVerifyTest {
  static Pki pki;

  @BeforeAll
  static void start() throws Exception {
    pki = new Pki();
  }

  static jitCertVerify verifier() throws Exception {
    jitCertVerify verifier = new jitCertVerify();
    // The first server has no listener, so verification has to reach the second address.
    verifier.setParameter("127.0.0.1,127.0.0.1", Pki.deadPort() + "," + pki.port);
    return verifier;
  }

  @Test
  void verifiesAgainstTheReachableServer() throws Exception {
    verifier().verify(pki.user(Pki.USER), true, true);
    // After a successful verify, a non-empty myDTO file is expected in java.home.
    assertTrue(new File(pki.home, "myDTO").length() > 0);
    assertThrows(PKILDAPException.class, () -> new jitCertVerify().setParameter("127.0.0.1", Pki.deadPort()));
  }

  @Test
  void pathCheckRejectsBadSignatureAndExpiredCertificate() throws Exception {
    // Signed by an unrelated key, although it names Sub CA as issuer.
    X509Certificate forged = Pki.cert("C=CN,CN=Sub CA", Pki.USER, Pki.keys().getPublic(), Pki.keys().getPrivate(), 365, null);
    assertThrows(GACertSignException.class, () -> verifier().verify(forged, false, true));
    // days -1 puts notAfter one day in the past while the signature is genuine.
    X509Certificate expired = Pki.cert("C=CN,CN=Sub CA", Pki.USER, Pki.keys().getPublic(), pki.subKey.getPrivate(), -1, null);
    assertThrows(GACertTimeException.class, () -> verifier().verify(expired, false, true));
  }

  @Test
  void crlCheckRejectsRevokedCertificateOnceTheCrlIsDownloadedAgain() throws Exception {
    X509Certificate user = pki.user(Pki.USER);
    // The first verify fetches the CRL. After the user is revoked, the second still passes on the
    // CRL it already holds.
    verifier().verify(user, true, false);
    pki.setCrl(user.getSerialNumber());
    verifier().verify(user, true, false);
    // Set on a fresh JitAcComp, yet the next verifier is expected to fetch the new CRL and reject
    // the user.
    new JitAcComp().setDownLoadInterval(1);
    assertThrows(GACertCRLException.class, () -> verifier().verify(user, true, false));
    // BouncyCastle makes a new name string on each call; its names are set to the directory's order
    X509Name.DefaultReverse = true;
    // The same certificate parsed by the BouncyCastle provider must be rejected too.
    X509Certificate copy = (X509Certificate) CertificateFactory.getInstance("X.509", new BouncyCastleProvider())
        .generateCertificate(new ByteArrayInputStream(user.getEncoded()));
    assertThrows(GACertCRLException.class, () -> verifier().verify(copy, true, false));
  }
}
