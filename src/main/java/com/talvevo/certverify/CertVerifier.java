/*
 * Walks a certificate's issuer chain upward, refreshing each issuer's cached data through
 * CertUpdate and checking one link per step until it reaches a self-issued certificate. Depending
 * on verifyFlag, check runs either the CRL check or the signature-and-validity check for each
 * link. It finishes by checking the self-issued root's own signature and validity. setParameter
 * supplies the directory address used for downloads and must be called first.
 */
package com.talvevo.certverify;

import com.talvevo.exception.GACertCRLException;
import com.talvevo.exception.GACertParseException;
import com.talvevo.exception.GACertSignException;
import com.talvevo.exception.GACertTimeException;
import com.talvevo.exception.GAIOException;
import com.talvevo.exception.PKILDAPException;

import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.Map;

import org.apache.log4j.Logger;

public class CertVerifier implements ICertVerifier {
  private String ip;
  private String port;
  private String basedn;
  private static Logger logger = Logger.getLogger("pmsLogger");
  private static String threadStartFlag = "start";
  private X509CRL crl;
  private X509Certificate cert1;

  public CertVerifier() {

  }

  public void check(X509Certificate cert, String verifyFlag) throws
      GACertCRLException, GACertSignException, GACertTimeException,PKILDAPException,GACertParseException,GAIOException {
    Verifier verify = new Verifier();
    X509Certificate tempCert = cert;
    boolean isdownloadCrl = false; //用来标识是否为当前颁发者下载CRL
    while(true){
     // A CRL is downloaded only for issuers whose DN matches the starting certificate's issuer, so
     // the first pass always downloads one. For a user certificate from CA2 and CA2's certificate
     // from Root, pass one fetches CA2's CRL, pass two (on CA2's certificate) does not fetch
     // Root's, and pass three reaches Root and stops.
     if(tempCert.getIssuerDN().getName().equals(cert.getIssuerDN().getName())){
       isdownloadCrl = true;
     }
     else{
      isdownloadCrl = false;
     }
//----------------第一步,确定要下载的颁发者
     String CertIssuerDN = tempCert.getIssuerDN().getName(); //当前证书的颁发者DN
     String CertHolderDN=tempCert.getSubjectDN().getName();
//----------------第二步，下载数据
     CertUpdate.getInstance().download(ip, port, basedn, CertIssuerDN,isdownloadCrl); //刷新DTO,让DTO取得最新的信息
//----------------第三步，验证数据,从DTO中取数据
     Map map = CertUpdate.getMap();

     if (CertIssuerDN.equals(CertHolderDN)) { //是否是虚根，是的话只做根的时限和签名验证
       verify.setX509Root( ( (DataObject) map.get(CertIssuerDN)).getCert());
       verify.signCheck( ( (DataObject) map.get(CertIssuerDN)).getCert());
       verify.timeLimitCheck( ( (DataObject) map.get(CertIssuerDN)).getCert(),
                            new Date());
       break;
     }
     else { //不是虚根的时候做证书验证
       // The CRL check runs only when a CRL has been stored for this issuer, so higher links are
       // checked only if their CRL was cached earlier.
       boolean verifyCRLFlag = ( (DataObject) map.get(CertIssuerDN)).getCheckCRL();
       if(verifyFlag.equals("crl") && verifyCRLFlag){//只检查CRL
         crl = (X509CRL)CertUpdate.getCRLMap().get(CertIssuerDN);
         verify.setX509Crl(crl);
         long start = System.currentTimeMillis();
         verify.crlCheck(tempCert);
         logger.debug("做CRL证书验证: "+(System.currentTimeMillis() - start)+" 毫秒");
       }
       if(verifyFlag.equals("path")){//只检查证书链
         verify.setX509Root( ( (DataObject) map.get(CertIssuerDN)).getCert());
         long start = System.currentTimeMillis();
         verify.signCheck(tempCert);
         verify.timeLimitCheck(tempCert, new Date());
         logger.debug("做根证书链验证: "+(System.currentTimeMillis() - start)+" 毫秒");
       }
        // Moves up one link, making the issuer's certificate the next one to check. The loop ends
        // only through the break above or an exception.
        tempCert = ( (DataObject) map.get(CertIssuerDN)).getCert();
      }
    }
  }

  public void setParameter(String ip, String port, String basedn) {
    this.ip = ip;
    this.port = port;
    this.basedn = basedn;
  }

}
