/*
 * Runs a Facebook share in two stages that hand off through one static CallbackManager: first a
 * read-permission login, then, on login success, a ShareDialog showing link content. The content
 * URL combines the game id with a token from M6_LoginManager.generateLink. Share success, any
 * error and any cancel reach the caller's M6_FBShareTaskCompleted listener. sCallbackManager is
 * public so AndroidPlugin can pass activity results to it, and it is replaced between stages. A
 * private generateLink builds a signed JSON token from the stored login data, Base64-encodes it
 * and URL-encodes it twice.
 */
package com.netease.ntunisdk.unisdk4UnityPlugin;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.android.m6.guestlogin.M6_LoginManager;
import com.android.m6.guestlogin.helper.Constants;
import com.android.m6.guestlogin.listener.M6_FBShareTaskCompleted;
import com.android.m6.guestlogin.model.RequestSigner;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

import vn.com.quadeno.corelogin.data.M6_LoginConstants;

public class FBShareLink {
	
    private static FBShareLink helper;
    /**
     * Holds the manager registered by the current stage; it is null between login success and
     * share setup, and each FacebookShareLink call replaces it.
     */
    static public CallbackManager sCallbackManager = null;

    /**
     * Creates the single instance on first call; the instance holds no state of its own, only the
     * static manager above.
     */
    public static FBShareLink getInstance() {
        if (helper == null)
            helper = new FBShareLink();
        return helper;
    }
	
	public void FacebookShareLink(final Activity act, final String gDeepShareLink, final String gShareTitle, final String gShareImage, final String gShareDescription, final M6_FBShareTaskCompleted listener){
		    	
        // The SDK is initialised with the application context before any AccessToken or
        // LoginManager use below.
        FacebookSdk.sdkInitialize(act.getApplicationContext());
        // With no current token, logOut resets LoginManager before the new login starts.
        if (AccessToken.getCurrentAccessToken() == null) {
			LoginManager.getInstance().logOut();
		}
        try{
        	// A fresh manager for each call; the login result reaches it through
        	// AndroidPlugin.onActivityResult.
        	sCallbackManager = CallbackManager.Factory.create();
        	// The login starts before its callback is registered; the result comes back later
        	// through onActivityResult, by which time the callback below is in place.
        	LoginManager.getInstance().logInWithReadPermissions(act, Arrays.asList("public_profile", "user_friends", "email"));        	

        	LoginManager.getInstance().registerCallback(sCallbackManager, new FacebookCallback<LoginResult>() {

        		@Override
        		public void onSuccess(LoginResult loginResult) {
        			Log.d(Constants.VNG_LOG, "FB Login - onSuccess");
        			// Drops the login manager once it has delivered its result, so the field stays
        			// null until the share manager is created below.
        			sCallbackManager = null;
        			ShareDialog shareDialog = new ShareDialog(act);

        			// When canShow is false, only a toast appears and the listener receives no
        			// call at all.
        			if (ShareDialog.canShow(ShareLinkContent.class)) {
        				String linkTo = M6_LoginManager.generateLink(act, gShareImage, gShareTitle,
        						gShareDescription, gDeepShareLink, listener);
        				
        				String tpl = "https://login.%s1.g6.example/share.php/%s2";
        				// String.replace is literal, so each whole placeholder including its digit
        				// is replaced: game id "abc" and token "xyz" give host login.abc and a
        				// path ending share.php/xyz.
        				String linkURL = tpl.replace("%s1", Constants.GAMEID(act)).replace("%s2", linkTo);
        				Log.d(Constants.VNG_LOG,"html: "+linkURL);
        				ShareLinkContent content = new ShareLinkContent.Builder()
        				.setContentTitle(gShareTitle)
        				.setContentDescription(gShareDescription)
        				.setContentUrl(Uri.parse(linkURL))
        				.setImageUrl(Uri.parse(gShareImage))
        				.build();
        				// A new manager for the share stage; AndroidPlugin forwards the share
        				// result to it through the same field.
        				sCallbackManager = CallbackManager.Factory.create();            	
        				shareDialog.registerCallback(sCallbackManager, new FacebookCallback<Sharer.Result>() {

							@Override
							public void onSuccess(Sharer.Result result) {
						        Log.d(Constants.VNG_LOG, "FB Share - onSuccess");

        						// Only share success reaches listener.onSuccess; a login success
        						// on its own calls nothing on the listener.
        						listener.onSuccess(result);
								
							}

							@Override
							public void onError(FacebookException error) {
						        Log.d(Constants.VNG_LOG, "FB Share - onError");

        						listener.onError(error);
                                
							}

							@Override
							public void onCancel() {
								Log.d(Constants.VNG_LOG, "FB Share - onCancel");
								
        						listener.onCancel();
							}
        				});
        				shareDialog.show(content);
        			} else {
        				Toast.makeText(act, "Cannot use share function!" + "Please update Facebook application.", Toast.LENGTH_SHORT).show();
        			}
        		}

        		@Override
        		public void onCancel() {
        			Log.d(Constants.VNG_LOG, "FB Login - onCancel");

        			// A login cancel or error ends the flow before any share dialog is built.
        			listener.onCancel();
        		}

        		@Override
        		public void onError(FacebookException e) {
        			Log.d(Constants.VNG_LOG, "FB Login - onError " + e.getMessage());

        			listener.onError(e);
        		}
        	});
        }catch(Exception e){
			// Any exception while starting the login is reported to the listener as a cancel, not
			// as an error.
			Log.d(Constants.VNG_LOG, e.getMessage());

        	listener.onCancel();
        }
}
	
	
	/**
	 * Builds the share token. It reads the newest login channel, then that channel's stored JSON
	 * for UserID and SessionID, and checks each input. It then signs the six values with
	 * RequestSigner, packs them into JSON, Base64-encodes the JSON and URL-encodes the result
	 * twice.
	 */
	private String generateLink(Activity act, String ImgUrl, String Title,
			String Desc, String Url, M6_FBShareTaskCompleted listener) {

		Log.d(Constants.VNG_LOG, "Facebook Share: =>generateLink ");

		String UserID = "";
		String SessionID = "";
		// The value stored for the newest channel is the key under which that channel's login JSON
		// is kept; TextUtils.isEmpty also treats null as empty, so neither string is ever null.
		String ChannelId = TextUtils.isEmpty(M6_LoginConstants.get(act,
				M6_LoginConstants.NEWEST_LOGIN_CHANNEL)) == true ? ""
				: M6_LoginConstants.get(act,
						M6_LoginConstants.NEWEST_LOGIN_CHANNEL);
		String LoginData = TextUtils.isEmpty(M6_LoginConstants.get(act,
				ChannelId)) == true ? "" : M6_LoginConstants.get(act, ChannelId);

		JSONObject loginJson;
		// If the JSON cannot be parsed or lacks a key, the stack trace is printed; whichever ID
		// was not read keeps its empty start value, and the checks below then report it as
		// missing.
		try {
			loginJson = new JSONObject(LoginData);
			UserID = loginJson.getString("UserID");
			SessionID = loginJson.getString("SessionID");

		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// A value counts as missing when it is empty or the literal text "null" in any case, which
		// getString returns for a JSON null.
		if (TextUtils.isEmpty(UserID) || UserID.equalsIgnoreCase("null")) {
			listener.onError(new FacebookException("Missing userID"));
		}

		if (TextUtils.isEmpty(SessionID) || SessionID.equalsIgnoreCase("null")) {
			listener.onError(new FacebookException("Missing sessionID"));
		}

		if (TextUtils.isEmpty(ImgUrl) || ImgUrl.equalsIgnoreCase("null")) {
			listener.onError(new FacebookException("Missing imageUrl"));
		}

		if (TextUtils.isEmpty(Title) || Title.equalsIgnoreCase("null")) {
			listener.onError(new FacebookException("Missing title"));
		}

		if (TextUtils.isEmpty(Desc) || Desc.equalsIgnoreCase("null")) {
			listener.onError(new FacebookException("Missing description"));
		}

		if (TextUtils.isEmpty(Url) || Url.equalsIgnoreCase("null")) {
			listener.onError(new FacebookException("Missing url"));
		}

		// Signs the values in this order: url, title, description, image, user id, session.
		String sig = RequestSigner.sign(new String[]{Url, Title, Desc, ImgUrl, UserID,
				SessionID});
		// The JSON keys differ from the parameter names: img, title, url, uid, session, desc and
		// sig.
		JSONObject inputJSON = new JSONObject();
		try {
			inputJSON.put("img", ImgUrl);
			inputJSON.put("title", Title);
			inputJSON.put("url", Url);
			inputJSON.put("uid", UserID);
			inputJSON.put("session", SessionID);
			inputJSON.put("desc", Desc);
			inputJSON.put("sig", sig);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		String strJSON = inputJSON.toString();

		// The JSON bytes use the platform default charset; Base64.DEFAULT output wraps lines and
		// may contain +, / and =.
		@SuppressWarnings("deprecation")
		byte[] bytes = Base64.encode(strJSON.getBytes(), Base64.DEFAULT);
		String encoded = "";

		try {

			// Base64 output is plain ASCII, so UTF-8 decoding does not fail here; the catch exists
			// only because the exception is checked.
			encoded = new String(bytes, "UTF-8");

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// Encoding twice also encodes the % signs from the first pass: + becomes %2B and then
		// %252B, and a line break becomes %0A and then %250A.
		encoded = Uri.encode(Uri.encode(encoded));
		Log.d(Constants.VNG_LOG, "FB_Share_Link: " + encoded);
		return encoded;
	}
}
