/*
 * Stores strings in the same private SharedPreferences file and DATA key that FileUtils uses, so
 * values written by either class are visible to the other. Each method opens the file per call and
 * commits synchronously. The boolean writers return true once commit has been called without
 * throwing. storeCacheLogin and cleanCacheLogin form a pair keyed by channel name, holding a small
 * JSON record of user id, session id and write time.
 */
package com.android.m6.guestlogin.utils;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

public class ShareReference {
    /*Method for read/write data to storage */
    public static final String FILE_STORAGE = ".338273";
    private static final String DATA = ".3382743";

    /**
     * Takes the value before the key, as FileUtils.set does; storeSes performs an identical write.
     */
    public static boolean set(Context ctx, String data, String key){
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
     * Returns null for a missing key, and also for a non-string value because the
     * ClassCastException is caught.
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
     * Removes only the given key, unlike FileUtils.remove, which clears fixed social-login fields.
     */
    public static void remove(Context ctx, String key){
        try{
            SharedPreferences settings = ctx.getSharedPreferences(FILE_STORAGE, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings
                    .edit();
            editor.remove(key);
            editor.commit();
        }catch(Exception ex){}
    }

    /**
     * Not wrapped in try, so errors reach the caller. An empty string counts as present.
     */
    public static boolean checkKeyExist(Context ctx,String key){
        SharedPreferences settings = ctx.getSharedPreferences(FILE_STORAGE, Context.MODE_PRIVATE);
        String data = settings.getString(key, null);
        return data!=null;
    }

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
     * Reads FILE_STORAGE, so it returns what storeLoginInfomation wrote.
     * FileUtils.getLastestSupport reads the social-login file instead.
     */
    public static String getLastestSupport(Context ctx,String key){
        String value = null;
        try{
            SharedPreferences settings = ctx.getSharedPreferences(FILE_STORAGE, Context.MODE_PRIVATE);
            value = settings.getString(key, null);

        }catch(Exception ex){ }
        return value;
    }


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
     * Writes "token", "userId" and "channel" to the general file, not the social-login file, in
     * one commit. A null value removes its key.
     */
    public static boolean storeLoginInfomation(Context ctx, String token, String userId, String channel){
        boolean b = false;
        try{
            SharedPreferences settings = ctx.getSharedPreferences(FILE_STORAGE, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings
                    .edit();
            editor.putString("token", token);
            editor.putString("userId", userId);
            editor.putString("channel", channel);
            editor.commit();
            b = true;
        }catch(Exception ex){}
        return b;
    }

    /*End of method read/write data to storage */

    //Clean cache channel login
    public static void cleanCacheLogin(Context ctx,String channel){
        // Deletes the key named by channel, which is the record storeCacheLogin wrote. For
        // example, cleanCacheLogin(ctx, c) undoes storeCacheLogin(ctx, u, s, c).
        remove(ctx,channel);
    }

    /// Write cache login to xml file
    public static void storeCacheLogin(Context ctx,String userID,String sessionID,String channel){
        try{
            // ExpireTime is the current time in whole seconds; for example, 7_999 ms gives 7. Null
            // ids drop their keys. Unlike FileUtils.storeChannelLogin, this uses ctx as given, and
            // any failure is ignored silently.
            JSONObject localJson = new JSONObject();
            localJson.put("UserID", userID);
            localJson.put("SessionID",sessionID);
            localJson.put("ExpireTime",System.currentTimeMillis()/1000);
            ShareReference.set(ctx,localJson.toString(),channel);
        }catch(Exception e){

        }
    }




}
