/*
 * Checked exception with a message constructor and a default constructor.
 */
package com.talvevo.exception;

public class GACertTimeException extends java.lang.Exception{
 public GACertTimeException(String Msg){
 //带有异常信息的显示
  super(Msg);
 }
 public GACertTimeException(){
 //标准异常信息的显示
 super();
 }
}
