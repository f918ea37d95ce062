package com.talvevo.certverify;

import com.talvevo.exception.GACertCRLException;
import com.talvevo.exception.GACertParseException;
import com.talvevo.exception.GACertSignException;
import com.talvevo.exception.GACertTimeException;
import com.talvevo.exception.GAIOException;
import com.talvevo.exception.PKILDAPException;

import java.security.cert.X509Certificate;

/**
 * Each check call runs one step, selected by verifyFlag: "crl" or "path". setParameter must be
 * called first, because the directory address comes from it.
 */
public interface ICertVerifier {
  /**
   * 检查证书的有效性
   * @param cert X509Certificate   证书
   * @param verifyFlag String    验证的步骤"path"验证证书链,"crl"验证吊销列表
   */
  public void check(X509Certificate cert,String verifyFlag) throws GACertCRLException,GACertSignException,GACertTimeException,PKILDAPException,
      GACertParseException,GAIOException;
  /**
   * 传入服务器IP和Port
   * @param ip String
   * @param port String
   * @param baseDn String
   */
  public void setParameter(String ip,String port,String baseDn);
}
