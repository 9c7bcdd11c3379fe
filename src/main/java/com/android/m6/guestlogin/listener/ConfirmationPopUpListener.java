/*
 * An abstract popup callback with two required hooks, onRetry and onCancel.
 */
package com.android.m6.guestlogin.listener;

public abstract class ConfirmationPopUpListener {
	public abstract void onRetry();
	
	public abstract void onCancel();
}
