/*
 * Runs a Facebook login and then sends one Graph request, finishing the activity as soon as that
 * request has been started. LoginFB4x decides the path. A live token is used directly. A missing
 * or expired token goes through requestLoginAndGetFriends, whose callback fires only after
 * onActivityResult passes the result to the SDK. The static loading dialog acts as a busy flag:
 * onCreate does work only while it is null, and onDestroy resets it. The static retry counter
 * lives across instances that are recreated after login errors.
 */
package com.android.m6.guestlogin;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.android.m6.guestlogin.helper.Constants;
import com.android.m6.guestlogin.helper.LoadingDialog;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.quadeno.mb.sdk.R;

import java.util.Arrays;

import org.json.JSONArray;

import vn.com.quadeno.common.DialogBaseActivity;

/**
 * Runs Facebook login, then fetches /me/friends and hands its "data" array to
 * M6_LoginManager.fbtaskcompleted, or with the IS_PROFILEGETTING extra fetches /me for
 * M6_LoginManager.fbgetprofilecompleted, before finishing.
 */
public class M6_CustomFBActivity extends DialogBaseActivity {

	/**
	 * Static, so every instance shares it. A non-null value makes onCreate skip the login
	 * entirely, and the success, cancel and destroy paths set it back to null.
	 */
	private static LoadingDialog loading = null;
	private static CallbackManager loginCallbackManager = null;
	/**
	 * Static, so it keeps counting across recreated instances. This class only increments it and
	 * never resets it.
	 */
	private static int retry = 0;
	private static JSONArray array = null;
	/**
	 * Filled from the IS_PROFILEGETTING extra. Profile mode holds only when the extra's value
	 * equals the constant's own string. A missing extra gives null, and with the default "" either
	 * one selects the /me/friends path.
	 */
	private String action = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		try {
			if (loading == null) {
				loading = new LoadingDialog(this, false, false);

				Bundle extras = getIntent().getExtras();
				if (extras != null) {
					action = extras.getString(Constants.IS_PROFILEGETTING);
				}
				LoginFB4x();
			}
		} catch (Exception ex) {
			System.out.println("Error: " + ex.getMessage());
		}
	}

	/**
	 * An expired token is first cleared with logOut, then a new login is requested. A valid token
	 * skips the login UI and goes straight to the Graph request.
	 */
	public void LoginFB4x() {
		FacebookSdk.sdkInitialize(getApplicationContext());
		if (AccessToken.getCurrentAccessToken() == null) {
			requestLoginAndGetFriends();
		} else if (AccessToken.getCurrentAccessToken().isExpired()) {
			FacebookSdk.sdkInitialize(getApplicationContext());
			LoginManager.getInstance().logOut();

			requestLoginAndGetFriends();
		} else {
			AccessToken.getCurrentAccessToken().getUserId();
			AccessToken.getCurrentAccessToken().getToken();

			Bundle graphParams = new Bundle();
			graphParams.putInt("limsdwit", 5000);
			// setParameters below replaces graphParams, so the request sends only fields=picture,name.
			GraphRequest graphRequest = new GraphRequest(
					AccessToken.getCurrentAccessToken(),
					Constants.IS_PROFILEGETTING.equals(action) ? "/me" : "/me/friends", graphParams, HttpMethod.GET,
					new GraphRequest.Callback() {
						public void onCompleted(GraphResponse response) {
							if (Constants.IS_PROFILEGETTING.equals(action)) {
								M6_LoginManager.fbgetprofilecompleted.onSuccess(response.getJSONObject());
								return;
							}
							// An error response has no body; the listener then hears a null array.
							array = response.getJSONObject() == null ? null : response.getJSONObject().optJSONArray("data");
							Log.i("json Response", String.valueOf(array)); 
							M6_LoginManager.fbtaskcompleted.onSuccess(array); 
						}
					});
			Bundle parameters = new Bundle();
			parameters.putString("fields", "picture,name");
			graphRequest.setParameters(parameters);
			// The request runs asynchronously, so finish() below closes the activity before
			// onCompleted runs. The callback reads only action and static members, so it can still
			// deliver afterwards.
			graphRequest.executeAsync();
			// Only a dialog that is showing is dismissed and nulled here. Otherwise loading stays
			// non-null until onDestroy clears it.
			if (loading.isShowing()) {
				loading.dismiss();
				loading = null;
			}
			finish();
		}

	}

	/**
	 * Starts the login UI and registers the callback. On success, the callback repeats the Graph
	 * request from LoginFB4x using the token the SDK now holds as current.
	 */
	private void requestLoginAndGetFriends() {
		LoginManager.getInstance().logInWithReadPermissions(this,
				Arrays.asList("public_profile", "user_friends", "email"));
		loginCallbackManager = CallbackManager.Factory.create();
		LoginManager.getInstance().registerCallback(loginCallbackManager,
				new FacebookCallback<LoginResult>() {

					@Override
					public void onSuccess(LoginResult loginResult) {
						System.out.println("FacebookResone: Success");
						loginResult.getAccessToken().getUserId();
						loginResult.getAccessToken().getToken();

						Bundle graphParams = new Bundle();
						graphParams.putInt("limsdwit", 5000);
						GraphRequest graphRequest = new GraphRequest(
								AccessToken.getCurrentAccessToken(),
								Constants.IS_PROFILEGETTING.equals(action) ? "/me" : "/me/friends", graphParams, HttpMethod.GET,
								new GraphRequest.Callback() {
									public void onCompleted(GraphResponse response) {
										if (Constants.IS_PROFILEGETTING.equals(action)) {
											M6_LoginManager.fbgetprofilecompleted.onSuccess(response.getJSONObject());
											return;
										}
										array = response.getJSONObject() == null ? null : response.getJSONObject().optJSONArray("data");
										Log.i("json Response", String.valueOf(array)); 
										M6_LoginManager.fbtaskcompleted.onSuccess(array); 
									}
								});
						Bundle parameters = new Bundle();
						parameters.putString("fields", "picture,name");
						graphRequest.setParameters(parameters);
						graphRequest.executeAsync();
						if (loading.isShowing()) {
							loading.dismiss();
							loading = null; 
						}
						finish();
					}

					@Override
					public void onCancel() {
						// Cancelling tells no listener. The activity just shows a toast and
						// finishes.
						Toast.makeText(M6_CustomFBActivity.this,
								"Action has canceled by user",
								Toast.LENGTH_LONG).show();
						if (loading.isShowing()) {
							loading.dismiss();
							loading = null;
						}
						finish();
					}

					@Override
					public void onError(FacebookException exception) {
						Log.d("FACEBOOK_ERROR", exception.getMessage());
						// The dialog is dismissed but not nulled. The recreate path depends on
						// onDestroy clearing loading, so that the new instance's onCreate starts
						// the login again.
						if (loading.isShowing()) {
							loading.dismiss();
						}
						
						// Log out and restart the activity up to five times before giving up
						if(retry <= 4) {
							retry ++;
							System.out.println("Retry: " + retry);
							try {
								LoginManager.getInstance().logOut();
								
							} catch (Exception ex) {
								System.out.println("FB Logout: " + ex.getMessage());
							}
							recreateActivityCompat(M6_CustomFBActivity.this);
						} else {
							finish();
						}

					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards the login result to the Facebook SDK so the registered callback fires.
		// loginCallbackManager is set only by requestLoginAndGetFriends.
		loginCallbackManager.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Restarts an activity on any API level. From Honeycomb on it calls recreate(). On older
	 * levels it finishes the activity and relaunches the same intent.
	 */
	public static final void recreateActivityCompat(final Activity a) 
	{
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
	        a.recreate();
	    } 
	    else {
	        final Intent intent = a.getIntent();
	        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
	        a.finish();
	        // Passing 0,0 both before and after startActivity removes the exit and enter
	        // animations, so the restart is not visible as a transition.
	        a.overridePendingTransition(0, 0);
	        a.startActivity(intent);
	        a.overridePendingTransition(0, 0);
	    }
	}
	
	@Override
    protected void onStart() {
        super.onStart();
        System.out.println("onStart => M6_CustomFBActivity");
    }
    
    @Override
    protected void onRestart() {
        super.onRestart();
        System.out.println("onRestart => M6_CustomFBActivity");
    }

    @Override
    protected void onResume() {
        super.onResume();
        System.out.println("onResume => M6_CustomFBActivity");
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        System.out.println("onStop => M6_CustomFBActivity");
    }
    
    @Override 
    protected void onDestroy() {
        super.onDestroy(); 
        System.out.println("onDestroy => M6_CustomFBActivity");
        // Clears the static dialog even if it is not showing, so the next instance's onCreate sees
        // null and starts the login again.
        if (loading != null && loading.isShowing()) 
        {
            loading.dismiss();
        }
        loading = null;
    }
}
