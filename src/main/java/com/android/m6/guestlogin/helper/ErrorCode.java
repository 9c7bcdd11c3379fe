/*
 * Integer result codes, with English messages for some of them.
 */
package com.android.m6.guestlogin.helper;

public class ErrorCode {

	public final static int RESULT_OK = 1;
	public final static int UNKNOWN_ERROR = -101;
	public final static int NOT_CONNECTION = -102;
	public final static int INVALID_GAME_CODE = -103;
	public final static int INVALID_API_KEY = -104;

	public final static int FACEBOOK_LOGIN_ERROR = -105;
	public final static int GOOGLE_LOGIN_ERROR = -106;
	
	
	/**
	 * Only four error codes have a case. RESULT_OK, FACEBOOK_LOGIN_ERROR, GOOGLE_LOGIN_ERROR and
	 * any unlisted code all return "". For example, -102 yields "Internet connection error".
	 */
	public static String getErrorMessage(int errorCode){
		String error = "";
		switch(errorCode){
			case UNKNOWN_ERROR:
				error = "Unknown error";
				break;
			case NOT_CONNECTION:
				error = "Internet connection error";
				break;
			case INVALID_GAME_CODE:
				error = "Your gamecode is invalid";
				break;
			case INVALID_API_KEY:
				error = "Your APIKEY is invalid";
				break;
			default:
				break;
		}
		return error;
	}
}
