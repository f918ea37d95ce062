/*
 * Checks an X.509 certificate in three ways against state set beforehand: revocation against a CRL
 * given to setX509Crl, signature against the public key of a root given to setX509Root, and
 * validity period at a given date or now. Each check returns normally on success and throws
 * otherwise. The setters must run first: with a null field, crlCheck throws GACertParseException
 * and signCheck throws GACertSignException.
 */
package com.talvevo.certverify;

import com.talvevo.exception.GACertCRLException;
import com.talvevo.exception.GACertParseException;
import com.talvevo.exception.GACertSignException;
import com.talvevo.exception.GACertTimeException;

import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.util.Date;

import org.apache.log4j.Logger;

class Verifier {
  //必须在Log4j配置文件中对日志进行配置
  private Logger logger = Logger.getLogger("pmsLogger");
  private X509CRL mX509CRL;
  private X509Certificate mxRootCert;

  //注销检测
  public void crlCheck(X509Certificate mX509Cert) throws GACertCRLException,
      GACertParseException {
    //注销状态
    boolean revokeFlag=true;
    try{
      // Any exception from isRevoked, including a null CRL, is turned into GACertParseException
      // rather than a revocation result.
      revokeFlag = mX509CRL.isRevoked(mX509Cert);
    }catch(Exception ex){
      logger.error("证书注销检测异常:"+ex.toString());
      throw new GACertParseException("证书注销检测异常");
    }
    if (revokeFlag) {
      throw new GACertCRLException("此证书已经被注销!");
    }
  }

  public void setX509Crl(X509CRL crl) {
    mX509CRL = crl;
  }

  public void setX509Root(X509Certificate root) {
    mxRootCert = root;
  }

  //检测用户是否为被签发的用户
  public void signCheck(X509Certificate cert) throws GACertSignException {
    try {
      // Every failure, whether from a wrong key or an unsupported algorithm, becomes the same
      // GACertSignException, and the cause is not kept.
      cert.verify(mxRootCert.getPublicKey());
    } catch (Exception ex) {
      throw new GACertSignException("证书签名错误");
    }
  }

  //时间验证
  public void timeLimitCheck(X509Certificate mX509Cert, Date xdate) throws
        GACertTimeException, GACertParseException {
    try {
      // A null date means the check is made at the current time.
      if (xdate == null) {
        mX509Cert.checkValidity();
      } else {
        mX509Cert.checkValidity(xdate);
      }
    } catch (CertificateNotYetValidException ex) {
      logger.error("证书无效：" + ex.toString());
      throw new GACertParseException("证书无效");
    } catch (CertificateExpiredException ex) {
      throw new GACertTimeException("证书已经过期");
    }
  }
}
