/*
 * Picks, from LDAP servers given as ip and port pairs, the one whose JNDI directory context opens
 * fastest, and returns that server's ip and port. Each server is tried in order with simple
 * authentication and a 500 ms connect timeout. Its elapsed time, or -1 on failure, is recorded in
 * a parallel array. For the "pki" kind, the list is also reordered with the chosen server first
 * and stored for getReferParam. The refer and pmirefer lists are static, so every instance shares
 * them.
 */
package com.talvevo.util;

import com.talvevo.exception.LDAPException;

import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import javax.naming.Context;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;

import org.apache.log4j.Logger;

public class GetMinConnect {
  private static Logger logger = Logger.getLogger("pmsLogger");
  private static List pmirefer;
  private static List refer;
/**
 * 获取连接时间最短的PKI，PMI服务器
 * @param ldapInfo LDAP地址信息列表
 * @param whichLdap ?pki:pmi
 * @return String[]
 * String[0]--ip 服务器的Ip地址
 * String[1]--port 服务器的端口
 * @throws Exception 过程异常
 */

  public String[] getConnection(String[][] ldapInfo, String whichLdap) throws
      Exception {
    DirContext ctx = null;
    try {
      // A -1 entry marks a server that could not be connected to; 0 is a connection faster than
      // the clock can tell.
      long[] connectTime = new long[ldapInfo.length];
      int i = 0;
      int minIndex=0;
      int canConnectNumber = 0;
      Vector vector = new Vector();

      // vector receives each entry in input order, so its index i matches ldapInfo[i] and
      // connectTime[i] until the chosen entry is removed.
      for (; i < ldapInfo.length; i++) {
        vector.add(ldapInfo[i]);
        //取出开始时间
        Date beginTime = new Date();
        long temp1 = beginTime.getTime();
        Hashtable ldapconnect = new Hashtable();
        try {
          //配置连接参数
          ldapconnect.put("java.naming.factory.initial",
                          "com.sun.jndi.ldap.LdapCtxFactory");
          ldapconnect.put(Context.PROVIDER_URL,
                          "ldap://" + ldapInfo[i][0] + ":" +
                          ldapInfo[i][1]);
          ldapconnect.put(Context.SECURITY_AUTHENTICATION, "simple");
          ldapconnect.put("com.sun.jndi.ldap.connect.timeout","500");
          ctx = new InitialDirContext(ldapconnect);
          if (ctx != null) {
            //取出结束时间
            Date endTime = new Date();
            long temp2 = endTime.getTime();
            //计算连接时间
            connectTime[i] = temp2 - temp1;
            ctx.close();
            canConnectNumber++;

          } else {
            connectTime[i]=-1;
            ctx.close();
          }

        }
        catch (Exception e) {
          // Any failure, including a timeout or a malformed ip or port, marks the server as
          // unreachable.
          connectTime[i] = -1;
        }

      }

      // This also covers an empty ldapInfo. The exception is caught by the outer handler and
      // rethrown as LDAPException.
      if(canConnectNumber==0){
        logger.info("所有给定LDAP都无法连接！");
        throw new Exception("所有给定LDAP都无法连接！");
      }
      long minTime=connectTime[0];

      // While minTime is -1, the current entry is taken outright; after that, only smaller times
      // of reachable servers replace it. For times {-1, 30, 12}, minIndex ends at 2.
      for (i = 0; i < connectTime.length; i++) {
        if (minTime == -1) {
          minIndex = i;
          minTime=connectTime[i];
        }
        else if (connectTime[i] != -1 && minTime > connectTime[i]) {
          minIndex=i;
          minTime = connectTime[i];
        }
      }

      // Any value other than "pki" is logged as PMI, while a null whichLdap throws and ends as
      // LDAPException.
      if(whichLdap.equals("pki")){
        logger.info("所选PKI LDAP为："+ldapInfo[minIndex][0]);
      }else logger.info("所选PMI LDAP为："+ldapInfo[minIndex][0]);

      String[] result=new String[]{ldapInfo[minIndex][0],ldapInfo[minIndex][1]};
      if(whichLdap.equals("pki")){
        List newList=new Vector();
        // The chosen entry moves to the front and the others keep their order: for entries {A, B,
        // C} with minIndex 2, the new list is {C, A, B}.
        newList.add(vector.remove(minIndex));
        for(int j=0;j<vector.size();j++){
          newList.add(vector.get(j));
        }
        setReferParam(newList);
      }
      return result;
    } catch (Exception e) {
      logger.info("LDAP连接异常" + e.toString());
      // The original cause is only logged at info level and is not attached to the thrown
      // exception.
      throw new LDAPException("LDAP连接异常");
    } finally {
        if (ctx != null) {
          ctx.close();
        }
      }

    }

    public List getPMIParam(){
    return this.pmirefer;
    }

    public List getReferParam(){
      return this.refer;
    }

    /**
     * getConnection never writes pmirefer, so it holds only what this setter stores.
     */
    public void setPMIParam(List list){
      this.pmirefer=list;
    }
    public void setReferParam(List v){
      this.refer=v;
    }

  }
