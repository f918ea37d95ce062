package com.talvevo.certverify;

import com.talvevo.exception.GACertCheckException;
import com.talvevo.exception.GACertParseException;
import com.talvevo.exception.GAIOException;
import com.talvevo.exception.PKILDAPException;

/**
 * Refreshes the cached data for one issuer DN. With downloadCRL false, any cached CRL is left
 * untouched.
 */
public interface IUpdate {
    /**
     * 从PKI目录服务器动态下载证书及各信任列表信息
     *@param serverIp String PKI的IP地址
     *@param serverPort String PKI的Port
     *@param baseDn String PKI的BaseDN
     *@param CertIssuerDN String 欲下载的证书的颁发者DN
     *@param downloadCRL boolean 是否下载CRL
     */
    public void download(String serverIp,String serverPort,String baseDn,String CertIssuerDN,boolean downloadCRL)throws PKILDAPException,
                        GACertCheckException,GAIOException,GACertParseException;

}
