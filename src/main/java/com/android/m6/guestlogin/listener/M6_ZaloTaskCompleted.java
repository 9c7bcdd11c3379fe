/*
 * Zalo task callback: a long uid and access token, an int code and message on error, or a cancel.
 */
package com.android.m6.guestlogin.listener;

public interface M6_ZaloTaskCompleted {
	void onComplete(long uid,String accessToken);
	void onError(int code,String mess);
	void onCancel();
}
