/*
 * Sends each account action (password login, Zalo, guest, Facebook and Google login, protecting a
 * guest account, recovery and password reset) as a form POST through M6_HTTPModel.doPost and turns
 * the JSON reply into listener callbacks. Every request carries gameID, a timestamp in seconds, a
 * "sig" value from AI.jdwp and a "ver" value, and every reply is read as returnCode 1 meaning
 * success. Successful logins save the session with storeChannelLogin under a channel key, and the
 * five social and guest logins also save extension data under EXT_INFO and BYPASS; those five call
 * clearcacheSocial for the same key on failure. A JSON parse failure is reported as code -3 and a
 * transport failure as -400 with the lost-connection string. Zalo login takes two steps: ZaloLogin
 * opens M6_ZaloLoginActivity and stores a listener in the static zalologinlistener, whose success
 * path calls requestUserIDZalo.
 */
package vn.com.quadeno.corelogin.data;

import android.content.Context;
import android.content.Intent;

import com.android.m6.guestlogin.M6_ZaloLoginActivity;
import com.android.m6.guestlogin.helper.Constants;
import com.android.m6.guestlogin.listener.IFBLoginListener;
import com.android.m6.guestlogin.listener.IFGGLoginListener;
import com.android.m6.guestlogin.listener.IGuestLoginListener;
import com.android.m6.guestlogin.listener.IZaloLoginListener;
import com.android.m6.guestlogin.listener.IZingIDListener;
import com.android.m6.guestlogin.listener.M6_ForgetPasswordListner;
import com.android.m6.guestlogin.listener.M6_HTTPListener;
import com.android.m6.guestlogin.listener.M6_MappingListener;
import com.android.m6.guestlogin.listener.M6_RecoverListener;
import com.android.m6.guestlogin.model.AI;
import com.android.m6.guestlogin.model.M6_HTTPModel;
import com.android.m6.guestlogin.utils.MyUniqueID;
import com.android.m6.guestlogin.utils.ShareReference;
import com.loopj.android.http.RequestParams;
import com.quadeno.mb.sdk.R;
import com.ralravel.zalo.zalosdk.core.log.Log;

import cz.msebera.android.httpclient.Header;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

public class M6_LoginRequest extends M6_LoginConstants {
	/**
	 * Contract used by ZaloLogin: the instance it installs forwards a successful uid and token to
	 * requestUserIDZalo, and turns a cancel into an error callback.
	 */
	public static interface OnZaloLoginListener {
		void onCancel();
		void onZaloLoginSuccessful(String uid, String accesstoken);
	}
	/**
	 * Static, so it holds only the listener from the most recent ZaloLogin call; it is null until
	 * ZaloLogin has run once.
	 */
	public static OnZaloLoginListener zalologinlistener = null;
	

	
	/**
	 * Public entry point for username and password login; hashing the password, building the
	 * request and handling the reply all happen in requestZingID.
	 */
	public static void ZingIDLogin(Context ctx,String _username, String _password, IZingIDListener listener){
		ShareReference.get(ctx, "mto_game_id");
		requestZingID(ctx, _username, _password, listener);
	}
	
	/**
	 * Returns the MD5 digest of s as a lowercase hex string; the same helper hashes passwords for
	 * login, protect and recovery.
	 */
	public static final String md5(final String s) {
	    try {
	        // Create MD5 Hash
	        MessageDigest digest = MessageDigest.getInstance("MD5");
	        // getBytes uses the platform default charset, so for non-ASCII passwords the digest
	        // depends on that charset; a null s throws NullPointerException here.
	        digest.update(s.getBytes());
	        byte messageDigest[] = digest.digest();
	         
	        // Create Hex String
	        StringBuffer hexString = new StringBuffer();
	        for (int i=0; i<messageDigest.length; i++) {
	            // The mask turns the signed byte into 0..255, so byte -1 gives "ff" and not the
	            // sign-extended "ffffffff".
	            String h = Integer.toHexString(0xFF & messageDigest[i]);
	            // Pads one-digit values, so byte 10 gives "a" and then "0a"; without this the hex
	            // string would shift and lose its fixed length.
	            while (h.length() < 2)
	                h = "0" + h;
	            hexString.append(h);
	        }
	        // A 16-byte MD5 digest always gives 32 hex characters here.
	        return hexString.toString();
	         
	    } catch (NoSuchAlgorithmException e) {
	        e.printStackTrace();
	    }
	    // Reached only when MD5 is unavailable; callers then send an empty string as the password
	    // value.
	    return "";
	}
	
	/**
	 * Error callbacks here use onFailure(int code, String message): the server returnCode, -3 for
	 * an unreadable reply or -400 for no connection.
	 */
	private static void requestZingID(final Context ctx, final String _username,final String _password, final IZingIDListener listener){
		String gameversion = "";
		try {
			// If the stored game version cannot be read, the request still goes out with an empty
			// game_version.
			gameversion = ShareReference.get(ctx, Constants.GAME_VERSION);
		}
		catch (Exception e) {
		    System.out.println("Error in create LoadingDialog: " + e.getMessage());
		}
		
		String gameID = Constants.GAMEID(ctx);
		RequestParams params = new RequestParams();
		
		params.add("u", _username); 
		params.add("p", md5(_password)); //MD5 Value(password)
		// Milliseconds divided by 1000 give whole seconds, so 1700000000123 becomes "1700000000".
		params.add("timestamp", System.currentTimeMillis() / 1000+""); 
		// The sig input is gameID, username, hashed password and timestamp, in that order; it
		// reads the clock again, separately from the timestamp field.
		params.add("sig", AI.jdwp(new String[]{gameID,  _username , md5(_password), System.currentTimeMillis() / 1000+""}));
		params.add("gameID", gameID); 
		params.add("game_version", gameversion); 
		params.add("ver",  AI.prt("1.2.3"));
		
		M6_HTTPModel.doPost(Constants.URL_ZINGID(ctx), params,new M6_HTTPListener() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] response) {
				try {
					
					JSONObject data = new JSONObject(new String(response));
					// getInt and getString throw JSONException when the key is missing, which
					// sends control to the -3 branch below.
					int error = data.getInt("returnCode");
					String mgs = data.getString("message");
					
									
					if(error ==1)
					{
					
						// ShareReference.set takes the value first and the key second; the
						// username is saved as soon as returnCode is 1, before the data block is
						// parsed.
						ShareReference.set(ctx, _username,ZINGID_THELASTEST_UID );
						
						JSONObject jdata = data.getJSONObject("data");
						String _userID =  jdata.getString("userID");
						String _dob =  String.valueOf(jdata.getLong("dob"));
						String _accountName = jdata.getString("accountName");
						String _sessionID =  jdata.getString("sessionID");
						String _oauthCode =  jdata.getString("oauthCode");
						String _socialID =  jdata.getString("socialID");
						
						// Stores the session under the ZM_VN key together with the returned
						// oauthCode and socialID.
						storeChannelLogin(ctx, _userID, _sessionID, _oauthCode, "ZM_VN", _socialID);
						// save ext info
						try
						{
							JSONObject extInfo = jdata.getJSONObject("extInfo");
							// An empty extInfo object clears EXT_INFO and leaves BYPASS unchanged;
							// a missing extInfo throws and ends up in the catch below, with the
							// same result.
							if(extInfo.length() !=0)
							{
								// If extInfo has content but no "bypass", getString throws before
								// either value is written, so EXT_INFO is cleared by the catch.
								String bypass = extInfo.getString("bypass");
								ShareReference.set(ctx, bypass, BYPASS);
								ShareReference.set(ctx, jdata.getJSONObject("extInfo").toString(), EXT_INFO);
								Log.d(Constants.VNG_LOGTAG, "EXT_INFO: "+jdata.getJSONObject("extInfo").toString());
							}else
							{
								ShareReference.set(ctx,"",EXT_INFO);
							}
						}catch(Exception e)
						{
							Log.d(Constants.VNG_LOGTAG,"JSON DATA DOEST NOT EXIST KEY: "+e.getMessage() );
							ShareReference.set(ctx,"",EXT_INFO);
						}
						
						
						// Called only after the session and extension data are stored, so the
						// listener can read them back.
						listener.onSuccess( _userID, _dob, _accountName, _sessionID, _oauthCode, _socialID);
					}
					else{
						// Any returnCode other than 1 clears the ZM_VN cache and passes the server
						// code and message through unchanged.
						clearcacheSocial(ctx, "ZM_VN");
						listener.onFailure(error, mgs);
					}
					
				} catch (JSONException e) {
					  System.out.println("Error: " + e.getMessage());
					  clearcacheSocial(ctx, "ZM_VN");
					  listener.onFailure(-3,e.getMessage()+"");
				}
				
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] errorResponse,
					Throwable e) {
				// The HTTP status and body are ignored; every transport failure is reported as
				// -400.
				listener.onFailure(-400,ctx.getResources().getString(R.string.mto_txtmsg_lostconnection));
			}
		});
	}
	
	
	/**
	 * Starts the Zalo login screen and installs the static listener that carries the Zalo result
	 * into requestUserIDZalo.
	 */
	public static void ZaloLogin(final Context ctx, final IZaloLoginListener listener)
	{
		
		Intent intent = new Intent(ctx, M6_ZaloLoginActivity.class);
		// With CLEAR_TOP and SINGLE_TOP, an existing instance of the activity is brought forward
		// and receives the intent instead of a second instance being stacked.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("isLogin", true);
		ctx.startActivity(intent);

		zalologinlistener = null;
		// Replaces any earlier listener, so only the latest caller of ZaloLogin is notified.
		zalologinlistener = new OnZaloLoginListener() {

			@Override
			public void onZaloLoginSuccessful(String socialID, String _oauthCode) {
				Log.d(Constants.VNG_LOG, "onZaloLoginSuccessful");
				// The Zalo uid becomes socialID and the access token becomes oauthCode for the
				// backend request.
				requestUserIDZalo(ctx, socialID, _oauthCode, listener);
			}

			@Override
			public void onCancel() {
				Log.d(Constants.VNG_LOG, "onCancel");
				// Cancel is reported through onError with the cancel message and an empty code
				// string.
				listener.onError(ctx.getResources().getString(R.string.mto_mgs_cancel_zalo_login), "");
			}
		};
	}
	
	
		/**
		 * Error callbacks here use onError(String message, String code), the reverse of the
		 * password-login order; codes are sent as strings such as "-3" and "-400".
		 */
		private static void requestUserIDZalo(final Context ctx,final String socialID,final String oauthcode,final IZaloLoginListener listener){
		
		String gameID = Constants.GAMEID(ctx);
		String zaloApp = Constants.ZALO_APP_ID(ctx);
		
		RequestParams params = new RequestParams();
		
		params.add("deviceID", MyUniqueID.getIID(ctx)); 
		params.add("timestamp", System.currentTimeMillis() / 1000+""); 
		// The sig input is gameID, socialID, oauthCode, Zalo app id and timestamp, in that order.
		params.add("sig", AI.jdwp(new String[]{gameID,  socialID , oauthcode,zaloApp, System.currentTimeMillis() / 1000+""}));
		params.add("gameID", gameID);
		params.add("socialID", socialID); //mUID
		params.add("appID", zaloApp); //App id zalo
		params.add("oauthCode", oauthcode); //accessToken
		params.add("ver",  AI.prt("1.2.3"));
		M6_HTTPModel.doPost(Constants.URL_ZALOLOGIN(ctx), params,new M6_HTTPListener() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] response) {
				try {
					
					JSONObject data = new JSONObject(new String(response));
					int error = data.getInt("returnCode");
					String mgs = data.getString("message");
									
					if(error ==1)
					{
							JSONObject jdata = data.getJSONObject("data");
							
							String _userID =  jdata.getString("userID");
							String _sessionID =  jdata.getString("sessionID");
							
							// The oauthCode stored is the one passed in from Zalo, since the reply
							// supplies only userID and sessionID.
							storeChannelLogin(ctx, _userID, _sessionID, oauthcode, "ZL_VN", socialID);
							// save ext info
							try
							{
								JSONObject extInfo = jdata.getJSONObject("extInfo");
								if(extInfo.length() !=0)
								{
									String bypass = extInfo.getString("bypass");
									ShareReference.set(ctx, bypass, BYPASS);
									ShareReference.set(ctx, jdata.getJSONObject("extInfo").toString(), EXT_INFO);
									Log.d(Constants.VNG_LOGTAG, "EXT_INFO: "+jdata.getJSONObject("extInfo").toString());
								}else
								{
									ShareReference.set(ctx,"",EXT_INFO);
								}
							}catch(Exception e)
							{
								Log.d(Constants.VNG_LOGTAG,"JSON DATA DOEST NOT EXIST KEY: "+e.getMessage() );
								ShareReference.set(ctx,"",EXT_INFO);
							}
							
							// Returns the caller's own oauthCode and socialID along with the
							// server's userID and sessionID.
							listener.onComplete(_userID, _sessionID, oauthcode, socialID);
					}else
					{
						clearcacheSocial(ctx, "ZL_VN");
						listener.onError(mgs, error+"");
					}
					
				} catch (JSONException e) {
					  System.out.println("Error: " + e.getMessage());
					  clearcacheSocial(ctx, "ZL_VN");
					  listener.onError(e.getMessage(), "-3");
				}
				
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] errorResponse,
					Throwable e) {
				listener.onError(ctx.getResources().getString(R.string.mto_txtmsg_lostconnection), "-400");
			}
		});
	}
	
	/**
	 * Logs in with only the device id from MyUniqueID.getIID, so the same device id maps to the
	 * guest account.
	 */
	public static void GuestLogin(final Context ctx,final IGuestLoginListener listner)
	{
		String gameID = Constants.GAMEID(ctx);
		Constants.ZALO_APP_ID(ctx);
		String deviceID = MyUniqueID.getIID(ctx);
		RequestParams params = new RequestParams();
		
		params.add("deviceID", deviceID); 
		params.add("timestamp", System.currentTimeMillis() / 1000+"");
		// The sig input is gameID, deviceID and timestamp.
		params.add("sig", AI.jdwp(new String[]{gameID, deviceID,System.currentTimeMillis() / 1000+"" }));
		params.add("gameID", gameID);
		params.add("ver",  AI.prt("1.2.3"));
		
		M6_HTTPModel.doPost(Constants.URL_GUESTLOGIN(ctx), params,new M6_HTTPListener() {
			
		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] response) {
			try {
				
				JSONObject data = new JSONObject(new String(response));
				int error = data.getInt("returnCode");
				String mgs = data.getString("message");
					
				if(error == 1)
					{
						JSONObject jdata = data.getJSONObject("data");

						String _userID =  jdata.getString("userID");
						String _sessionID =  jdata.getString("sessionID");
						String _accountName = jdata.getString("accountName");
						
						// Guest sessions are stored under GU_VN with an empty oauthCode and
						// socialID.
						storeChannelLogin(ctx, _userID, _sessionID, "", "GU_VN","");
						try
						{
							JSONObject extInfo = jdata.getJSONObject("extInfo");
							if(extInfo.length() !=0)
							{
								String bypass = extInfo.getString("bypass");
								ShareReference.set(ctx, bypass, BYPASS);
								ShareReference.set(ctx, jdata.getJSONObject("extInfo").toString(), EXT_INFO);
								Log.d(Constants.VNG_LOGTAG, "EXT_INFO: "+jdata.getJSONObject("extInfo").toString());
							}else
							{
								ShareReference.set(ctx,"",EXT_INFO);
							}
						}catch(Exception e)
						{
							Log.d(Constants.VNG_LOGTAG,"JSON DATA DOEST NOT EXIST KEY: "+e.getMessage() );
							ShareReference.set(ctx,"",EXT_INFO);
						}
						
						
						// The fourth argument is always the string "false" on this path.
						listner.onComplete(_userID, _sessionID,_accountName,"false");
					}else{
						clearcacheSocial(ctx, "GU_VN");
						listner.onError(mgs, error+"");
					}
				
					
					
				} catch (JSONException e) {
					  System.out.println("Error: " + e.getMessage());
					  clearcacheSocial(ctx, "GU_VN");
					  listner.onError(e.getMessage(), "-3");
				}
				
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] errorResponse,
					Throwable e) {
				listner.onError(ctx.getResources().getString(R.string.mto_txtmsg_lostconnection), "-400");
			}
		});
	}
	
	/**
	 * Links an email and password to the current guest account; the guest userID comes from the
	 * record stored under GU_VN by an earlier guest login.
	 */
	public static void ProtectAccount(final Context ctx, String email,String pass, final M6_MappingListener listener)
	{
		String gameID = Constants.GAMEID(ctx);
		String userID_Guest = "";
		
		try {
			// If no guest record is stored or it is not valid JSON, the exception is swallowed and
			// userID is sent as an empty string.
			String guestdata = M6_LoginConstants.get(ctx, "GU_VN");
			JSONObject jdata = new JSONObject(guestdata);
			userID_Guest =  jdata.getString("UserID");	
		}
		catch (Exception e) {  }
		
		RequestParams params = new RequestParams();
		
		params.add("password", md5(pass)); 
		params.add("email", email);
		params.add("userID", userID_Guest);
		params.add("timestamp", System.currentTimeMillis() / 1000+""); 
		// The sig input is gameID, guest userID, email, hashed password and timestamp, in that
		// order.
		params.add("sig", AI.jdwp(new String[]{gameID,  userID_Guest , email, md5(pass), System.currentTimeMillis() / 1000+""}));
		params.add("gameID", gameID);
		params.add("ver",  AI.prt("1.2.3"));
		
		M6_HTTPModel.doPost(Constants.URL_PROTECTACCOUNT(ctx), params,new M6_HTTPListener() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] response) {
				try {
					
					JSONObject data = new JSONObject(new String(response));
					int error = data.getInt("returnCode");
					String mgs = data.getString("message");
									
					if(error ==1)
					{
						JSONObject jdata = data.getJSONObject("data");
						
						String _userID =  jdata.getString("userID");
						
						String _accountName = jdata.getString("accountName");
						String _email = jdata.getString("email");
						
						// IS_PROTECTED is set to "true" before the guest record is reread, so a
						// parse failure on the reread reports -3 while the flag remains set.
						ShareReference.set(ctx, "true" , M6_LoginConstants.IS_PROTECTED);
						String guestdata = M6_LoginConstants.get(ctx, "GU_VN");
						JSONObject j = new JSONObject(guestdata);
						// The sessionID returned to the listener comes from the stored guest
						// record, not from the reply.
						String sessionID =  j.getString("SessionID");	
						
						listener.onResult(_userID,_accountName, _email, sessionID);
					}
					else{
						// Error callbacks here use onError(code, message), with the code first as
						// a string.
						listener.onError(error+"", mgs);
					}
					
				} catch (JSONException e) {
					  System.out.println("Error: " + e.getMessage());
					  listener.onError("-3", e.getMessage());
				}
				
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] errorResponse,
					Throwable e) {
				listener.onError("-400", ctx.getResources().getString(R.string.mto_txtmsg_lostconnection));
			}
		});
	}
	
	/**
	 * Restores an account from email and password and stores the returned session as the guest
	 * session.
	 */
	public static void RecoveryAccount(final Context ctx, String email,String pass, final M6_RecoverListener listener)
	{
		String gameID = Constants.GAMEID(ctx);
		RequestParams params = new RequestParams();
		
		params.add("password", md5(pass)); 
		params.add("email", email);
		params.add("timestamp", System.currentTimeMillis() / 1000+""); 
		// The sig input is gameID, email, hashed password and timestamp.
		params.add("sig", AI.jdwp(new String[]{gameID,  email, md5(pass), System.currentTimeMillis() / 1000+""}));
		params.add("gameID", gameID);
		params.add("ver",  AI.prt("1.2.3"));
		
		M6_HTTPModel.doPost(Constants.URL_RECOVERY(ctx), params,new M6_HTTPListener() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] response) {
				try {
					
					JSONObject data = new JSONObject(new String(response));
					int error = data.getInt("returnCode");
					String mgs = data.getString("message");
									
					if(error ==1)
					{
						JSONObject jdata = data.getJSONObject("data");
						
						String _userID =  jdata.getString("userID");
						
						String _accountName = jdata.getString("accountName");
						String _email = jdata.getString("email");
						String _sessionID = jdata.getString("sessionID");
						
						// Writes under GU_VN, replacing any guest session already stored; extInfo
						// is not read on this path.
						storeChannelLogin(ctx, _userID, _sessionID, "", "GU_VN", "");

						listener.onResult(_userID,_accountName, _email, _sessionID);
					}
					else{
						// Failures do not clear any cached channel data, unlike the login calls.
						listener.onError(error+"", mgs);
					}
					
				} catch (JSONException e) {
					  System.out.println("Error: " + e.getMessage());
					  listener.onError("-3", e.getMessage());
				}
				
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] errorResponse,
					Throwable e) {
				listener.onError("-400", ctx.getResources().getString(R.string.mto_txtmsg_lostconnection));
			}
		});
	}
	
	/**
	 * Asks the backend to start a password reset for the email; nothing is stored locally.
	 */
	public static void ForgetPassword(final Context ctx, String email, final M6_ForgetPasswordListner listener)
	{
		String gameID = Constants.GAMEID(ctx);
		RequestParams params = new RequestParams();
		
		params.add("email", email);
		params.add("timestamp", System.currentTimeMillis() / 1000+""); 
		params.add("sig", AI.jdwp(new String[]{gameID,  email, System.currentTimeMillis() / 1000+""}));
		params.add("gameID", gameID);
		params.add("ver",  AI.prt("1.2.3"));
		
		
		M6_HTTPModel.doPost(Constants.URL_FORGETPASS(ctx), params,new M6_HTTPListener() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] response) {
				try {
					
					JSONObject data = new JSONObject(new String(response));
					int error = data.getInt("returnCode");
					String mgs = data.getString("message");
									
					if(error ==1)
					{
						// Success carries no data; any returnCode other than 1 goes to onError
						// with the code first.
						listener.onSuccess();
					}
					else{
						listener.onError(error+"", mgs);
					}
					
				} catch (JSONException e) {
					  System.out.println("Error: " + e.getMessage());
					  listener.onError("-3", e.getMessage());
				}
				
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] errorResponse,
					Throwable e) {
				listener.onError("-400", ctx.getResources().getString(R.string.mto_txtmsg_lostconnection));
			}
		});
	}
	
	/**
	 * Exchanges a Facebook socialID and oauthCode for a backend session stored under FB_VN.
	 */
	public static void requestFBLogin(final Context ctx, final String socialID,final String oauthCode, final IFBLoginListener listner)
	{
		String gameID = Constants.GAMEID(ctx);
		Constants.ZALO_APP_ID(ctx);
		String deviceID = MyUniqueID.getIID(ctx);
		RequestParams params = new RequestParams();
		
		params.add("deviceID", deviceID); 
		params.add("timestamp", System.currentTimeMillis() / 1000+""); 
		// The sig input is gameID, socialID, oauthCode and timestamp; deviceID is sent but not
		// part of it.
		params.add("sig", AI.jdwp(new String[]{gameID,  socialID, oauthCode,System.currentTimeMillis() / 1000+""}));
		params.add("gameID", gameID);
		params.add("socialID", socialID);
		params.add("oauthCode", oauthCode);
		params.add("ver",  AI.prt("1.2.3"));
		
		M6_HTTPModel.doPost(Constants.URL_FBLOGIN(ctx), params,new M6_HTTPListener() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] response) {
				try {
					
					JSONObject data = new JSONObject(new String(response));
				
					int error = data.getInt("returnCode");
					String mgs = data.getString("message");
									
					if(error ==1)
					{
	
						JSONObject jdata = data.getJSONObject("data");
						
						String _userID =  jdata.getString("userID");
						String _sessionID =  jdata.getString("sessionID");
						storeChannelLogin(ctx, _userID, _sessionID, oauthCode, "FB_VN", socialID);
						try
						{
							JSONObject extInfo = jdata.getJSONObject("extInfo");
							if(extInfo.length() !=0)
							{
								String bypass = extInfo.getString("bypass");
								ShareReference.set(ctx, bypass, BYPASS);
								ShareReference.set(ctx, jdata.getJSONObject("extInfo").toString(), EXT_INFO);
								Log.d(Constants.VNG_LOGTAG, "EXT_INFO: "+jdata.getJSONObject("extInfo").toString());
							}else
							{
								ShareReference.set(ctx,"",EXT_INFO);
							}
						}catch(Exception e)
						{
							Log.d(Constants.VNG_LOGTAG,"JSON DATA DOEST NOT EXIST KEY: "+e.getMessage() );
							ShareReference.set(ctx,"",EXT_INFO);
						}
						// Returns the caller's socialID alongside the server's userID and
						// sessionID.
						listner.onSuccess(_userID,_sessionID,socialID);
					}
					else{
						
						clearcacheSocial(ctx,"FB_VN");
						listner.onError(mgs, error+"");
					}
					
				} catch (JSONException e) {
					  System.out.println("Error: " + e.getMessage());
					  clearcacheSocial(ctx,"FB_VN");
					  listner.onError(e.getMessage(), "-3");
				}
				
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] errorResponse,
					Throwable e) {
				listner.onError(ctx.getResources().getString(R.string.mto_txtmsg_lostconnection), "-400");
			}
		});
	}

	/**
	 * @param onLoginListener is removed from observers pool
	 */
	public static void removeOnLoginListener(OnZaloLoginListener onLoginListener) {
		// Takes the listener out of observers, so later loginSucessed calls no longer reach it.
		observers.remove(onLoginListener);
	}

	/**
	 * Instance method that notifies every listener in observers; it does not touch the static
	 * zalologinlistener set by ZaloLogin.
	 */
	public void loginSucessed(String _userID,String _oauthCode) {
		for (OnZaloLoginListener ol : observers) {
			ol.onZaloLoginSuccessful(_userID,_oauthCode);
		}
	}
	
/**
 * Here userID is the Google account id: it is sent as socialID, and the backend returns its own
 * userID.
 */
public static void requestGoogleLogin(final Context ctx, final String userID,final String oauthCode,final IFGGLoginListener listner)
{
	String gameID = Constants.GAMEID(ctx);
	Constants.ZALO_APP_ID(ctx);
	String deviceID = MyUniqueID.getIID(ctx);
	RequestParams params = new RequestParams();
	
	params.add("deviceID", deviceID); 
	params.add("timestamp", System.currentTimeMillis() / 1000+"");
	// The sig input is gameID, the Google id, oauthCode and timestamp.
	params.add("sig", AI.jdwp(new String[]{gameID,  userID, oauthCode,System.currentTimeMillis() / 1000+""}));
	params.add("gameID", gameID);
	params.add("socialID", userID);
	params.add("oauthCode", oauthCode);
	params.add("ver",  AI.prt("1.2.3"));
	
	M6_HTTPModel.doPost(Constants.URL_CREATEUSERGOOGLE(ctx), params,new M6_HTTPListener() {
		
		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] response) {
			try {
				
				JSONObject data = new JSONObject(new String(response));
				
				int error = data.getInt("returnCode");
				String mgs = data.getString("message");
								
				if(error == 1)
				{
						JSONObject jdata = data.getJSONObject("data");
						String _userID =  jdata.getString("userID");
						String _sessionID =  jdata.getString("sessionID");
						// Stores the server userID as the user and the Google id as socialID under
						// GG_VN.
						storeChannelLogin(ctx, _userID, _sessionID, oauthCode, "GG_VN", userID);
						try
						{
							JSONObject extInfo = jdata.getJSONObject("extInfo");
							if(extInfo.length() !=0)
							{
								String bypass = extInfo.getString("bypass");
								ShareReference.set(ctx, bypass, BYPASS);
								ShareReference.set(ctx, jdata.getJSONObject("extInfo").toString(), EXT_INFO);
								Log.d(Constants.VNG_LOGTAG, "EXT_INFO: "+jdata.getJSONObject("extInfo").toString());
							}else
							{
								ShareReference.set(ctx,"",EXT_INFO);
							}
						}catch(Exception e)
						{
							Log.d(Constants.VNG_LOGTAG,"JSON DATA DOEST NOT EXIST KEY: "+e.getMessage() );
							ShareReference.set(ctx,"",EXT_INFO);
						}
						listner.onSuccess(_userID,_sessionID);
				}else{
					
					clearcacheSocial(ctx,"GG_VN");
					listner.onError(mgs, error+"");
				}
				
			} catch (JSONException e) {
				  System.out.println("Error: " + e.getMessage());
				  clearcacheSocial(ctx,"GG_VN");
				  listner.onError(e.getMessage(), "-3");
			}
			
		}
		
		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] errorResponse,
				Throwable e) {
			listner.onError(ctx.getResources().getString(R.string.mto_txtmsg_lostconnection), "-400");
		}
	});
}
}
