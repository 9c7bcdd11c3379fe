/*
 * Facebook share callback: a cancel, a FacebookException on error, or the Sharer result on
 * success.
 */
package com.android.m6.guestlogin.listener;

import com.facebook.FacebookException;
import com.facebook.share.Sharer;

public interface M6_FBShareTaskCompleted {
	void onCancel();
	void onError(FacebookException error);
	void onSuccess(Sharer.Result result);
}
