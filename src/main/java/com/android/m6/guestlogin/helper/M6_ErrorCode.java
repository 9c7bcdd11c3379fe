/*
 * Setup error codes -2001 and -2002, each with a message naming the manifest meta-data entry that
 * is absent.
 */
package com.android.m6.guestlogin.helper;

public class M6_ErrorCode {

	public final static int ERROR_MISSING_SENDER_ID     = -2001;
	public final static int ERROR_MISSING_GAME_ID     = -2002;
	
	/**
	 * Any other code, including every ErrorCode value, yields an empty string.
	 */
	public static String getErrorMessage(int errorCode){
		String error = "";
		switch(errorCode){

			case ERROR_MISSING_SENDER_ID:
				error = "Missing sender_id. Check that <meta-data android:name='sender_id' android:value=\'\\ xxxxxxxxx\'/> is in the <application> element of AndroidManifest.xml";
				break;

			case ERROR_MISSING_GAME_ID:
				error = "Missing gameID. Check that <meta-data android:name='gameID' android:value='@string/gameID' /> is in the <application> element of AndroidManifest.xml & <string name='gameID'></string> of /res/values/string.xml";
				break;
			default:
				break;
		}
		return error;
	}
}
