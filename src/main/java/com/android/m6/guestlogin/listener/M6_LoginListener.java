package com.android.m6.guestlogin.listener;

/**
 * An abstract login callback: user id, session id, username, msisdn and otp on success, or an int
 * status and reason on failure.
 */
public abstract class M6_LoginListener {
	public abstract void onLoginSuccessful(String userId, String sessionId, String username, String msisdn, String otp);
	public abstract void onLoginFailed(int status, String reason);
}
