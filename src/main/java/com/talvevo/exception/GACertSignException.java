/*
 * Checked exception whose two constructors pass an optional message to Exception.
 */
package com.talvevo.exception;

public class GACertSignException extends java.lang.Exception{
 public GACertSignException(String Msg){
 //带有异常信息的显示
  super(Msg);
 }
 public GACertSignException(){
 //标准异常信息的显示
 super();
 }
}
