/*
 * Checked exception and the common parent of PKILDAPException and PMILDAPException.
 */
package com.talvevo.exception;

public class LDAPException extends java.lang.Exception{
 public LDAPException(String Msg){
 //带有异常信息的显示
  super(Msg);
 }
 public LDAPException(){
 //标准异常信息的显示
 super();
 }
}
