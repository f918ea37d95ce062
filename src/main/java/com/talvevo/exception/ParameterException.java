/*
 * Checked exception constructible with a message or without any arguments.
 */
package com.talvevo.exception;

public class ParameterException extends java.lang.Exception{
 public ParameterException(String Msg){
 //带有异常信息的显示
  super(Msg);
 }
 public ParameterException(){
 //标准异常信息的显示
 super();
 }
}
