/*
 * Runs Zalo OAuth and reports every outcome to one static listener,
 * AbstractFeatures.zalotaskcompleted, without reading any intent extras. onCreate starts
 * authentication with APP_OR_WEB. onActivityResult hands results to ZaloSDK, which calls
 * ZaloLoginListener, and the listener turns them into onCancel, onError with an int code, or
 * onComplete before the activity finishes.
 */
package com.android.m6.guestlogin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.android.m6.guestlogin.helper.Constants;
import com.quadeno.mb.sdk.R;
import com.ralravel.zalo.zalosdk.core.exception.InitializedException;
import com.ralravel.zalo.zalosdk.oauth.LoginVia;
import com.ralravel.zalo.zalosdk.oauth.OAuthCompleteListener;
import com.ralravel.zalo.zalosdk.oauth.ZaloSDK;

import vn.com.quadeno.corebusinesslogic.social.AbstractFeatures;

public class ZaloLoginActivity extends Activity {
	static boolean active = false;
	private static ZaloLoginListener zalolistener = null;
	private final int CANCEL_REQUEST_ZALOLOGIN = 64725;
	private boolean issocialfeature = true;
	private boolean isLogin = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			zalolistener = new ZaloLoginListener();
			// If this throws, the activity finishes and AbstractFeatures is not told.
			ZaloSDK.Instance.authenticate(ZaloLoginActivity.this, LoginVia.APP_OR_WEB, zalolistener);
		} catch (Exception ex) {
			System.out.println("ZaloLogin: " + ex.getMessage());
			finish();
		}
	}
	 
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		System.out.println("Callback From Zalologin");
		super.onActivityResult(requestCode, resultCode, data);
		try {
			ZaloSDK.Instance.onActivityResult(ZaloLoginActivity.this, requestCode, resultCode, data);
			// A null data intent makes this throw. The catch then logs the exception message
			// instead of a code.
			int error = data.getIntExtra("error", 0);
			Log.d(Constants.VNG_LOGTAG, "Zalo -onActivityResult: " + error);
		} catch (Exception ex) {
			Log.d(Constants.VNG_LOGTAG, "Zalo -onActivityResult: " + ex.getMessage());
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.out.println("Destroy");
	}

	class ZaloLoginListener extends OAuthCompleteListener {

		@Override
		public void onAuthenError(int errorCode, String message) {
			Log.d(Constants.VNG_LOG, "AuthenError in Zalo Login: " + errorCode + " : " + message);

			// Codes -1114, -1111, -1011 and 2 become onCancel. Codes -1023 and default become
			// onError with text. Code -1004 restarts authentication. Only -1111 and -1004 return
			// before super.onAuthenError.
			switch (errorCode) {
			case -1114:
				AbstractFeatures.zalotaskcompleted.onCancel();
				finish();
				break;

			case -1111:
				AbstractFeatures.zalotaskcompleted.onCancel();
				finish();
				return;

			case -1023:
				message = getResources().getString(
						R.string.mgs_zalo_error1023);
				// The Zalo message is replaced by the localized string before onError sees it. The
				// code stays -1023.
				AbstractFeatures.zalotaskcompleted.onError(errorCode, message);
				break;

			case -1011:
				AbstractFeatures.zalotaskcompleted.onCancel();
				break;

			case -1004:
				try {
					ZaloSDK.Instance.unauthenticate();
				} catch (InitializedException e) {
					e.printStackTrace();
				}
				// The activity stays to receive the new authentication's result.
				ZaloSDK.Instance.authenticate(ZaloLoginActivity.this, zalolistener);
				return;

			case 2:
				AbstractFeatures.zalotaskcompleted.onCancel();
				finish();
				break;

			default:
				// An empty message gets the default text before it reaches onError.
				if (message == null || message.length() == 0) {
					message = getResources().getString(
							R.string.mgs_zalo_errordefault);
				}
				AbstractFeatures.zalotaskcompleted.onError(errorCode,
						message);
				break;
			}
			super.onAuthenError(errorCode, message);
			finish();

		}

		@Override
		public void onGetOAuthComplete(long uId, String oauthCode, String channel) {
			System.out.println("Login Zalo succesfully!");

			try {  
				// Success reaches the listener only when one is set, and an exception it throws is
				// logged instead of propagating.
				if (AbstractFeatures.zalotaskcompleted != null) {
					AbstractFeatures.zalotaskcompleted.onComplete(uId, oauthCode);
				}
			} catch (Exception e) {
				System.out.println("Error in zalo login: " + e.getMessage());
			}
			finish();
		}  
	}
}
