/*
 * Serializable cache entry for one issuer DN, holding the issuer's certificate, the raw CRL bytes
 * and a flag showing that a CRL has been stored; CertUpdate keeps these entries in its map and
 * writes them to its cache file.
 */
package com.talvevo.certverify;

import java.io.Serializable;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;

public class DataObject implements Serializable {
  /**
   * 发行者
   */
  private String issuer;
  /**
   * 主体
   */
  private String holder;
  /**
   * 证书
   */
  private X509Certificate cert;

  /**
   * Read through getCheckCRL and false until a CRL download sets it; CertVerifier uses it to
   * decide whether the CRL check runs for this issuer.
   */
  private boolean status=false;
  /**
   * CRL by byte
   */
  private byte[] crlByte;
  /**
   * CRL by X509CRL
   */
  private X509CRL crl;
  /**
   * CRL by String
   */
  private String crlString;
  public DataObject() {
  }
  public X509Certificate getCert() {
    return cert;
  }
  public boolean getCheckCRL(){
   return status;
  }
  public X509CRL getCrl() {
    return crl;
  }
  public byte[] getCrlByte(){
   return crlByte;
  }
  public String getHolder() {
    return holder;
  }
  public String getIssuer() {
    return issuer;
  }
  public void setCert(X509Certificate cert) {
    this.cert = cert;
  }
  public void setCheckCRL(boolean check){
   status = check;
  }
  public void setCrl(X509CRL crl) {
    this.crl = crl;
  }
  public void setCrlByte(byte[] crlByte){
   this.crlByte = crlByte;
  }
  public void setHolder(String holder) {
    this.holder = holder;
  }
  public void setIssuer(String issuer) {
    this.issuer = issuer;
  }
}
