/*
 * Declares an empty public class with no fields or methods.
 */
package com.talvevo.test;

public class testVerifyAndPSP {

}
