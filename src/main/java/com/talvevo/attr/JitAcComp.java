/*
 * Computes a user's privilege string from an X.509 certificate by finding attribute certificates
 * in PMI LDAP directories. getPrivList loads settings from JMConfig and calls getPrivilegeList.
 * That method picks a PMI server and can check the certificate path and CRL against the chosen PKI
 * server. It then calls getXMLCert, which matches the certificate's subject fields against role
 * rules and fetches the matching attribute certificates. acParser appends each role name to the
 * per-lookup myprivlege field, and an optional UDP or HTTP audit follows. The role-rule XML and
 * its matcher live in static fields shared by all instances and are refreshed after defualtTime
 * milliseconds.
 */
package com.talvevo.attr;

import com.talvevo.certverify.CertVerifier;
import com.talvevo.certverify.ICertVerifier;
import com.talvevo.exception.GAAuditException;
import com.talvevo.exception.GACertCRLException;
import com.talvevo.exception.GACertParseException;
import com.talvevo.exception.GACertSignException;
import com.talvevo.exception.GACertTimeException;
import com.talvevo.exception.GAPrivilegeExcepion;
import com.talvevo.exception.LDAPException;
import com.talvevo.exception.PKILDAPException;
import com.talvevo.exception.PMILDAPException;
import com.talvevo.exception.ParameterException;
import com.talvevo.util.GetMinConnect;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.math.BigInteger;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.security.cert.X509Certificate;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import jit.pms.ACCert.ACCertException;
import jit.pms.ACCert.AttributeCertificate;
import jit.pms.ACCert.CertificateFactory;
import jit.pms.ACCert.X509Role;
import jit.pms.CertificateStore.AttrCertAndInfo;
import jit.pms.CertificateStore.CertStoreFactory;
import jit.pms.CertificateStore.LDAPCertStore;
import jit.pms.CertificateStore.LDAPCertStoreParameters;
import jit.pms.CertificateStore.ReferException;
import jit.pms.CertificateStore.X509ACFilter;
import jit.pms.app.rolerules.GARoleMatcher;
import jit.pms.app.rolerules.MatchException;
import jit.pms.app.rolerules.Role;
import jit.pms.app.rolerules.RoleMatcher;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

public class JitAcComp{

	private String appCode;
	private String auditIP;
	private String auditMethod;
	private String auditPort;
	private String baseDN;
	private static String bakpkiip;
	private static int bakpkiport;
	private String clientIp;
	/**
	 * Static interval in milliseconds, set from minutes by setDownLoadInterval and returned as is
	 * by getDownLoadInterval.
	 */
	private static long crlDownloadTime;
	/**
	 * Milliseconds after which getMatcherInstance downloads the role XML again; 3600000 is 60
	 * minutes, and getPrivList overwrites it from the DefaultTime setting.
	 */
	private long defualtTime;
	private X509Certificate gaX509Cert;
	private String localCode;
	Logger logger;
	/**
	 * Cached role-rule XML joined from ordered fragments; null until the first download, static so
	 * every instance shares it.
	 */
	private static String m_RoleXML;
	/**
	 * Time of the last download attempt, set before the download runs.
	 */
	private static long m_XMLDownloadTime;
	/**
	 * Matcher built from m_RoleXML; set to null whenever the XML is replaced so the next call
	 * rebuilds it.
	 */
	private static RoleMatcher matcher;
	/**
	 * Role names gathered by acParser, each followed by ':', for example "A:B:"; reset at the
	 * start of every getPrivilegeList call.
	 */
	private String myprivlege;
	/**
	 * PMI server chosen by getPrivilegeList; reset to "" and 389 when no server can be reached.
	 */
	private static String pmiip;
	private static int pmiport;
	/**
	 * PKI server chosen by setParameter and read by verifyCRL and verifyCertPath.
	 */
	private static String pkiip;
	private static int pkiport;
	private int privilegeType;
	/**
	 * Roles matched for the last certificate by getXMLCert.
	 */
	private Role[] res;
	private boolean verifyAuditStatus;
	private boolean verifyCRLStatus;
	private boolean verifyPathStatus;
	private boolean pathResult;
	private boolean crlResult;
	/**
	 * Comma-separated codes of the roles kept by getXMLCert, sent in audit messages.
	 */
	private String userTypeCode;
	/**
	 * Holder certificate serial as 32-digit lowercase hex; an attribute certificate whose info
	 * equals it counts as personal.
	 */
	private String userSN = "";
	/**
	 * Subject DN produced by GenGACode, used as the identity in audit messages.
	 */
	private String certDN = "";

	static{
	  crlDownloadTime = 0;
	  m_RoleXML = null;
	  m_XMLDownloadTime = 0;
	  matcher = null;
	  pmiip = "";
	  // Ports default to 389, the standard LDAP port.
	  pmiport = 389;
	  pkiip = "";
	  pkiport = 389;
	  bakpkiip = "";
	  bakpkiport = 389;
	}

	public JitAcComp(){
	  appCode = "";
	  userTypeCode = "";
	  localCode = "";
	  myprivlege = "";
	  privilegeType = 0;
	  // Default audit target; getPrivList replaces it when auditing is enabled in the
	  // configuration.
	  auditIP = "172.16.8.115";
	  auditPort = "3000";
	  defualtTime = 3600000L;
      res=null;
      baseDN = "c=cn";
      gaX509Cert = null;
      verifyCRLStatus = false;
      verifyPathStatus = false;
      verifyAuditStatus = false;
      pathResult = false;
      crlResult = false;
      // UDP is the default; setAuditMethod can only switch it to HTTP.
      auditMethod = "udp";
      certDN = "";
      logger = Logger.getLogger("pmsLogger");
      clientIp = " ";
	  try
	  {
		  // log4j settings are read from log4j.config in the java.home directory; any Throwable,
		  // not only a missing file, falls back to BasicConfigurator.
		  String config = System.getProperty("java.home") + File.separator + "log4j.config";
		  PropertyConfigurator.configure(config);
	  }
	  catch(Throwable ex){
		System.out.println("没有找到配置文件，系统使用默认配置...");
		BasicConfigurator.configure();
	  }
	}

	/**
	 * Decodes a DER attribute certificate and returns its validity, serial and one row per role
	 * name and authority pair. Callers rely on the side effect: each role name is appended to
	 * myprivlege once per authority, so a role with two authorities gives "A:A:". Any failure,
	 * including a missing field, becomes GACertParseException.
	 */
	private GAACInfo acParser(byte bytes[])throws GACertParseException{
	  try{
		      AttributeCertificate acparser = CertificateFactory.generateAttributeCertificate(bytes, "der");
		      GAACInfo gaacinfo = new GAACInfo();
		      gaacinfo.setGAACStartDate(acparser.getNotBefore().toString());
		      gaacinfo.setGAACEndDate(acparser.getNotAfter().toString());
		      gaacinfo.setGAACSerialNumber(acparser.getSerialNumber().toString());
			  Vector tempRolesName = new Vector();
		      Vector tempRolesValue = new Vector();
		      X509Role roles[] = acparser.getRoles();
		      for(int i = 0; i < roles.length; i++){
			      X509Role role = roles[i];
			      String authoritys[] = role.getRoleAuthority();
			      String roleNames = role.getRoleName();
			      for(int j = 0; j < authoritys.length; j++){
			          tempRolesName.add(roleNames);
					  tempRolesValue.add(authoritys[j]);
	                  // Role names equal to this marker string stay in the returned table but are
	                  // not added to the privilege string.
	                  if(!roleNames.trim().equals("!@#$%^&*,!@#$%^&*"))
					    myprivlege = myprivlege + roleNames.trim() + ":";
				  }
		      }
		      String gaACRoles[][] = new String[tempRolesName.size()][2];
		      for(int i=0;i<tempRolesName.size();i++){
			      gaACRoles[i][0] = (String)tempRolesName.get(i);
			      gaACRoles[i][1] = (String)tempRolesValue.get(i);
		      }
		      gaacinfo.setGAACRoles(gaACRoles);
			  return gaacinfo;
	  }catch(Exception e){
			  logger.error("解析属性证书错误:" + e.toString());
			  throw new GACertParseException("解析属性证书错误");
	  }
	}

	private void auditOptHttp(String dn,String tempPriv) throws GAAuditException{
		  try{
			      logger.info("HTTP发送审计信息开始");
			      // The first space in the DN becomes '#', so "CN=a b" is sent as "CN=a#b"; a DN
			      // without a space makes substring throw, which ends as GAAuditException.
			      int i = dn.indexOf(" ");
				  String temp1 = dn.substring(0,i).trim();
				  String temp2 = dn.substring(i + 1,dn.length());
				  dn = temp1 + "#" + temp2;
                  URL url = new URL("http",auditIP,Integer.parseInt(auditPort),"/mvcOpt/mvcOpt.do");
			      String name = "dn=" + MyConsert.encode(dn,"UTF-8");
                  String temppriv = MyConsert.encode(tempPriv,"UTF-8");
			      // Only the DN and the privilege are URL-encoded through MyConsert; the other
			      // fields are appended unchanged.
			      String auditURL = name + "&appCode=" + appCode + "&privilege=" + temppriv + "&userTypeCode=" + userTypeCode + "&userIP=" + clientIp;
			      HttpURLConnection connection = (HttpURLConnection)url.openConnection();
			      connection.setRequestMethod("POST");
                  connection.setDoOutput(true);
			      PrintWriter out = new PrintWriter(connection.getOutputStream());
			      // The form body is converted to GB2312 bytes and back through the platform
			      // default charset before it is written.
			      out.println(new String(auditURL.getBytes("GB2312")));
			      out.close();
			      // Opening the response stream makes the request complete and raises an
			      // IOException for an HTTP error status; the body itself is never read.
			      BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
			      in.close();
			      logger.info("HTTP发送审计信息结束");
		  }catch(Exception ex){
			      logger.error("HTTP发送审计信息出错：" + ex.toString());
			      throw new GAAuditException("HTTP发送审计信息出错");
		  }
	}

	private void auditOptUDP(String dn,String tempPriv) throws GAAuditException{
		  // Fields are joined with '|' in a fixed order: DN, appCode, privileges, userTypeCode,
		  // client IP.
		  String str = dn + "|" + appCode + "|" + tempPriv + "|" + userTypeCode + "|" + clientIp;
		  try{
			      byte temp[] = str.getBytes("GB2312");
	              logger.info("UDP发送审计信息开始");
	              DatagramSocket ds = new DatagramSocket();
	              DatagramPacket dp = new DatagramPacket(temp,temp.length,InetAddress.getByName(auditIP),Integer.parseInt(auditPort));
	              // A single datagram is sent and no reply is awaited, so success only means the
	              // socket accepted the packet.
	              ds.send(dp);
		          ds.close();
			      logger.info("UDP发送审计信息成功");
		  }
		  catch(Exception e){
	              logger.error("udp发送审计信息出错:" + e.toString() );
				  throw new GAAuditException("udp发送审计信息出错");
		  }
	}


	/**
	 * Splits comma-separated IP and port lists into pairs and registers them with GetMinConnect
	 * under "pki" or "pmi". It returns the pair that getConnection selects. getMatcherInstance and
	 * getXMLCert later read the PMI list back through getPMIParam, so this registration must run
	 * first. Any failure is logged and rethrown as LDAPException.
	 */
	private String[] connectComp(String ip,String port,String whichLdap) throws LDAPException{
		try{
		    StringTokenizer st = new StringTokenizer(ip,",");
            Vector tempLdapIP = new Vector();
            while(st.hasMoreTokens()){
				String dnPart = st.nextToken();
                dnPart = dnPart.trim();
                tempLdapIP.add(dnPart);
            }
		    // Ports are paired with IPs by position; callers check that both lists have the same
		    // count, and a shorter port list makes get(i) throw.
		    StringTokenizer st1 = new StringTokenizer(port,",");
			Vector tempLdapPort = new Vector();

            while(st1.hasMoreTokens()){
                String dnPart = st1.nextToken();
                dnPart = dnPart.trim();
                tempLdapPort.add(dnPart);
            }

			String pdLdapInfo[][] = new String[tempLdapIP.size()][2];
			for(int i=0;i<tempLdapIP.size();i++){
				pdLdapInfo[i][0] = (String)tempLdapIP.get(i);
			    pdLdapInfo[i][1] = (String)tempLdapPort.get(i);
			}
			List vector = new Vector();
			for(int i=0;i<pdLdapInfo.length;i++){
				vector.add(pdLdapInfo[i]);
			}
			GetMinConnect min = new GetMinConnect();
			if(whichLdap.equals("pki"))
			  min.setReferParam(vector);
			if(whichLdap.equals("pmi"))
			  min.setPMIParam(vector);
			return min.getConnection(pdLdapInfo,whichLdap);
		}
		catch(Exception e){
			 logger.info("取得最快LDAP连接错误：" + e.toString());
			 throw new LDAPException("取得最快LDAP连接错误");
		}
	}


	public long getDownLoadInterval(){
			return crlDownloadTime;
	}

	/**
	 * Returns the shared role matcher. The rule XML is downloaded again when none is cached or
	 * when the interval has passed. For example, with a last download at T and defualtTime
	 * 3600000, the next call after T+3600000 refreshes it. Because the timestamp is set before
	 * downloading, a failed refresh is not retried until the interval passes again, unless no XML
	 * was ever cached.
	 */
	private RoleMatcher getMatcherInstance() throws PMILDAPException,GACertParseException,PKILDAPException{
	  ByteArrayInputStream in;
	  String tempXML = "";
      Vector tsCert = null;
      long CurrentTime = (new Date()).getTime();
      if(m_RoleXML == null || m_XMLDownloadTime + defualtTime < CurrentTime){
		m_XMLDownloadTime = CurrentTime;
        LDAPCertStore certStore = null;
        Collection certs = new Vector();
        // Servers are tried in list order and the first success ends the loop; a null list leaves
        // certs empty, so an empty XML string is cached.
        List list = new GetMinConnect().getPMIParam();
        if(list != null){
		      int listCount = 0;
		      for(int i=0;i<list.size();i++){
				  try{
				      String ip = ((String[])list.get(i))[0];
				      int port = Integer.parseInt((((String[])list.get(i))[1]));
			     	  LDAPCertStoreParameters csp = null;
				      X509ACFilter acfilter = null;
					  acfilter = new X509ACFilter();
					  // Rule fragments are attribute certificates with a fixed holder serial,
					  // stored under the application entry.
					  acfilter.setCondition("x509acHolderPKCSerialNumber","13026AAA7C280A6860A0D65B4ED0784CDB0");
					  // With appCode "A1", localCode "L2" and baseDN "c=cn", the search base is
					  // "CN=<serial>,CN=A1L2,c=cn".
					  String tempBaseDN = "CN=13026AAA7C280A6860A0D65B4ED0784CDB0," + "CN=" +appCode + localCode + "," +baseDN;
					  csp = new LDAPCertStoreParameters();
					  csp.setParameters(ip,port);
					  csp.setLDAPBaseDN(tempBaseDN);
					  certStore = (LDAPCertStore)CertStoreFactory.generateCertStore("LDAP");
                      long start = System.currentTimeMillis();
					  certStore.setCertStoreParameters(csp);
                      long end = System.currentTimeMillis();
					  logger.debug("<<<<下载角色XML文件联接LDAP用时: " + (end - start)  + " 毫秒>>>>");
					  certStore.setFilter(acfilter);
					  certs = certStore.getCertificates();
                      certStore.close();
					  logger.debug("下载角色XML文件: " + (System.currentTimeMillis() - end)  + " 毫秒");
					  break;
				  }
				  catch(ReferException ex){
					listCount = listCount + 1;
					if(listCount == list.size())
					  throw new PKILDAPException(ex.getMessage());
				  }
				  catch(Exception ex){
					  // The failure count reaches the list size only when every server has failed.
					  listCount = listCount + 1;
                      logger.error("连接PMI目录服务器出错,无法下载XML匹配规则:" + ((String[])list.get(i))[0]);
					  if(listCount == list.size())
					    throw new PMILDAPException("下载XML匹配规则出错");
				  }
			  }
	      }
	     tsCert = (Vector)certs;
		 Vector roleList = new Vector();
		 try{
           GAACInfo gaacinfo;
		   for(int k = 0;k < tsCert.size();k ++){
		     AttrCertAndInfo tmpAtt = (AttrCertAndInfo)tsCert.get(k);
		     AttributeCertificate acparser = CertificateFactory.generateAttributeCertificate(tmpAtt.getCert(), "der");
		     gaacinfo = new GAACInfo();
		     gaacinfo.setGAACStartDate(acparser.getNotBefore().toString());
		     gaacinfo.setGAACEndDate(acparser.getNotAfter().toString());
		     gaacinfo.setGAACSerialNumber(acparser.getSerialNumber().toString());
		     X509Role roles[] = acparser.getRoles();
		     // Only the first role of each certificate is read: its first authority holds the
		     // fragment's sequence number, and its name holds the XML text.
		     X509Role role = roles[0];
		     String authoritys[] = role.getRoleAuthority();
		     String roleNames = role.getRoleName();
		     String roleStr[] = new String[2];
		     roleStr[0] = authoritys[0];
		     roleStr[1] = roleNames;
		     roleList.add(roleStr);
		 }
		 }catch(ACCertException ex1){
             logger.error("ACParser解析属性证书出错:" + ex1.toString());
		     throw new GACertParseException("ACParser解析属性证书出错");
		 }
		 // join the XML fragments in the order given by their sequence number
		 int key=0;
		 int passes=0;
		 // Sequence numbers are matched starting from 0, and each pass over the list appends every
		 // fragment whose number equals the current key. For example, fragments numbered 1, 0, 2
		 // are joined as 0, 1, 2 over two passes. The numbers must be exactly 0 to n-1, with no
		 // gaps and no repeats; otherwise, after n passes, GACertParseException is thrown and
		 // m_RoleXML is left as it was.
		 while(key!=roleList.size()){
			if(passes++ == roleList.size())
			  throw new GACertParseException("角色XML片段序号错误");
			for(int i=0;i<roleList.size();i++){
			   String temp[] = (String[])roleList.get(i);
			   if(temp[0].equals(String.valueOf(key))){
			    tempXML = tempXML + temp[1];
			    key++;
			   }
			}
		 }
		 // The new XML replaces the cache even if it is empty.
		 m_RoleXML = tempXML;
		 matcher = null;
      }
          try{
            in = new ByteArrayInputStream(m_RoleXML.getBytes());
            // The matcher is built once per downloaded XML; if construction fails, matcher stays
            // null and the next call tries again with the same XML.
            if(matcher == null){
               matcher = new GARoleMatcher(in);
            }
		  }catch(Exception e){
               logger.error("生成公安角色匹配实例出错：" + e.toString());
               throw new GACertParseException("生成公安角色匹配实例出错");
		  }
    	  return matcher;
	}


	/**
	 * This loads every setting from JMConfig before delegating. A configuration error is logged
	 * and rethrown, so no lookup runs on settings that were only partly read.
	 */
	public  String getPrivList(X509Certificate gaX509Cert) throws LDAPException,GACertParseException,GACertCRLException,GACertSignException,GACertTimeException,
	                                   Exception{

		try{
	      this.setBaseDN(JMConfig.instance().findByName("BaseDN"));
		  // This also probes the PKI servers, so an unreachable PKI directory fails here before
		  // any PMI lookup.
		  this.setParameter(JMConfig.instance().findByName("PKIIP"),JMConfig.instance().findByName("PKIPort"));
		  this.setDownLoadInterval(Long.parseLong(JMConfig.instance().findByName("DownLoadInterval")));
		  // Only the exact value "true" turns a check on; anything else turns it off.
		  if(JMConfig.instance().findByName("IsCheckCertPath").equals("true"))
		    this.isCheckCertPath(true);
	      else
		    this.isCheckCertPath(false);
		  if(JMConfig.instance().findByName("IsCheckCRL").equals("true"))
		    this.isCheckCRL(true);
		  else
		    this.isCheckCRL(false);
		  // setAuditParameter sets verifyAuditStatus to true as well.
		  if(JMConfig.instance().findByName("IsAudit").equals("true")){
            verifyAuditStatus = true;
			this.setAuditMethod(JMConfig.instance().findByName("AuditMethod"));
			this.setAuditParameter(JMConfig.instance().findByName("AuditIP"),JMConfig.instance().findByName("AuditPort"));
		  }
		  else{
            verifyAuditStatus = false;
		  }
		  this.setPrivilegeSetType(Integer.parseInt(JMConfig.instance().findByName("PrivilegeSetType")));
		  // Minutes become milliseconds, for example 30 gives 1800000. The product is computed in
		  // int before being widened, so it stays correct only up to 35791 minutes.
		  defualtTime = Integer.parseInt(JMConfig.instance().findByName("DefaultTime")) * 60 * 1 * 1000;
	  }catch(Exception ex){
	      System.out.println("读取PMI配置文件出现错误");
		  logger.error("读取PMI配置文件出现错误",ex);
		  throw ex;
	  }
	  // getPrivilegeList reads the certificate from this field, not from its arguments.
	  this.gaX509Cert = gaX509Cert;
      return getPrivilegeList(JMConfig.instance().findByName("PMIIP"),JMConfig.instance().findByName("PMIPort"),JMConfig.instance().findByName("AppCode"),JMConfig.instance().findByName("LocalCode"));
	  }

	/**
	 * Validates the PMI parameters and selects a PMI server, then runs the optional path and CRL
	 * checks. It fetches the holder's attribute certificates and parses those chosen by
	 * privilegeType into myprivlege. Afterwards it audits and returns the colon-separated role
	 * names. For example, IP "a,b" with port "389" fails the count check.
	 */
	public  String getPrivilegeList(String ip,String port,String appCode,String localCode)throws LDAPException,GACertParseException,GACertCRLException,GACertSignException,GACertTimeException,Exception{
	  logger.debug("\n\n============================================================");
      long start1 = System.currentTimeMillis();
      if(ip == null || ip.equals(""))
        throw new ParameterException("IP参数不能为空");
	  if(port == null || port.equals(""))
	    throw new ParameterException("Port参数不能为空");
	  if(appCode == null || appCode.equals(""))
	    throw new ParameterException("应用码参数不能为空");
	  if(localCode == null || localCode.equals(""))
	    throw new ParameterException("本地码参数不能为空");
	  StringTokenizer pmist = new StringTokenizer(ip,",");
	  int pmiIpCount = pmist.countTokens();
	  StringTokenizer pmist2 = new StringTokenizer(port,",");
	  int pmiPortCount = pmist2.countTokens();
	  if(pmiIpCount != pmiPortCount)
	    throw new ParameterException("PMI的IP地址要与Port号一一对应");

      // On failure the static PMI fields return to their defaults before PMILDAPException is
      // raised.
      try{
			String caFast[] = connectComp(ip,port,"pmi");
			JitAcComp.pmiip = caFast[0];
			JitAcComp.pmiport = Integer.parseInt(caFast[1]);
      }catch(LDAPException ex){
            JitAcComp.pmiip = "";
            JitAcComp.pmiport = 389;
            logger.info("无法连接PMI的LDAP服务器");
            throw new PMILDAPException("无法连接PMI的LDAP服务器");
      }
	  this.appCode = appCode;
	  this.localCode = localCode;
	  // Both verifiers report a failed check by throwing, so a bad certificate ends the lookup
	  // here.
	  if(verifyPathStatus){
	    pathResult = verifyCertPath(gaX509Cert);
		logger.info("您的证书链验证结果为：" + pathResult);
	  }
	  if(verifyCRLStatus){
	    crlResult = verifyCRL(gaX509Cert);
		logger.info("您的CRL验证结果为：" + crlResult);
	  }
	  // This must be cleared before parsing, because acParser only appends.
	  myprivlege = "";
	  // getXMLCert sets userSN, certDN and userTypeCode, so the personal-certificate test below
	  // depends on running after it.
	  Vector collect = (Vector)this.getXMLCert(gaX509Cert);
	  boolean isPerson = false;
	  long startTime = System.currentTimeMillis();
	  for(int i = 0;i < collect.size();i++){
	    AttrCertAndInfo tmpAtt = (AttrCertAndInfo)collect.get(i);
	    if(tmpAtt.getInfo().equals(userSN))
		  isPerson = true;
	  }
	  // -1: personal certificates only, 1: non-personal only,
	  // 0: personal if present, otherwise non-personal, 2: all
	  try{
        // Any privilegeType other than -1, 0, 1 or 2 parses nothing and yields an empty string.
        if(privilegeType == -1){
			  for(int i = 0;i < collect.size();i ++){
			    AttrCertAndInfo tmpAtt = (AttrCertAndInfo)collect.get(i);
			    if(tmpAtt.getInfo().equals(userSN)){
			      acParser(tmpAtt.getCert());
			    }
			  }
		  }
		  else if(privilegeType == 1){
                for(int i = 0;i < collect.size();i ++){
			      AttrCertAndInfo tmpAtt = (AttrCertAndInfo)collect.get(i);
				  if(tmpAtt.getInfo().equals(userSN)){
					continue;
				  }
				  else{
			        acParser(tmpAtt.getCert());
				  }
		        }
		   }
		   else if(privilegeType == 0){
			  if(isPerson){
				for(int i = 0;i < collect.size();i ++){
			      AttrCertAndInfo tmpAtt = (AttrCertAndInfo)collect.get(i);
					if(tmpAtt.getInfo().equals(userSN)){
                      acParser(tmpAtt.getCert());
					}
					else{
					  continue;
					}
				  }
			  }
			  else{
				  for(int i = 0;i < collect.size();i ++){
			        AttrCertAndInfo tmpAtt = (AttrCertAndInfo)collect.get(i);
					if(tmpAtt.getInfo().equals(userSN)){
						continue;
					}
					else{
                        acParser(tmpAtt.getCert());
					}
				  }
			   }
		 	 }
			 else if(privilegeType == 2){
                 for(int i = 0;i < collect.size();i ++){
			        AttrCertAndInfo tmpAtt = (AttrCertAndInfo)collect.get(i);
                    acParser(tmpAtt.getCert());
		         }
			 }
	   }catch(GACertParseException ex1){
		  logger.error("获取该用户类型的权限出错:" + ex1.toString());
          throw new GAPrivilegeExcepion("获取该用户类型的权限出错");
       }
	  logger.debug("解析用户权限:" + (System.currentTimeMillis() - startTime) + " 毫秒");
      String tempmyprivlege = myprivlege;
	  // This drops the trailing ':', so "A:B:" becomes "A:B". If no role was collected there is no
	  // ':', and the privilege string stays empty.
	  if(tempmyprivlege.lastIndexOf(":") > -1)
	    tempmyprivlege = tempmyprivlege.substring(0,tempmyprivlege.lastIndexOf(":"));
      // The audit runs before the CRL and path results can blank the return value, so it records
      // the privileges that were found.
      if(verifyAuditStatus){
        long start = System.currentTimeMillis();
		if(auditMethod.equals("udp"))
		  auditOptUDP(certDN,tempmyprivlege);
		else
		  auditOptHttp(certDN,tempmyprivlege);
        logger.debug("记录行为审计: " + (System.currentTimeMillis() - start) + " 毫秒");
      }
      // A failed CRL or path result returns an empty string instead of the privileges.
      if(verifyCRLStatus){
		if(!crlResult)
		  return "";
      }
	  if(verifyPathStatus){
		if(!pathResult)
          return "";
	  }
      logger.debug("总体时间: " +  (System.currentTimeMillis() - start1) + " 毫秒");
      return tempmyprivlege;
	}

    /**
     * Matches the certificate's subject fields against the role rules and builds a holder filter
     * from the kept role codes plus the certificate serial. It then queries the registered PMI
     * servers in order and returns the attribute certificates of the first server that answers. A
     * null server list returns an empty vector.
     */
    private Collection getXMLCert(X509Certificate pkc)throws GACertParseException,PMILDAPException,PKILDAPException{
	      LDAPCertStore certStore = null;
	      Collection certs = new Vector();
		  String findCondition = "";
	      LDAPCertStoreParameters csp = null;
		  X509ACFilter acfilter = null;
		  boolean CUSTOM = false;
		  boolean EXTENDED = false;
		  boolean GLOBAL = false;
		  // GenGACode splits the subject DN into the region, organisation and extension fields
		  // used as match values.
		  GenGACode gen = new GenGACode();
		  gen.setx509(pkc);
		  gen.parserDN();
	      certDN = "";
	      certDN = gen.getSubjectDN();
          RoleMatcher matcher = this.getMatcherInstance();
		  // Keys are the attribute names the rule XML refers to; values come from the
		  // configuration and the certificate.
		  HashMap valueMap = new HashMap();
		  valueMap.put("ApplicationCode",appCode);
		  valueMap.put("LocalCode",localCode);
		  valueMap.put("Province",gen.getgaxS());
		  valueMap.put("City",gen.getgaxLCity());
		  valueMap.put("County",gen.getgaxLCounty());
		  valueMap.put("DirectOrganization",gen.getgaxOU78());
		  valueMap.put("Direct1Organization",gen.getgaxOU9a());
		  valueMap.put("Direct2Organization",gen.getgaxOUbc());
		  valueMap.put("PositionLevel",gen.getkz2());
		  valueMap.put("Station",gen.getkz1());
		  valueMap.put("PoliceType",gen.getkz3());
		  valueMap.put("Position",gen.getkz4());
		  try{
             long start = System.currentTimeMillis();
		     res = matcher.match(valueMap);
             logger.debug("匹配角色类型: " + (System.currentTimeMillis() - start)  + " 毫秒");
		  }catch(MatchException ex){
             logger.error("没有符合证书条件的匹配结果:" + ex.toString());
		     throw new GACertParseException("没有符合证书条件的匹配结果");
		  }
		  Vector someCode = new Vector();
		  // only the codes of the most specific matched role type are used
		  if(res != null && res.length > 0){
		     for(int i = 0;i < res.length;i++){
		       // Type 2 outranks 1, which outranks 0. For example, matched types [0, 2, 2] keep
		       // only the codes of the two type-2 roles.
		       if(res[i].getType() == 2){
		        CUSTOM = true;
		       }
			   else if(res[i].getType() == 1){
                EXTENDED = true;
		       }
			   else if(res[i].getType() == 0){
		        GLOBAL = true;
		       }
		     }
		     if(CUSTOM){
			  for(int i=0;i<res.length;i++){
			    if(res[i].getType() == 2){
			      someCode.add(res[i].getCode());
				}
			   }
			  }
				else if(EXTENDED){
					for(int i=0;i<res.length;i++){
					    if(res[i].getType() == 1){
						  someCode.add(res[i].getCode());
						}
					}
				}
				else if(GLOBAL){
					for(int i=0;i<res.length;i++){
					    if(res[i].getType() == 0){
                          someCode.add(res[i].getCode());
						}
					}
				}
		  }
		  // The serial is written as hex and left-padded to 32 digits, so serial 255 becomes 30
		  // zeros followed by "ff".
		  BigInteger biSN = pkc.getSerialNumber();
		  String tempSN = biSN.toString(16);
		  while(tempSN.length() < 32){
			 tempSN = "0" + tempSN;
		  }
          userSN = tempSN;
		  for(int i=0;i<someCode.size();i++){
		    // Codes "01" and "02" give "01,02,", so userTypeCode becomes "01,02" and the filter
		    // becomes "01,02,<serial>".
		    findCondition = findCondition + someCode.get(i) +",";
		  }
		  // With no codes the filter is the serial alone, and userTypeCode keeps whatever value it
		  // had before.
		  if(findCondition.indexOf(",") > 0)
		    userTypeCode = findCondition.substring(0,findCondition.lastIndexOf(","));
          findCondition = findCondition + tempSN;
		  acfilter = new X509ACFilter();
	      List list = new GetMinConnect().getPMIParam();
	      if(list != null){
	          int listCount = 0;
	          for(int i=0;i<list.size();i++){
			      try{
				      String ip = ((String[])list.get(i))[0];
				      int port = Integer.parseInt((((String[])list.get(i))[1]));
					  acfilter.setCondition("x509acHolderPKCSerialNumber",findCondition);
		              // The search base is the application entry, such as "CN=A1L2,c=cn".
		              String tempBaseDN = "CN=" + appCode + localCode + "," + baseDN;
		              csp = new LDAPCertStoreParameters();
		              csp.setParameters(ip,port);
                      csp.setLDAPBaseDN(tempBaseDN);
	                  certStore = (LDAPCertStore)CertStoreFactory.generateCertStore("LDAP");
                      long start = System.currentTimeMillis();
		              certStore.setCertStoreParameters(csp);
                      long end = System.currentTimeMillis();
					  logger.debug("<<<<获取用户权限连接LDAP用时: " + (end - start) + " 毫秒>>>>");
	                  certStore.setFilter(acfilter);
	                  certs = certStore.getCertificates();
		              certStore.close();
		              logger.debug("获取用户权限: " + (System.currentTimeMillis() - end) + " 毫秒");
                      break;
				  }
				  catch(ReferException ex){
		            listCount = listCount + 1;
				    if(listCount == list.size())
		              throw new PKILDAPException(ex.getMessage());
				  }
				  catch(Exception e){
					  // When every server has failed, an audit with a single-space privilege is
					  // attempted. Its errors are ignored, and the user is then reported as having
					  // no privilege.
					  listCount = listCount + 1;
                  logger.error(e.getMessage() + ((String[])list.get(i))[0]);
				  if(listCount == list.size()){
                    try{
                      if(verifyAuditStatus){
                        if(auditMethod.equals("udp"))
		                  auditOptUDP(certDN," ");
		                else
		                  auditOptHttp(certDN," ");
                      }
                    }catch(Exception ex){
                    }
		            throw new PKILDAPException("此用户没有权限");
	              }
	   	          }
	          }
	       }
		   return certs;
	}

	public void isCheckCRL(boolean status){
	    this.verifyCRLStatus = status;
	}

	public void isCheckCertPath(boolean status){
	    this.verifyPathStatus = status;
	}

	/**
	 * Only "http", in any case, is stored; any other value leaves the current method unchanged.
	 */
	public  void setAuditMethod(String methodName){
	  if(methodName.equalsIgnoreCase("http"))
	    auditMethod = methodName;
	}

	/**
	 * Besides storing the target, this turns auditing on.
	 */
	public void setAuditParameter(String auditIP,String auditPort)throws ParameterException{
		if(auditIP == null || auditIP.equals(""))
		  throw new ParameterException("审计服务器的IP参数不能为空");
		if(auditPort == null || auditPort.equals(""))
		  throw new ParameterException("审计服务器的Port参数不能为空");
		this.auditIP = auditIP;
		this.auditPort = auditPort;
		verifyAuditStatus = true;
	}
    public void setBaseDN(String baseDN){
        this.baseDN = baseDN;
    }

	public  void setCertType(int c){
	}

	public void setClientIP(String clientIp){
	  this.clientIp = clientIp;
	}

	public void setDebug(int level){
	}

	/**
	 * Minutes become milliseconds, for example 5 gives 300000; the field is static, so every
	 * instance sees the change.
	 */
	public void setDownLoadInterval(long crlDownloadInterval){
		    crlDownloadTime = crlDownloadInterval * 60000L;
	}

	public void setPKICertificate(X509Certificate gaX509Cert){
	  this.gaX509Cert = gaX509Cert;
	}

	/**
	 * Validates the lists and probes the PKI servers. The chosen pair goes into static fields that
	 * both verifiers read.
	 */
	public void setParameter(String ip,String port) throws ParameterException,PKILDAPException{
		if(ip == null || ip.equals(""))
		  throw new ParameterException("PKI的IP参数不能为空");
		if(port == null || port.equals(""))
		  throw new ParameterException("PKI的Port参数不能为空");
		StringTokenizer st = new StringTokenizer(ip,",");
		int ipCount = st.countTokens();
		StringTokenizer st2 = new StringTokenizer(port,",");
		int portCount = st2.countTokens();
		if(ipCount != portCount)
		  throw new ParameterException("PKI的IP地址要与Port号一一对应");
		try{
			String caFast[] = connectComp(ip,port,"pki");
			JitAcComp.pkiip = caFast[0];
			JitAcComp.pkiport = Integer.parseInt(caFast[1]);
		}catch(LDAPException ex){
			JitAcComp.pkiip = "";
			JitAcComp.pkiport = 389;
		    logger.error("无法连接PKI的LDAP服务器");
		    throw new PKILDAPException("无法连接PKI的LDAP服务器");
	    }
	}

	public  void setPrivilegeSetType(int type){
		privilegeType = type;
	}

    /**
     * Minutes become milliseconds; getPrivList overwrites this from the DefaultTime setting.
     */
    public void setdefualtTime(long userTime){
			defualtTime = userTime * 60000L;
	}

    /**
     * Checks the certificate against the selected PKI server's CRL. The method either returns true
     * or throws. Time, signature and CRL errors keep their types; any other error is rethrown as a
     * plain Exception carrying the original text.
     */
    private boolean verifyCRL(X509Certificate gaX509Cert)throws GACertTimeException,GACertSignException,GACertCRLException,Exception{
	    ICertVerifier verifier = new CertVerifier();
		verifier.setParameter(JitAcComp.pkiip,String.valueOf(JitAcComp.pkiport),baseDN);
		try{
		  verifier.check(gaX509Cert, "crl");
		  return true;
		}catch(GACertTimeException ex){
		  throw ex;
		}catch(GACertSignException ex){
		  throw ex;
		}catch(GACertCRLException ex){
		  throw ex;
		}catch(Exception ex){
		  throw new Exception(ex.toString());
		}
	}

	/**
	 * Checks the certificate chain against the selected PKI server, with the same error rules as
	 * verifyCRL.
	 */
	private boolean verifyCertPath(X509Certificate gaX509Cert)throws GACertTimeException,GACertSignException,GACertCRLException,Exception{
        ICertVerifier verifier = new CertVerifier();
		try{
		    verifier.setParameter(JitAcComp.pkiip,String.valueOf(JitAcComp.pkiport),baseDN);
		    verifier.check(gaX509Cert, "path");
		    return true;
		}catch(GACertTimeException ex){
		    throw ex;
		}catch(GACertSignException ex){
		    throw ex;
		}catch(GACertCRLException ex){
		    throw ex;
		}catch(Exception ex){
		    throw new Exception(ex.toString());
		}
	}
}
