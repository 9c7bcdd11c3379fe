/*
 * A pair of callbacks, onComplete and onCancel, each of which is handed a View.
 */
package com.android.m6.guestlogin.listener;

import android.view.View;

public interface M6_UpdateInfoListener {
	public void onComplete(View view);
	
	
	public void onCancel(View view);
}
