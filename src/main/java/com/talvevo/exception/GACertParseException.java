/*
 * Checked exception thrown with a message, or with none, through Exception.
 */
package com.talvevo.exception;

public class GACertParseException extends java.lang.Exception{
 public GACertParseException(String Msg){
 //带有异常信息的显示
  super(Msg);
 }
 public GACertParseException(){
 //标准异常信息的显示
 super();
 }
}
