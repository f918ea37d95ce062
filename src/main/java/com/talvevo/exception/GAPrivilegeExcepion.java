/*
 * Checked exception that takes an optional message through two constructors.
 */
package com.talvevo.exception;

public class GAPrivilegeExcepion extends java.lang.Exception{
 public GAPrivilegeExcepion(String Msg){
 //带有异常信息的显示
  super(Msg);
 }
 public GAPrivilegeExcepion(){
 //标准异常信息的显示
 super();
 }
}
