/*
 * An abstract Zalo login callback: a long uid and access token on completion, or a cancel.
 */
package com.android.m6.guestlogin.listener;

public abstract class M6_ZaloLoginCompleted {
	public abstract void onComplete(long uid,String accessToken);
	public abstract void onCancel();
}
