/*
 * Persists login state as strings and longs in private SharedPreferences. The general file and its
 * DATA key carry the same names as in ShareReference, so both classes read and write the same
 * data. Each call opens the file, edits it and commits synchronously. Most methods catch every
 * exception, so a failure shows only as a false, null, zero or empty result, or not at all. The
 * check and read helpers without a try block let errors through. Facebook data round-trips through
 * saveFbData and getFbData, and saveFbData also installs the token in the Facebook SDK.
 */
package com.android.m6.guestlogin.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.android.m6.guestlogin.helper.Constants;
import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Date;

import org.json.JSONObject;

/**
 * Wrappers over SharedPreferences in MODE_PRIVATE. Most methods use FILE_STORAGE;
 * the social-login helpers use the file named by Constants.SOCIAL_LOGIN(ctx), and the event-button
 * helpers use EVENT_BUTTON.
 */
public class FileUtils {

    /*Method for read/write data to storage */
    public static final String FILE_STORAGE = ".338273";
    /**
     * Key in FILE_STORAGE under which writeFile, readFile and checkExist keep one string blob.
     */
    private static final String DATA = ".3382743";

    public static final String SOCIALID = "socialID";
    private static final String ZALO_LOGIN_SOCIAL = ".5a616c6f4c6f67696e536f6369616c";

    /**
     * Returns true once commit has been called without throwing; commit's own boolean result is
     * not checked. The value comes before the key, and storeSes performs the identical write.
     */
    public static boolean set(Context ctx,String data,String key){
        boolean b = false;
        try{
            SharedPreferences settings = ctx.getSharedPreferences(FILE_STORAGE, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings
                    .edit();
            editor.putString(key, data);
            editor.commit();
            b = true;
        }catch(Exception ex){}
        return b;
    }

    /**
     * A missing token makes JSONObject.put(name, null) drop that key, and a missing expiry reads
     * as 0. The result is null only if building the JSON throws.
     */
    public static JSONObject getFbData(Context ctx) {
        JSONObject fbData = null;
        try {
            String fbToken = getSes(ctx, Constants.FB_LOGIN_TOKEN);
            // getLong yields 0 when the key is missing or holds a value that is not a long.
            long fbExpiredTime = getLong(ctx, Constants.FB_EXPIRE_TIME);

            System.out.println("fbExpiredTime = " + fbExpiredTime);

            fbData = new JSONObject();
            fbData.put(Constants.FB_LOGIN_TOKEN, fbToken);
            fbData.put(Constants.FB_EXPIRE_TIME, fbExpiredTime);
        } catch (Exception ex) {
            fbData = null;
        }

        return fbData;
    }

    public static long getLong(Context ctx,String key){
        long value = 0;
        try{
            SharedPreferences settings = ctx.getSharedPreferences(FILE_STORAGE, Context.MODE_PRIVATE);
            value = settings.getLong(key, 0);
        }catch(Exception ex){ }
        return value;
    }

    /**
     * Writes the token and expiry to storage first, then builds the AccessToken. If that
     * constructor throws, the stored values remain and the exception is swallowed. new Date(long)
     * treats fbExpiredDate as milliseconds since the epoch.
     */
    public static void saveFbData(Context ctx,String fbToken, long fbExpiredDate){
        try{
            System.out.println("store fbExpiredTime = " + fbExpiredDate);
            storeSes(ctx, fbToken, Constants.FB_LOGIN_TOKEN);
            storeLong(ctx,fbExpiredDate,Constants.FB_EXPIRE_TIME);

            // The token takes its app id from Constants.FB_APP_ID(ctx), an empty user id, and null
            // for the remaining optional arguments.
            AccessToken.setCurrentAccessToken(new AccessToken(fbToken, Constants.FB_APP_ID(ctx),"",null,null, AccessTokenSource.FACEBOOK_APPLICATION_NATIVE,new Date(fbExpiredDate),null));

        }catch(Exception ex){ }
    }

    /**
     * Unlike the other writers, this one logs a failure to logcat under the tag "VNG_TRACKING"
     * instead of swallowing it silently.
     */
    public static void saveSocialID(Context ctx,String socialID) {
        try {

            System.out.println("socialID:" + socialID);
            SharedPreferences settings = ctx.getSharedPreferences(FILE_STORAGE, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings
                    .edit();
            editor.putString(SOCIALID, socialID);
            editor.commit();
        } catch (Exception ex) {
            Log.d("VNG_TRACKING", "Error in save socialID: " + ex.getMessage());
        }
    }

    /**
     * Returns null when no id is stored, because getString defaults to null. The initial ""
     * survives only if opening the preferences throws.
     */
    public static String getsocialID(Context ctx){
        String value = "";
        try{
            SharedPreferences settings = ctx.getSharedPreferences(FILE_STORAGE, Context.MODE_PRIVATE);
            value = settings.getString(SOCIALID, null);
        }catch(Exception ex){ }
        return value;
    }


    /**
     * The long counterpart of set; read the value back with getLong.
     */
    public static boolean storeLong(Context ctx, long data,String key){
        boolean b = false;
        try{
            SharedPreferences settings = ctx.getSharedPreferences(FILE_STORAGE, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings
                    .edit();
            editor.putLong(key, data);
            editor.commit();
            b = true;
        }catch(Exception ex){}
        return b;
    }

    /**
     * Same lookup as getSes. It returns null for a missing key, and also for a non-string value
     * because the ClassCastException is caught.
     */
    public static String get(Context ctx,String key){
        String value = null;
        try{
            SharedPreferences settings = ctx.getSharedPreferences(FILE_STORAGE, Context.MODE_PRIVATE);
            value = settings.getString(key, null);
        }catch(Exception ex){ }
        return value;


    }

    /**
     * Deletes one key from FILE_STORAGE, for example a channel record written by
     * storeChannelLogin.
     */
    public static void removeOldSessionID(Context ctx, String key){
        try{
            SharedPreferences settings = ctx.getSharedPreferences(FILE_STORAGE, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings
                    .edit();
            editor.remove(key);
            editor.commit();
        }catch(Exception ex){}
    }

    /**
     * Clears, in a single commit, the four fields that storeLastestSocial writes to the
     * social-login file.
     */
    public static void remove(Context ctx, String key){
        try{
            SharedPreferences settings = ctx.getSharedPreferences(Constants.SOCIAL_LOGIN(ctx), Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings
                    .edit();
            editor.remove("accType");
            editor.remove("token");
            editor.remove("userId");
            editor.remove("channel");
            editor.commit();
        }catch(Exception ex){}
    }

    /**
     * Works on its own ZALO_LOGIN_SOCIAL file, not the one named by Constants.SOCIAL_LOGIN(ctx).
     * Removing keys that are absent does nothing.
     */
    public static void clearcacheSocial(Context ctx){
        try{
            SharedPreferences settings = ctx.getSharedPreferences(ZALO_LOGIN_SOCIAL, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings
                    .edit();
            editor.remove("oauthcode");
            editor.remove("userId");
            editor.remove("channel");
            editor.commit();
        }catch(Exception ex){}
    }

    /**
     * Not wrapped in try, so a failure to open the file, or a ClassCastException for a non-string
     * value, reaches the caller. An empty string counts as present.
     */
    public static boolean checkKeyExist(Context ctx,String key){
        SharedPreferences settings = ctx.getSharedPreferences(FILE_STORAGE, Context.MODE_PRIVATE);
        String data = settings.getString(key, null);
        return data!=null;
    }

    /**
     * Same check against the social-login file. For example, checkKeyExistLogin(ctx, "token") is
     * true after storeLastestSocial saved a non-null token.
     */
    public static boolean checkKeyExistLogin(Context ctx,String key){
        SharedPreferences settings = ctx.getSharedPreferences(Constants.SOCIAL_LOGIN(ctx), Context.MODE_PRIVATE);
        String data = settings.getString(key, null);
        return data!=null;
    }

    /**
     * Overwrites the single DATA blob that readFile returns and checkExist tests for.
     */
    public static boolean writeFile(Context ctx,String data){
        boolean b = false;
        try{
            SharedPreferences settings = ctx.getSharedPreferences(FILE_STORAGE, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings
                    .edit();
            editor.putString(DATA, data);
            editor.commit();
            b = true;
        }catch(Exception ex){}
        return b;
    }

    public static boolean storeSes(Context ctx,String data,String key){
        boolean b = false;
        try{
            SharedPreferences settings = ctx.getSharedPreferences(FILE_STORAGE, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings
                    .edit();
            editor.putString(key, data);
            editor.commit();
            b = true;
        }catch(Exception ex){}
        return b;
    }

    public static String getSes(Context ctx,String key){
        String value = null;
        try{
            SharedPreferences settings = ctx.getSharedPreferences(FILE_STORAGE, Context.MODE_PRIVATE);
            value = settings.getString(key, null);
        }catch(Exception ex){ }
        return value;
    }

    /**
     * Reads the social-login file, so the "accType", "token", "userId" and "channel" values from
     * storeLastestSocial come back here. ShareReference.getLastestSupport reads FILE_STORAGE
     * instead.
     */
    public static String getLastestSupport(Context ctx,String key){
        String value = null;
        try{
            SharedPreferences settings = ctx.getSharedPreferences(Constants.SOCIAL_LOGIN(ctx), Context.MODE_PRIVATE);
            value = settings.getString(key, null);

        }catch(Exception ex){ }
        return value;
    }


    /**
     * Has no try block, and returns null when no blob has been written.
     */
    public static String readFile(Context ctx){
        SharedPreferences settings = ctx.getSharedPreferences(FILE_STORAGE, Context.MODE_PRIVATE);
        String data = settings.getString(DATA, null);
        return data;
    }

    public static boolean checkExist(Context ctx){
        SharedPreferences settings = ctx.getSharedPreferences(FILE_STORAGE, Context.MODE_PRIVATE);
        String data = settings.getString(DATA, null);
        return data!=null;
    }


    /**
     * All four values go in one commit. A null argument removes that key instead of storing it,
     * since SharedPreferences treats putString with null as a remove.
     */
    public static boolean storeLastestSocial(Context ctx, String accType, String token, String userId, String channel){
        boolean b = false;
        try{
            SharedPreferences settings = ctx.getSharedPreferences(Constants.SOCIAL_LOGIN(ctx), Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings
                    .edit();
            editor.putString("accType", accType);
            editor.putString("token", token);
            editor.putString("userId", userId);
            editor.putString("channel", channel);
            editor.commit();
            b = true;
        }catch(Exception ex){}
        return b;
    }
    /*End of method read/write data to storage */

	/*
     * Method for read/write event button click
	 */

    private static final String EVENT_BUTTON = "eventbutton";

    /**
     * Uses a separate EVENT_BUTTON file, so these keys never clash with FILE_STORAGE keys of the
     * same name.
     */
    public static String getEventButtonInfo(Context aContext, String aKey) {
        String value = null;
        try {
            SharedPreferences settings = aContext.getSharedPreferences(EVENT_BUTTON, Context.MODE_PRIVATE);
            value = settings.getString(aKey, null);
        } catch (Exception ex) {
        }
        return value;
    }

    public static boolean setEventButtonInfo(Context ctx, String data, String key) {
        boolean b = false;
        try {
            SharedPreferences settings = ctx.getSharedPreferences(EVENT_BUTTON, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings
                    .edit();
            editor.putString(key, data);
            editor.commit();
            b = true;
        } catch (Exception ex) {

        }
        return b;
    }

    /// Write cache login to xml file
    public static void storeChannelLogin(Context ctx,String userID,String sessionID,String channel){
        try{
            // Builds {UserID, SessionID, ExpireTime}, where ExpireTime is the write time in whole
            // seconds; for example, 5_250 ms since the epoch gives 5. A null id drops its key. The
            // record is stored in FILE_STORAGE under the channel name, in the same shape
            // ShareReference.storeCacheLogin writes and cleanCacheLogin removes.
            JSONObject localJson = new JSONObject();
            localJson.put("UserID", userID);
            localJson.put("SessionID",sessionID);
            localJson.put("ExpireTime",System.currentTimeMillis()/1000);
            FileUtils.set(ctx.getApplicationContext(),localJson.toString(),channel);
        }catch(Exception e){

        }
    }

    // Return url from assets file
    public  String  getURLFromAssetsFile(Context ctx, String fileName) {
        // This is an instance method, so it needs a FileUtils object. Any failure, such as a
        // missing asset, prints the trace and returns "".
        try {
            InputStream inputStream = ctx.getAssets().open(fileName);
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            String receiveString = "";
            StringBuffer stringBuffer = new StringBuffer();
            // readLine strips line terminators, so a multi-line asset comes back as one joined
            // string.
            while ((receiveString = bufferedReader.readLine()) != null) {
                stringBuffer.append(receiveString);
            }
            return stringBuffer.toString();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "";
    }

    /**
     * Method for return string resource from aString value
     */
    public  String getStringResourceByName(Context ctx, String aString) {
        String packageName = ctx.getPackageName();
        // getIdentifier returns 0 when no string resource has that name. getString(0) then throws
        // Resources.NotFoundException, which is not caught here.
        int resId = ctx.getResources().getIdentifier(aString, "string", packageName);
        return ctx.getResources().getString(resId);
    }

}
