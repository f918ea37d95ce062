/*
 * Derives a four-digit code from the subject DN of an X509 certificate and combines it with
 * certificate extension values into longer user-type codes. Callers set the certificate with
 * setx509 and the appCode and localCode strings, then call getCommonUserTypeCode or
 * getUsertypeCode. Both run genCertCode, which first calls parserDN to fill the gax fields,
 * gaxPost, policeType and subjectDn, and then branches on them. parserDN splits the DN at commas
 * and, depending on whether C= or CN= comes first, hands the parts to forwordPraser or
 * reversePraser, which store each paired OU and L value in opposite orders. Parse and validation
 * failures surface as GACertParseException.
 */
package com.talvevo.attr;

import com.talvevo.exception.GACertParseException;

import java.security.cert.X509Certificate;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.log4j.Logger;

public class GenGACode{

  /**
   * Set through setAppCode; genCertCode requires it non-empty and compares its first two
   * characters with policeType, so a one-character value makes substring throw.
   */
  private String appCode;

  /**
   * Filled by parserDN with the DN as the certificate reports it or with a reordered copy; read
   * back through getSubjectDN.
   */
  private String subjectDn;

  /**
   * Must be set with setx509 before parserDN, genCertCode or any getkz method runs, since each of
   * them dereferences it.
   */
  private X509Certificate gax509Certificate = null;

  private String gax509Fun;

  private String gax509Work;

  /**
   * Which DN element lands in gaxLCity or gaxLCounty depends on the parser: forwordPraser puts the
   * first L element in gaxLCounty and the next in gaxLCity, while reversePraser does the opposite.
   */
  private String gaxLCity;

  private String gaxLCounty;

  /**
   * gaxOU78 comes from the O element, gaxOU9a and gaxOUbc from two consecutive OU elements,
   * gaxPost from extension 1.2.86.53525105.0.4 and gaxS from the element starting with ST=;
   * genCertCode compares most of these with "00".
   */
  private String gaxOU78;
  private String gaxOU9a;
  private String gaxOUbc;
  private String gaxPost;
  private String gaxS;
  /**
   * Set through setLocalCode; genCertCode reads characters 0-2, 2-4 and 2-6, so paths that reach
   * substring(2,6) need at least six characters.
   */
  private String localCode;

  Logger logger = Logger.getLogger("pmsLogger");

  /**
   * Filled from extension 1.2.86.53525105.0.3 by parserDN; compared with the appCode prefix and
   * with "99", and appended to the code in getUsertypeCode.
   */
  private String policeType;

  /**
   * Every String field starts empty rather than null, so a DN element that parsing never finds
   * fails the emptiness checks in genCertCode.
   */
  public GenGACode(){
  gax509Fun    = "";
  gax509Work   = "";
  gaxPost      = "";
  policeType     = "";
  gaxS         = "";
  gaxLCity     = "";
  gaxLCounty   = "";
  gaxOU78      = "";
  gaxOU9a      = "";
  gaxOUbc      = "";
  appCode      = "";
  localCode    = "";  // 记载设置的本地码
  subjectDn    = "";
}

  /**
   *  对证书DN进行解析
   * @param tempPartDN Vector 第一个值不是C，或是CN的证书的分解
   * 解析失败时抛出异常GACertParseException
   */
  private void forwordPraser(Vector tempPartDN) throws GACertParseException{
    try{
      for (int i = 0; i < tempPartDN.size(); i++) {
        String tempgax = (String) tempPartDN.get(i);
  
        // OU取当前项与下一项两个值
        if (tempgax.indexOf("OU=") > -1 || tempgax.indexOf("ou=") > -1||tempgax.indexOf("OU =")>-1
            ||tempgax.indexOf("ou =")>-1){
          // An OU element consumes its successor too: the current value goes to gaxOUbc, the next
          // to gaxOU9a, and i++ skips the partner. If OU is the last element, get(i + 1) throws
          // and the catch reports a parse failure.
          String tempgax1 = (String) tempPartDN.get(i + 1);
          // Everything after the first '=' is kept: "OU=12" gives "12", while "OU = 12" gives "
          // 12", because the parts were only trimmed at their ends.
          gaxOUbc = tempgax.substring( (tempgax.indexOf("=") + 1),
                                      tempgax.length());
          gaxOU9a = tempgax1.substring( (tempgax1.indexOf("=") + 1),
                                      tempgax1.length());
          i++;
          continue;
        }
        // Tested only after the OU check has declined the element; the value goes to gaxOU78.
        if (tempgax.indexOf("O=") > -1 || tempgax.indexOf("o=") > -1||tempgax.indexOf("O =")>-1
            ||tempgax.indexOf("o =")>-1){
          gaxOU78 = tempgax.substring( (tempgax.indexOf("=") + 1),
                                      tempgax.length());
          continue;
        }
        // L取当前项与下一项两个值
        if (tempgax.indexOf("L=") > -1 || tempgax.indexOf("l=") > -1||tempgax.indexOf("L =")>-1
            ||tempgax.indexOf("l =")>-1){
          // Here the first L element is stored in gaxLCounty and its successor in gaxLCity, and
          // the partner is skipped like the OU pair.
          gaxLCounty = tempgax.substring( (tempgax.indexOf("=") + 1),
                                         tempgax.length());
          String tempgax1 = (String) tempPartDN.get(i + 1);
          gaxLCity = tempgax1.substring( (tempgax1.indexOf("=") + 1),
                                      tempgax1.length());
          i++;
          continue;
        }
        // Unlike the other tests, ST must begin the trimmed element (index 0); no continue is
        // needed because this is the last test in the loop.
        if ( tempgax.indexOf("ST=") == 0 || tempgax.indexOf("st=") == 0 ||tempgax.indexOf("ST =")==0
            ||tempgax.indexOf("st =")==0){
          gaxS = tempgax.substring( (tempgax.indexOf("=") + 1),
                                   tempgax.length());
        }
  
      }
      return;
    }
    catch (Exception e) {
      // Any runtime failure in the loop, such as a missing partner element, is logged with its
      // cause and rethrown as GACertParseException without it.
      logger.error("无法正确解析该身份证书" + e.toString());
      throw new GACertParseException("无法正确解析该身份证书");
    }

  }

  /**
   * 根据证书DN返回四位编码；
   * 校验失败时抛出GACertParseException；
   * @return String
   */
  private String genCertCode() throws GACertParseException{
    // parserDN must run first; fields whose DN element is absent keep their earlier value, which
    // is empty on a fresh instance.
    parserDN();
    // The six DN-derived values, then appCode, then localCode must all be non-empty; the first
    // empty one decides the message.
    if (gaxS == null || gaxS.equals("")) {
      throw new GACertParseException("证书不符合公安标准！");
    }
    if (gaxLCity == null || gaxLCity.equals("")) {
      throw new GACertParseException("证书不符合公安标准！");
    }
    if (gaxLCounty == null || gaxLCounty.equals("")) {
      throw new GACertParseException("证书不符合公安标准！");
    }
    if (gaxOU78 == null || gaxOU78.equals("")){
      throw new GACertParseException("证书不符合公安标准！");
    }
    if (gaxOU9a == null || gaxOU9a.equals("")){
          throw new GACertParseException("证书不符合公安标准！");
        }
    if (gaxOUbc == null || gaxOUbc.equals("")){
          throw new GACertParseException("证书不符合公安标准！");
        }
    if (appCode == null || appCode.equals("")) {
      throw new GACertParseException("请设置应用代码！");
    }
    if (localCode == null || localCode.equals("")) {
      throw new GACertParseException("请设置本地码！");
    }
    // 证书省代码为01
    if (gaxS.equals("01")) {
      // The first digit of each result follows the outer branch: 1 when gaxS is "01", 2 when gaxS
      // equals the localCode prefix or that prefix is "01", and 3 otherwise. Each inner branch
      // returns one code when isLeader(gaxPost) holds and another when it does not.
      if(this.gaxOU78.equals("00"))
      {
    	 if(isLeader(gaxPost)) return "1111";
    	 return "1133";
      }
       else  if (policeType.equals(appCode.substring(0, 2))) {
         if (gaxOU9a.equals("00")) {
           if(isLeader(gaxPost)) return "1121";
           return "1123";
         }
        else if(gaxOUbc.equals("00")){
          if(isLeader(gaxPost)) return "1122";
          return "1123";
        }
        return "1123";
      }
      else {
        // policeType differs from the appCode prefix: same OU tests, with the digit 3 in the third
        // position.
        if (gaxOU9a.equals("00")) {
          if(isLeader(gaxPost))  return "1131";
          return "1133";
        }
        else if(gaxOUbc.equals("00")){
          if(isLeader(gaxPost)) return "1132";
          return "1133";
        }
        return "1133";
      }
     }
    // 证书省代码与本地码相同，或本地码省代码为01
    else if (gaxS.equals(localCode.substring(0, 2)) || localCode.substring(0, 2).equals("01")) {
    	// Concatenation makes one test require both L parts to be "00": gaxLCity "00" and
    	// gaxLCounty "00" give "0000".
    	if ( (gaxLCity + gaxLCounty).equals("0000")) {
        if(this.gaxOU78.equals("00"))
        {
      	 if(isLeader(gaxPost)) return "2111";
      	 return "2133";
        }
        else if (policeType.equals(appCode.substring(0, 2))) {
          if (gaxOU9a.equals("00")) {
            if(isLeader(gaxPost)) return "2121";
            return "2123";
          }
          else if(gaxOUbc.equals("00")){
            if(isLeader(gaxPost)) return "2122";
            return "2123";
          }
          return "2123";
        }
        else {
          if (gaxOU9a.equals("00")) {
            if(isLeader(gaxPost)) return "2131";
            return "2133";
          }
          else if(gaxOUbc.equals("00")){
            if(isLeader(gaxPost)) return "2132";
            return "2133";
          }
          return "2133";
        }

      }
      else {
        // gaxLCity is checked against characters 2-4 of localCode, e.g. localCode "110100" and
        // gaxLCity "01" match; a localCode starting with "01" or holding "0000" in characters 2-6
        // also admits this branch.
        if ( gaxLCity.equals(this.localCode.substring(2,4)) || localCode.substring(0,2).equals("01")||localCode.substring(2,6).equals("0000")) {
            if (this.gaxOU78.equals("00")) {
               // With gaxOU78 "00", a "00" gaxLCounty gives leaders "2211" instead of "2212";
               // non-leaders get "2213" either way.
               if (this.gaxLCounty.equals("00")) {
                 if(isLeader(gaxPost)) return "2211";
                 return "2213";
               }
               if(isLeader(gaxPost)) return "2212";
               return "2213";
            }
            else {
              if (policeType.equals(appCode.substring(0, 2))) {
                if (gaxOU9a.equals("00")) {
                  if(isLeader(gaxPost)) return "2221";
                   return "2223";
                }
                else if(gaxOUbc.equals("00")){
                  if(isLeader(gaxPost)) return "2222";
                   return "2223";
                }
                return "2223";
              }
              else if(policeType.equals("99")){
                if(isLeader(gaxPost)) return "2241";
                return "2243";
              }
              else  {
                if (gaxOU9a.equals("00")) {
                  if(isLeader(gaxPost)) return "2231";
                  return "2233";
                }
                else if(gaxOUbc.equals("00")){
                  if(isLeader(gaxPost)) return "2232";
                  return "2233";
                }
                return "2233";
              }
            }
        }
        else {
          // Both gaxOU78 and gaxLCounty must be "00"; non-leaders get "2333", the same code as the
          // non-matching default below.
          if (gaxOU78.equals("00") && this.gaxLCounty.equals("00")) {
            if(isLeader(gaxPost)) return "2311";
            return "2333";
          }
          else {
            if (policeType.equals(appCode.substring(0, 2))) {
              if (gaxOU9a.equals("00")) {
                if(isLeader(gaxPost)) return "2321";
                return "2323";
              }
              else if(gaxOUbc.equals("00")){
                if(isLeader(gaxPost)) return "2322";
                return "2323";
              }
              return "2323";
            }
            else {
              // gaxOUbc is not consulted here, so only a "00" gaxOU9a yields the leader code
              // "2331".
              if (gaxOU9a.equals("00")) {
                if(isLeader(gaxPost)) return "2331";
                return "2333";
              }
              return "2333";
            }
      
          }
        }
      }
    }
    // 证书省代码与本地码不同
    else {
      // Reached when gaxS is neither "01" nor the localCode prefix and localCode does not start
      // with "01".
      if ( (this.gaxLCity + this.gaxLCounty).equals("0000")) {
        if (this.gaxOU78.equals("00")) {
          if(isLeader(gaxPost)) return "3111";
          return "3133";
        }
        else if (policeType.equals(appCode.substring(0, 2))) {
          if (gaxOU9a.equals("00")) {
            if(isLeader(gaxPost)) return "3121";
            return "3123";
          }
          else if(gaxOUbc.equals("00")){
            if(isLeader(gaxPost)) return "3122";
            return "3123";
          }
          return "3123";
        }
        else {
          if (gaxOU9a.equals("00")) {
            if(isLeader(gaxPost)) return "3131";
            return "3133";
          }
          return "3133";
        }
      }
          else if (gaxLCounty.equals("00") && gaxOU78.equals("00")) {
        if(isLeader(gaxPost)) return "3211";
        return "3233";
          }
      else {
           if (policeType.equals(appCode.substring(0, 2))) {
             if (gaxOU9a.equals("00")) {
               if(isLeader(gaxPost)) return "3221";
               return "3223";
             }
             else if (gaxOUbc.equals("00")){
               if(isLeader( gaxPost)) return "3222";
               return "3223";
             }
             return "3223";
           }
           else {
             if (gaxOU9a.equals("00")) {
               if(isLeader(gaxPost)) return "3231";
               return "3233";
             }
             return "3233";
           }

      }
    }
  }

  /**
   * Appends "0000" to the four-digit code, giving eight characters without policeType.
   */
  public String getCommonUserTypeCode() throws GACertParseException{
    return this.genCertCode()+"0000";

  }
  public String getSubjectDN(){
      return this.subjectDn;
    }
  /**
   * Appends policeType and "00": code "2123" with policeType "02" gives "21230200". Any exception,
   * including a GACertParseException from genCertCode, is logged and replaced by one with a
   * generic message.
   */
  public String getUsertypeCode() throws GACertParseException{
    String tempUserTypeCode = "";
    try{

      tempUserTypeCode = genCertCode()+this.policeType+"00" ;

    }catch(Exception e){
      logger.error("无法解析出用户类型码"+e.toString());
      throw new GACertParseException("无法解析出用户类型码");
    }
    return tempUserTypeCode;
  }
  private void getX509Value(){
  }
  public String getgaxLCity(){
    return this.gaxLCity;
  }
  public String getgaxLCounty(){
    return this.gaxLCounty;
  }
  public String getgaxOU78(){
    return this.gaxOU78;
  }
  public String getgaxOU9a(){
    return this.gaxOU9a;
  }
  public String getgaxOUbc(){
    return this.gaxOUbc;
  }
  public String getgaxS(){
    return this.gaxS;
  }
  /**
   * getExtensionValue returns the DER-encoded OCTET STRING, so its tag and length bytes enter the
   * String built with the platform charset before trim; a missing extension gives null, and new
   * String then throws NullPointerException.
   */
  public String getkz1(){
    return new String(this.gax509Certificate.
                          getExtensionValue(
        "1.2.86.53525105.0.1")).trim();
  }
  /**
   * Same conversion as getkz1, for extension 1.2.86.53525105.0.2.
   */
  public String getkz2(){

    return new String(this.gax509Certificate.
                        getExtensionValue(
        "1.2.86.53525105.0.2")).trim();

  }
  /**
   * Same conversion as getkz1, for the extension parserDN stores in policeType.
   */
  public String getkz3(){

    return new String(this.gax509Certificate.
											getExtensionValue(
											"1.2.86.53525105.0.3")).trim();

	}
  /**
   * Same conversion as getkz1, for the extension parserDN stores in gaxPost.
   */
  public String getkz4(){

    return new String(this.gax509Certificate.
												getExtensionValue(
												"1.2.86.53525105.0.4")).trim();


	}

  /**
   * True only for "0001" or "0002"; gaxPost is never null here, because parserDN either assigns it
   * or throws.
   */
  private boolean isLeader(String theValue) {
		if (theValue.equals("0001") || theValue.equals("0002")) return true;
		return false;
	}
  /**
   * Runs in two stages, DN parsing and then extension reading, and each stage turns any exception
   * into GACertParseException with its own message.
   */
  public void parserDN() throws GACertParseException{
    try {
      String tempDN = gax509Certificate.getSubjectDN().toString();
      Date date = gax509Certificate.getNotBefore();
      // Calendar.set(year, month, day) keeps the current time of day from getInstance, so both
      // window bounds move with the time of the call.
      Calendar calendar = Calendar.getInstance();
      calendar.set(2004,10,1);
      long tempStartTime = calendar.getTime().getTime();
      calendar.set(2004,11,1);
      long tempEndTime = calendar.getTime().getTime();
      long certStartTime = date.getTime();
      String L1="";
	      String L2="";
     String whichMethod="";     				 
		   // Assumes ", " separators: in "L=01, L=05" the offsets 2 and 8 after the first "L="
		   // give "01" and "05". With CN= first these go into L2 and L1, otherwise into L1 and L2.
		   if (tempDN.indexOf("CN=") < tempDN.indexOf("C="))  {
     		L2 =tempDN.substring(tempDN.indexOf("L=") + 2,tempDN.indexOf("L=") + 4);
     		L1 = tempDN.substring(tempDN.indexOf("L=") + 8,tempDN.indexOf("L=") + 10);
     		 whichMethod="reverseDNtartWithCN";
     	 }else	{
     		L1 = tempDN.substring(tempDN.indexOf("L=") + 2,tempDN.indexOf("L=") + 4);
     		L2 = tempDN.substring(tempDN.indexOf("L=") + 8,tempDN.indexOf("L=") + 10);
     		 whichMethod="reverseDNtartWithC";
     	}
      // The reordered DN is stored only when L1/L2 is not "01"/"05", the DN contains "ST=11" and
      // notBefore lies in the window; field parsing below always uses the original tempDN.
      if(!(L1.equals("01")&&L2.equals("05")) &&
         (tempDN.indexOf("ST=11") !=-1)&&(certStartTime>=tempStartTime)&&(certStartTime<=tempEndTime)){
         if(whichMethod.equals("reverseDNtartWithCN"))this.setSubjectDN(this.reverseDnStartWithCN(tempDN));
         else this.setSubjectDN(this.reverseDnStartWithC(tempDN));
      }else{ 
    	this.setSubjectDN(tempDN);	
    }					
			    
      // StringTokenizer skips empty tokens and each part is trimmed, so "C=11, ST=11" yields
      // "C=11" and "ST=11".
      StringTokenizer st = new StringTokenizer(tempDN, ",");
      String dnPart;
      Vector tempPartDN = new Vector();
      while (st.hasMoreTokens()) {
        dnPart = st.nextToken();
        dnPart = dnPart.trim();
        tempPartDN.add(dnPart);
      }

      // Without any "CN=", indexOf returns -1, so any "C=" makes the first test true and selects
      // forwordPraser.
      if (tempDN.indexOf("C=") > tempDN.indexOf("CN=")||
        tempDN.indexOf("C =") > tempDN.indexOf("CN =")) {
      forwordPraser(tempPartDN);
      }else{
        reversePraser(tempPartDN);
      }
    }
    catch (Exception e) {
      logger.error("无法正确解析该身份证书" + e.toString());
      throw new GACertParseException("无法正确解析该身份证书");
    }
   // Runs only after a successful DN parse; a missing extension makes new String(null) throw,
   // which the catch below reports.
   try{
     gaxPost = new String(gax509Certificate.
                                getExtensionValue("1.2.86.53525105.0.4")).trim();
     policeType = new String(gax509Certificate.
          getExtensionValue("1.2.86.53525105.0.3")).trim();
      }
      catch (Exception e) {
        logger.error("证书解析后发生异常:证书不符合公安标准:OU应为12位！" +
                                e.toString());
 		  throw new GACertParseException("证书解析后发生异常:证书不符合公安标准:OU应为12位！");
      }
  }
    /**
     * Splits on commas without trimming, swaps parts 5 and 6, then 2 and 3, and rejoins with
     * commas, so the spaces after each separator survive. Fewer than seven parts make get throw,
     * which parserDN's catch reports.
     */
    private String reverseDnStartWithC(String dn){
	      List vector = new Vector();
	      StringTokenizer st = new StringTokenizer(dn, ",");
	      while (st.hasMoreTokens()) {
	        vector.add(st.nextToken());
	      }
	      String tempstr = (String)vector.get(5);
		  vector.set(5,vector.get(6));
		  vector.set(6,tempstr);
		 
		  String tempstr2 = (String)vector.get(2);
		  vector.set(2,vector.get(3));
		  vector.set(3,tempstr2);
		  
		  StringBuffer sb = new StringBuffer();
  	      for (int i = 0; i < vector.size(); i++) {
  	         sb.append(vector.get(i)).append(",");
  	      }
  	      // Drops the comma appended after the last part.
  	      return sb.toString().substring(0,sb.toString().lastIndexOf(","));
	 }
	 /**
	  * Counterpart for DNs beginning with CN: swaps parts 1 and 2, then 4 and 5, so at least six
	  * parts are needed.
	  */
	 private String reverseDnStartWithCN(String dn){
	    List vector = new Vector();
	    StringTokenizer st = new StringTokenizer(dn, ",");
	    while (st.hasMoreTokens()) {
	      vector.add(st.nextToken());
	    }
	    String tempstr = (String)vector.get(1);
	    vector.set(1,vector.get(2));
	    vector.set(2,tempstr);
	    
		String tempstr2 = (String)vector.get(4);
		vector.set(4,vector.get(5));
		vector.set(5,tempstr2);
	    
	    StringBuffer sb = new StringBuffer();
	    for (int i = 0; i < vector.size(); i++) {
	       sb.append(vector.get(i)).append(",");
	    }
	    return sb.toString().substring(0,sb.toString().lastIndexOf(","));
   }
  /**
   * Same loop as forwordPraser with each pair read the other way: the OU element goes to gaxOU9a
   * and its successor to gaxOUbc, and the first L element to gaxLCity and its successor to
   * gaxLCounty.
   */
  private void reversePraser(Vector tempPartDN)  throws GACertParseException{
    try{
      for (int i = 0; i < tempPartDN.size(); i++) {
        String tempgax = (String) tempPartDN.get(i);
  
        // OU取当前项与下一项两个值
        if (tempgax.indexOf("OU=") > -1 || tempgax.indexOf("ou=") > -1||tempgax.indexOf("OU =")>-1
            ||tempgax.indexOf("ou =")>-1){
          String tempgax1 = (String) tempPartDN.get(i + 1);
          gaxOU9a = tempgax.substring( (tempgax.indexOf("=") + 1),
                                      tempgax.length());
          gaxOUbc = tempgax1.substring( (tempgax1.indexOf("=") + 1),
                                      tempgax1.length());
          i++;
          continue;
        }
        if (tempgax.indexOf("O=") > -1 || tempgax.indexOf("o=") > -1||tempgax.indexOf("O =")>-1
            ||tempgax.indexOf("o =")>-1){
          gaxOU78 = tempgax.substring( (tempgax.indexOf("=") + 1),
                                      tempgax.length());
          continue;
        }
        if (tempgax.indexOf("L=") > -1 || tempgax.indexOf("l=") > -1||tempgax.indexOf("L =")>-1
            ||tempgax.indexOf("l =")>-1){
          String tempgax1 = (String) tempPartDN.get(i + 1);
          gaxLCity = tempgax.substring( (tempgax.indexOf("=") + 1),
                                      tempgax.length());
          gaxLCounty = tempgax1.substring( (tempgax1.indexOf("=") + 1),
                                         tempgax1.length());
          i++;
          continue;
        }
        if ( tempgax.indexOf("ST=") == 0 || tempgax.indexOf("st=") == 0 ||tempgax.indexOf("ST =")==0
            ||tempgax.indexOf("st =")==0){
          gaxS = tempgax.substring( (tempgax.indexOf("=") + 1),
                                   tempgax.length());
        }
  
      }
      return;
    }
    catch (Exception e) {
      logger.error("无法正确解析该身份证书" + e.toString());
      throw new GACertParseException("无法正确解析该身份证书");
    }

  }
  public void setAppCode(String appCode) {
    this.appCode = appCode;
  }

  public void setLocalCode(String localCode){
    this.localCode = localCode;
   }

   public void setSubjectDN(String dn){
     this.subjectDn = dn;
   }
  /**
   * A new certificate does not clear earlier parsed values; parserDN overwrites only the fields
   * whose elements it finds.
   */
  public void setx509(X509Certificate gax509Certificate) {
    this.gax509Certificate = gax509Certificate;
  }

}
