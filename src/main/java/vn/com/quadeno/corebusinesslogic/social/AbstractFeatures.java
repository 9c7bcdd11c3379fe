/*
 * Runs Zalo login for the social features. forceLogin takes a user ID and OAuth code from the
 * "ZL_VN" login record if one exists, or else from a private preferences file, and exchanges the
 * code for an access token. When there is no usable data, or the exchange fails to parse, it opens
 * ZaloLoginActivity. redirectZaloLogin installs the static zalotaskcompleted callback, whose
 * onComplete saves the new values and retries the exchange. The preferences file holds three keys
 * (oauthcode, userId, channel): storeZaloLoginSocial writes them together and clearcacheZaloSocial
 * removes them together. requestZaloProfile adds an avatar URL when it can.
 */
package vn.com.quadeno.corebusinesslogic.social;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.android.m6.guestlogin.ZaloLoginActivity;
import com.android.m6.guestlogin.helper.Constants;
import com.android.m6.guestlogin.helper.LoadingDialog;
import com.android.m6.guestlogin.listener.M6_HTTPListener;
import com.android.m6.guestlogin.listener.M6_ZaloTaskCompleted;
import com.android.m6.guestlogin.listener.SocialTaskCompleted;
import com.android.m6.guestlogin.model.M6_HTTPModel;
import com.ralravel.zalo.zalosdk.core.log.Log;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

import vn.com.quadeno.corelogin.data.M6_LoginConstants;
import vn.com.quadeno.corelogin.data.M6_LoginRequest;
import vn.com.quadeno.entity.enums.ESocialType;
import vn.com.quadeno.entity.social.LoginInfo;
import vn.com.quadeno.entity.social.LoginSocialListener;
import vn.com.quadeno.entity.social.SocialModel;

/**
 * start from the interface is left unimplemented, so concrete subclasses must supply it.
 */
public abstract class AbstractFeatures implements IAlgorithmFeaturesSocial{
	/**
	 * Static, so only the callback from the latest redirectZaloLogin call is held; each redirect
	 * replaces the previous one, and it is null before the first.
	 */
	public static M6_ZaloTaskCompleted zalotaskcompleted = null;
	/**
	 * Name of the private SharedPreferences file shared by the store, get and clear methods below.
	 */
	private static final String ZALO_LOGIN_SOCIAL = ".5a616c6f4c6f67696e536f6369616c";

	@Override
	public void requestAPI(final Activity activity, final LoginInfo logininfo, final SocialModel socialModel, final SocialTaskCompleted listener){}

	@Override
	public void forceLogin(final Activity activity, final ESocialType socialType,
			final LoginSocialListener listener) {
		String uID = "";
		String oauthcode="";
		
		// The "ZL_VN" record wins over the preferences file, and its values are copied into the
		// file. If UserID is missing, both values stay ""; if only OauthCode is missing, uID is
		// set but oauthcode stays "" and nothing is stored.
		if (M6_LoginRequest.checkKeyExist(activity, "ZL_VN")) {
			String zalodata = M6_LoginConstants.get(activity,
					"ZL_VN");
			try {
				JSONObject localJson = new JSONObject(zalodata);
				uID 		= 	localJson.getString("UserID");
				oauthcode 		= 	localJson.getString("OauthCode");
				storeZaloLoginSocial(activity,oauthcode,uID);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			if(getZaloLoginSocial(activity,"channel") != null && !getZaloLoginSocial(activity,"channel").equalsIgnoreCase("null")){
				getZaloLoginSocial(activity,"channel");
			}
			// A stored literal "null", in any case, counts as no code, so oauthcode becomes ""
			// rather than that text.
			if(getZaloLoginSocial(activity,"oauthcode") != null && !getZaloLoginSocial(activity,"oauthcode").equalsIgnoreCase("null")){
				oauthcode = getZaloLoginSocial(activity, "oauthcode");
			}else{
				oauthcode = "";
			}
			// May be null when nothing was stored; Long.parseLong below then throws and the catch
			// opens the login screen.
			uID = getZaloLoginSocial(activity, "userId");
		}
		// The login screen opens straight away only when there is no record and no non-empty
		// channel. For example, after clearcacheZaloSocial with no record, channel is null, so the
		// user is redirected. Otherwise the exchange is tried, even with an empty code.
		if (!M6_LoginRequest.checkKeyExist(activity,
				"ZL_VN")
				&& TextUtils.isEmpty(getZaloLoginSocial(activity,
						"channel"))) {
			redirectZaloLogin(activity,listener);			
		} else {
			// Any exception from the token request, or a user ID that is not decimal digits (null or
			// empty after a failed record parse), sends the user back to the Zalo login screen.
			try {
				long userID = Long.parseLong(uID);
				GetAccesToken(activity,userID, oauthcode,listener);
			} catch (Exception e) {
				Log.d(Constants.VNG_LOG, "Error: " + e.getMessage());
				redirectZaloLogin(activity,listener);
			}
		}		
	}

	/**
	 * startActivity returns before the login screen finishes, and the callback assigned afterwards
	 * completes the flow. Success saves the code and ID and runs the exchange; an error or a
	 * cancel goes to listener.onFailure.
	 */
	protected void redirectZaloLogin(final Activity activity,final LoginSocialListener listener) {
		Intent intent = new Intent(activity, ZaloLoginActivity.class);
		// If a ZaloLoginActivity is already in the task, the activities above it are closed and it
		// is reused instead of a second one being stacked.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("issocial", true);
		activity.startActivity(intent);

		zalotaskcompleted = new M6_ZaloTaskCompleted() {
			@Override
			public void onComplete(long uID, String OAuthCode) {
				try {
					System.out.println("Login Zalo successfully!");
					// Saving before the exchange means a later forceLogin without the "ZL_VN"
					// record finds channel "ZL" and reuses these values instead of opening the
					// login screen again.
					storeZaloLoginSocial(activity, OAuthCode, String.valueOf(uID));
					GetAccesToken(activity,uID, OAuthCode,listener);
				} catch (UnsupportedEncodingException e) {
					listener.onFailure(e.getMessage());
					e.printStackTrace();
				}
			}

			@Override
			public void onError(int errorCode, String message) {
				// For example, errorCode 401 with message "denied" reaches the listener as "401 -
				// denied".
				listener.onFailure(errorCode + " - " + message);
			}

			@Override
			public void onCancel() {
				listener.onFailure("User cancels zalo login");
			}
		};
	}
	/**
	 * Shows a loading dialog, builds the token URL from the app ID, the app secret and the code,
	 * and sends a GET through M6_HTTPModel. The declared UnsupportedEncodingException forces every
	 * caller to catch it.
	 */
	protected void GetAccesToken(final Activity activity,final long _uID, final String _OAuthCode,final LoginSocialListener listener)
			throws UnsupportedEncodingException {
		final LoadingDialog loading = new LoadingDialog(activity, false, false);
		loading.show();
		String url = "https://oauth.zaloapp.com/v3/access_token?" +
				"app_id=" +
				Constants.ZALO_APP_ID(activity) + "&app_secret=" +
				Constants.APP_SECRET(activity) + "&code=" + _OAuthCode;

		M6_HTTPModel.doGet(url, new M6_HTTPListener() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,byte[] response) {
				// Dismissed before parsing, so the dialog closes whether or not parsing succeeds.
				loading.dismiss();
				JSONObject jsondata = null;

				try {
					jsondata = new JSONObject(new String(response));
					// A body that is not JSON, or has no access_token, goes to the catch, which
					// reopens the login screen with the same listener. jsondata prints as null
					// when the body was not JSON at all.
					String accessToken = jsondata.getString("access_token");
					
					final LoginInfo loginInfo = new LoginInfo();
					// The user ID comes from the caller, not from the token response.
					loginInfo.setUserID(String.valueOf(_uID));
					loginInfo.setAccessToken(accessToken);

					listener.onSuccess(loginInfo);
										
				} catch (JSONException e) {
					System.out.println("Error in get access token: "+ jsondata);
					redirectZaloLogin(activity,listener);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,byte[] errorResponse, Throwable e) {
				/** Http response status: Error */
				loading.dismiss();
				// An HTTP failure shows a toast and fails the listener without redirecting, unlike
				// a parse error.
				Toast.makeText(activity,"Error Network. Please try it again!",Toast.LENGTH_LONG).show();
				listener.onFailure("Network error! Failed to get access token.");
			}
		});
	}
	/**
	 * Never reports failure. With a picture.data.url path in the response, it passes a fresh
	 * LoginInfo with the same ID and token plus that URL. On a parse error or an HTTP failure, it
	 * passes the original _logininfo back unchanged.
	 */
	protected void requestZaloProfile(final Activity activity, final LoginInfo _logininfo,final LoginSocialListener loginSocialListener) {
		String url = "https://graph.zalo.me/v2.0/me?access_token=" + _logininfo.getAccessToken() + "&fields=id,name,picture";
		M6_HTTPModel.doGet(url, new M6_HTTPListener() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,byte[] response) {
				try {
					// This url shadows the request URL; only the picture URL is read from the
					// requested fields.
					String url = new JSONObject(new String(response)).getJSONObject("picture").getJSONObject("data").getString("url");		
					
					LoginInfo loginInfo = new LoginInfo();
					loginInfo.setUserID(_logininfo.getUserID());
					loginInfo.setAccessToken(_logininfo.getAccessToken());
					loginInfo.setUrlAvatar(url);
					loginSocialListener.onSuccess(loginInfo);
						
				} catch (JSONException e) {
					loginSocialListener.onSuccess(_logininfo);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,byte[] errorResponse, Throwable e) {
				/** Http response status: Error */
				loginSocialListener.onSuccess(_logininfo);
			}
		});
	}
	/**
	 * Writes all three keys in one edit, with channel always "ZL", which forceLogin checks. It
	 * returns true once commit is called, whatever commit returns, and false only if an exception
	 * is thrown.
	 */
	protected boolean storeZaloLoginSocial(Context ctx, String oauthcode,
			String userId) {
		boolean store = false;

		try {
			SharedPreferences settings = ctx.getSharedPreferences(ZALO_LOGIN_SOCIAL, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putString("oauthcode", oauthcode);
			editor.putString("userId", userId);
			editor.putString("channel", "ZL");
			editor.commit();
			store = true;
		} catch (Exception e) {
		}
		return store;
	}

	/**
	 * Returns null both for a missing key and for any exception.
	 */
	protected String getZaloLoginSocial(Context ctx, String key) {
		String session = null;

		try {
			SharedPreferences pref = ctx.getSharedPreferences(ZALO_LOGIN_SOCIAL,Context.MODE_PRIVATE);
			session = pref.getString(key, null);
		} catch (Exception e) {
		}

		return session;
	}
	/**
	 * Static so it can be called without an instance. It leaves the "ZL_VN" record untouched, so
	 * forceLogin still uses that record if one exists.
	 */
	public static void clearcacheZaloSocial(Context ctx)
	{
		try {
			SharedPreferences settings = ctx.getSharedPreferences(ZALO_LOGIN_SOCIAL, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.remove("oauthcode");
			editor.remove("userId");
			editor.remove("channel");
			editor.commit();
		} catch (Exception e) {
			Log.d(Constants.VNG_LOGTAG, e.getMessage());
		}
	}
	/**
	 * Flag 0 hides the keyboard of the window that holds editText, with no extra conditions.
	 */
	protected void hideSoftKeyboard(Activity activity,EditText editText) {
		InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}
}
