/*
 * Facebook login callback: a cancel, a FacebookException on error, or the SDK's LoginResult on
 * success.
 */
package com.android.m6.guestlogin.listener;

import com.facebook.FacebookException;
import com.facebook.login.LoginResult;

public interface M6_FBLoginListener {
	void onCancel();
	void onError(FacebookException error);
	void onSuccess(LoginResult results);
}
