/*
 * Two no-argument callbacks, onMapping and onCancel, so the implementer can react to either
 * choice.
 */
package com.android.m6.guestlogin.listener;

public interface M6_CancelListener {
	public void onMapping();
	public void onCancel();
}
