/*
 * Facebook game-request callback: a cancel, a FacebookException on error, or the GameRequestDialog
 * result on success.
 */
package com.android.m6.guestlogin.listener;

import com.facebook.FacebookException;
import com.facebook.share.widget.GameRequestDialog;

public interface M6_FBInviteTaskCompleted {
	void onCancel();
	void onError(FacebookException error);
	void onSuccess(GameRequestDialog.Result result);
}
