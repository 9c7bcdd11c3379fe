/*
 * Loads a native library once, when the class initializes; jdwp only forwards its field array to
 * the private native yml.
 */
package com.android.m6.guestlogin.model;

public class AI {
	static{
		System.loadLibrary("352");
	}
	
    private static native String yml(String[] fields);
    
    public static native String prt(String text);
    
    public static String jdwp(String[] fields){
    	return yml(fields);
    }
}
