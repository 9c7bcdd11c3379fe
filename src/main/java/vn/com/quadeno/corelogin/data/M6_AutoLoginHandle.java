/*
 * Activity that tries to resume the last login without asking the user. onCreate reads the newest
 * login channel saved through M6_LoginConstants and sends it to the verifier for Facebook, Zing
 * ID, guest, Zalo or Google sign-in; an unknown channel shows the login UI. When no channel is
 * saved, a matching intent extra starts a direct Zalo login if the Zalo app package is installed.
 * Each verifier closes the progress dialog. On success it may first show the update-info UI, when
 * the EXT_INFO preference is non-empty, then hands the results to the inherited onSucessful or
 * HandleGuestLogin. On error, a message dialog leads back to the login UI.
 */
package vn.com.quadeno.corelogin.data;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.android.m6.guestlogin.helper.MessageDialog;
import com.android.m6.guestlogin.listener.IFBLoginListener;
import com.android.m6.guestlogin.listener.IForceRGAListener;
import com.android.m6.guestlogin.listener.IGuestLoginListener;
import com.android.m6.guestlogin.listener.IZaloLoginListener;
import com.android.m6.guestlogin.listener.IZingIDListener;
import com.android.m6.guestlogin.listener.M6_UpdateInfoListener;
import com.android.m6.guestlogin.ui.UserInfo_Component;
import com.android.m6.guestlogin.utils.DialogManager;
import com.android.m6.guestlogin.utils.ShareReference;
import com.facebook.AccessToken;
import com.facebook.Profile;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.quadeno.mb.sdk.R;

import org.json.JSONException;
import org.json.JSONObject;

import vn.com.quadeno.mto.sdk.MTO_MainLoginActivity;

public class M6_AutoLoginHandle extends BaseSeaLogin{
	
	/**
	 * Package looked up with appInstalledOrNot before a direct Zalo login is tried.
	 */
	private static final String appPackageName = "com.ralravel.zalo";
	private static final String BAN = "4450544b2e42414e";
	/**
	 * Stays "" unless the launching intent carries the extra read in onCreate.
	 */
	private String directZaloLogin = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.out.println("Auto Login Here!");
		System.out.println("The lastest login type: " + M6_LoginConstants.get(M6_AutoLoginHandle.this, M6_LoginConstants.NEWEST_LOGIN_CHANNEL));
		// requestWindowFeature must be called before setContentView, or Android throws an
		// AndroidRuntimeException.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.mto_login_activity_newway);
		Bundle extras = getIntent().getExtras();
		if(extras != null){
			// Key and expected value are the same string; getString returns null when the extra is
			// absent, and TextUtils.isEmpty handles that below.
			directZaloLogin = extras.getString(".862fdca01d94776c00476baefaf3a1f1");
		}
		// Shown before dispatch; the verifier callbacks and the path where Google Play Services
		// are unavailable close it.
		DialogManager.showProgressAuthenticate();
		// A saved channel takes precedence over the direct-Zalo extra: a saved "FB_VN" with the
		// extra present still verifies Facebook. The isEmpty guard also keeps null out of the
		// String switch, which would throw.
		if (!TextUtils.isEmpty(M6_LoginConstants.get(M6_AutoLoginHandle.this,M6_LoginConstants.NEWEST_LOGIN_CHANNEL)))
		{		
			switch (M6_LoginConstants.get(M6_AutoLoginHandle.this,M6_LoginConstants.NEWEST_LOGIN_CHANNEL)) {
			case "FB_VN":
				VerifyFBSession();
				break;
			case "ZM_VN":
				VerifyZingIDSession();
				break;
			case "GU_VN":
				VerifyGuestSession();
				break;
			case "ZL_VN":
				VerifyZaloSession();
				break;
			case "GG_VN":
				processGoogleLogin();
				break;
			default:
				showLoginUI(M6_AutoLoginHandle.this);
				break;
			}
		}else if(!TextUtils.isEmpty(directZaloLogin) && directZaloLogin.equalsIgnoreCase(".862fdca01d94776c00476baefaf3a1f1")){
			// Without the app installed, the normal login UI is shown instead of a direct Zalo
			// login.
			boolean installed = appInstalledOrNot(M6_AutoLoginHandle.this, appPackageName);
			if(!installed){
				showLoginUI(M6_AutoLoginHandle.this);				
			}else{
				requestnewLoginZalo(M6_AutoLoginHandle.this, ".862fdca01d94776c00476baefaf3a1f1");
			}
		}else{
			showLoginUI(M6_AutoLoginHandle.this);				
		}		
	}	
	/**
	 * Any status other than ConnectionResult.SUCCESS, such as missing, disabled or needing an
	 * update, closes the progress dialog and shows a message whose OK button opens the login UI.
	 */
	private void processGoogleLogin() {
		
		int status = GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(this);
		if (status != ConnectionResult.SUCCESS) {
			DialogManager.closeProcessDialog();
			showMessageAutoLogin(this,
					"Google Play Services are not available.", "");
		}else{
			processGoogleSignIn(true);
		}
	}			
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	/**
	 * With EXT_INFO set, the update-info UI is shown as "GU_VN". Both its complete and cancel
	 * paths call HandleGuestLogin with the layout, so cancelling does not stop the login. Without
	 * EXT_INFO, the layout passed is null. The IForceRGAListener reroutes to the guest-account
	 * protection screen.
	 */
	private void VerifyGuestSession()
	{
		M6_LoginVerification.VerifyGuestLogin(M6_AutoLoginHandle.this,new IGuestLoginListener() {
			
			@Override
			public void onError(String mgs, String errorcode) {
				DialogManager.closeProcessDialog();
				showMessageAutoLogin(M6_AutoLoginHandle.this,mgs, errorcode);
			}
			
			@Override
			public void onComplete(final String uID, final String SessionID,final String AccountName,final String hasprotected) {
				DialogManager.closeProcessDialog();
				String bypass = ShareReference.get(M6_AutoLoginHandle.this,M6_LoginConstants.EXT_INFO);
				if(!TextUtils.isEmpty(bypass)) {
					UserInfo_Component updateinfo = new UserInfo_Component(M6_AutoLoginHandle.this);
					updateinfo.createUI(M6_AutoLoginHandle.this, "GU_VN", new M6_UpdateInfoListener() {
						
						@Override
						public void onComplete(View updateInfoLayout) {
							HandleGuestLogin(updateInfoLayout,M6_AutoLoginHandle.this,uID, SessionID, AccountName, hasprotected,new IForceRGAListener() {
								
								@Override
								public void onForceProtectGuestAccount() {
									forceShowProtectGuestAccount();									
								}
							});
						}
						
						@Override
						public void onCancel(View updateInfoLayout) {
							HandleGuestLogin(updateInfoLayout,M6_AutoLoginHandle.this,uID, SessionID, AccountName, hasprotected,new IForceRGAListener() {
								
								@Override
								public void onForceProtectGuestAccount() {
									forceShowProtectGuestAccount();									
								}
							});
						}
					});
				}else{
					HandleGuestLogin(null,M6_AutoLoginHandle.this,uID, SessionID, AccountName, hasprotected,new IForceRGAListener() {
						
						@Override
						public void onForceProtectGuestAccount() {
							forceShowProtectGuestAccount();							
						}
					});
				}				
			}
		});
	}
	/**
	 * Zing ID fills the token slot of onSucessful with oauthCode and passes "" where Facebook
	 * passes its token expiry. Both update-info outcomes continue the login.
	 */
	private void VerifyZingIDSession()
	{
		M6_LoginVerification.VerfifyZingID(M6_AutoLoginHandle.this, new IZingIDListener() {
			
			@Override
			public void onFailure(int errorcode, String mgs) {
				DialogManager.closeProcessDialog();
				showMessageAutoLogin(M6_AutoLoginHandle.this,mgs, String.valueOf(errorcode));
			}
			
			@Override
			public void onSuccess(final String userID,
					String dob, final String accname, final String sessionID,
					final String oauthCode,final String socialID) {
				DialogManager.closeProcessDialog();
				String bypass = ShareReference.get(M6_AutoLoginHandle.this,M6_LoginConstants.EXT_INFO);
				if(!TextUtils.isEmpty(bypass)) {
					UserInfo_Component updateinfo = new UserInfo_Component(M6_AutoLoginHandle.this);
					updateinfo.createUI(M6_AutoLoginHandle.this, "ZM_VN", new M6_UpdateInfoListener() {
						
						@Override
						public void onComplete(View updateInfoLayout) {
							onSucessful(userID,accname, sessionID, "ZM_VN", oauthCode,"","",socialID);
						}
						
						@Override
						public void onCancel(View updateInfoLayout) {
							onSucessful(userID,accname, sessionID, "ZM_VN", oauthCode,"","",socialID);
						}
					});
				}else{
					onSucessful(userID,accname, sessionID, "ZM_VN", oauthCode,"","",socialID);
				}				
			}
		});
	}
	/**
	 * Passes "" as the account name and reopens a progress dialog before onSucessful, unlike the
	 * Zing ID and Facebook paths.
	 */
	private void VerifyZaloSession()
	{
		M6_LoginVerification.VerifyZaloLogin(M6_AutoLoginHandle.this, new IZaloLoginListener() {
			
			@Override
			public void onError(String mgs, String errorcode) {
				DialogManager.closeProcessDialog();
				showMessageAutoLogin(M6_AutoLoginHandle.this,mgs, errorcode);
			}
			
			@Override
			public void onComplete(final String uID, final String SessionID,final String Oauthcode,final String socialID) {
				DialogManager.closeProcessDialog();
				String bypass = ShareReference.get(M6_AutoLoginHandle.this,M6_LoginConstants.EXT_INFO);
				if(!TextUtils.isEmpty(bypass)) {
					UserInfo_Component updateinfo = new UserInfo_Component(M6_AutoLoginHandle.this);
					updateinfo.createUI(M6_AutoLoginHandle.this, "ZL_VN", new M6_UpdateInfoListener() {
						
						@Override
						public void onComplete(View updateInfoLayout) {
							DialogManager.showProgress();
							onSucessful(uID,"", SessionID, "ZL_VN", Oauthcode,"","",socialID);
						}
						
						@Override
						public void onCancel(View updateInfoLayout) {
							DialogManager.showProgress();
							onSucessful(uID,"", SessionID, "ZL_VN", Oauthcode,"","",socialID);
						}
					});
				}else{
					DialogManager.showProgress();
					onSucessful(uID,"", SessionID,  "ZL_VN", Oauthcode,"","",socialID);
				}
			
			}
		});
	}	
	/**
	 * socialID comes from the "FB_VN" record; if that fails to parse, it stays "" and verification
	 * still runs. On success, the name, token and expiry come from the Facebook SDK's current
	 * Profile and AccessToken, with the expiry sent as epoch milliseconds in text.
	 */
	private void VerifyFBSession()
	{
		String fbdata = M6_LoginConstants.get(M6_AutoLoginHandle.this,"FB_VN");
		String socialID = "";
		try {
			JSONObject localJson = new JSONObject(fbdata);
			socialID   = localJson.getString("socialID");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		M6_LoginVerification.VerfifyFBLogin(M6_AutoLoginHandle.this, socialID,new IFBLoginListener() {
			@Override
			public void onSuccess(final String userID, final String sessionID, final String FBSocialID) {
				DialogManager.closeProcessDialog();
				String bypass = ShareReference.get(M6_AutoLoginHandle.this,M6_LoginConstants.EXT_INFO);
				if(!TextUtils.isEmpty(bypass)) {
					UserInfo_Component updateinfo = new UserInfo_Component(M6_AutoLoginHandle.this);
					updateinfo.createUI(M6_AutoLoginHandle.this, "FB_VN", new M6_UpdateInfoListener() {
						
						@Override
						public void onComplete(View updateInfoLayout) {
							onSucessful(userID,Profile.getCurrentProfile().getName(), sessionID, "FB_VN", AccessToken
							.getCurrentAccessToken().getToken(),String.valueOf(AccessToken.getCurrentAccessToken().getExpires().getTime()),"",FBSocialID);
						}
						
						@Override
						public void onCancel(View updateInfoLayout) {
							onSucessful(userID,Profile.getCurrentProfile().getName(), sessionID, "FB_VN", AccessToken
									.getCurrentAccessToken().getToken(),String.valueOf(AccessToken.getCurrentAccessToken().getExpires().getTime()),"",FBSocialID);
						}
					});
				}else{
					onSucessful(userID,Profile.getCurrentProfile().getName(), sessionID, "FB_VN", AccessToken
							.getCurrentAccessToken().getToken(),String.valueOf(AccessToken.getCurrentAccessToken().getExpires().getTime()),"",FBSocialID);
				}
				
			}

			@Override
			public void onError(String mgs, String errorcode) {
				DialogManager.closeProcessDialog();
				showMessageAutoLogin(M6_AutoLoginHandle.this,mgs, errorcode);
			}
		});
	}
	
	/**
	 * Opens MTO_MainLoginActivity with the FORCE_PROTECT_GUEST_ACCOUNT extra and finishes this
	 * activity, so Back does not return to auto-login.
	 */
	private void forceShowProtectGuestAccount() {
		Intent i = new Intent(this, MTO_MainLoginActivity.class);
		i.putExtra(M6_LoginConstants.FORCE_PROTECT_GUEST_ACCOUNT, M6_LoginConstants.FORCE_PROTECT_GUEST_ACCOUNT);
		startActivity(i);
		finish();
	}
	private void forceShowUpdateInfo(String logintype) {
		Intent i = new Intent(this, MTO_MainLoginActivity.class);
		i.putExtra(M6_LoginConstants.FORCE_UPDATE_INFO, M6_LoginConstants.FORCE_UPDATE_INFO);
		i.putExtra(M6_LoginConstants.AUTO_LOGIN_TYPE, logintype);
		startActivity(i);
		finish();
	}
	
	/**
	 * Static so the static showLoginUI can be called from the click handler. Pressing OK dismisses
	 * the dialog and opens the login UI, so each verification error ends at the login screen.
	 */
	private static void showMessageAutoLogin(final Activity ctx,String mgs,String error)
	{
		final MessageDialog dialog = new MessageDialog(ctx, false, false);
		dialog.setText(mgs);
		View.OnClickListener onClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {					
				dialog.dismiss();
				showLoginUI(ctx);
			}
		};
		dialog.onOKbtnClick(onClick);
		dialog.show();
	}
}
