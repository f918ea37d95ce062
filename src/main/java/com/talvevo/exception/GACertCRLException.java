/*
 * Checked exception, constructible with a message or with no message.
 */
package com.talvevo.exception;

public class GACertCRLException extends java.lang.Exception{
 public GACertCRLException(String Msg){
 //带有异常信息的显示
  super(Msg);
 }
 public GACertCRLException(){
 //标准异常信息的显示
 super();
 }
}
