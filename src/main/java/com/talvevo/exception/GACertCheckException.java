/*
 * Checked exception offering a message constructor and a no-argument constructor.
 */
package com.talvevo.exception;

public class GACertCheckException extends java.lang.Exception{
 public GACertCheckException(String Msg){
 //带有异常信息的显示
  super(Msg);
 }
 public GACertCheckException(){
 //标准异常信息的显示
 super();
 }
}
