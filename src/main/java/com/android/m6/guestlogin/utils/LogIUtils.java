/*
 * Builds and posts analytics requests to the server URL from Constants.getURL: general event logs,
 * login-failure logs, app-open logs, the push device token, a time-policy bootstrap and a timed
 * network check, alongside AppsFlyer event tracking and a message-dialog helper. The three log
 * senders share one pattern: start GGAID on a background thread, gather device, version,
 * AppsFlyer, referrer and MTO.properties CHANNEL values into one RequestParams, then post it with
 * M6_HTTPModel.doPost and re-post the same params from each onFailure, up to three attempts in
 * all. The static AdId is written by GGAID's thread and read by those senders, which fall back to
 * the GAID session value while it is empty. sendBootStrap stores the NETWORK_CONNECTION_POLICY
 * session value, using the default string field when the request or parsing fails.
 */
package com.android.m6.guestlogin.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.android.m6.guestlogin.M6_LoginManager;
import com.android.m6.guestlogin.helper.Constants;
import com.android.m6.guestlogin.helper.MessageDialog;
import com.android.m6.guestlogin.listener.M6_HTTPListener;
import com.android.m6.guestlogin.model.M6_HTTPModel;
import com.android.m6.guestlogin.model.M6_Receiver;
import com.appsflyer.AppsFlyerLib;
import com.loopj.android.http.RequestParams;
import com.ralravel.zalo.zalosdk.core.log.Log;
import com.ralravel.zalo.zalosdk.oauth.ZaloSDK;

import cz.msebera.android.httpclient.Header;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.json.JSONObject;

import vn.com.quadeno.mto.sdk.MTO_EmulatorDetector;

/**
 * Holds only static members and no per-instance state; every method takes a Context or Activity
 * and reads what it needs through it.
 */
public class LogIUtils {
	
	/**
	 * Default policy value that sendBootStrap stores when the request fails or the response has no
	 * readable timer field.
	 */
	public static String INTERNAL_CHECK_NETWORK_CONNECTION_POLICY = "300000";
	/**
	 * Session key under which sendBootStrap writes the policy value with FileUtils.storeSes.
	 */
	public static String INTERNAL_CHECK_NETWORK_CONNECTION_POLICY_STR = "NETWORK_CONNECTION_POLICY";

	/**
	 * Set by GGAID's worker thread and read by the senders on the calling thread; it stays empty
	 * until a lookup succeeds in this process.
	 */
	private static String AdId = "";
	
	/**
	 * Runs the advertising-id lookup on a new thread and returns at once, so a caller cannot count
	 * on AdId being set when this returns. On success the id also goes to the GAID session key;
	 * any exception is only printed.
	 */
	private static void GGAID(final Context ctx)
	{
		Thread theThread = new Thread(new Runnable() {
			@Override
			public void run() {
				try{
					AdvertisingIdClient.AdInfo adInfo =  AdvertisingIdClient.getAdvertisingIdInfo(ctx);
					AdId = adInfo.getId();
					adInfo.isLimitAdTrackingEnabled();
					// Persisting the id lets later sends use it even when the in-memory AdId has
					// not been filled yet in a new process.
					FileUtils.storeSes(ctx, AdId, "GAID");
					
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		});
		theThread.start();

	}
	
	/**
	 * Posts a Log.writeLog event for userID and type, adding action=active when isActiveAction is
	 * true. Failures while reading optional fields leave those fields empty instead of stopping
	 * the send, and exceptions thrown while building the params are caught and logged by the outer
	 * catch.
	 */
	public static void sendLog(final String userID, final String type,
			final Context ctx, final boolean isActiveAction)
	{

		try {
			
			
			final RequestParams params = new RequestParams();
			// The lookup finishes asynchronously, so the advertising_id below comes from an
			// earlier completed lookup, either in AdId or in the stored GAID value.
			GGAID(ctx);
			String regId = "";
			String gameversion = "";
			String resolution = "";
			String AF_version = "";
			// One try covers all four reads, so if an earlier read throws, the later ones are
			// skipped and keep their empty defaults; e.g. a throwing getSes also leaves
			// game_version, resolution and af_version empty.
			try{
				regId = FileUtils.getSes(ctx, "GCM_ID");
				gameversion = ShareReference.get(ctx, Constants.GAME_VERSION);
				resolution = Utilities.getScreenResolutionForLog(ctx);
				AF_version = AppsFlyerLib.getInstance().getSdkVersion();
			}catch(Exception e){}
			params.put("device_token", regId);
			
			params.put("do", "Log.writeLog");
			params.put("os", android.os.Build.VERSION.RELEASE);
			params.put("device", android.os.Build.MODEL);
			params.put("userID", userID);
			params.put("type", type);
			// Uses the in-memory id when it is set, otherwise the copy persisted by a previous
			// GGAID run.
			params.put("advertising_id", TextUtils.isEmpty(AdId) ? FileUtils.getSes(ctx, "GAID") : AdId);
			params.put("sdk_version", M6_LoginManager.VERSION);
			params.put("zalo_version", ZaloSDK.Instance.getVersion());
			params.put("payment_version", "1.4.0-IABOnly-K");
			params.put("device_os", "android");
			params.put("iid", MyUniqueID.getIID(ctx));
			params.put("game_version", gameversion);
			params.put("af_version", AF_version);
			params.put("resolution", resolution);
			params.put("package_name", ctx.getPackageName());
			// device_id carries the same MyUniqueID.getIID value as iid.
			params.put("device_id", MyUniqueID.getIID(ctx));
			if(isActiveAction) params.put("action", "active");

			// A null AppsFlyer id is sent as empty; if getAppsFlyerUID throws, appFlyer_id is set
			// to empty and device_info is skipped because it follows in the same try.
			try{
				String appsFlyerId = AppsFlyerLib.getInstance().getAppsFlyerUID(ctx);
				if(appsFlyerId == null){
					params.put("appFlyer_id", "");
				}else{
					params.put("appFlyer_id", appsFlyerId);
				}
				params.put("device_info", MTO_EmulatorDetector.getDeviceListing());
			}catch(Exception e){
				params.put("appFlyer_id", "");
			}

			// referrer stays null when getReferrer throws, and a null referrer is sent as an empty
			// string.
			String referrer = null;
			try{
				referrer = M6_Receiver.getReferrer(ctx);
			}catch(Exception e){}

			if (referrer == null) {
				params.put("referrer", "");
			} else {
				params.put("referrer", referrer);
			}

//			Load file MTO.properties to get CHANNEL

			String channel;
			// CHANNEL is read from the MTO.properties asset; a null Properties or any exception
			// gives an empty channel, while a file without the CHANNEL key leaves channel null.
			try {
				AssetsPropertyReader assetsPropertyReader = new AssetsPropertyReader(ctx);
				Properties properties = assetsPropertyReader.getProperties("MTO.properties");
				if (properties != null) {
					channel = properties.getProperty("CHANNEL");
				} else {
					channel = "";
					System.out.println("Channel null");
				}


			} catch (Exception e) {
				channel = "";
			}

			params.put("channel", channel);
			// Each onFailure re-posts the same params object, so there are at most three attempts,
			// with no delay between them; after the third failure nothing more is sent.
			M6_HTTPModel.doPost(Constants.getURL(ctx), params,
					new M6_HTTPListener() {
						@Override
						public void onSuccess(int statusCode, Header[] headers, byte[] response) {
							
							Log.d(Constants.VNG_LOGTAG, "Successfully sent log  in the second times===> 'writelog'");
							

						}

						@Override
						public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
							//resend the log  in the second times
							M6_HTTPModel.doPost(Constants.getURL(ctx), params,
									new M6_HTTPListener() {
										@Override
										public void onSuccess(int statusCode, Header[] headers, byte[] response) {
											Log.d(Constants.VNG_LOGTAG, "Successfully sent log  in the second times===> 'writelog'");
										}

										@Override
										public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
											Log.d(Constants.VNG_LOGTAG, "Failed in sending log in the second time===> 'writelog'");

											//resend the log  in the third times
											M6_HTTPModel.doPost(Constants.getURL(ctx), params,
													new M6_HTTPListener() {
														@Override
														public void onSuccess(int statusCode, Header[] headers, byte[] response) {
															Log.d(Constants.VNG_LOGTAG, "Successfully sent log  in the third time===> 'writelog'");
														}

														@Override
														public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
														}
													});
											
										}
									});

						}
					});
			Log.d(Constants.VNG_LOGTAG, "Successfully sent log ===> 'writelog'");
		} catch (Exception e) {
			Log.d(Constants.VNG_LOG, "Failed to send log: " + e.getMessage());
		}
	}
	
	/**
	 * Posts Log.writeLoginFailed with the SDK error code and message. It gathers the same device
	 * fields as sendLog, minus userID, device_id and the active action, and adds username only
	 * when username_register is non-empty.
	 */
	public static void sendLogLoginFail(final String type, final Context ctx,
			final String sdk_errorCode, final String sdk_errorMessage,
			final String username_register){
		try {
		Log.d(Constants.VNG_LOGTAG, "Stating --- sendLogLoginFail");
		final RequestParams params = new RequestParams();
		GGAID(ctx);
		String regId = "";
		String gameversion = "";
		String resolution = "";
		String AF_version = "";
		// Same single try as in sendLog: the first read that throws leaves the remaining values
		// empty.
		try{
			regId = FileUtils.getSes(ctx, "GCM_ID");
			gameversion = ShareReference.get(ctx, Constants.GAME_VERSION);
			resolution = Utilities.getScreenResolutionForLog(ctx);
			AF_version = AppsFlyerLib.getInstance().getSdkVersion();
		}catch(Exception e){}
		params.put("device_token", regId);
		
		params.put("do", "Log.writeLoginFailed");
		params.put("os", android.os.Build.VERSION.RELEASE);
		params.put("device", android.os.Build.MODEL);
		params.put("type", type);
		params.put("advertising_id", TextUtils.isEmpty(AdId) ? FileUtils.getSes(ctx, "GAID") : AdId);
		params.put("sdk_version", M6_LoginManager.VERSION);
		params.put("zalo_version", ZaloSDK.Instance.getVersion());
		params.put("payment_version", "1.4.0-IABOnly-K");
		params.put("device_os", "android");
		params.put("sdk_errorCode", sdk_errorCode);
		params.put("sdk_errorMessage", sdk_errorMessage);
		params.put("iid", MyUniqueID.getIID(ctx));
		params.put("game_version", gameversion);
		params.put("af_version", AF_version);
		params.put("resolution", resolution);
		params.put("package_name", ctx.getPackageName());
		params.put("iid", MyUniqueID.getIID(ctx));
		
		// username is put before the AppsFlyer lookup, so it is still sent if getAppsFlyerUID
		// throws; device_info is skipped in that case.
		try{
			if(!TextUtils.isEmpty(username_register)){
				params.put("username", username_register);
			}
			String appsFlyerId = AppsFlyerLib.getInstance().getAppsFlyerUID(ctx);
			if(appsFlyerId == null){
				params.put("appFlyer_id", "");
			}else{
				params.put("appFlyer_id", appsFlyerId);
			}
			params.put("device_info", MTO_EmulatorDetector.getDeviceListing());
		}catch(Exception e){
			params.put("appFlyer_id", "");
		}

		String referrer = null;
		try{
			referrer = M6_Receiver.getReferrer(ctx);
		}catch(Exception e){}

		if (referrer == null) {
			params.put("referrer", "");
		} else {
			params.put("referrer", referrer);
		}

//			Load file MTO.properties to get CHANNEL

		String channel;
		// Same CHANNEL lookup as sendLog: empty on a missing file or an exception, null when the
		// key is absent.
		try {
			AssetsPropertyReader assetsPropertyReader = new AssetsPropertyReader(ctx);
			Properties properties = assetsPropertyReader.getProperties("MTO.properties");
			if (properties != null) {
				channel = properties.getProperty("CHANNEL");
			} else {
				channel = "";
				System.out.println("Channel null");
			}


		} catch (Exception e) {
			channel = "";
		}

		params.put("channel", channel);
		// Same three-attempt chain as sendLog, re-posting the unchanged params from each
		// onFailure.
		M6_HTTPModel.doPost(Constants.getURL(ctx), params,
				new M6_HTTPListener() {


					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] response) {

						Log.d(Constants.VNG_LOGTAG, "[Login fail] log has been sent to server!");

					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
						//resend the log  in the second times
						M6_HTTPModel.doPost(Constants.getURL(ctx), params,
								new M6_HTTPListener() {
									@Override
									public void onSuccess(int statusCode, Header[] headers, byte[] response) {
										Log.d(Constants.VNG_LOGTAG, "Successfully sent log  in the second times===> 'writelog'");
									}

									@Override
									public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
										Log.d(Constants.VNG_LOGTAG, "Failed in sending log in the second time===> 'writelog'");

										//resend the log  in the third times
										M6_HTTPModel.doPost(Constants.getURL(ctx), params,
												new M6_HTTPListener() {
													@Override
													public void onSuccess(int statusCode, Header[] headers, byte[] response) {
														Log.d(Constants.VNG_LOGTAG, "Successfully sent log  in the third time===> 'writelog'");
													}
													@Override
													public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
													}
												});

									}
								});

					}
				});


	} catch (Exception e) {
		Log.d(Constants.VNG_LOG, "Login failed: " + e.getMessage());
	}
	}
	/**
	 * Posts Log.writeLogOpenApp with a smaller field set than sendLog: no userID, type,
	 * resolution, af_version or device_id. Exceptions while building the params are caught and
	 * logged.
	 */
	public static void sendLogOpenApp(final Context ctx)
	{
		try {
			
			Log.d(Constants.VNG_LOGTAG, "Starting to send log open app!");
			final RequestParams params = new RequestParams();
			GGAID(ctx);
			String regId = "";
			String gameversion = "";
			// Only two optional reads here; if getSes throws, game_version also stays empty.
			try{
				regId = FileUtils.getSes(ctx, "GCM_ID");
				gameversion = ShareReference.get(ctx, Constants.GAME_VERSION);
			}catch (Exception e) {
			}
			params.put("device_token", regId);
			
			params.put("do", "Log.writeLogOpenApp");
			params.put("os", android.os.Build.VERSION.RELEASE);
			params.put("device", android.os.Build.MODEL);
			params.put("advertising_id", TextUtils.isEmpty(AdId) ? FileUtils.getSes(ctx, "GAID") : AdId);
			params.put("sdk_version", M6_LoginManager.VERSION);
			params.put("zalo_version", ZaloSDK.Instance.getVersion());
			params.put("payment_version", "1.4.0-IABOnly-K");
			params.put("device_os", "android");
			params.put("game_version", gameversion);
			params.put("package_name", ctx.getPackageName());
			params.put("iid", MyUniqueID.getIID(ctx));
			try{
				String appsFlyerId = AppsFlyerLib.getInstance().getAppsFlyerUID(ctx);
				if(appsFlyerId == null){
					params.put("appFlyer_id", "");
				}else{
					params.put("appFlyer_id", appsFlyerId);
				}
			}catch(Exception e){
				params.put("appFlyer_id", "");
			}
			
			String referrer = null;
			// getReferrer, device_info and the debug listing share one try, so if getReferrer
			// throws, device_info is not sent and referrer stays null.
			try{
				referrer = M6_Receiver.getReferrer(ctx);
				params.put("device_info", MTO_EmulatorDetector.getDeviceListing());
				Log.d(Constants.VNG_LOGTAG, MTO_EmulatorDetector.getDeviceListingDebug());
			}catch(Exception e){
				}
			 
			if (referrer == null) {
				params.put("referrer", "");
			} else {
				params.put("referrer", referrer);
			}

//			Load file MTO.properties to get CHANNEL

			String channel;
			try {
				AssetsPropertyReader assetsPropertyReader = new AssetsPropertyReader(ctx);
				Properties properties = assetsPropertyReader.getProperties("MTO.properties");
				if (properties != null) {
					channel = properties.getProperty("CHANNEL");
				} else {
					channel = "";
					System.out.println("Channel null");
				}


			} catch (Exception e) {
				channel = "";
			}

			params.put("channel", channel);
			
			// Up to three attempts with the same params; unlike the other two senders, a third
			// failure is logged.
			M6_HTTPModel.doPost(Constants.getURL(ctx), params,
					new M6_HTTPListener() {

						@Override
						public void onSuccess(int statusCode, Header[] headers, byte[] response) {

							Log.d(Constants.VNG_LOGTAG, "GAME: sendLogOpenApp: Success!(The first time)");
						}

						@Override
						public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
							//resend the log  in the second times
							M6_HTTPModel.doPost(Constants.getURL(ctx), params,
									new M6_HTTPListener() {
										@Override
										public void onSuccess(int statusCode, Header[] headers, byte[] response) {
											Log.d(Constants.VNG_LOGTAG, "GAME: sendLogOpenApp: Success!(The second time)");

										}

										
										@Override
										public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
											//resend the log  in the third times
											M6_HTTPModel.doPost(Constants.getURL(ctx), params,
													new M6_HTTPListener() {
														@Override
														public void onSuccess(int statusCode, Header[] headers, byte[] response) {
															Log.d(Constants.VNG_LOGTAG, "GAME: sendLogOpenApp: Success!(The third time)");

														}


														@Override
														public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
															Log.d(Constants.VNG_LOGTAG, "GAME: sendLogOpenApp: Failure!");

														}
													});
					
										}
									});
							
						}
					});
		} catch (Exception e) {
			android.util.Log.d(Constants.VNG_LOG, e.getMessage());
		}
	}
	

//	Lay du lieu 1 item bat ky trong AndroidManifest
	public static String retrieveKey(Context aContext, String aKey) {
		  // Reads this package's application meta-data bundle. It returns the value as a trimmed
		  // string, or empty when there is no bundle, the key is absent, or the package lookup
		  // throws NameNotFoundException.
		  PackageManager packageManager = aContext.getPackageManager();
		  try {
		    ApplicationInfo applicationInfo = packageManager.getApplicationInfo(
		        aContext.getPackageName(), PackageManager.GET_META_DATA);
		    if (applicationInfo.metaData == null) {
		      return "";
		    } else {
		    	Object value = applicationInfo.metaData.get(aKey);
		    	
		      if (value != null) {
		        // String.valueOf accepts non-string meta-data, e.g. an integer value 42 comes back
		        // as "42".
		        return String.valueOf(value).trim();
		      }
		    }
		  } catch (PackageManager.NameNotFoundException e) {
		    return "";
		  }
		  return "";
		}
	
	/**
	 * Posts DeviceToken.push with the token stored under GCM_ID in one attempt, with no retry.
	 */
	public static void sendDeviceToken(final Context ctx) {

		RequestParams p = new RequestParams();
		p.put("do", "DeviceToken.push");
		p.put("os", "android");
		p.put("package_name", ctx.getPackageName());
		p.put("devicetoken", FileUtils.getSes(ctx, "GCM_ID"));

		System.out.println(Constants.getURL(ctx) + "?" + p.toString());
		Log.d(Constants.VNG_LOGTAG,
				"Device_Token: " + FileUtils.getSes(ctx, "GCM_ID"));
		M6_HTTPModel.doPost(Constants.getURL(ctx), p, new M6_HTTPListener() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] response) {
				// The token is read again when the response arrives, and the success line is
				// logged only if it is non-empty at that time.
				if (!TextUtils.isEmpty(FileUtils.getSes(ctx, "GCM_ID")))
					Log.d(Constants.VNG_LOGTAG,
							"Successfuly sent device token to server");

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
				Log.d(Constants.VNG_LOGTAG, "Failed in sending device token to server");

			}
		});

	}
	
	/**
	 * Requests Time.getTime and stores the returned timer under NETWORK_CONNECTION_POLICY for
	 * later session reads; any failure stores the default instead.
	 */
	public static void sendBootStrap(final Context ctx) {
		final RequestParams params = new RequestParams();

		params.put("do", "Time.getTime");
		params.put("os", "android");
		params.put("package", ctx.getApplicationContext().getPackageName());
		System.out.println(params.toString());

		M6_HTTPModel.doPost(Constants.getURL(ctx), params, new M6_HTTPListener() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] response) {
				// new String(response) decodes the body with the platform default charset.
				String responseText = new String(response);

				System.out.println(responseText);

				String timer = null;
				try {
					JSONObject obj = new JSONObject(responseText);
					// getString throws when the timer key is missing or the body is not a JSON
					// object, and the catch then stores the default.
					timer = obj.getString("timer");
					// Appends three zeros to the server string, e.g. a timer of "300" is stored as
					// "300000", the same form as the default value.
					FileUtils.storeSes(ctx, timer+"000", INTERNAL_CHECK_NETWORK_CONNECTION_POLICY_STR);
					
				} catch (Exception e) {
					FileUtils.storeSes(ctx, INTERNAL_CHECK_NETWORK_CONNECTION_POLICY, INTERNAL_CHECK_NETWORK_CONNECTION_POLICY_STR);
					
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
				// A failed request also stores the default, so the policy key is written on every
				// completed response, whether it succeeds or fails.
				FileUtils.storeSes(ctx, INTERNAL_CHECK_NETWORK_CONNECTION_POLICY, INTERNAL_CHECK_NETWORK_CONNECTION_POLICY_STR);
			}
		});

	}
	
	
	/**
	 * Posts Timer.startTime with the current System.currentTimeMillis value as start_time, through
	 * doPostWithTimeOut with 5 as its first argument. Both callbacks are empty, so nothing here
	 * reacts to the result.
	 */
	public static void checkNetWork(final Context ctx) {
		final RequestParams params = new RequestParams();
		params.put("do", "Timer.startTime");
		params.put("os", android.os.Build.VERSION.RELEASE);
		params.put("device", android.os.Build.MODEL);
		params.put("device_os", "android");
		params.put("package_name", ctx.getApplicationContext().getPackageName());
		try{
			// Unlike the log senders, a null AppsFlyer id is passed to put as it is; only an
			// exception switches it to empty.
			String appsFlyerId = AppsFlyerLib.getInstance().getAppsFlyerUID(ctx);
			params.put("appFlyer_id", appsFlyerId);
		}catch(Exception e){
			params.put("appFlyer_id", "");
		}
		long unixTime = System.currentTimeMillis();
		params.put("start_time", Long.toString(unixTime));
		
		//implemen timeout
		
		M6_HTTPModel.doPostWithTimeOut(5, Constants.getURL(ctx), params,
		new M6_HTTPListener() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] response) {
				

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
				
			}
		});

	}
	
	/**
	 * Sends an af_purchase event to AppsFlyer, mapping amount to revenue, channel to content type,
	 * itemID to content id and currencyCode to currency. The values are passed as the given
	 * strings, and any exception is logged at error level.
	 */
	public static void SendAFLogTracking(final Context ctx, final String amount, final String channel, final String itemID, final String currencyCode){
		
		try{
			Map<String, Object> eventValue = new HashMap<String, Object>();
			eventValue.put("af_revenue", amount);
			eventValue.put("af_content_type", channel);
			eventValue.put("af_content_id",
					itemID);
			eventValue.put("af_currency",
					currencyCode);
			AppsFlyerLib.getInstance().trackEvent(ctx,
					"af_purchase", eventValue);

			Log.d(Constants.VNG_LOGTAG,
					"AFInAppEventType.PURCHASE: sent");
			
		}catch(Exception e){
			Log.e(Constants.VNG_LOGTAG, "ERROR_AFInAppEventType.PURCHASE: " + e.getMessage());
		}
	}
	
	/**
	 * Tracks a "registration" event whose value comes from getLastestSupport(act, "userId"). It
	 * then calls startTracking on the Application, under the dev key that the host gave AppsFlyer.
	 */
	public static void sendAFRegistration(Activity act){
		try{
			
			Map<String, Object> register = new HashMap<String, Object>();
			// The event value is whatever FileUtils.getLastestSupport returns for the userId key
			// on this activity.
			register.put("registration", FileUtils.getLastestSupport(act, "userId"));
			AppsFlyerLib.getInstance().trackEvent(act, "registration", register);
			AppsFlyerLib.getInstance().startTracking(act.getApplication());
			Log.d(Constants.VNG_LOGTAG, "Sent AF [registration] log");
			
		}catch(Exception e){
			Log.d(Constants.VNG_LOGTAG, e.getMessage());
		}
	}
	/**
	 * Follows the same sequence as sendAFRegistration, tracking an installation event and then
	 * calling startTracking, but with Constants.GAMEID for this activity as the event value.
	 */
	public static void sendAFInstallation(Activity act){
		try{
			
			Map<String, Object> install = new HashMap<String, Object>();
			install.put("installation", Constants.GAMEID(act));
			AppsFlyerLib.getInstance().trackEvent(act, "installation", install);
			AppsFlyerLib.getInstance().startTracking(act.getApplication());
			Log.d(Constants.VNG_LOGTAG, "Sent AF [installation] log");
			
		}catch(Exception e){
			Log.d(Constants.VNG_LOGTAG, e.getMessage());
		}
	}
	
	
	/**
	 * Creates and shows a new MessageDialog on each call; no reference is kept, so the dialog
	 * cannot be dismissed from this class.
	 */
	public static void showMessage(Activity act, String message){
		final MessageDialog dialog = new MessageDialog(act);
		dialog.setText(message);
		dialog.show();
		
	}
	

}
