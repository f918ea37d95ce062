/*
 * Checked exception built with a message or with no arguments.
 */
package com.talvevo.exception;

public class GAAuditException extends java.lang.Exception{
 public GAAuditException(String Msg){
 //带有异常信息的显示
  super(Msg);
 }

 public GAAuditException(){
 //标准异常信息的显示
 super();
 }
}
