// Stand-in for the Facebook SDK (com.facebook.login.LoginManager): logs in through the stand-in
// Facebook screen (FacebookActivity), started for a result on the calling activity. The result, handed
// to a CallbackManager, becomes the current AccessToken ("fb.<user id>.<hash>", 60 days) and Profile.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.Profile;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

/**
 * Never checks whether the permissions fit the login kind, which the real manager rejects with a
 * FacebookException; here the kind only changes the screen's text.
 */
public class LoginManager {
	private static final long VALIDITY_MS = 60L * 24 * 60 * 60 * 1000;
	private static LoginManager instance;

	public static synchronized LoginManager getInstance() {
		if (instance == null) {
			instance = new LoginManager();
		}
		return instance;
	}

	public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
		logIn(activity, permissions, "read");
	}

	public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
		logIn(activity, permissions, "publish");
	}

	private void logIn(Activity activity, Collection<String> permissions, String kind) {
		Intent intent = new Intent(activity, FacebookActivity.class)
				.putExtra(FacebookActivity.EXTRA_ACTION, FacebookActivity.ACTION_LOGIN)
				.putExtra(FacebookActivity.EXTRA_TEXT, activity.getPackageName() + " asks to use your Facebook account ("
						+ kind + " permissions: " + TextUtils.join(", ", permissions) + ").")
				.putStringArrayListExtra(FacebookActivity.EXTRA_PERMISSIONS, new ArrayList<String>(permissions));
		activity.startActivityForResult(intent, CallbackManager.LOGIN_REQUEST_CODE);
	}

	public void logOut() {
		AccessToken.setCurrentAccessToken(null);
		Profile.setCurrentProfile(null);
	}

	public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
		callbackManager.registerCallback(CallbackManager.LOGIN_REQUEST_CODE, new CallbackManager.ResultHandler() {
			@Override
			public void onActivityResult(int resultCode, Intent data) {
				if (resultCode != Activity.RESULT_OK) {
					callback.onCancel();
				} else if (data == null || data.hasExtra(FacebookActivity.EXTRA_ERROR)) {
					callback.onError(new FacebookException(data == null ? "The login screen gave no answer"
							: data.getStringExtra(FacebookActivity.EXTRA_ERROR)));
				} else {
					String userId = data.getStringExtra(FacebookActivity.EXTRA_ID);
					ArrayList<String> permissions = data.getStringArrayListExtra(FacebookActivity.EXTRA_PERMISSIONS);
					long now = System.currentTimeMillis();
					String appId = FacebookSdk.getApplicationId();
					// A local hash, not a token Facebook's servers would accept; this stub's
					// GraphRequest can read the user id back out of it.
					String token = "fb." + userId + "." + Integer.toHexString((appId + userId + permissions + now).hashCode());
					AccessToken accessToken = new AccessToken(token, appId, userId, permissions, null,
							AccessTokenSource.WEB_VIEW, new Date(now + VALIDITY_MS), new Date(now));
					AccessToken.setCurrentAccessToken(accessToken);
					Profile.setCurrentProfile(new Profile(userId, data.getStringExtra(FacebookActivity.EXTRA_NAME)));
					callback.onSuccess(new LoginResult(accessToken));
				}
			}
		});
	}
}
