/*
 * Checked exception carrying an optional message passed on to Exception.
 */
package com.talvevo.exception;

public class GAIOException extends java.lang.Exception{
 public GAIOException(String Msg){
 //带有异常信息的显示
  super(Msg);
 }
 public GAIOException(){
 //标准异常信息的显示
 super();
 }
}
