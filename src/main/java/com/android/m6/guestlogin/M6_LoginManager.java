/*
 * Runs an SDK's login, social sharing and event-button features on behalf of a host Activity. init
 * stores the Activity in a static field, asks for runtime permissions on API 23 and above, then
 * initSDK reads the config asset, starts GCM registration, sends start-up logs and calls the
 * caller's listener. Each login overload goes CheckNotification → getBootstrap (backend call,
 * caches the notice, ban and channel data, schedules local pushes) → checkNotifyAtLocal →
 * checkBan, which shows a ban dialog or starts the activity for the chosen ELoginOption. Results
 * reach the OnLoginListener observers in a static list. Facebook flows keep their CallbackManager
 * in static fields, so their results depend on onActivityResult being forwarded here.
 */
package com.android.m6.guestlogin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.android.m6.guestlogin.helper.Constants;
import com.android.m6.guestlogin.helper.DownloadDialog;
import com.android.m6.guestlogin.helper.EFBFriends;
import com.android.m6.guestlogin.helper.ELoginOption;
import com.android.m6.guestlogin.helper.GlobalData;
import com.android.m6.guestlogin.helper.LoadingDialog;
import com.android.m6.guestlogin.helper.M6_ErrorCode;
import com.android.m6.guestlogin.helper.NotifyDialog;
import com.android.m6.guestlogin.listener.IFWebviewListener;
import com.android.m6.guestlogin.listener.IRequestPermisionListener;
import com.android.m6.guestlogin.listener.M6_CancelListener;
import com.android.m6.guestlogin.listener.M6_FBFriendListCompleted;
import com.android.m6.guestlogin.listener.M6_FBInviteTaskCompleted;
import com.android.m6.guestlogin.listener.M6_FBProfileCompleted;
import com.android.m6.guestlogin.listener.M6_FBShareTaskCompleted;
import com.android.m6.guestlogin.listener.M6_FBTaskCompleted;
import com.android.m6.guestlogin.listener.M6_HTTPListener;
import com.android.m6.guestlogin.listener.M6_InitializeCompletely;
import com.android.m6.guestlogin.listener.M6_PromotionListener;
import com.android.m6.guestlogin.listener.M6_TaskCompleted;
import com.android.m6.guestlogin.listener.M6_ZaloLoginCompleted;
import com.android.m6.guestlogin.listener.M6_ZaloTaskCompleted;
import com.android.m6.guestlogin.model.Item;
import com.android.m6.guestlogin.model.M6_HTTPModel;
import com.android.m6.guestlogin.model.RequestSigner;
import com.android.m6.guestlogin.utils.Debug;
import com.android.m6.guestlogin.utils.DialogManager;
import com.android.m6.guestlogin.utils.FileUtils;
import com.android.m6.guestlogin.utils.LogIUtils;
import com.android.m6.guestlogin.utils.ShareReference;
import com.android.m6.guestlogin.utils.Utilities;
import com.appsflyer.AppsFlyerLib;
import com.com.android.mto.guidelog.Level;
import com.com.android.mto.guidelog.ProGuideLog;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import vn.com.quadeno.drageventbutton.ExpandableSelector;
import com.loopj.android.http.RequestParams;
import com.quadeno.mb.sdk.R;
import com.quadeno.mb.sdk.pushlocal.JSONParser;
import com.quadeno.mb.sdk.pushlocal.LocalPushData;
import com.quadeno.mb.sdk.pushlocal.NotifyTimerConvert;
import com.quadeno.mb.sdk.pushlocal.SetAlarmNextNotify;
import com.ralravel.zalo.zalosdk.oauth.ZaloSDK;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vn.com.quadeno.corebusinesslogic.social.AbstractFeatures;
import vn.com.quadeno.corelogin.data.M6_AutoLoginHandle;
import vn.com.quadeno.corelogin.data.M6_DirectLogin;
import vn.com.quadeno.corelogin.data.M6_LoginConstants;
import vn.com.quadeno.drageventbutton.EventButton;
import vn.com.quadeno.entity.zingid.ZingIDModel;
import vn.com.quadeno.eventbutton.Globals;
import vn.com.quadeno.mto.sdk.MTO_MainLoginActivity;
import vn.com.quadeno.social.ZLSocialManagement;

/**
 * Instances come from new in getInstance and init rather than from the system, and the lifecycle
 * overrides below only delegate to super; the working state is mostly static, so every instance
 * shares the Activity, listeners and Facebook callback managers.
 */
public class M6_LoginManager extends BaseActivity{
	
	/**
	 * Set only by the ZINGID_VIA_API login overload; checkBan reads its userName and passWord to
	 * fill the intent extras for that option.
	 */
	private ZingIDModel zingIDModel=null;
	/**
	 * Set to true at the start of each event-button success callback, before the response body is
	 * parsed.
	 */
	private boolean isCall=false;
	private static final String classname = "M6_LoginManager";
	private static final String FACEBOOK = "FB";
	private static final String ZALO = "ZL";
	private static final String ZINGME = "ZM";
	private static final String GOOGLE = "GG";
	private static final String GUEST = "GU_ZL";
	/**
	 * Storage key under which checkBan writes GU_COUNTER_POLICY ("4") when the cached ban data
	 * lacks a field that its banned branch needs.
	 */
	private static final String GU_c = "GU_c";
	private static final String GU_COUNTER_POLICY = "4";
	private static final String AgeValidation = "mto_AgeValidation";
	/**
	 * BAN and NOTIFY are storage keys for the cached ban and notice JSON; CheckNotification takes
	 * its cache branch only when both exist, and cleanBootstrap removes both.
	 */
	private static final String BAN = "4450544b2e42414e";
	private static final String NOTIFY = "4450544b2e4e4f54494659";
	private static final String EVENT_BUTTON = "button_";
	/** SDK version */
	public static final String VERSION = ZaloSDK.Instance.getVersion()
			+ "_"
			+ "1.4.0-IABOnly-K"
			+ "_"
			+ "180522";

	/**
	 * Created only by the public sharePhotoToFacebook; onActivityResult offers a result to it when
	 * sCallbackManager is null or does not consume the result.
	 */
	public static CallbackManager callbackManagerphoto;
	/**
	 * The Activity that nearly every method here uses; init, initSDK and each login overload
	 * overwrite it, so a flow started later runs on the most recently supplied Activity.
	 */
	private static Activity act;
	/**
	 * Filled lazily by getInstance and kept apart from mLoginManager, which each init call
	 * replaces, so the object that init returns is never the one that getInstance returns.
	 */
	private static M6_LoginManager instance = null;

	//Callback ZINGID
	public static final int REQUEST_CODE_LOGIN = 1991;
	//Appsflyer
	private static String sender_id = "";
	//API
	private static int mEnv = 0;
	/**
	 * Values for the env argument of init; initSDK copies whichever value is passed into mEnv.
	 */
	public static final int DEVELOPMENT_ENVIRONMENT = 0;// Stage
	public static final int PRODUCTION_ENVIRONMENT = 1;// Production
	
	/** Button Position*/
	public static final int TOP_LEFT = 1; // position 1 //
	/**
	 * Positions for VNGButtonShow; the number is passed unchanged to EventButton.showButton.
	 */
	public static final int TOP_CENTER = 2; // position 2 //
	public static final int TOP_RIGHT = 3; // position 3 //
	public static final int RIGHT_CENTER = 4; // position 4 //
	public static final int BUTTOM_RIGHT = 5; // position 5 //
	public static final int BUTTOM_CENTER = 6; // position 6 //
	public static final int BUTTON_LEFT = 7; //position 7 //
	public static final int LEFT_CENTER = 8;//position 8//
	
	/** listeners for cancel button */
	public static M6_PromotionListener promotionListener;
	/**
	 * Public and static; checkNotifyAtLocal replaces it each time a notice is shown, so it always
	 * belongs to the latest login attempt.
	 */
	public static M6_CancelListener notifyListener;

	/** offline login channels */
	public static final int DEFAULT_CHANNEL = 1;
	public static final int DEFAULT_ZALO_CHANNEL = 2;
	public static final int DEFAULT_ZINGID_CHANNEL = 3;
	public static final int DEFAULT_FACEBOOK_CHANNEL = 4;
	public static final int DEFAULT_GUESS_CHANNEL= 4;
	public static final int DEFAULT_GOOGLE_CHANNEL= 5;
	public static final int DEFAULT_SHOWLOGIN= 0;

	/**
	 * Stores the listener in the static GlobalData field, so it applies to every instance and
	 * stays until replaced.
	 */
	public void setIFWebViewListener(IFWebviewListener ifWebViewListener){
		GlobalData.mIfWebviewListener = ifWebViewListener;
	}


	/**
	 * Singleton Pattern
	 * @return
	 */
	public static M6_LoginManager getInstance() {
		// The first call creates the instance and later calls return the same one; init does not
		// touch this field.
		if(instance == null){
			instance = new M6_LoginManager();
		}
		return instance;
	}
	
	/** Login listeners registered by developers with
	 * registerLoginListener(OnLoginListener observer) */
	public static ArrayList<OnLoginListener> observers = new ArrayList<OnLoginListener>();
	
	/**
	 * Callback contract for login results; each method is called on every registered observer, in
	 * registration order.
	 */
	public interface OnLoginListener{
		public void onLoginSuccessful(String UserID, String Username, String SessionID, String LoginType, String CountryCode, String AccessToken, String TokenExpirationTime, String GGAuthcode, String SocialID);		
		public void onLoginFailed(int ErrorCode, String ErrorMesage);		
		public void onLoginCanceled();
	};
	
	/**
	 * Duplicates are not filtered: an observer added twice is notified twice, and
	 * removeOnLoginListener takes away only its first occurrence because ArrayList.remove(Object)
	 * removes one match.
	 */
	public void registerLoginListener(OnLoginListener observer) {
		observers.add(observer);	
	}
	public void removeOnLoginListener(OnLoginListener onLoginListener) {
		observers.remove(onLoginListener);
	}

	/**
	 * Walks the static observer list with a for-each iterator, so an observer must not register or
	 * remove listeners from inside onLoginSuccessful, or the ArrayList iterator throws
	 * ConcurrentModificationException; the arguments keep the same order as the interface method.
	 */
	public void loginSucessed(String userID, String userName, String sessionID, String loginType, String countryCode, String accessToken, String token_expirationtime, String GGAuthcode, String socialID) {
		for (OnLoginListener observer : observers) {
			observer.onLoginSuccessful(userID, userName, sessionID, loginType, countryCode, accessToken, token_expirationtime, GGAuthcode, socialID);
		}
	}
	/**
	 * constructor default
	 */
	public M6_LoginManager(){
	}
	/**
	 * Interval in milliseconds read from session storage by initSDK; stored values below 120000
	 * are raised to 300000, and unparsable ones become 0.
	 */
	private static int network_checker = 0;
	
	/** Sends the deeplink_open event to AppsFlyer */
	private static void SendAppLink(Activity mAct) {
		try {
			Intent intent = mAct.getIntent();
			Uri deeplink_data = intent.getData();
			if (mAct.getApplicationContext().getPackageName()
					.equalsIgnoreCase(deeplink_data.getScheme())) {
				Map<String, Object> eventValue = new HashMap<String, Object>();
				String gameID = Constants.GAMEID(mAct);
				eventValue.put("deeplink_open", gameID);
				/** Implementing request action! */
				AppsFlyerLib.getInstance().trackEvent(mAct, "deeplink_open",
						eventValue);
				// Tracking is started after the event is queued, in the same call, only when a
				// matching deep link was found.
				AppsFlyerLib.getInstance().startTracking(mAct.getApplication());
				System.out
						.println("Sending AF log with deeplink_open event!");
			}
		} catch (Exception e) {
			Log.e(Constants.VNG_LOGTAG, "AF_DeepLink: " + e.getMessage());
		}
	}
	/** Instance created by init() **/
	private static M6_LoginManager mLoginManager;
	
	/**
	 * Replaces mLoginManager and returns it at once; on API 23 and above, initSDK runs only after
	 * the permission request finishes, so the returned object exists before the listener's
	 * onCompleted. Granted, denied and cancelled results all lead to initSDK, so setup never waits
	 * on the permissions actually being given.
	 */
	public static M6_LoginManager init(final Activity act, final int env, ArrayList<String> game_permission, final M6_InitializeCompletely listener){
		GlobalData.setActivityOwner(act);
		M6_LoginManager.act = act;
		mLoginManager = null;
		mLoginManager = new M6_LoginManager();
		// Below API 23 there is no permission prompt, and initSDK finishes before this method
		// returns.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			ExecuteRequestRuntime(act, game_permission, new IRequestPermisionListener() {
				@Override
				public void onCompleted(boolean wasgranted) {
					initSDK(act, env, listener);
				}

				@Override
				public void onCancel() {
					initSDK(act, env, listener);
				}
			});
		}else{
			initSDK(act, env, listener);
		}
		return mLoginManager;
	}
	
	/**
	 * Same flow as the overload with a permission list, except that null is passed as the list of
	 * game permissions.
	 */
	public static M6_LoginManager init(final Activity act, final int env, final M6_InitializeCompletely listener){
		GlobalData.setActivityOwner(act);
		M6_LoginManager.act = act;
		mLoginManager = null;
		mLoginManager = new M6_LoginManager();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			ExecuteRequestRuntime(act, null, new IRequestPermisionListener() {
				@Override
				public void onCompleted(boolean wasgranted) {
					initSDK(act, env, listener);
				}
				@Override
				public void onCancel() {
					initSDK(act, env, listener);
				}
			});
		}else{
			initSDK(act, env, listener);
		}
		return mLoginManager;
	}
		
	/** private init() */
	private static void initSDK(final Activity act, int env, final M6_InitializeCompletely listener){
		
		try {
			PackageManager manager = act.getPackageManager();
			PackageInfo info = manager.getPackageInfo(
					act.getPackageName(), 0);
			// Joins versionName and versionCode with a dot; versionName "1.2" with versionCode 15
			// gives "1.2.15", which getBootstrap later sends as sdk_version.
			String game_version = info.versionName + "." + info.versionCode;
			// The share-photo error path dismisses this dialog, so that path needs initSDK to have
			// run first.
			loading = new LoadingDialog(act, false,false);
			Globals.getInstance().setData(act);
			
			Log.d(Constants.VNG_LOGTAG, "SDK Version: " + VERSION + " <<===>> Appsflyer version: "
							+ AppsFlyerLib.getInstance().getSdkVersion());
			
			// Storing null under these keys clears any tracking user ID and social type left from
			// a previous session.
			FileUtils.set(act, null, "MTO_TRACKING_UID");
			FileUtils.set(act, null, "MTO_TRACKING_SOCIALTYPE");
			
			ShareReference.set(act, game_version, Constants.GAME_VERSION);
			/** Sending DeepLink AF **/
			SendAppLink(act);
			// BASELOG
			ProGuideLog.pal().level(Level.D).tag(Constants.VNG_LOG).width(7).height(5).log("GAME VERSION: "+game_version+ "\n SDK VERSION: "+VERSION).now();
		} catch (Exception e) {
			Log.e(Constants.VNG_LOGTAG, e.getMessage());
		}
		
		/** VNGConfiguration.ref file configuration */
		try {
			// A missing asset only shows an error message and setup goes on; the login methods
			// later show their own error and stop while the stored game ID is empty.
			Utilities.parse(act, act.getAssets().open("VNGConfiguration.ref"));	
		} catch (FileNotFoundException e1) {
			Debug.showErrorMgs(act, "[VNGConfiguration.ref] file not found in [assets] folder.");
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		if (mLoginManager == null) {
			mLoginManager = new M6_LoginManager();
		}
		M6_LoginManager.act = act;
		mEnv = env;
		
		// Must be set before getRegId, because the background task reads the static sender_id when
		// it runs.
		sender_id = LogIUtils.retrieveKey(act, "sender_id");
		Log.d(Constants.VNG_LOGTAG, "Sender_ID: " + sender_id);
		try {
			// getRegId only starts an AsyncTask and returns; errors inside registration are caught
			// in the task, so this catch sees only failures to start it.
			getRegId();
		} catch (Exception e) {
		}

		/** send device token to the backend server */
		LogIUtils.sendDeviceToken(act);
		try {
			// Integer.parseInt throws NumberFormatException for a null or non-numeric value, which
			// the catch turns into 0.
			network_checker = Integer.parseInt((FileUtils.getSes(act,LogIUtils.INTERNAL_CHECK_NETWORK_CONNECTION_POLICY_STR)));
			// Worked values: stored "60000" becomes 300000, "180000" stays 180000, and "abc" ends
			// as 0 through the catch.
			if (network_checker < 120000) { // less than 2 minutes => 5 minutes!
				network_checker = 300000;
			}
		} catch (NumberFormatException e) {
			network_checker = 0;
		}
		
		checkTimer = new CountDownTimer(Long.MAX_VALUE, network_checker) {
			@Override
		    public void onTick(long millisUntilFinished) {
		    }
		    @Override
		    public void onFinish() {
		    		System.out.println("finished");
		    }
		 }.start();
		 checkTimer.cancel();
		/** set up gcm number before uninstall tracking */
		if (sender_id!=null&&!sender_id.equals("")&&!sender_id.equals("null")) {
			try {
				AppsFlyerLib.getInstance().setGCMProjectNumber(sender_id);
			} catch (Exception e) {
				Log.e(Constants.VNG_LOG, "AF uninstall gcm setting error: " + e.getMessage());
			}
		}else{
			//show message GCM!
			Debug.error(M6_ErrorCode.getErrorMessage(-2001));
			Debug.showWarningMgs(act, M6_ErrorCode.getErrorMessage(-2001));
		}
		 /** Default open app logging */
		 LogIUtils.sendLogOpenApp(act);
		 /** Sending installation type for the first time */
		 LogIUtils.sendAFInstallation(act);
		 /** Complete the initialization for m6sdk */
		if(listener != null){
			listener.onCompleted();
		}

	}
	
	/**
	 * Rebuilt on each successful event-button response: index 0 is always an empty placeholder
	 * Item with index "0", followed by one Item per button whose own show flag is true.
	 */
	private ArrayList<Item> lstbutton;	
	private boolean flagcompleted = false;

	/**SHOW EVENT BUTTON (NOT-WEBVIEW LISTENER)!*/
	public void VNGButtonShow(final Activity mAct, final int position){

		RequestParams params = new RequestParams();
	    
		String url = "";
		params.put("do", "EventButton.show");
		params.put("os", "android");
	    params.put("userID", FileUtils.getLastestSupport(mAct,
				"userId"));
	    url = Constants.getURL(mAct);

	    M6_HTTPModel.doPost(url, params, new M6_HTTPListener() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] response) {
				isCall = true;
				String mResponse = new String(response);
				try {
					//  get JsonArray
					JSONObject localJson = new JSONObject(mResponse);
					System.out.println(localJson);
					// A missing "show" or "data" key throws JSONException, which the outer catch
					// only prints. The first check ignores case but the later one is exact, so
					// "TRUE" builds the list and then reaches the warning instead of showing the
					// button.
					String showEventbutton = localJson.getString("show");
					if(showEventbutton.equalsIgnoreCase("true")){
						lstbutton = new ArrayList<Item>();
						JSONArray res = localJson.getJSONArray("data");
						// Placeholder kept ahead of the real buttons; the list handed to
						// EventButton therefore has one more entry than the number of visible
						// buttons.
						lstbutton.add(new Item("","","","0"));
						for(int i =0;i < res.length(); i++){
							JSONObject button = res.getJSONObject(i);
							// Button Properties
							String show = button.getString("show");
							String timestamp = button.getString("timestamp");
							String link = button.getString("link");
							String index = button.getString("index");
							String imageLink = "";
							String imageReddotLink = "";
							// Both image fields are optional, but they fail together: a button
							// with "image" but no "image_reddot" throws on the second read, and
							// the catch resets imageLink, so both links end empty.
							try {
								imageLink = button.getString("image");
								imageReddotLink = button.getString("image_reddot");
							} catch (Exception e) {
								imageLink = "";
							}
							// Buttons whose show flag is anything other than "true", ignoring
							// case, are read and then dropped.
							if(show.equalsIgnoreCase("true")){
								// add arraylist
								lstbutton.add(new Item(show,timestamp,link,index,imageLink,imageReddotLink));
							}
						}
						
						String show = localJson.getString("show");

						if(show.equals("true")){ 
							EventButton.getInstance().showButton(
									mAct, position, lstbutton,null);
						} else { 
							Debug.showWarningMgs(mAct,
									"Acme Event Button cannot display. Please contact to backend api for your configuration!");
						}

					}
				} catch (Exception e) {
					System.out.println("Error: " + e.getMessage());
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
			}
		});
	}
	
	
	/**
	 * SHOW EVENT BUTTON (WEBVIEW LISTENER)
	 * @param mAct
	 * @param position
	 * @param ifWebviewListener
	 */
	public void VNGButtonShow(final Activity mAct, final int position, final IFWebviewListener ifWebviewListener){

		RequestParams params = new RequestParams();
	    
		String url = "";
		params.put("do", "EventButton.show");
		params.put("os", "android");
	    params.put("userID", FileUtils.getLastestSupport(mAct,
				"userId"));
	    url = Constants.getURL(mAct);

	    M6_HTTPModel.doPost(url, params, new M6_HTTPListener() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] response) {
				isCall = true;
				String mResponse = new String(response);
				try {
					//  get JsonArray
					JSONObject localJson = new JSONObject(mResponse);
					System.out.println(localJson);
					String showEventbutton = localJson.getString("show");
					if(showEventbutton.equalsIgnoreCase("true")){
						lstbutton = new ArrayList<Item>();
						JSONArray res = localJson.getJSONArray("data");
						lstbutton.add(new Item("","","","0"));
						for(int i =0;i < res.length(); i++){
							JSONObject button = res.getJSONObject(i);
							// Button Properties
							String show = button.getString("show");
							String timestamp = button.getString("timestamp");
							String link = button.getString("link");
							String index = button.getString("index");
							String imageLink = "";
							String imageReddotLink = "";
							try {
								imageLink = button.getString("image");
								imageReddotLink = button.getString("image_reddot");
							} catch (Exception e) {
								imageLink = "";
							}
							if(show.equalsIgnoreCase("true")){
								// add arraylist
								lstbutton.add(new Item(show,timestamp,link,index,imageLink,imageReddotLink));
							}
						}
						
						String show = localJson.getString("show");

						if(show.equals("true")){ 
							EventButton.getInstance().showButton(
									mAct, position, lstbutton,ifWebviewListener);
						} else { 
							Debug.showWarningMgs(mAct,
									"Acme Event Button cannot display. Please contact to backend api for your configuration!");
						}

					}
				} catch (Exception e) {
					System.out.println("Error: " + e.getMessage());
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
			}
		});
	}
	/** GCM for AppsFlyer uninstall tracking */
	static GoogleCloudMessaging gcm;

	/**
	 * Registers with GCM on a background thread using the static act and sender_id, and stores the
	 * registration ID in session storage under "GCM_ID"; the task result is always an empty string
	 * and onPostExecute does nothing.
	 */
	public static void getRegId(){
		new AsyncTask<Void, Void, String>()
		{
			@Override
			protected String doInBackground(Void... params)
			{
				String msg = "";
				try
				{
					// The GoogleCloudMessaging object is created on first use and reused by later
					// registrations.
					if (gcm == null)
					{
						gcm = GoogleCloudMessaging.getInstance(act);
					}
					String regid = gcm.register(sender_id);
					Log.d(Constants.VNG_LOG, "DEVICE_TOEKN: " + sender_id);
					FileUtils.storeSes(act, regid, "GCM_ID");
					// BASELOG
					ProGuideLog.pal().level(Level.D).tag(Constants.VNG_LOG).width(7).height(5).log("SENDER_ID: "+sender_id+ "\n DEVICE TOKEN: "+regid).now();

				}
				catch (Exception e)
				{
					System.out.println("GetDeviceToken: " + e.getMessage());
					Log.d(Constants.VNG_LOGTAG, "CANNOT GETDEVICE_TOKEN: " + e.getMessage());
				}
				return msg;
			}
			@Override
			protected void onPostExecute(String msg) {	}
		}.execute(null, null, null);
	}	
	public void VNGButtonHide(){
		EventButton.getInstance().hide();
	}

	/**
	 * Removes the cached notice and ban entries through ShareReference; CheckNotification's choice
	 * of branch depends on FileUtils.checkKeyExist for the same keys.
	 */
	private void cleanBootstrap(){
		ShareReference.remove(act, BAN);
		ShareReference.remove(act, NOTIFY);
	}

	/**
	 * Shows a progress dialog and always fetches fresh bootstrap data; both branches store the
	 * notice (stamped with CreatedDate) and ban JSON and then call checkNotifyAtLocal. Only the
	 * cache branch clears the cache on failure. If parsing inside onSuccess throws, the error is
	 * only printed and no observer is called.
	 */
	private void CheckNotification(final ELoginOption logintype){
		System.out.println("Starting Notification");
		DialogManager.showProgress();
		// The cache branch is taken only when both the notice and the ban entries already exist.
		if (FileUtils.checkKeyExist(act, NOTIFY) && FileUtils.checkKeyExist(act, BAN)) {
			//RUN in cache!
			System.out.println("Run in cache");
			getBootstrap(logintype,new M6_TaskCompleted() {

				@Override
				public void onSuccess(JSONObject data) {
					DialogManager.closeProcessDialog();
					// json data: {bann:"",notify:""}
					try {
						JSONObject notify = new JSONObject(data.getString("notify"));
						// CreatedDate is in whole seconds: a clock of 1234567890 ms is stored as
						// 1234567.
						notify.put("CreatedDate", System.currentTimeMillis() / 1000L);
						JSONObject bann = new JSONObject(data.getString("bann"));
						FileUtils.set(act, notify.toString(), NOTIFY);
						FileUtils.set(act, bann.toString(), BAN);	
						System.out.println("Call API: done!");
						checkNotifyAtLocal(logintype);
					} catch (Exception e) {
						System.out.println("Error in getBootstrap: " + e.getMessage());
					}
				}

				@Override
				public void onFailure() {
					DialogManager.closeProcessDialog();
					System.out.println("CleanBootstap");
					cleanBootstrap();
					// Observers receive onLoginFailed with code 400 when the bootstrap request
					// fails or its response cannot be parsed.
					logincallbackfail(400,"Network Error. Please try it again!");
				}
			} );
		}else{
			//RUN at first time;
			System.out.println("At first: Get data to store in cache");
			getBootstrap(logintype,new M6_TaskCompleted() {
				
				@Override
				public void onSuccess(JSONObject data) {
					DialogManager.closeProcessDialog();
					try {
						JSONObject notifyJson = new JSONObject(data.getString("notify"));
						notifyJson.put("CreatedDate", System.currentTimeMillis() / 1000L);
						JSONObject bannJson = new JSONObject(data.getString("bann"));
						FileUtils.set(act, notifyJson.toString(), NOTIFY);
						FileUtils.set(act, bannJson.toString(), BAN);
						System.out.println("BAN DATA: " + bannJson.toString());
						checkNotifyAtLocal(logintype);
					} catch (Exception e) {
						System.out.println("Error in getBootstrap: " + e.getMessage());
					}
				}
				@Override
				public void onFailure() {
					DialogManager.closeProcessDialog();
					logincallbackfail(400,"Network Error. Please try it again!");
				}
			});
		}
	}
	
	/**
	 * Appending an empty string turns a null message into the text "null", as happens when a login
	 * overload catches an exception whose getMessage() is null.
	 */
	private void logincallbackfail(int code, String mgs){
		for (OnLoginListener observer : observers) {
			observer.onLoginFailed(code, mgs + "");
		}
	}
	/** get NOTIFY and BAN data */
	private void getBootstrap(final ELoginOption logintype, final M6_TaskCompleted listener){
		//get package name
		String packageName = act.getApplicationContext().getPackageName();
		//get game version
		String game_version = ShareReference.get(act, Constants.GAME_VERSION);
		RequestParams params = new RequestParams();
	    params.put("do", "Bootstrap.show");
	    params.put("os", "android");
	    params.put("package", packageName);
	    params.put("sdk_version", game_version);
		M6_HTTPModel.doPost(Constants.getURL(act.getApplicationContext()), params, new M6_HTTPListener() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] response) {
				try {
					// The response must be a JSON object with a "login_channel" value that parses
					// as a JSON object; if it is missing or malformed, the JSONException path
					// clears the cache and reports failure without calling onSuccess.
					JSONObject bootStrap = new JSONObject(new String(response));
					//save login channels to cache
						JSONObject loginchannel = new JSONObject(bootStrap.getString("login_channel"));
						ShareReference.set(act, loginchannel.toString(), "list_channel_login");
					//implements listener
					listener.onSuccess(bootStrap);
					/** schedule local push notifications */
					List<LocalPushData> data = JSONParser.parse(new String(response));
					// each local push notification object
					if (data != null) {
						// Each push entry's timer is converted by NotifyTimerConvert and written
						// back before scheduling, so SetAlarmNextNotify gets the converted value
						// both in the object and as the separate argument; getActivity() returns
						// the static act.
						for (int i = 0; i < data.size(); i++) {
							long time = NotifyTimerConvert.convert((data
									.get(i).getTimer()));
							data.get(i).setTimer(time);
							SetAlarmNextNotify.getInstance().run(getActivity()
									.getApplicationContext(), data.get(i),
									data.get(i).getTimer());
						}
							
					}

				} catch (JSONException e) {
					System.out.println("Error: " + e.getMessage());
					cleanBootstrap();
					listener.onFailure();
				}

			}
			
			// On a network failure the cached notice and ban are removed and the cached channel
			// list is replaced by an empty string before the listener hears onFailure.
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
				DialogManager.closeProcessDialog();
				System.out.println("CleanBootstap");
				cleanBootstrap();
				ShareReference.set(act, "", "list_channel_login");
				listener.onFailure();				
			}
		});
	}
	
	/**
	 * Reads the cached notice; only an exact "true" show flag displays it, and any other value, or
	 * a JSONException from missing or malformed data, continues straight to checkBan.
	 */
	private void checkNotifyAtLocal(final ELoginOption logintype){
		try {
			JSONObject jSonRefer = new JSONObject(FileUtils.get(act,NOTIFY));
			String notify = jSonRefer.getString("show");
			System.out.println("NOTIFY"+jSonRefer);
			
			if (notify.equals("true")) {
				String notifyStr = jSonRefer.getString("notify");
				// When the notice is shown, the login flow only continues through this listener's
				// onCancel. Nothing else here calls checkBan in that case.
				notifyListener = new M6_CancelListener() {

					@Override
					public void onMapping() {
					}

					@Override
					public void onCancel() {
							checkBan(logintype);
					}

				};
				
				// If creating or showing the dialog throws, the error is only printed and the
				// login flow stays stopped.
				try {
					NotifyDialog dialog = new NotifyDialog(act);
					dialog.setText(notifyStr);
					dialog.show();
				} catch (Exception e) {
					System.out.println("Error in showing notify popup: " + e.getMessage()); 
				}
			} else {
					checkBan(logintype);
			}
		} catch (JSONException e) {
			checkBan(logintype);
		}
	}
	
	/**
	 * Reads the cached ban data; a banned flag of "true", ignoring case, shows a DownloadDialog
	 * built from url, notify and button, and otherwise the chosen login screen starts. Missing or
	 * unreadable ban data leaves banned empty, which counts as not banned.
	 */
	private void checkBan(final ELoginOption logintype){
		try {
			JSONObject jSonRefer = null;
			String banned = "";
			try {
				jSonRefer = new JSONObject(FileUtils.get(act,BAN));
				System.out.println("BAN" + jSonRefer);
				banned = jSonRefer.getString("banned");
			} catch (Exception e) {
				Log.e("M6_LoginManager", e.toString());
			}
			
			// Example: {"banned":"TRUE","url":…,"notify":…,"button":…} shows the dialog,
			// {"banned":"false"} proceeds to login, and a banned entry without "url" lands in the
			// outer catch.
			if (banned.equalsIgnoreCase("true")) {
				String url = jSonRefer.getString("url");
				String notify = jSonRefer.getString("notify");
		        String buttonName = jSonRefer.getString("button");
				DownloadDialog dialog = new DownloadDialog(act, act, url, buttonName);
				dialog.setText(notify);
				dialog.show();
			} else {
				// Tracking keys are cleared again right before any login screen starts, after the
				// notice and ban checks have passed.
				FileUtils.set(act, null, "MTO_TRACKING_UID");
				FileUtils.set(act, null, "MTO_TRACKING_SOCIALTYPE");
				// Each direct channel starts M6_DirectLogin with CLEAR_TOP and the chosen option
				// under the same extra key; AUTO_LOGIN variants start M6_AutoLoginHandle, and
				// ALWAYS_SHOW_UI and any unlisted option start MTO_MainLoginActivity.
				switch (logintype) {
				case FACEBOOK:
					/**Facebook login*/
					Intent intentfb = new Intent(act, M6_DirectLogin.class);
					intentfb.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intentfb.putExtra(".40b6457896533486442e0fd164f6a496", ELoginOption.FACEBOOK);
					act.startActivity(intentfb);
					break;
				//Direct Zalo Login
				case ZALO:
					Intent intentzld = new Intent(act, M6_DirectLogin.class);
					intentzld.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intentzld.putExtra(".40b6457896533486442e0fd164f6a496", ELoginOption.ZALO);
					act.startActivity(intentzld);
					break;	
				case ZINGID:
						/**Zing ID login*/
						Intent intentzing = new Intent(act, M6_DirectLogin.class);
						intentzing.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intentzing.putExtra(".40b6457896533486442e0fd164f6a496", ELoginOption.ZINGID);
						act.startActivity(intentzing);
					break;
				case ZINGID_VIA_API:
					/**Zing ID login using ZINGID MODEL*/
					Intent intentzingapi = new Intent(act, M6_DirectLogin.class);
					intentzingapi.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intentzingapi.putExtra(".40b6457896533486442e0fd164f6a496", ELoginOption.ZINGID_VIA_API);
					// This case is reached only through the three-argument login, which stores
					// zingIDModel first; the two-argument overload rejects ZINGID_VIA_API and the
					// one-argument overload uses ALWAYS_SHOW_UI.
					intentzingapi.putExtra("MTO_USN", zingIDModel.userName.toString());
					intentzingapi.putExtra("MTO_PW", zingIDModel.passWord.toString());
					act.startActivity(intentzingapi);
					break;
				case GUEST:
						/**Guest login*/
						Intent intentguest = new Intent(act , M6_DirectLogin.class);
						intentguest.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intentguest.putExtra(".40b6457896533486442e0fd164f6a496", ELoginOption.GUEST);
						act.startActivity(intentguest);
					break;
				case GOOGLE:
					/**Google login*/
					Intent intentgg = new Intent(act, M6_DirectLogin.class);
					intentgg.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intentgg.putExtra(".40b6457896533486442e0fd164f6a496", ELoginOption.GOOGLE);
					act.startActivity(intentgg);
					break;
				// Option used by the one-argument login overload; unlike the default branch, it
				// adds CLEAR_TOP.
				case ALWAYS_SHOW_UI:
					/**Show navigator form*/
					Intent it = new Intent(act,MTO_MainLoginActivity.class);
					it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					act.startActivity(it);
					break;	
				case AUTO_LOGIN:
					/**auto login*/
					Intent intentauto = new Intent(act,M6_AutoLoginHandle.class);
					intentauto.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					act.startActivity(intentauto);
					break;
				case AUTO_LOGIN_DETECT_ZALO:
					/**auto login detect zalo*/
					Intent intentzl = new Intent(act,M6_AutoLoginHandle.class);
					intentzl.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					// The extra uses the same string as both key and value, which is the only
					// difference from the plain AUTO_LOGIN case.
					intentzl.putExtra(
							".862fdca01d94776c00476baefaf3a1f1",
							".862fdca01d94776c00476baefaf3a1f1");
					act.startActivity(intentzl);
					break;
				// Options without their own case open the main login form without CLEAR_TOP; a
				// failure to start it is only logged.
				default:
					System.out.println("Show login form without cache data");
					try {
						Intent itdl = new Intent(act,MTO_MainLoginActivity.class);
						act.startActivity(itdl);
					} catch (Exception e) {
						e.printStackTrace();
						Log.e("Show login form", e.getMessage());
					}
						
					
					break;
			}                                                                                           
			}
		} catch (JSONException e) {
			Log.e(Constants.VNG_LOG, "CHECKBAN2_ERROR: " + e.getMessage());
			FileUtils.set(act, GU_COUNTER_POLICY, GU_c);
			Intent it = new Intent(act,MTO_MainLoginActivity.class);
			act.startActivity(it);	
		}
	}
	
	/**
	 * Assigned in initSDK, where the timer is started and then cancelled straight away.
	 */
	private static CountDownTimer checkTimer;
	//GLOBAL DEFINE!
	private static boolean showButton = false;
	private static boolean redDot = false;
	private static String urlButton = "";
	private static ExpandableSelector sizesExpandableSelector;
	/**
	 * Facebook LoginManager saved by the public sharePhotoToFacebook before it asks for publish
	 * permission.
	 */
	private static LoginManager manager;

	CallbackManager callbackManager;
	/**
	 * Replaced by each FBFriendList call, so only the latest caller's listener is wired to it.
	 */
	public static M6_FBFriendListCompleted fbtaskcompleted = null;
	public static M6_FBProfileCompleted fbgetprofilecompleted = null;
	/**
	 * Shared by every Facebook flow in this class; each flow replaces it with a new manager, so
	 * onActivityResult routes results only to the most recently started flow.
	 */
	public static CallbackManager sCallbackManager;
	static GameRequestDialog requestDialog;

	/**
	 * Created in initSDK and only dismissed here, in the exception path of the public
	 * sharePhotoToFacebook.
	 */
	private static LoadingDialog loading = null;

	/**
	 * Set by ZaloLogin to the same object it gives ZLSocialManagement.
	 */
	public static M6_ZaloTaskCompleted zalotaskcompleted = null;

	/**
	 * Returns the static Activity supplied to init or login, not this object as an Activity.
	 */
	public Activity getActivity() {
		return act;
	}

	public String getSenderID() {
		return sender_id;
	}

	/**
	 * "Yes" opens the store page for appPackageName through the market scheme and falls back to
	 * the https store URL when no app handles that scheme; both intents use
	 * FLAG_ACTIVITY_NEW_TASK.
	 */
	private void ShowAlertDialog(final Activity act) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(act);
		alertDialog.setMessage(R.string.mgs_alertdialogZalo);
		alertDialog.setPositiveButton(R.string.mgs_alertdialogZalo_yes,new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										try {
											Intent intent = new Intent(Intent.ACTION_VIEW);
											intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
											intent.setData(Uri.parse("market://details?id="+ appPackageName));
											act.startActivity(intent);
										} catch (ActivityNotFoundException e) {
											Intent intent = new Intent(Intent.ACTION_VIEW,
															Uri.parse("https://play.google.com/store/apps/details?id="
																			+ appPackageName));

											intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
											act.startActivity(intent);
										}
									}
								});

		// on pressing cancel button
		alertDialog.setNegativeButton(R.string.mgs_alertdialogZalo_no,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
		// Showing Alert Message
		alertDialog.show();
	}

	/**
	 * Package opened by ShowAlertDialog's store links.
	 */
	private static final String appPackageName = "com.ralravel.zalo";

	@Override
	protected boolean appInstalledOrNot(Activity act, String uri) {
		PackageManager packageManager = act.getPackageManager();
		boolean app_installed = false;
		try {
			packageManager.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
			app_installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			app_installed = false;
		}
		return app_installed;
	}

	/**
	 * Starts M6_ZaloLoginActivity with issocial false, then installs the callback; startActivity
	 * returns before the new activity is created, so the callback is in place before that activity
	 * can report.
	 */
	public void ZaloLogin(final Activity atv,
			final M6_ZaloLoginCompleted listener) {
			Intent mIntent = new Intent(atv, M6_ZaloLoginActivity.class);
			mIntent.putExtra("issocial", false);
			atv.startActivity(mIntent);
			// The static callback is replaced on each call, so only the most recent caller's
			// listener is notified. M6_ZaloLoginActivity reports a sign-in without isLogin to
			// ZLSocialManagement's callback.
			M6_LoginManager.zalotaskcompleted = ZLSocialManagement.zalotaskcompleted = new M6_ZaloTaskCompleted() {

				@Override
				public void onComplete(long uID, String OAuthCode) {
					listener.onComplete(uID, OAuthCode);

				}

				@Override
				public void onCancel() {
					// An error is only shown as a message; the caller's listener hears a cancel.
					Debug.showMgs(act, "Cancel");
					listener.onCancel();
				}

				// On error the caller's listener is not called; only a message built from the code
				// and text is shown on the static act.
				@Override
				public void onError(int errorCode, String message) {
					Debug.showMgs(act, errorCode + " - " + message);
				}
			};
	}

	public interface M6_LogoutListener{
		public void onComplete();
	}
	
	/**
	 * Logs out of Facebook and the Zalo SDK, removes the channel and social cache only when a
	 * channel key exists, then always removes the cached login and Zalo social data and calls the
	 * listener. Any exception, including a null listener after the caches are cleared, returns
	 * false without a callback.
	 */
	public boolean Logout(Activity context, M6_LogoutListener listener) {
		try {
			FacebookSdk.sdkInitialize(context);
			LoginManager.getInstance().logOut();
			ZaloSDK.Instance.unauthenticate();
			/** remove the cached channel and social cache */
			if (FileUtils.checkKeyExistLogin(context,
					"channel")) {
				FileUtils.remove(context, "channel"); 
				FileUtils.clearcacheSocial(context);
		}
			/** removed cached channel */
			M6_LoginConstants.removeCacheLogin(context);
			AbstractFeatures.clearcacheZaloSocial(context);
			/** Callback logout */
			listener.onComplete();
			return true;
		} catch (Exception e) {
			System.out.println("LOGOUT: " + e.getMessage());
			return false;
		}
	}

	/**
	 * get facebook friend list
	 *
	 * @param atv
	 * @param listener
	 */
	public static void FBFriendList(final Activity atv,
			final M6_FBTaskCompleted listener) {
		Intent mIntent = new Intent(atv, M6_CustomFBActivity.class);
		mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		mIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		atv.startActivity(mIntent);
		M6_LoginManager.fbtaskcompleted = new M6_FBFriendListCompleted() {

			@Override
			public void onSuccess(JSONArray data) {
				System.out.println("JSONArray: " + data);
				// A failed friends request gives no array.
				if (data == null) {
					listener.onFailure();
					return;
				}
				listener.onComplete(data);
			}
		};
	}

	/**
	 * get Facebook Friend List
	 * 
	 * @param atv
	 * @param listener
	 */
	public static void FBGetFriendList(final Activity atv,
			final M6_FBTaskCompleted listener) {
		// Requests the current user's friends with only picture and name fields; the listener gets
		// onComplete in both branches, so callers receive null when the request returns no array
		// and must handle it.
		GraphRequest request = GraphRequest.newMyFriendsRequest(
				AccessToken.getCurrentAccessToken(),
				new GraphRequest.GraphJSONArrayCallback() {
					@Override
					public void onCompleted(JSONArray array,
							GraphResponse response) {
						// array contains friends
						if (array == null) {
							listener.onComplete(array);
						} else {
							System.out.println("facebook friendlist = "
									+ array.toString());
							listener.onComplete(array);
						}
					}
				});
		Bundle parameters = new Bundle();
		parameters.putString("fields", "picture,name");
		request.setParameters(parameters);
		request.executeAsync();
	}

	/**
	 * get Facebook Profile
	 * 
	 * @param atv
	 * @param listener
	 */
	public static void GetFBProfile(final Activity atv,
			final M6_TaskCompleted listener) {
		Intent mIntent = new Intent(atv, M6_CustomFBActivity.class);
		mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		mIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		mIntent.putExtra(Constants.IS_PROFILEGETTING,
				Constants.IS_PROFILEGETTING);
		atv.startActivity(mIntent);
		M6_LoginManager.fbgetprofilecompleted = new M6_FBProfileCompleted() {
			@Override
			public void onSuccess(JSONObject data) {
				System.out.println("Data: " + data);
				// A failed profile request gives no object.
				if (data == null) {
					listener.onFailure();
					return;
				}
				listener.onSuccess(data);

			}
		};
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Builds an unfiltered game request with the message; results arrive only after
	 * onActivityResult passes them to the new sCallbackManager. Exceptions while building or
	 * showing the dialog are only printed and the listener is not called.
	 */
	public static void InviteFriendFB(final Activity act, String mgs,
			final M6_FBInviteTaskCompleted listener) {
		try {
			FacebookSdk.sdkInitialize(act.getApplicationContext());
			sCallbackManager = CallbackManager.Factory.create();
			requestDialog = new GameRequestDialog(act);
			requestDialog.registerCallback(sCallbackManager,
					new FacebookCallback<GameRequestDialog.Result>() {
						@Override
						public void onSuccess(GameRequestDialog.Result result) {
							result.getRequestId();
							System.out.println("Invite fb successfully");
							listener.onSuccess(result);
						}

						@Override
						public void onCancel() {
							listener.onCancel();
							System.out.println("Invite fb error");

						}

						@Override
						public void onError(FacebookException error) {
							listener.onError(error);
							System.out.println("Invite error");
						}
					});
			GameRequestContent content = new GameRequestContent.Builder()
					.setMessage(mgs).build();
			requestDialog.show(content);
		} catch (Exception e) {
			System.out.println("Error in invite friend facebook: "
					+ e.getMessage());
		}

	}
	
	/** Invitation options: ALL_USERS, APP_USERS AND APP_NON_USERS */
	public static void InviteFriendFB(final Activity act, String mgs, final EFBFriends type,
			final M6_FBInviteTaskCompleted listener) {
		try {
			FacebookSdk.sdkInitialize(act.getApplicationContext());
			sCallbackManager = CallbackManager.Factory.create();
			requestDialog = new GameRequestDialog(act);
			requestDialog.registerCallback(sCallbackManager,
					new FacebookCallback<GameRequestDialog.Result>() {
						@Override
						public void onSuccess(GameRequestDialog.Result result) {
							result.getRequestId();
							System.out.println("Invite fb successfully");
							listener.onSuccess(result);
						}

						@Override
						public void onCancel() {
							listener.onCancel();
							System.out.println("Invite fb error");

						}

						@Override
						public void onError(FacebookException error) {
							listener.onError(error);
							System.out.println("Invite error");
						}
					});
			GameRequestContent content;
			if (type.equals(EFBFriends.APP_NON_USERS)) {
					Log.d(Constants.VNG_LOGTAG,
						"Facebook invites friends: => APP_NON_USERS");
				 content = new GameRequestContent.Builder().setMessage(mgs)
						.setFilters(GameRequestContent.Filters.APP_NON_USERS)
						.build();
			} else if (type.equals(EFBFriends.APP_USERS)) {
						Log.d(Constants.VNG_LOGTAG,
							"Facebook invites friends: => APP_USERS");
					content = new GameRequestContent.Builder().setMessage(mgs)
							.setFilters(GameRequestContent.Filters.APP_USERS)
							.build();
			} else {
						Log.d(Constants.VNG_LOGTAG,
							"Facebook invites friends: => ALL_USERS");
				 content = new GameRequestContent.Builder().setMessage(mgs)
				 	.build();
			}
			
			requestDialog.show(content);
		} catch (Exception e) {
			System.out.println("Error in invite friend facebook: "
					+ e.getMessage());
		}

	}

	/** Facebook share feed */
	@Deprecated
	public static void shareFacebookFeed(Activity act, String contentURL,
			String contentTitle, String imageURL, String contentDescription, final M6_FBShareTaskCompleted listener) {
		FacebookSdk.sdkInitialize(act.getApplicationContext());
		ShareDialog shareDialog = new ShareDialog(act);
		if (ShareDialog.canShow(ShareLinkContent.class)) {
			ShareLinkContent linkContent = new ShareLinkContent.Builder()
					.setContentTitle(contentTitle)
					.setContentDescription(contentDescription)
					.setContentUrl(Uri.parse(contentURL))
					.setImageUrl(Uri.parse(imageURL))
					.build();
			sCallbackManager = CallbackManager.Factory.create();
			shareDialog.registerCallback(sCallbackManager,
					new FacebookCallback<Sharer.Result>() {

						@Override
						public void onSuccess(Sharer.Result result) {
							listener.onSuccess(result);
						}

						@Override
						public void onError(FacebookException error) {
							listener.onError(error);
						}

						@Override
						public void onCancel() {
							listener.onCancel();
						}
					});
			shareDialog.show(linkContent);
		} else {
			Toast.makeText(
					act,
					"Cannot use share function!Please update Facebook application.",
					Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Logs in with publish_actions first and builds and shows the share only in the login success
	 * callback; the share dialog then gets a fresh sCallbackManager, so onActivityResult sends its
	 * result to the share callbacks.
	 */
	public static void shareFBLinkWithPublishAction(final Activity act, final String contentURL,
			final String contentTitle, final String imageURL, final String contentDescription,
			final M6_FBShareTaskCompleted listener) {
		FacebookSdk.sdkInitialize(act.getApplicationContext());
		// Check for publish permissions
		if (AccessToken.getCurrentAccessToken() == null) {
			// do something if user not logged in
			LoginManager.getInstance().logOut();
		}

		try {
			sCallbackManager = CallbackManager.Factory.create();
			LoginManager.getInstance().logInWithPublishPermissions(
					act,
					Arrays.asList("publish_actions"));
			LoginManager.getInstance().registerCallback(sCallbackManager,
					new FacebookCallback<LoginResult>() {
						@Override
						public void onSuccess(LoginResult result) {
							sCallbackManager = null;
							ShareDialog shareDialog = new ShareDialog(act);
							if (ShareDialog.canShow(ShareLinkContent.class)) {
								/** generate a new short share link! */
								String param = generateLink(act, imageURL,
										contentTitle, contentDescription,
										contentURL, listener);
								String templateHtml = "https://login.%s1.share.example/share.php/%s2";
								String htmlShare = templateHtml.replace("%s1",
										Constants.GAMEID(act)).replace("%s2",
										param);
								// Only the template with the game ID filled in is logged, leaving
								// out the encoded parameter.
								Log.d(Constants.VNG_LOG, "html: " + templateHtml.replace("%s1", Constants.GAMEID(act)));
								ShareLinkContent linkContent = new ShareLinkContent.Builder()
										.setContentTitle(contentTitle)
										.setContentDescription(
												contentDescription)
										.setContentUrl(Uri.parse(htmlShare))
										.setImageUrl(Uri.parse(imageURL))
										.build();
								sCallbackManager = CallbackManager.Factory
										.create();
								shareDialog.registerCallback(sCallbackManager,
										new FacebookCallback<Sharer.Result>() {

											@Override
											public void onSuccess(
													Sharer.Result result) {
												listener.onSuccess(result);
											}

											@Override
											public void onError(
													FacebookException error) {
												listener.onError(error);
											}

											@Override
											public void onCancel() {
												listener.onCancel();
											}
										});
								shareDialog.show(linkContent);
							} else {
								Toast.makeText(
										act,
										"Cannot use share function!Please update Facebook application.",
										Toast.LENGTH_SHORT).show();
							}
						}

						@Override
						public void onCancel() {
							listener.onCancel();
						}

						@Override
						public void onError(FacebookException error) {
							listener.onError(error);
						}
					});
		} catch (Exception e) {
			Log.d(Constants.VNG_LOG, e.getMessage());
			listener.onCancel();
		}
	}

	/** Facebook share link */
	public void shareFacebookLink(final Activity act, final ShareDialog.Mode mode,
			final String contentURL, final String contentTitle,
			final String imageURL, final String contentDescription,
			final M6_FBShareTaskCompleted listener) {

		FacebookSdk.sdkInitialize(act.getApplicationContext());
		// Check for publish permissions
		if (AccessToken.getCurrentAccessToken() == null) {
			// do something if user not logged in
			LoginManager.getInstance().logOut();
			/** Re-login again! */
			requestLoginandShare(act, mode, contentURL, contentTitle, imageURL, contentDescription, listener);
		} else if (!AccessToken.getCurrentAccessToken().isExpired()) {
			// Cleared and then replaced by a new manager registered on the share dialog, so no
			// earlier login callback receives this share's result.
			sCallbackManager = null;
			ShareDialog shareDialog = new ShareDialog(act);
			if (ShareDialog.canShow(ShareLinkContent.class)) {
				/** generate a new short link! */
				String param = generateLink(act, imageURL, contentTitle,
						contentDescription, contentURL, listener);
				String templateHtml = "https://login.%s1.share.example/share.php/%s2";
				String htmlShare = templateHtml.replace("%s1",
						Constants.GAMEID(act)).replace("%s2", param);
				Log.d(Constants.VNG_LOG, "html: " + templateHtml.replace("%s1", Constants.GAMEID(act)));
				ShareLinkContent linkContent = new ShareLinkContent.Builder()
						.setContentTitle(contentTitle)
						.setContentDescription(contentDescription)
						.setContentUrl(Uri.parse(htmlShare))
						.setImageUrl(Uri.parse(imageURL))
						.build();

				sCallbackManager = CallbackManager.Factory.create();

				shareDialog.registerCallback(sCallbackManager,
						new FacebookCallback<Sharer.Result>() {

							@Override
							public void onSuccess(Sharer.Result result) {
								listener.onSuccess(result);
							}

							@Override
							public void onError(FacebookException error) {
								listener.onError(error);
							}

							@Override
							public void onCancel() {
								listener.onCancel();
							}
						});
				// WEB and AUTOMATIC are passed through; every other mode is shown as NATIVE.
				if (mode.equals(ShareDialog.Mode.WEB)) {
					shareDialog.show(linkContent, ShareDialog.Mode.WEB);
				} else if (mode.equals(ShareDialog.Mode.AUTOMATIC)) {
					shareDialog.show(linkContent, ShareDialog.Mode.AUTOMATIC);
				} else {
					shareDialog.show(linkContent, ShareDialog.Mode.NATIVE);
				}
			} else {
				Toast.makeText(
						act,
						"Cannot use share function!Please update Facebook application.",
						Toast.LENGTH_SHORT).show();
			}
		} else {
			// do something if it is expired in toke!
			FacebookSdk.sdkInitialize(act.getApplicationContext());
			LoginManager.getInstance().logOut();
			requestLoginandShare(act, mode, contentURL, contentTitle, imageURL, contentDescription, listener);
		}
	}
	/** Logs in to Facebook, then shares the link */
	private void requestLoginandShare(final Activity act, final ShareDialog.Mode mode,
			final String contentURL, final String contentTitle,
			final String imageURL, final String contentDescription, final M6_FBShareTaskCompleted listener) {
		try {
		sCallbackManager = CallbackManager.Factory.create();
		LoginManager.getInstance().logInWithReadPermissions(act,
				Arrays.asList("email", "public_profile"));
				LoginManager.getInstance().registerCallback(sCallbackManager,
						new FacebookCallback<LoginResult>() {
							@Override
							public void onSuccess(LoginResult result) {
								sCallbackManager = null;
								ShareDialog shareDialog = new ShareDialog(act);
								if (ShareDialog.canShow(ShareLinkContent.class)) {
									String param = generateLink(act, imageURL,
											contentTitle, contentDescription,
											contentURL, listener);
									String templateHtml = "https://login.%s1.share.example/share.php/%s2";
									String htmlShare = templateHtml.replace(
											"%s1", Constants.GAMEID(act))
											.replace("%s2", param);
									Log.d(Constants.VNG_LOG, "html: "
											+ templateHtml.replace("%s1", Constants.GAMEID(act)));
									ShareLinkContent linkContent = new ShareLinkContent.Builder()
											.setContentTitle(contentTitle)
											.setContentDescription(
													contentDescription)
											.setContentUrl(Uri.parse(htmlShare))
											.setImageUrl(Uri.parse(imageURL))
											.build();
									sCallbackManager = CallbackManager.Factory
											.create();
									shareDialog
											.registerCallback(
													sCallbackManager,
													new FacebookCallback<Sharer.Result>() {

														@Override
														public void onSuccess(
																Sharer.Result result) {
															listener.onSuccess(result);
														}

														@Override
														public void onError(
																FacebookException error) {
															listener.onError(error);
														}

														@Override
														public void onCancel() {
															listener.onCancel();
														}
													});

									if (mode.equals(ShareDialog.Mode.WEB)) {
										shareDialog.show(linkContent,
												ShareDialog.Mode.WEB);
									} else if (mode
											.equals(ShareDialog.Mode.AUTOMATIC)) {
										shareDialog
												.show(linkContent,
														ShareDialog.Mode.AUTOMATIC);
									} else {
										shareDialog.show(linkContent,
												ShareDialog.Mode.NATIVE);
									}
								} else {
									Toast.makeText(
											act,
											"Cannot use share function!Please update Facebook application.",
											Toast.LENGTH_SHORT).show();
								}
							}

							@Override
							public void onError(
									FacebookException exception) {
								listener.onError(exception);
							}

							@Override
							public void onCancel() {
								listener.onCancel();
							}
						});
			} catch (Exception e) {
				Log.d(Constants.VNG_LOG, e.getMessage());
				listener.onCancel();;
			}
		}

		/**
	 * [0]=imageUrl
	 * [1]=title
	 * [2]=url
	 * [3]=uID
	 * [4]=sessionID
	 * [5]=desc
	 */
	public static String generateLink(final Activity act, final String imageUrl,
			final String title, final String description, final String url, final M6_FBShareTaskCompleted listener) {

		Log.d(Constants.VNG_LOG, "Facebook Share: =>generateLink ");

		String output = "";
		// When no channel or stored login JSON is found, the JSONException is printed and userID
		// and sessionID stay empty, which the checks below then report.
		String strLoginType = TextUtils.isEmpty(M6_LoginConstants.get(act, M6_LoginConstants.NEWEST_LOGIN_CHANNEL)) ? ""
						: M6_LoginConstants.get(act, M6_LoginConstants.NEWEST_LOGIN_CHANNEL);
		String loginContent = TextUtils.isEmpty(M6_LoginConstants
				.get(act, strLoginType)) ? "" : M6_LoginConstants.get(act,
				strLoginType);
		String userID = "";
		String sessionID = "";
		try {
			JSONObject localJson = new JSONObject(loginContent);
			userID = localJson.getString("UserID");
			sessionID = localJson.getString("SessionID");

		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		if (TextUtils.isEmpty(userID) || userID.equalsIgnoreCase("null")) {
			listener.onError(new FacebookException("Missing userID"));
		}
		if (TextUtils.isEmpty(sessionID) || sessionID.equalsIgnoreCase("null")) {
			listener.onError(new FacebookException("Missing sessionID"));
		}
		if (TextUtils.isEmpty(imageUrl) || imageUrl.equalsIgnoreCase("null")) {
			listener.onError(new FacebookException("Missing imageUrl"));
		}
		if (TextUtils.isEmpty(title) || title.equalsIgnoreCase("null")) {
			listener.onError(new FacebookException("Missing title"));
		}
		if (TextUtils.isEmpty(description) || description.equalsIgnoreCase("null")) {
			listener.onError(new FacebookException("Missing description"));
		}
		if (TextUtils.isEmpty(url) || url.equalsIgnoreCase("null")) {
			listener.onError(new FacebookException("Missing url"));
		}

		// Signed in the order url, title, description, imageUrl, userID, sessionID, which is not
		// the order of the JSON fields below.
		String sig = RequestSigner.sign(new String[]{url, title, description, imageUrl, userID, sessionID});

		JSONObject inputJson = new JSONObject();
		try {
			inputJson.put("img", imageUrl);
			inputJson.put("title", title);
			inputJson.put("url", url);
			inputJson.put("uid", userID);
			inputJson.put("session", sessionID);
			inputJson.put("desc", description);
			inputJson.put("sig", sig);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The JSON payload is Base64-encoded with Base64.DEFAULT. That flag inserts a
		// line break every 76 output characters and ends the output with a newline, so longer
		// payloads carry "\n" characters into the encoding step below.
		String input = inputJson.toString();
		//encoding base64
		byte[] bytesEncoded = Base64.encode(input.getBytes(), Base64.DEFAULT);
		try {
			output = new String(bytesEncoded, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// Encoded twice: Base64 characters such as "+" and newline become %2B and %0A on the first
		// pass, and the second pass turns each "%" into %25, so "a+b\n" ends as "a%252Bb%250A".
		output = Uri.encode(Uri.encode(output));
		Log.d(Constants.VNG_LOG, "FB_Share_Link generated");
		return output;
	}

	// Share Photo Facebook

	/**
	 * Upload Photo to Facebook
	 */
	public static void sharePhotoToFacebook(final Activity atv, final String path,
			final String caption) {
		FacebookSdk.sdkInitialize(atv.getApplicationContext());
		// Also held as sCallbackManager, which AndroidPlugin hands the Facebook results to.
		sCallbackManager = callbackManagerphoto = CallbackManager.Factory.create();
		List<String> permissionNeeds = Arrays.asList("publish_actions");
		try {
			new File(path);
			BitmapFactory.decodeResource(atv.getResources(),
					R.drawable.fb_share_foto);
			manager = LoginManager.getInstance();

			manager.logInWithPublishPermissions(atv, permissionNeeds);

			manager.registerCallback(callbackManagerphoto,
					new FacebookCallback<LoginResult>() {

						@Override
						public void onSuccess(LoginResult loginResult) {
							// BitmapFactory.decodeFile returns null when the file cannot be read
							// or decoded, and that value goes straight into the photo share.
							sharePhotoToFacebook(atv, BitmapFactory.decodeFile(path), caption);
						}

						@Override
						public void onCancel() {
							System.out.println("onCancel");
						}

						@Override
						public void onError(FacebookException exception) {
							System.out.println("onError");
						}
					});
		} catch (Exception e) {
			if (loading.isShowing()) {
				loading.dismiss();
			}
			System.out.println("Exception Error: " + e.getMessage());
		}

	}

	/**
	 * Shows the photo through the native dialog and registers on callbackManagerphoto; the outcome
	 * is only printed and no caller callback exists.
	 */
	private static void sharePhotoToFacebook(Activity atv, Bitmap image, String caption) {
		SharePhoto photo = new SharePhoto.Builder().setBitmap(image)
				.setCaption(caption).build();
		SharePhotoContent content = new SharePhotoContent.Builder()
				.addPhoto(photo).build();

		ShareDialog shareDialog = new ShareDialog(atv);
		shareDialog.show(content, ShareDialog.Mode.NATIVE);
		shareDialog.registerCallback(callbackManagerphoto,
				new FacebookCallback() {

					@Override
					public void onCancel() {
						System.out.println("Cancel");
					}

					@Override
					public void onError(FacebookException error) {
						System.out.println("error:" + error);
					}

					@Override
					public void onSuccess(Object result) {
						System.out.println("Success");
					}
				});
	}

	/**
	 * Shares the bitmap with the fixed caption "Testing" and registers no callback, so the outcome
	 * is not reported.
	 */
	public static void ShareFBDialog(Bitmap image, Activity act) {
		ShareDialog shareDialog = new ShareDialog(act);
		SharePhoto photo = new SharePhoto.Builder().setBitmap(image)
				.setCaption("Testing").build();

		SharePhotoContent content = new SharePhotoContent.Builder()
				.addPhoto(photo).build();

		shareDialog.show(content);
	}

	/**
	 * Facebook login and share results reach the static callback managers through this method.
	 */
	public void onActivityResult(Activity context, int requestCode,
			int resultCode, Intent data) {
		// The newest Facebook flow's manager (a photo share's too) comes first; callbackManagerphoto,
		// assigned only in sharePhotoToFacebook(Activity, String, String), gets what it does not take.
		if ((sCallbackManager == null || !sCallbackManager.onActivityResult(requestCode, resultCode, data))
				&& callbackManagerphoto != null) {
			callbackManagerphoto.onActivityResult(requestCode, resultCode, data);
		}
	}

	/** login(Activity _activity) */
	public void login(final Activity _activity){
		try {
			act = _activity;
			String gameID = FileUtils.get(_activity,Constants.GAMEID);
			if (TextUtils.isEmpty(gameID)) {
				Debug.showErrorMgs(_activity,"[VNGConfiguration.ref] file not found.");
			} else {
				CheckNotification(ELoginOption.ALWAYS_SHOW_UI);
			}
		} catch (Exception e) {
			System.out.println("Error in Notification: " + e.getMessage());
			logincallbackfail(-1001, e.getMessage());
		}
	}

	/** public void login(final Activity _act, final ELoginOption direct_channel) */
	public void login(final Activity _act, final ELoginOption direct_channel){
		try {
			act = _act;
			/** ZINGID_VIA_API is not accepted by this option */
			if (direct_channel.equals(ELoginOption.ZINGID_VIA_API)) {
				Toast.makeText(
						act,
						"Wrong parameter! Change [ELoginOption.ZINGID_VIA_API] to [ELoginOption.ZINGID]",
						Toast.LENGTH_SHORT).show();
				logincallbackfail(-1001, "Wrong parameter! Change [ELoginOption.ZINGID_VIA_API] to [ELoginOption.ZINGID]");
			} else {
				System.out.println("V:" + VERSION);
				String gameID = FileUtils.get(
						_act,Constants.GAMEID);
				if (TextUtils.isEmpty(gameID)) {
					Debug.showErrorMgs(_act,
							"[VNGConfiguration.ref] file not found.");
				} else {
					CheckNotification(direct_channel);
				}
			}
		} catch (Exception e) {
			System.out.println("Error in Notification: " + e.getMessage());
			logincallbackfail(-1001, e.getMessage());
		}
	}


	/** public void login(final Activity _act, final ELoginOption direct_channel, final ZingIDModel _zingIDModel)
	 * custom login API options */
	public void login(final Activity _act, final ELoginOption direct_channel,final ZingIDModel _zingIDModel){
		try {
			act = _act;
			/** custom login API options */
			if(direct_channel.equals(ELoginOption.ZINGID_VIA_API)){
				// The model must be stored before CheckNotification, because checkBan reads it
				// later on this same instance.
				zingIDModel = _zingIDModel;
				System.out.println("V:" + VERSION);
				String gameID = FileUtils.get(_act,Constants.GAMEID);
				if (TextUtils.isEmpty(gameID)) {
					Debug.showErrorMgs(_act,"[VNGConfiguration.ref] file not found.");
				} else {
					CheckNotification(direct_channel);
				}
			} else {
				Toast.makeText(act, "Only [ELoginOption.ZINGID_VIA_API] use this option!", Toast.LENGTH_SHORT).show();
				logincallbackfail(-1001, "Only [ELoginOption.ZINGID_VIA_API] use this option!");
			}
		} catch (Exception e) {
			System.out.println("Error in Notification: " + e.getMessage());
			logincallbackfail(-1001, e.getMessage());
		}
	}
}
