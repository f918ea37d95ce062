/*
 * Subclass of LDAPException, so handlers that catch LDAPException also catch it.
 */
package com.talvevo.exception;

public class PKILDAPException extends LDAPException{
 public PKILDAPException(String Msg){
 //带有异常信息的显示
  super(Msg);
 }
 public PKILDAPException(){
 //标准异常信息的显示
 super();
 }
}
