/*
 * Verifies a cached login with the game-session server for five channels, whose data are stored
 * under GU_VN, ZL_VN, ZM_VN, FB_VN and GG_VN. Each static method reads its channel's JSON through
 * get, builds a signed form (userID, timestamp, sig, gameID, appID, ver, plus oauthCode for the
 * four social channels) and sends it with M6_HTTPModel.doPost. The asynchronous callback parses
 * the reply; only returnCode 1 counts as success, after which the session goes to
 * storeChannelLogin, extInfo is written through ShareReference, and the listener is told. Rejected
 * replies, malformed JSON and transport failures reach the listener's error path with a code, and
 * the four social channels also call clearcacheSocial on a rejected or unparsable reply.
 */
package vn.com.quadeno.corelogin.data;

import android.app.Activity;
import android.content.Context;

import com.android.m6.guestlogin.helper.Constants;
import com.android.m6.guestlogin.listener.IFBLoginListener;
import com.android.m6.guestlogin.listener.IFGGLoginListener;
import com.android.m6.guestlogin.listener.IGuestLoginListener;
import com.android.m6.guestlogin.listener.IZaloLoginListener;
import com.android.m6.guestlogin.listener.IZingIDListener;
import com.android.m6.guestlogin.listener.M6_HTTPListener;
import com.android.m6.guestlogin.model.AI;
import com.android.m6.guestlogin.model.M6_HTTPModel;
import com.android.m6.guestlogin.utils.ShareReference;
import com.loopj.android.http.RequestParams;
import com.quadeno.mb.sdk.R;
import com.ralravel.zalo.zalosdk.core.log.Log;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * get, BYPASS, EXT_INFO, storeChannelLogin and clearcacheSocial are not declared here and there
 * are no static imports, so they are inherited from M6_LoginConstants or its ancestors.
 */
public class M6_LoginVerification extends M6_LoginConstants {

    /**
     * Takes an Activity because the failure callback reads a string resource from it; the result
     * arrives only through the listener, after this method has returned.
     */
    public static void VerifyGuestLogin(final Activity ctx, final IGuestLoginListener listner)
    {
        String gameID = Constants.GAMEID(ctx);
        String zaloApp = Constants.ZALO_APP_ID(ctx);
        // Stays empty when nothing usable is cached, and the request is still sent with that empty
        // userID.
        String userID_Guest = "";

        try {
            // Any failure here is swallowed: a missing entry, text that is not JSON, or JSON
            // without UserID all leave userID_Guest as "".
            String guestdata = get(ctx, "GU_VN");
            JSONObject localJson;
            localJson = new JSONObject(guestdata);
            userID_Guest = localJson.getString("UserID");
        }
        catch (Exception ex)
        {

        }

        final RequestParams params = new RequestParams();
        params.add("userID", userID_Guest);
        // Unix time in whole seconds, e.g. 1234567 ms / 1000 = 1234, sent as the decimal string
        // "1234".
        params.add("timestamp", ""+(System.currentTimeMillis()/1000));
        // The signature covers gameID, user ID, app ID and timestamp in this order; the guest
        // channel has no oauth code, so its array holds four fields where the social channels hold
        // five.
        params.add("sig", AI.jdwp(new String[]{gameID, userID_Guest, zaloApp, ""+(System.currentTimeMillis()/1000)}));
        params.add("gameID", gameID);
        params.add("appID", zaloApp);
        params.add("ver", AI.prt("1.2.3"));

        // doPost is asynchronous, so nothing after this call may assume the session has been
        // created; all results are delivered through the anonymous listener.
        M6_HTTPModel.doPost(Constants.URL_GAMESESSIONFORGUEST(ctx), params, new M6_HTTPListener() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                try {
                    // new String(byte[]) decodes with the platform default charset; a missing
                    // returnCode or message throws JSONException and ends in the "-3" branch
                    // below.
                    JSONObject data = new JSONObject(new String(response));

                    int error = data.getInt("returnCode");
                    String mgs = data.getString("message");

                    // Any other code is passed through as text, e.g. returnCode 0 becomes
                    // onError(message, "0").
                    if(error == 1)
                    {
                        JSONObject jdata = data.getJSONObject("data");
                        String _userID = jdata.getString("userID");
                        String _sessionID = jdata.getString("sessionID");
                        // The boolean "map" becomes "true" or "false" for the listener's fourth
                        // argument; if the key is absent, getBoolean throws before anything is
                        // stored and the caller gets "-3".
                        String _protected = String.valueOf(jdata.getBoolean("map"));
                        // A guest has no oauth code or social ID, so empty strings fill those
                        // slots.
                        M6_LoginVerification.storeChannelLogin(ctx, _userID, _sessionID, "", "GU_VN", "");

                        // Kept in its own try so a missing or malformed extInfo only resets
                        // EXT_INFO and never turns a successful login into an error.
                        try {
                             JSONObject extInfo =jdata.getJSONObject("extInfo");
                            // An empty extInfo object clears EXT_INFO but leaves whatever BYPASS
                            // held before.
                            if(extInfo.length()!=0) {

                                // Get Bypass
                                String bypass = extInfo.getString("bypass");
                                // When extInfo has keys but no "bypass", getString throws first,
                                // so neither value is written here and the catch stores "" under
                                // EXT_INFO.
                                ShareReference.set(ctx, bypass, BYPASS);
                                ShareReference.set(ctx, jdata.getJSONObject("extInfo").toString(), EXT_INFO);

                                Log.d(Constants.VNG_LOGTAG, "EXT_INFO: " + jdata.getJSONObject("extInfo").toString());
                            }
                            else
                            {
                                ShareReference.set(ctx, "", EXT_INFO);
                            }
                        }
                        catch (Exception ex)
                        {
                            Log.d(Constants.VNG_LOGTAG, "JSON DATA DOEST NOT EXIST KEY: " + ex.getMessage());
                            ShareReference.set(ctx, "", EXT_INFO);
                        }

                        // Called after storing, so the stored session is already in place when the
                        // caller reacts.
                        listner.onComplete(_userID, _sessionID, "", _protected);
                    }
                    else
                    {
                        listner.onError(mgs, ""+error);
                    }
                }
                catch (JSONException e)
                {
                    System.out.println("Error: " + e.getMessage());
                    // "-3" marks a reply that could not be parsed or lacked a required key.
                    listner.onError(e.getMessage(), "-3");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                // Every transport failure reports "-400" with the same resource text; the HTTP
                // status code and the throwable are not passed on.
                listner.onError(ctx.getResources().getString(R.string.mto_txtmsg_lostconnection), "-400");
            }
        });
    }

    /**
     * Needs only a Context; results arrive through onComplete or onError on the listener.
     */
    public static void VerifyZaloLogin(final Context ctx, final IZaloLoginListener listener)
    {

        // Lower-cased here, unlike the other methods, so both the signed value and the gameID
        // field carry the lower-case form.
        String gameID = Constants.GAMEID(ctx).toLowerCase();
        String zaloApp = Constants.ZALO_APP_ID(ctx);

        String userID_Zalo = "";
        String oauthcode = "";

        try {
            String zalodata = get(ctx, "ZL_VN");
            JSONObject localJson;
            localJson = new JSONObject(zalodata);
            userID_Zalo = localJson.getString("UserID");
            // Both keys must exist; if OauthCode is missing, userID_Zalo keeps the value already
            // read while oauthcode stays "".
            oauthcode = localJson.getString("OauthCode");
        }
        catch (Exception ex)
        {

        }

        final RequestParams params = new RequestParams();
        params.add("userID", userID_Zalo);
        params.add("oauthCode", oauthcode);
        params.add("timestamp", ""+(System.currentTimeMillis()/1000));
        // Five signed fields, with the oauth code placed between the user ID and the app ID.
        params.add("sig", AI.jdwp(new String[]{gameID, userID_Zalo, oauthcode, zaloApp, ""+(System.currentTimeMillis()/1000)}));
        params.add("gameID", gameID);
        params.add("appID", zaloApp);
        params.add("ver", AI.prt("1.2.3"));
        M6_HTTPModel.doPost(Constants.URL_GAMESESSIONFORZALO(ctx), params, new M6_HTTPListener() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {

                try {
                    JSONObject data = new JSONObject(new String(response));

                    int error = data.getInt("returnCode");
                    String mgs = data.getString("message");

                    if(error == 1)
                    {
                        JSONObject jdata = data.getJSONObject("data");
                        String _userID = jdata.getString("userID");
                        String _sessionID = jdata.getString("sessionID");


                        // Re-read from the cache because the outer oauthcode is reassigned, so it
                        // is not effectively final and the anonymous class cannot capture it;
                        // socialID also comes from the cache rather than the server, and a missing
                        // key sends control to the "-3" branch.
                        String zldata = get(ctx, "ZL_VN");
                        JSONObject localJson = new JSONObject(zldata);
                        String socialID = localJson.getString("socialID");
                        String oauthcode = localJson.getString("OauthCode");

                        // Stores the server's user and session IDs together with the cached oauth
                        // code and social ID under the ZL_VN channel key.
                        M6_LoginVerification.storeChannelLogin(ctx, _userID, _sessionID, oauthcode, "ZL_VN", socialID);

                        try {
                             JSONObject extInfo = jdata.getJSONObject("extInfo");
                            if(extInfo.length()!=0) {

                                // Get Bypass
                                String bypass = extInfo.getString("bypass");
                                ShareReference.set(ctx, bypass, BYPASS);
                                ShareReference.set(ctx, jdata.getJSONObject("extInfo").toString(), EXT_INFO);
                                Log.d(Constants.VNG_LOGTAG, "EXT_INFO: " + jdata.getJSONObject("extInfo").toString());
                            }
                            else
                            {
                                ShareReference.set(ctx, "", EXT_INFO);
                            }
                        }
                        catch (Exception ex)
                        {
                            Log.d(Constants.VNG_LOGTAG, "JSON DATA DOEST NOT EXIST KEY: " + ex.getMessage());
                            ShareReference.set(ctx, "", EXT_INFO);
                        }
                        // The listener receives the same oauth code and social ID that were just
                        // stored.
                        listener.onComplete(_userID, _sessionID, oauthcode, socialID);

                    }
                    else
                    {
                        // A rejected login clears the ZL_VN cache before the listener is notified.
                        M6_LoginVerification.clearcacheSocial(ctx, "ZL_VN");
                        listener.onError(mgs, ""+error);
                    }
                }
                catch (JSONException e)
                {
                    System.out.println("Error: " + e.getMessage());
                    // A reply that cannot be parsed, including one that fails the cache re-read
                    // above, also clears the channel cache.
                    M6_LoginVerification.clearcacheSocial(ctx, "ZL_VN");
                    listener.onError(e.getMessage(), "-3");

                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                // Only this channel clears its cache on a transport failure; exceptions from
                // clearing are swallowed so the listener is always notified.
                try {
                    M6_LoginVerification.clearcacheSocial(ctx, "ZL_VN");
                }
                catch (Exception ex)
                {

                }
                listener.onError(ctx.getResources().getString(R.string.mto_txtmsg_lostconnection), "-400");
            }
        });
    }

    /**
     * The listener's API differs from the others: onSuccess takes six strings, and onFailure takes
     * an int code first and the message second.
     */
    public static void VerfifyZingID(final Activity ctx, final IZingIDListener listner)
    {
        String gameID = Constants.GAMEID(ctx);
        String zaloApp = Constants.ZALO_APP_ID(ctx);
        String userID_Zing = "";
        String oauthCode = "";

        try {
            String zingdata = get(ctx, "ZM_VN");
            JSONObject localJson;
            localJson = new JSONObject(zingdata);
            userID_Zing = localJson.getString("UserID");
            oauthCode = localJson.getString("OauthCode");
        }
        catch (Exception e)
        {

        }

        // Final copy of the cached oauth code so the anonymous callback can use it for storage and
        // for onSuccess.
        final String _oauthcode = oauthCode;

        final RequestParams params = new RequestParams();
        params.add("userID", userID_Zing);
        params.add("oauthCode", oauthCode);
        params.add("timestamp", ""+(System.currentTimeMillis()/1000));
        // Signed fields follow the same order as the other social channels: gameID, user ID, oauth
        // code, app ID, timestamp.
        params.add("sig", AI.jdwp(new String[]{gameID, userID_Zing, oauthCode, zaloApp, ""+(System.currentTimeMillis()/1000)}));
        params.add("gameID", gameID);
        params.add("appID", zaloApp);
        params.add("ver", AI.prt("1.2.3"));

        M6_HTTPModel.doPost(Constants.URL_GAMESESSIONFORZINGID(ctx), params, new M6_HTTPListener() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {

                try {
                    JSONObject data = new JSONObject(new String(response));

                    int error = data.getInt("returnCode");
                    String mgs = data.getString("message");

                    if(error == 1)
                    {
                        JSONObject jdata = data.getJSONObject("data");
                        String _userID = jdata.getString("userID");
                        String _sessionID = jdata.getString("sessionID");

                        // Unlike the ZL_VN path, the social ID comes from the server reply; if it
                        // is absent, the cache is cleared and failure code -3 is reported.
                        String _socialID = jdata.getString("socialID");

                        // Stores the server's IDs with the locally cached oauth code under ZM_VN.
                        M6_LoginVerification.storeChannelLogin(ctx, _userID, _sessionID, _oauthcode, "ZM_VN", _socialID);

                        try {
                             JSONObject extInfo = jdata.getJSONObject("extInfo");
                            if(extInfo.length()!=0) {

                                // Get Bypass
                                String bypass = extInfo.getString("bypass");
                                ShareReference.set(ctx, bypass, BYPASS);
                                ShareReference.set(ctx, jdata.getJSONObject("extInfo").toString(), EXT_INFO);
                                Log.d(Constants.VNG_LOGTAG, "EXT_INFO: " + jdata.getJSONObject("extInfo").toString());
                            }
                            else
                            {
                                ShareReference.set(ctx, "", EXT_INFO);
                            }
                        }
                        catch (Exception ex)
                        {
                            Log.d(Constants.VNG_LOGTAG, "JSON DATA DOEST NOT EXIST KEY: " + ex.getMessage());
                            ShareReference.set(ctx, "", EXT_INFO);
                        }

                        // The second and third arguments are always empty strings on this path.
                        listner.onSuccess(_userID, "", "", _sessionID, _oauthcode, _socialID);
                    }
                    else
                    {
                        M6_LoginVerification.clearcacheSocial(ctx, "ZM_VN");
                        // The server's returnCode is passed as an int, not converted to text.
                        listner.onFailure(error, mgs);

                    }
                } catch (JSONException e){
                    System.out.println("Error: " + e.getMessage());
                    M6_LoginVerification.clearcacheSocial(ctx, "ZM_VN");
                    listner.onFailure(-3, e.getMessage());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                // A transport failure leaves the ZM_VN cache intact and reports -400.
                listner.onFailure(-400, ctx.getResources().getString(R.string.mto_txtmsg_lostconnection));
            }
        });
    }

    /**
     * The social ID is supplied by the caller instead of being read from the cache or the reply,
     * and it is used unchanged for storage and for onSuccess.
     */
    public static void VerfifyFBLogin(final Context ctx, final String FBSocialID,final IFBLoginListener listner)
    {
        String gameID = Constants.GAMEID(ctx);
        String zaloApp = Constants.ZALO_APP_ID(ctx);
        String userID_FB = "";
        String oauthCode = "";

        try {
            String fbdata = get(ctx, "FB_VN");
            JSONObject localJson;
            localJson = new JSONObject(fbdata);
            userID_FB = localJson.getString("UserID");
            // Missing or unparsable FB_VN data leaves the empty defaults in place, and the request
            // is still sent.
            oauthCode = localJson.getString("OauthCode");
        }
        catch (Exception e)
        {

        }

        // Final copy so the callback can use the oauth code; the outer variable is reassigned and
        // cannot be captured.
        final String _oauthcode = oauthCode;


        final RequestParams params = new RequestParams();
        params.add("userID", userID_FB);
        params.add("oauthCode", oauthCode);
        params.add("timestamp", ""+(System.currentTimeMillis()/1000));
        params.add("sig", AI.jdwp(new String[]{gameID, userID_FB, oauthCode, zaloApp, ""+(System.currentTimeMillis()/1000)}));
        params.add("gameID", gameID);
        params.add("appID", zaloApp);
        params.add("ver", AI.prt("1.2.3"));

        M6_HTTPModel.doPost(Constants.URL_GAMESESSIONFORFB(ctx), params, new M6_HTTPListener() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {

                try {
                    JSONObject data = new JSONObject(new String(response));

                    int error = data.getInt("returnCode");
                    String mgs = data.getString("message");

                    if(error == 1)
                    {
                        JSONObject jdata = data.getJSONObject("data");
                        String _userID = jdata.getString("userID");
                        String _sessionID = jdata.getString("sessionID");

                        // Stores the caller's FBSocialID, not any value from the server, under
                        // FB_VN.
                        M6_LoginVerification.storeChannelLogin(ctx, _userID, _sessionID, _oauthcode, "FB_VN", FBSocialID);

                        try {
                             JSONObject extInfo = jdata.getJSONObject("extInfo");
                            if(extInfo.length()!=0) {

                                // Get Bypass
                                String bypass = extInfo.getString("bypass");
                                ShareReference.set(ctx, bypass, BYPASS);
                                ShareReference.set(ctx, jdata.getJSONObject("extInfo").toString(), EXT_INFO);
                                Log.d(Constants.VNG_LOGTAG, "EXT_INFO: " + jdata.getJSONObject("extInfo").toString());
                            }
                            else
                            {
                                ShareReference.set(ctx, "", EXT_INFO);
                            }
                        }
                        catch (Exception ex)
                        {
                            Log.d(Constants.VNG_LOGTAG, "JSON DATA DOEST NOT EXIST KEY: " + ex.getMessage());
                            ShareReference.set(ctx, "", EXT_INFO);
                        }

                        // Reports the user and session IDs with the same social ID the caller
                        // passed in.
                        listner.onSuccess(_userID, _sessionID, FBSocialID);
                    }
                    else
                    {
                        // A rejected login clears the FB_VN cache, so the stored credentials are
                        // not reused.
                        M6_LoginVerification.clearcacheSocial(ctx, "FB_VN");
                        listner.onError(mgs, ""+error);
                    }
                } catch (JSONException e){
                    System.out.println("Error: " + e.getMessage());
                    M6_LoginVerification.clearcacheSocial(ctx, "FB_VN");
                    listner.onError(e.getMessage(), "-3");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                // A transport failure leaves the FB_VN cache intact.
                listner.onError(ctx.getResources().getString(R.string.mto_txtmsg_lostconnection), "-400");
            }
        });
    }

    /**
     * Reports through onSuccess(userID, sessionID) and onError(message, code), with codes as text
     * like the guest and ZL_VN paths.
     */
    public static void VerfifyGoogleLogin(final Context ctx, final IFGGLoginListener listner)
    {
        String gameID = Constants.GAMEID(ctx);
        String zaloApp = Constants.ZALO_APP_ID(ctx);
        String userID_Google = "";
        String oauthCode = "";

        try {
            String ggdata = get(ctx, "GG_VN");
            JSONObject localJson;
            localJson = new JSONObject(ggdata);
            userID_Google = localJson.getString("UserID");
            oauthCode = localJson.getString("OauthCode");
        }
        catch (Exception e)
        {

        }

        final String _oauthcode = oauthCode;


        final RequestParams params = new RequestParams();
        params.add("userID", userID_Google);
        params.add("oauthCode", oauthCode);
        params.add("timestamp", ""+(System.currentTimeMillis()/1000));
        params.add("sig", AI.jdwp(new String[]{gameID, userID_Google, oauthCode, zaloApp, ""+(System.currentTimeMillis()/1000)}));
        params.add("gameID", gameID);
        params.add("appID", zaloApp);
        params.add("ver", AI.prt("1.2.3"));

        // This channel posts to the URL_CREATEGAMESESSIONFORGOOGLE endpoint, whose naming differs
        // from the other four.
        M6_HTTPModel.doPost(Constants.URL_CREATEGAMESESSIONFORGOOGLE(ctx), params, new M6_HTTPListener() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {

                try {
                    JSONObject data = new JSONObject(new String(response));

                    int error = data.getInt("returnCode");
                    String mgs = data.getString("message");

                    if(error == 1)
                    {
                        JSONObject jdata = data.getJSONObject("data");
                        String _userID = jdata.getString("userID");
                        String _sessionID = jdata.getString("sessionID");

                        // The social ID stored below is the cached UserID, the same value sent as
                        // userID in the request; if the cache no longer parses, the JSONException
                        // clears GG_VN and reports "-3".
                        String ggdata = get(ctx, "GG_VN");
                        JSONObject localJson;
                        localJson = new JSONObject(ggdata);
                        String _socialID = localJson.getString("UserID");

                        // Stores the server's user and session IDs with the cached oauth code and
                        // that UserID under GG_VN.
                        M6_LoginVerification.storeChannelLogin(ctx, _userID, _sessionID, _oauthcode, "GG_VN", _socialID);

                        try {
                            JSONObject extInfo = jdata.getJSONObject("extInfo");
                            if(extInfo.length()!=0) {

                                // Get Bypass
                                String bypass = extInfo.getString("bypass");
                                ShareReference.set(ctx, bypass, BYPASS);
                                ShareReference.set(ctx, jdata.getJSONObject("extInfo").toString(), EXT_INFO);

                                Log.d(Constants.VNG_LOGTAG, "EXT_INFO: " + jdata.getJSONObject("extInfo").toString());
                            }
                            else
                            {
                                ShareReference.set(ctx, "", EXT_INFO);
                            }
                        }
                        catch (Exception ex)
                        {
                            Log.d(Constants.VNG_LOGTAG, "JSON DATA DOEST NOT EXIST KEY: " + ex.getMessage());
                            ShareReference.set(ctx, "", EXT_INFO);
                        }


                        // Only the user ID and session ID are reported; the oauth and social IDs
                        // are left in storage.
                        listner.onSuccess(_userID, _sessionID);
                    }
                    else
                    {
                        // A rejected login clears the GG_VN cache before the error is reported.
                        M6_LoginVerification.clearcacheSocial(ctx, "GG_VN");
                        listner.onError(mgs, ""+error);
                    }
                } catch (JSONException e){
                    System.out.println("Error: " + e.getMessage());
                    M6_LoginVerification.clearcacheSocial(ctx, "GG_VN");
                    listner.onError(e.getMessage(), "-3");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                // A transport failure reports "-400" and keeps the GG_VN cache.
                listner.onError(ctx.getResources().getString(R.string.mto_txtmsg_lostconnection), "-400");
            }
        });
    }

}
