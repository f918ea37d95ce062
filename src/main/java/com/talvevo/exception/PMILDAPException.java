/*
 * Subclass of LDAPException, so it is caught wherever LDAPException is handled.
 */
package com.talvevo.exception;

public class PMILDAPException extends LDAPException{
 public PMILDAPException(String Msg){
 //带有异常信息的显示
  super(Msg);
 }
 public PMILDAPException(){
 //标准异常信息的显示
 super();
 }
}
