// Stand-in for the Zalo SDK (oauth.ZaloSDK): signs the player in through the stand-in Zalo sign-in
// screen (OAuthActivity), started for a result on the calling activity; the app hands the result back
// through onActivityResult and its OAuthCompleteListener hears the user id and OAuth code, or the
// error. The signed-in account is kept in memory for getProfile until unauthenticate. App user data
// is analytics: the stand-in logs it and answers 0, or -1 without a user id.
package com.ralravel.zalo.zalosdk.oauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ralravel.zalo.devicetrackingsdk.AppUserDataCallback;

import com.ralravel.zalo.zalosdk.core.exception.InitializedException;
import com.ralravel.zalo.zalosdk.core.log.Log;

import org.json.JSONException;
import org.json.JSONObject;

public enum ZaloSDK {
	Instance;

	/** Request code of the sign-in screen. */
	public static final int LOGIN_REQUEST_CODE = 64725;

	private OAuthCompleteListener listener;
	private long userId;
	private String displayName;

	public String getVersion() {
		return "2.0-standin";
	}

	public void authenticate(Activity activity, OAuthCompleteListener listener) {
		authenticate(activity, LoginVia.APP_OR_WEB, listener);
	}

	public synchronized void authenticate(Activity activity, LoginVia via, OAuthCompleteListener listener) {
		this.listener = listener;
		activity.startActivityForResult(new Intent(activity, OAuthActivity.class).putExtra(OAuthActivity.EXTRA_VIA, via.name()),
				LOGIN_REQUEST_CODE);
	}

	/** Returns false for a result that is not the sign-in screen's. */
	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		if (requestCode != LOGIN_REQUEST_CODE) {
			return false;
		}
		OAuthCompleteListener done;
		synchronized (this) {
			done = listener;
			listener = null;
		}
		int error = data == null ? OAuthActivity.ERROR_USER_BACK : data.getIntExtra(OAuthActivity.EXTRA_ERROR, 0);
		if (resultCode == Activity.RESULT_OK && error == 0) {
			synchronized (this) {
				userId = data.getLongExtra(OAuthActivity.EXTRA_UID, 0);
				displayName = data.getStringExtra(OAuthActivity.EXTRA_NAME);
			}
			Log.d("ZaloSDK", "signed in " + userId);
			if (done != null) {
				done.onGetOAuthComplete(userId, data.getStringExtra(OAuthActivity.EXTRA_CODE), "web");
			}
		} else if (done != null) {
			done.onAuthenError(error == 0 ? OAuthActivity.ERROR_USER_BACK : error,
					data == null ? "User back" : data.getStringExtra(OAuthActivity.EXTRA_MESSAGE));
		}
		return true;
	}

	public synchronized void unauthenticate() throws InitializedException {
		userId = 0;
		displayName = null;
	}

	/** Answers, on the main thread, {"error":0,"result":{"userId","displayName"}} for the signed-in player. */
	public void getProfile(Context context, final ZaloOpenAPICallback callback) {
		final JSONObject answer = new JSONObject();
		try {
			synchronized (this) {
				if (userId == 0) {
					answer.put("error", -1).put("message", "The player is not signed in to Zalo");
				} else {
					answer.put("error", 0).put("result",
							new JSONObject().put("userId", String.valueOf(userId)).put("displayName", displayName));
				}
			}
		} catch (JSONException e) {
			Log.e(e);
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onResult(answer);
			}
		});
	}

	public void submitAppUserData(String userId, String loginChannel, String detail, String extra,
			final AppUserDataCallback callback) {
		Log.d("ZaloSDK", "app user data: " + userId + " via " + loginChannel);
		final boolean known = !TextUtils.isEmpty(userId);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onResult(known ? 0 : -1, known ? "submitted" : "The user id is empty");
			}
		});
	}
}
