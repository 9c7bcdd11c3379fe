/*
 * Runs Zalo OAuth through ZaloSDK and sends the result to static listeners before finishing. The
 * isLogin extra chooses where results go. When it is true, M6_LoginRequest.zalologinlistener is
 * preferred and SocialManagement.zalotaskcompleted is the fallback. When it is false,
 * ZLSocialManagement.zalotaskcompleted is told and is cleared after a cancel. Results arrive in
 * ZaloLoginListener once onActivityResult has forwarded them to the SDK. Error -1004 signs out and
 * restarts authentication while the activity stays open.
 */
package com.android.m6.guestlogin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.android.m6.guestlogin.helper.Constants;
import com.android.m6.guestlogin.helper.MessageDialog;
import com.android.m6.guestlogin.utils.SocialManagement;
import com.quadeno.mb.sdk.R;
import com.ralravel.zalo.zalosdk.core.exception.InitializedException;
import com.ralravel.zalo.zalosdk.oauth.LoginVia;
import com.ralravel.zalo.zalosdk.oauth.OAuthCompleteListener;
import com.ralravel.zalo.zalosdk.oauth.ZaloSDK;

import vn.com.quadeno.corelogin.data.M6_LoginRequest;
import vn.com.quadeno.social.ZLSocialManagement;

public class M6_ZaloLoginActivity extends Activity {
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

			Bundle extras = getIntent().getExtras(); 
			if (extras != null) { 
				// getBoolean returns false for a missing key. An intent without isLogin therefore
				// sends every outcome to ZLSocialManagement.
				issocialfeature = getIntent().getExtras().getBoolean("issocial");
				isLogin = getIntent().getExtras().getBoolean("isLogin");
			}
			// If building the listener or authenticating throws, the catch only logs and finishes,
			// and no listener is told.
			ZaloSDK.Instance.authenticate(M6_ZaloLoginActivity.this, LoginVia.APP_OR_WEB, zalolistener);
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
			ZaloSDK.Instance.onActivityResult(M6_ZaloLoginActivity.this, requestCode, resultCode, data);
			// A null data intent throws here. The catch logs the exception message instead of the
			// code, and error defaults to 0 when the extra is absent.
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
			Log.d(Constants.VNG_LOG, "M6_ZaloLoginActivity - onAuthenError: " + errorCode + "- " + message);

			// Cases -1111 and -1004 return, which skips super.onAuthenError and the final
			// finish(). Every other case breaks and reaches both.
			switch (errorCode) {
			case -1114:
				if(isLogin){
					if (M6_LoginRequest.zalologinlistener != null) {
						M6_LoginRequest.zalologinlistener.onCancel(); 
					} else {
						if(SocialManagement.zalotaskcompleted != null){
							// The int code is passed on as text, so -1114 becomes "-1114".
							SocialManagement.zalotaskcompleted.onError("-1114", "User reject");
						}
					}
				} else {
					if(ZLSocialManagement.zalotaskcompleted != null){
						ZLSocialManagement.zalotaskcompleted.onCancel();
						ZLSocialManagement.zalotaskcompleted = null;
					}
				}
				finish();
				break;

			case -1111:
				if(isLogin){
					if (M6_LoginRequest.zalologinlistener != null) {
						M6_LoginRequest.zalologinlistener.onCancel(); 
					} else {
						if(SocialManagement.zalotaskcompleted != null){
							SocialManagement.zalotaskcompleted.onError("-1111", "User back");
						}
					}
				} else {
					if(ZLSocialManagement.zalotaskcompleted != null){
						ZLSocialManagement.zalotaskcompleted.onCancel();
						ZLSocialManagement.zalotaskcompleted = null;
					}
				}
				finish();
				return;

			case -1023:
				// Swaps in localized text, then the listeners hear it as for -1011.
				message = getResources().getString(
						R.string.mgs_zalo_error1023);
			
			case -1011:
				reportError(errorCode, message);
				break;

			case -1004:
				try {
					ZaloSDK.Instance.unauthenticate();
				} catch (InitializedException e) {
					e.printStackTrace();
				}
				// Authentication restarts without LoginVia; the activity stays to receive its result.
				ZaloSDK.Instance.authenticate(M6_ZaloLoginActivity.this, zalolistener);
				return;
				 
			case 2:
				if(isLogin){
					if (M6_LoginRequest.zalologinlistener != null) {
						M6_LoginRequest.zalologinlistener.onCancel(); 
					} else {
						if(SocialManagement.zalotaskcompleted != null){
							// Code 2 is reported to SocialManagement as "-2".
							SocialManagement.zalotaskcompleted.onError("-2", "Common error");
						}
					}
				} else {
					if(ZLSocialManagement.zalotaskcompleted != null){
						ZLSocialManagement.zalotaskcompleted.onCancel();
						ZLSocialManagement.zalotaskcompleted = null;
					}
				}
				finish();
				break;

			default:
				if (message == null || message.length() == 0) {
					message = getResources().getString(
							R.string.mgs_zalo_errordefault);
				}
				try {
					MessageDialog zlmessage = new MessageDialog(M6_ZaloLoginActivity.this);
					zlmessage.setText(message);
					zlmessage.show();
					// The activity finishes right after show(); the listeners hear the error too. The
					// catch reports a failure to build or show the dialog.
					reportError(errorCode, message);
					finish();
				} catch (Exception ex) {
					// When the dialog fails, the error is routed the same way as in reportError,
					// but with code "-1001" and the exception's message.
					if(isLogin){ 
						if (M6_LoginRequest.zalologinlistener != null) {
							M6_LoginRequest.zalologinlistener.onCancel();  
						} else {
							if(SocialManagement.zalotaskcompleted != null){
								SocialManagement.zalotaskcompleted.onError("-1001", ex.getMessage());
							} else {
								if(SocialManagement.zalotaskcompleted != null){
									SocialManagement.zalotaskcompleted.onError("-1001", ex.getMessage());
								}
							}
						}
					} else {
						if(ZLSocialManagement.zalotaskcompleted != null){ 
							ZLSocialManagement.zalotaskcompleted.onCancel();
							ZLSocialManagement.zalotaskcompleted = null;
						}
					}
					finish();
				}
				break;
			}
			// The cases that already called finish() call it a second time here.
			super.onAuthenError(errorCode, message);
			finish();
		}

		/**
		 * With isLogin, the login listener is cancelled, else SocialManagement hears the error.
		 * Without isLogin, ZLSocialManagement is cancelled.
		 */
		private void reportError(int errorCode, String message) {
			if (isLogin) {
				if (M6_LoginRequest.zalologinlistener != null) {
					M6_LoginRequest.zalologinlistener.onCancel();
				} else if (SocialManagement.zalotaskcompleted != null) {
					// The int code is turned into text by string concatenation. For example, -1011
					// arrives as "-1011".
					SocialManagement.zalotaskcompleted.onError("" + errorCode, message);
				}
			} else if (ZLSocialManagement.zalotaskcompleted != null) {
				ZLSocialManagement.zalotaskcompleted.onCancel();
				ZLSocialManagement.zalotaskcompleted = null;
			}
		}

		@Override
		public void onGetOAuthComplete(long uId, String oauthCode, String channel) {
			System.out.println("Login Zalo succesfully!");
			try {   
				if(isLogin){ 
					if (M6_LoginRequest.zalologinlistener != null) {
						// uId is sent as its decimal string, so 42 becomes "42".
						M6_LoginRequest.zalologinlistener.onZaloLoginSuccessful(""+uId, oauthCode);
					} else {
						if(SocialManagement.zalotaskcompleted != null){
							// SocialManagement receives empty strings in its second and fourth
							// arguments. Only the id and the OAuth code carry data.
							SocialManagement.zalotaskcompleted.onComplete(""+uId, "", oauthCode, "");
						}
					} 
				} else {
					if(ZLSocialManagement.zalotaskcompleted != null){
						// The long uId is passed unchanged. On success,
						// ZLSocialManagement.zalotaskcompleted is not cleared, unlike after a
						// cancel.
						ZLSocialManagement.zalotaskcompleted.onComplete(uId, oauthCode);
					}
				}
			} catch (Exception e) { 
				System.out.println("Error in zalo login: " + e.getMessage());
			} 
			// The activity finishes whether or not a listener was set and whether or not it threw.
			finish();
		}
	} 
}
