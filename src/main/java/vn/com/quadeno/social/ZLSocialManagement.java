/*
 * Drives Zalo sign-in and the social features built on it for an Android app: friend lists, photo
 * upload, invites, feed shares and image messages. Most entry points first run ZaloLogin. It takes
 * an OAuth code from the game's stored login data, from this class's own preferences file, or from
 * a login screen, and validates or exchanges that code over HTTP. It then passes the user id and
 * access token to a callback. Feature methods then start UploadPhotoActivity with intent extras
 * or, for invites from an image file, upload the photo, fetch a first page of friends and open
 * ZaloInviteFriendActivity. State is shared through the singleton's fields and three static fields
 * (pending login callback, pending feature callback, one loading dialog), so a newer request
 * replaces the callbacks of an older one.
 */
package vn.com.quadeno.social;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.android.m6.guestlogin.BaseActivity;
import com.android.m6.guestlogin.M6_ZaloLoginActivity;
import com.android.m6.guestlogin.helper.Constants;
import com.android.m6.guestlogin.helper.LoadingDialog;
import com.android.m6.guestlogin.listener.IRequestPermisionListener;
import com.android.m6.guestlogin.listener.M6_HTTPListener;
import com.android.m6.guestlogin.listener.M6_ZaloTaskCompleted;
import com.android.m6.guestlogin.listener.SocialTaskCompleted;
import com.android.m6.guestlogin.model.M6_HTTPModel;
import com.android.m6.guestlogin.utils.ConnectivityHelper;
import com.android.m6.guestlogin.utils.Debug;
import com.android.m6.guestlogin.utils.Item;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vn.com.quadeno.corelogin.data.M6_LoginConstants;
import vn.com.quadeno.corelogin.data.M6_LoginRequest;
import vn.com.quadeno.entity.enums.EFriendsType;

/**
 * Used as a singleton through getInstance, although it extends BaseActivity. It relies on
 * BaseActivity for ExecuteRequestRuntime and REQUEST_READ_WRITE_STORGAGE.
 */
public class ZLSocialManagement extends BaseActivity {
    /**
     * Holds the listener for the feature that is running now, wrapped so its result reaches the
     * caller's SocialTaskCompleted. It is public and static so code outside this instance can
     * reach it, and every feature method overwrites it.
     */
    public static SocialTaskCompleted socialzalotaskcomplete;
    /**
     * Holds the callback that receives the result of the Zalo login screen. It is reassigned each
     * time a login screen is started, so only the latest request's callback is kept.
     */
    public static M6_ZaloTaskCompleted zalotaskcompleted;
    public static final String USER_IN_APP = "USER_IN_APP";
    public static final String NON_USER_APP = "NON_USER_APP";
    public static final String ALL_FRIENDS = "ALL_FRIENDS";
    private static final String appPackageName = "com.ralravel.zalo";
    /**
     * Name of the private SharedPreferences file written by storeZaloLoginSocial and read by
     * getZaloLoginSocial. Both must use the same name for a stored login to be found again.
     */
    private static final String ZALO_LOGIN_SOCIAL = ".5a616c6f4c6f67696e536f6369616c";
    /**
     * One dialog shared by every instance and request. Each upload or invite flow replaces it, and
     * any callback that finishes or fails may dismiss it.
     */
    private static LoadingDialog loading = null;
    /**
     * Lazily created shared instance returned by getInstance.
     */
    private static ZLSocialManagement helper = null;
    /**
     * Activity of the latest entry call. Login callbacks use it later to start activities, so a
     * newer call changes which activity an older pending callback uses.
     */
    private Activity act;
    /**
     * Numeric app id parsed from Constants.ZALO_APP_ID. Entry methods set it before building query
     * URLs and intent extras.
     */
    private long ZaloAppID = 0;
    /**
     * Accumulates friends across pages in GetAllFriendList. GetZLFriendList and ZLFriendList
     * replace it with a new list before filling it.
     */
    private ArrayList<Item> friendlistdata = new ArrayList<Item>();
    /**
     * Error code passed to SocialTaskCompleted.onFailure, together with the next message, when the
     * runtime storage permission request is cancelled.
     */
    private final String REQUEST_PERMISSION_RUNTIME_FAILED = "50000";
    private final String MESSAGE_REQUEST_PERMISSION_RUNTIME_FAILED = "Request permission runtime failed";
    /**
     * Result of a login: onComplete gets the Zalo user id and access token, and onFailure gets a
     * readable reason.
     */
    public interface onGetAccessTokenCompleted {
        void onComplete(long uID, String accessToken);
        void onFailure(String errormgs);
    }

    /**
     * Creates the instance on the first call and returns the same object on every later call.
     */
    public static ZLSocialManagement getInstance() {
        if (helper == null)
            helper = new ZLSocialManagement();

        return helper;
    }

    @Override
    protected boolean appInstalledOrNot(Activity act,String packageName) {
        // Asks PackageManager for the package's info: success means the package is installed, and
        // NameNotFoundException means it is not.
        PackageManager packageManager = act.getPackageManager();
        boolean app_installed = false;
        try {
            packageManager.getPackageInfo(packageName,
                    PackageManager.GET_ACTIVITIES);
            app_installed = true;
        }
        catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed ;
    }

    /**
     * Resolves an OAuth code and hands an access token to listener. If the game stored data under
     * "ZL_VN", its OauthCode and UserID are used and copied into local preferences. Otherwise the
     * channel and oauthcode saved by an earlier login are used. With neither, the Zalo login
     * screen is started and the token is fetched once that screen reports back.
     */
    public void ZaloLogin(final Activity activity, final onGetAccessTokenCompleted listener) {
        String channel = "";
        String oauthcode = "";
        if (M6_LoginRequest.checkKeyExist(activity, "ZL_VN")) {
            String zalodata = M6_LoginConstants.get(activity, "ZL_VN");
            try{
                // Both keys must be present. If "UserID" or "OauthCode" is missing, JSONException
                // leaves channel and oauthcode at "", and the call still goes to
                // AuthenticateByZalo below because the "ZL_VN" key exists.
                JSONObject localJson = new JSONObject(zalodata);
                String userIDFromZLLoginGame = localJson.getString("UserID");
                oauthcode = localJson.getString("OauthCode");
                channel = "ZL_VN";
                // Lưu lại local data cho zalo login
                storeZaloLoginSocial(activity,oauthcode,userIDFromZLLoginGame);
            }catch (JSONException ex){
                ex.printStackTrace();
            }
        }else{
            // A stored value of the literal text "null" counts as absent, the same as a missing
            // key (null).
            if (getZaloLoginSocial(activity, "channel") != null && !getZaloLoginSocial(activity, "channel").equalsIgnoreCase("null")) {
                channel = getZaloLoginSocial(activity, "channel");
            } else {
                channel = "";
            }

            if (getZaloLoginSocial(activity, "oauthcode") != null && !getZaloLoginSocial(activity, "oauthcode").equalsIgnoreCase("null")) {
                oauthcode = getZaloLoginSocial(activity, "oauthcode");
            } else {
                oauthcode = "";
            }
        }

        // The login screen is chosen only when the game key is absent and no channel was stored.
        // For example, a first run with no "ZL_VN" entry and an empty preferences file takes this
        // branch, while any earlier storeZaloLoginSocial call sends the flow to
        // AuthenticateByZalo.
        if (!M6_LoginRequest.checkKeyExist(activity, "ZL_VN") && TextUtils.isEmpty(getZaloLoginSocial(activity, "channel"))) {
            Intent mIntent = new Intent(activity, M6_ZaloLoginActivity.class);
            mIntent.putExtra("issocial", true);
            activity.startActivity(mIntent);

            // The callback is stored statically right after the screen is started, so the screen's
            // result reaches this listener.
            zalotaskcompleted = new M6_ZaloTaskCompleted() {
                @Override
                public void onComplete(long uID, String OAuthCode) {
                    try {
                        System.out.println("Login Zalo successfully!");
                        // Storing the new code before the token request means the next ZaloLogin
                        // call skips the screen and validates this code instead.
                        storeZaloLoginSocial(activity, OAuthCode, String.valueOf(uID));
                        GetAccesToken(activity, uID, OAuthCode, listener);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onCancel() {
                    listener.onFailure("User cancels zalo login");
                }

                @Override
                public void onError(int errorCode, String message) {
                    listener.onFailure(errorCode+ " - "+ message);
                }
            };
        } else {
            // A code from either source is validated first, and the token request happens only if
            // the server accepts it.
            AuthenticateByZalo(activity, channel, oauthcode, listener);
        }
    }

    /**
     * Posts app_id and code to the validate endpoint. If the reply has "error" equal to "0", it
     * exchanges the code for a token using the uid from the reply. Any other error code, or a
     * reply that cannot be parsed, falls back to the interactive login screen so the user can get
     * a fresh code.
     */
    private void AuthenticateByZalo(final Activity act, String channel, final String _OAuthCode, final onGetAccessTokenCompleted listener) {
        final String zaloappid = Constants.ZALO_APP_ID(act);
        String url = "https://oauth.zaloapp.com/v2/mobile/validate_oauth_code";
        RequestParams params = new RequestParams();
        params.put("app_id", zaloappid + "");
        params.put("code", _OAuthCode);
        M6_HTTPModel.doPost(url, params, new M6_HTTPListener() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                try {
                    JSONObject reply = new JSONObject(new String(response));
                    JSONObject jsonObjectData = reply.getJSONObject("data");
                    // "data.uid" is read before "error". A reply without a data object therefore
                    // throws JSONException and ends in the catch branch's login screen, not in the
                    // error-code branch.
                    String uID = jsonObjectData.getString("uid");
                    System.out.println("Result: " + reply);
                    String errorcode = reply.getString("error");
                    getZaloLoginSocial(act, "userId");
                    // Only the text "0" (compared ignoring case) counts as success. For example, a
                    // reply with error -1 goes to the login screen below.
                    if (errorcode.equalsIgnoreCase("0") == true) {
                        try {
                            // Long.parseLong throws NumberFormatException if uid is not numeric,
                            // and this handler does not catch that.
                            GetAccesToken(act, Long.parseLong(uID), _OAuthCode, listener);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Intent mIntent = new Intent(act, M6_ZaloLoginActivity.class);
                        act.startActivity(mIntent);
                        // Replaces any pending login callback. A successful re-login stores the
                        // new code and then requests a token with it.
                        zalotaskcompleted = new M6_ZaloTaskCompleted() {
                            @Override
                            public void onComplete(long uID, String OAuthCode) {
                                try {
                                    storeZaloLoginSocial(act, OAuthCode, String.valueOf(uID));
                                    GetAccesToken(act, uID, OAuthCode, listener);
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onCancel() {
                                listener.onFailure("User cancels zalo login");
                            }

                            @Override
                            public void onError(int errorCode, String message) {
                                listener.onFailure(errorCode + " - " + message);
                            }
                        };
                    }
                } catch (JSONException e) {
                    // An unparsable or incomplete reply is handled like a rejected code: the login
                    // screen is opened and its result is routed to the token request.
                    System.out.println("Error: " + e.getMessage());
                    Intent mIntent = new Intent(act, M6_ZaloLoginActivity.class);
                    mIntent.putExtra("issocial", true);
                    act.startActivity(mIntent);
                    zalotaskcompleted = new M6_ZaloTaskCompleted() {
                        @Override
                        public void onComplete(long uID, String OAuthCode) {
                            try {
                                System.out.println("Login Zalo successfully!");
                                storeZaloLoginSocial(act, OAuthCode, String.valueOf(uID));
                                GetAccesToken(act, uID, OAuthCode, listener);
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onCancel() {
                            listener.onFailure("User cancels zalo login");
                        }

                        @Override
                        public void onError(int errorCode, String message) {
                            listener.onFailure(errorCode + " - " + message);
                        }
                    };
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                // A network failure shows a toast and reports the throwable's message. No login
                // screen is opened in this case.
                Toast.makeText(act, "Error Network. Please try it again!", Toast.LENGTH_LONG).show();
                listener.onFailure(e.getMessage());
            }
        });
    }

    /**
     * Exchanges an OAuth code for an access token with one GET request. The app id, app secret and
     * code are concatenated into the query string as they are. On success the listener gets the
     * uid passed in, not one read from the reply.
     */
    public void GetAccesToken(final Activity activity, final long _uID, String _OAuthCode, final onGetAccessTokenCompleted listener) throws UnsupportedEncodingException {
        String url = "https://oauth.zaloapp.com/v2/access_token?app_id=" + Constants.ZALO_APP_ID(activity) +
                "&app_secret=" +
                Constants.APP_SECRET(activity) +
                "&code=" +
                _OAuthCode;

        M6_HTTPModel.doGet(url, new M6_HTTPListener() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                JSONObject jsondata = null;
                try {
                    jsondata = new JSONObject(new String(bytes));
                    // A reply without "access_token" throws JSONException, and the failure message
                    // is then the reply's JSON text. If the body itself is not JSON, jsondata is
                    // still null and the message becomes "null".
                    String accessToken = jsondata.getString("access_token");
                    listener.onComplete(_uID, accessToken);
                } catch (JSONException e) {
                    System.out.println("Error in get access token: " + jsondata);
                    listener.onFailure(jsondata + "");
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

                // The toast and the listener call both run on the callback's thread.
                Toast.makeText(activity, "Error Network. Please try it again!", Toast.LENGTH_LONG).show();
                listener.onFailure(throwable.getMessage());
            }
        });
    }

    /**
     * Logs in, then collects every page of friends of the given type starting at pos, in pages of
     * count. Constants.ZALO_APP_ID must hold a number, because Long.parseLong throws
     * NumberFormatException here before any request is made.
     */
    public void ZLFriendList(final Activity _act, final String pos, final String count, final EFriendsType type, final onZLFriendList listener) {
        this.act = _act;
        this.ZaloAppID = Long.parseLong(Constants.ZALO_APP_ID(_act));
        ZaloLogin(_act, new onGetAccessTokenCompleted() {
            @Override
            public void onComplete(long uID, String accessToken) {
                // The list is reset before the first page because GetAllFriendList appends to it
                // across its recursive calls.
                friendlistdata = new ArrayList<Item>();
                GetAllFriendList(_act, pos, count, accessToken, type, new onGetFriendListCompleted() {
                    @Override
                    public void onComplete(ArrayList<Item> list, int count, boolean isLastPage) {
                        // Only the accumulated list is passed on; the last page's length and the
                        // last-page flag are dropped.
                        listener.onComplete(list);
                    }

                    @Override
                    public void onFailure() {
                        listener.onFailure();
                    }
                });
            }

            @Override
            public void onFailure(String errormgs) {
                listener.onFailure();
            }
        });
    }

    /**
     * Loads friends page by page, starting at pos, until a page shorter than count is returned.
     */
    private void GetAllFriendList(final Activity _activity, final String pos, final String count, final String _accessToken, final EFriendsType type, final onGetFriendListCompleted listener) {
        // count must be a positive integer string. A non-number throws here before the request.
        // With "0", every reply would pass the page-full test below and the same page would be
        // requested again and again.
        final int countMax = Integer.parseInt(count);

        String url = "https://openapi.zaloapp.com/query?act=lstfri&appid="
                + ZaloAppID + "&accessTok=" + _accessToken + "&pos=" + pos + "&count=" + count + "&version=2";

        M6_HTTPModel.doGet(url, new M6_HTTPListener() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                try {
                    JSONObject jsondata = new JSONObject(new String(bytes));
                    JSONArray res = jsondata.getJSONArray("result");
                    for (int j = 0; j < res.length(); j++) {
                        JSONObject user = res.getJSONObject(j);
                        String _avatar = user.getString("avatar");
                        String _displayName = user.getString("displayName");
                        String _isusingApp = user.getString("usingApp");
                        String _userId = user.getString("userId");
                        // APP_NON_USERS keeps friends whose usingApp is "false", APP_USERS keeps
                        // those with "true", and any other type keeps everyone.
                        if (type.equals(EFriendsType.APP_NON_USERS)) {
                            if (_isusingApp.equals("false")) {
                                friendlistdata.add(new Item(_displayName, _avatar, _userId, _isusingApp, false));
                            }
                        } else if (type.equals(EFriendsType.APP_USERS)) {
                            if (_isusingApp.equals("true")) {
                                friendlistdata.add(new Item(_displayName, _avatar, _userId, _isusingApp, false));
                            }
                        } else {
                            friendlistdata.add(new Item(_displayName, _avatar, _userId, _isusingApp, false));
                        }
                    }

                    // The page-size test uses the unfiltered result length. For example, with pos
                    // "0" and count "50", a full page of 50 leads to a request at pos "50". A
                    // reply of 20 there ends the loop, and onComplete gets the whole accumulated
                    // list with count 20 (the last page's size, not the total).
                    if (res.length() < countMax) {
                        listener.onComplete(friendlistdata, res.length(), true);
                    } else {
                        int iPos = Integer.parseInt(pos);
                        iPos += countMax;
                        // Recursion reuses the same listener and the shared friendlistdata, so
                        // pages append in order until the short page arrives.
                        GetAllFriendList(_activity, String.valueOf(iPos), count, _accessToken, type, listener);
                    }
                } catch (JSONException e) {
                    // A malformed page fails the whole listing. Friends collected from earlier
                    // pages are not passed to the listener.
                    Log.d("DMX", "Exception in zaloGetFriendList=" + e.getMessage());
                    listener.onFailure();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                Toast.makeText(_activity, "Error Network. Please try it again!", Toast.LENGTH_LONG).show();
                listener.onFailure();
            }
        });
    }

    /**
     * Fetches a single page of friends at pos and reports whether it is the last one, leaving
     * later paging to the caller. It also sets ZaloAppID from the zaloappid string, which must be
     * numeric or Long.valueOf throws.
     */
    public void GetZLFriendList(final EFriendsType eFriendsType, final String zaloappid, final Activity _activity, final String pos, final String count, final String _accessToken, final onGetFriendListCompleted listener) {
        final int countMax = Integer.parseInt(count);
        ZaloAppID = Long.valueOf(zaloappid);

        String url = "https://openapi.zaloapp.com/query?act=lstfri&appid="
                + ZaloAppID + "&accessTok=" + _accessToken + "&pos=" + pos + "&count=" + count + "&version=2";

        M6_HTTPModel.doGet(url, new M6_HTTPListener() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                try {
                    JSONObject jsondata = new JSONObject(new String(bytes));
                    JSONArray res = jsondata.getJSONArray("result");
                    // Each call starts a new list, so the result holds just this page's matching
                    // friends.
                    friendlistdata = new ArrayList<Item>();
                    for (int j = 0; j < res.length(); j++) {
                        JSONObject user = res.getJSONObject(j);
                        String _avatar = user.getString("avatar");
                        String _displayName = user.getString("displayName");
                        String _isusingApp = user.getString("usingApp");
                        String _userId = user.getString("userId");
                        // Only APP_NON_USERS selects non-users. Every other type, including one
                        // meaning all friends, keeps only friends whose usingApp is "true".
                        if(eFriendsType.equals(EFriendsType.APP_NON_USERS)){
                            //  friend is not using the app
                            if (_isusingApp.equals("false")){
                                friendlistdata.add(new Item(_displayName, _avatar, _userId, _isusingApp, false));
                            }
                        }else{
                            //  friend is using the app
                            if (_isusingApp.equals("true")){
                                friendlistdata.add(new Item(_displayName, _avatar, _userId, _isusingApp, false));
                            }
                        }

                    }

                    // A page shorter than count is the last one. For example, count "10" with 10
                    // results gives isLastPage false, and 7 results gives true.
                    if (res.length() < countMax) {
                        int iPos = Integer.parseInt(pos);
                        listener.onComplete(friendlistdata, res.length(), true);
                    } else {
                        listener.onComplete(friendlistdata, res.length(), false);
                    }
                } catch (JSONException e) {
                    Log.d(Constants.VNG_LOG, "Error in get zalo friends list: " + e.getMessage());
                    listener.onFailure();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                listener.onFailure();
            }
        });
    }


    /**
     * Shows the shared loading dialog and compresses the bitmap to JPEG at quality 100. It then
     * posts the result as a multipart upload named "invite.png" along with the app id, token and
     * the app's package name. On success the parsed reply goes to listener.onComplete without
     * checking its error field, and the dialog stays up for the listener to dismiss.
     */
    public void UploadPhotoToZalo(final String zaloappid,
                                  final String accesstoken,
                                  Bitmap bitmap,
                                  final Activity act,
                                  final onUploadPhotoCompleted listener) throws Exception {
        try {
            // The dialog is created and shown on the UI thread, and runs after this method
            // continues if the caller is on another thread.
            act.runOnUiThread(new Runnable() {
                public void run() {
                    loading = null;
                    if (loading == null || !loading.isShowing()) {
                        loading = new LoadingDialog(act, false, false);
                        loading.show();
                    }
                }
            });

            ZaloAppID = Long.valueOf(zaloappid);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            byte[] bitmapdata = stream.toByteArray();

            // Integer division gives whole KiB. For example, 1,500,000 bytes gives 1464, and
            // anything under 1024 bytes gives 0. The value is logged only.
            int sizeofphoto =  bitmapdata.length/1024;
            System.out.println("Image size in UploadPhotoToZalo: " + sizeofphoto);

            String packageName = act.getApplicationContext().getPackageName();
            RequestParams params = new RequestParams();
            params.put("act", "image");
            params.put("appid", ZaloAppID);
            params.put("accessTok", accesstoken);
            // The JPEG bytes are sent from memory through a ByteArrayInputStream; no file is
            // written.
            params.put("upload", new ByteArrayInputStream(bitmapdata), "invite.png");
            params.put("package", packageName);

            M6_HTTPModel.doPost("https://openapi.zaloapp.com/upload", params, new M6_HTTPListener() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                    try {
                        JSONObject reply = new JSONObject(new String(response));
                        //{"error":0,"result":326686854}
                        System.out.println("Result: " + reply);
                        listener.onComplete(reply, accesstoken);
                    } catch (JSONException e) {
                        // A reply that is not JSON closes the dialog; no listener method is called
                        // in that case.
                        if (loading != null && loading.isShowing()) {
                            loading.dismiss();
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                    // Dismissal is posted with runOnUiThread so it runs on the UI thread whatever
                    // thread delivers this callback.
                    act.runOnUiThread(new Runnable() {
                        public void run() {
                            if (loading != null && loading.isShowing()) {
                                loading.dismiss();
                            }
                        }
                    });
                    Toast.makeText(act, "Error Network. Please try it again!", Toast.LENGTH_LONG).show();
                    listener.onFailure();
                }
            });
        } catch (Exception e) {
            // Catches exceptions thrown while preparing the request, such as a null bitmap or a
            // non-numeric zaloappid, logs them and closes the dialog. The listener is not called.
            Log.e(e.getClass().getName(), e.getMessage());
            if (loading != null && loading.isShowing()) {
                loading.dismiss();
            }
        }
    }

    /*-------------------------------*/
    /*Zalo data */
    /*-------------------------------*/
    private boolean storeZaloLoginSocial(final Context ctx, final String oauthcode, final String userId) {
        // Saves the code and user id and marks the channel as "ZL". ZaloLogin checks that channel
        // to skip the login screen next time. commit writes synchronously; the method returns
        // false if anything throws, and no caller here reads that result.
        try {
            SharedPreferences settings = ctx.getSharedPreferences(ZALO_LOGIN_SOCIAL, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("oauthcode", oauthcode);
            editor.putString("userId", userId);
            editor.putString("channel", "ZL");
            editor.commit();

            return true;
        } catch (Exception ex) {

        }

        return false;
    }

    /**
     * Returns the stored string for key, or null when the key is missing or reading the
     * preferences throws.
     */
    public static String getZaloLoginSocial(final Context ctx, final String key) {
        try {
            SharedPreferences prefs = ctx.getSharedPreferences(ZALO_LOGIN_SOCIAL, Context.MODE_PRIVATE);
            String value = prefs.getString(key, null);
            return value;
        } catch (Exception ex) {

        }

        return null;
    }

    /**
     * @throws UnsupportedEncodingException
     */
    public void ZaloInviteFriend(final Activity _act, final SocialTaskCompleted listener) throws UnsupportedEncodingException {
        // Invite flow without an image: logs in, then opens UploadPhotoActivity in "invite" mode
        // with empty message and image path. The final result arrives through
        // socialzalotaskcomplete.
        this.act = _act;
        this.ZaloAppID = Long.parseLong(Constants.ZALO_APP_ID(_act));
        ZaloLogin(_act, new onGetAccessTokenCompleted() {
            @Override
            public void onComplete(long uID, String accessToken) {
                Intent intent = new Intent(act, UploadPhotoActivity.class);
                intent.putExtra("userID", uID + "");
                intent.putExtra("accessToken", accessToken);
                intent.putExtra("zaloAppID", String.valueOf(ZaloAppID));
                intent.putExtra("mgs", "");
                intent.putExtra("imagepath", "");
                intent.putExtra("ischeck", "invite");
                act.startActivity(intent);
            }

            @Override
            public void onFailure(String errormgs) {
                listener.onFailure("-1",errormgs);
            }
        });

        // Set right after the login request starts and before any of its asynchronous callbacks
        // run. It replaces the listener of any earlier feature; onCancel here does nothing.
        socialzalotaskcomplete = new SocialTaskCompleted() {
            @Override
            public void onComplete(JSONObject data) {
                try {
                    listener.onComplete(data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String errorCode, String message) {
                listener.onFailure(errorCode,message);
            }

            @Override
            public void onCancel() {

            }
        };
    }

    /**
     *
     * @param eFriendsType Friend using app or not
     * @throws UnsupportedEncodingException
     */
    public void ZaloInviteFriend(final Activity _act, final EFriendsType eFriendsType, final String imagepath, final String yourmessage, final SocialTaskCompleted listener) throws UnsupportedEncodingException {
        // From Android 6.0 (API 23) the storage permission is requested first. onCompleted
        // continues whether or not it was granted, and only a cancelled request reports failure
        // code "50000".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ExecuteRequestRuntime(_act, REQUEST_READ_WRITE_STORGAGE, new IRequestPermisionListener() {
                @Override
                public void onCompleted(final boolean wasgranted) {
                    handleZaloInviteFriend(_act, eFriendsType, imagepath, yourmessage, listener);
                }

                @Override
                public void onCancel() {
                    listener.onFailure(REQUEST_PERMISSION_RUNTIME_FAILED, MESSAGE_REQUEST_PERMISSION_RUNTIME_FAILED);
                }
            });
        } else {
            handleZaloInviteFriend(_act, eFriendsType, imagepath, yourmessage, listener);
        }
    }

    public void ZaloShareFeed(final Activity _act, final SocialTaskCompleted listener) {
        // Same permission gate as the invite flow, then the share flow with no message or image
        // path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ExecuteRequestRuntime(_act, REQUEST_READ_WRITE_STORGAGE, new IRequestPermisionListener() {
                @Override
                public void onCompleted(boolean wasgranted) {
                    handleZaloShareFeed(_act, listener);
                }

                @Override
                public void onCancel() {
                    listener.onFailure(REQUEST_PERMISSION_RUNTIME_FAILED, MESSAGE_REQUEST_PERMISSION_RUNTIME_FAILED);
                }
            });
        } else {
            handleZaloShareFeed(_act, listener);
        }
    }

    public void ZaloShareFeed(final Activity _act, final String yourmessage, final String imagepath, final SocialTaskCompleted listener) {
        // Permission gate for the share flow that carries a message and image path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ExecuteRequestRuntime(_act, REQUEST_READ_WRITE_STORGAGE, new IRequestPermisionListener() {
                @Override
                public void onCompleted(final boolean wasgranted) {
                    handleZaloShareFeed(_act, yourmessage, imagepath, listener);
                }

                @Override
                public void onCancel() {
                    listener.onFailure(REQUEST_PERMISSION_RUNTIME_FAILED, MESSAGE_REQUEST_PERMISSION_RUNTIME_FAILED);
                }
            });
        } else {
            handleZaloShareFeed(_act, yourmessage, imagepath, listener);
        }

    }

    public void ZaloSendImageMgs(final Activity _act, final SocialTaskCompleted listener) {
        // Permission gate for sending an image message with no message or image path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ExecuteRequestRuntime(_act, REQUEST_READ_WRITE_STORGAGE, new IRequestPermisionListener() {
                @Override
                public void onCompleted(final boolean wasgranted) {
                    handleSendImgMgs(_act, listener);
                }

                @Override
                public void onCancel() {
                    listener.onFailure(REQUEST_PERMISSION_RUNTIME_FAILED, MESSAGE_REQUEST_PERMISSION_RUNTIME_FAILED);
                }
            });
        } else {
            handleSendImgMgs(_act, listener);
        }
    }

    public void ZaloSendImageMgs(final Activity _act,final EFriendsType eFriendsType, final String yourmessage, final String imagepath,final SocialTaskCompleted listener) {
        // Logs in, then opens UploadPhotoActivity in "sendimagemgs" mode with the message, image
        // path and friend type. This overload does no permission check. yourmessage and imagepath
        // must be non-null, because the isEmpty calls throw on null.
        this.act = _act;
        this.ZaloAppID = Long.parseLong(Constants.ZALO_APP_ID(_act));
        ZaloLogin(_act, new onGetAccessTokenCompleted() {
            @Override
            public void onComplete(long uID, String accessToken) {
                Intent intent = new Intent(act, UploadPhotoActivity.class);
                intent.putExtra("userID", uID + "");
                intent.putExtra("accessToken", accessToken);
                intent.putExtra("zaloAppID", String.valueOf(ZaloAppID));
                intent.putExtra("mgs", !yourmessage.isEmpty()?yourmessage:"");
                intent.putExtra("imagepath", !imagepath.isEmpty()?imagepath:"");
                intent.putExtra("ischeck", "sendimagemgs");
                intent.putExtra("efriendstype",eFriendsType.toString());
                act.startActivity(intent);
            }

            @Override
            public void onFailure(String errormgs) {
                listener.onFailure("-1",errormgs);
            }
        });

        socialzalotaskcomplete = new SocialTaskCompleted() {
            @Override
            public void onComplete(JSONObject data) {
                try {
                    listener.onComplete(data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String errorCode, String message) {
                listener.onFailure(errorCode,message);
            }

            @Override
            public void onCancel() {

            }
        };
    }

    /**
     * Decodes an image file at reduced size in two passes: the first reads only its dimensions,
     * the second decodes pixels with a power-of-two inSampleSize. Returns null on IOException or
     * when the file is not a decodable image.
     */
    private Bitmap decodeFile(File f) {
        Bitmap bitmap = null;
        int IMAGE_MAX_SIZE = 450;

        try {
            // Decode image size.
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            // With inJustDecodeBounds set, decodeStream fills outWidth and outHeight without
            // allocating pixels. The stream is then reopened for the real decode.
            bounds.inJustDecodeBounds = true;

            FileInputStream in = new FileInputStream(f);
            BitmapFactory.decodeStream(in, null, bounds);
            in.close();

            int scale = 1;
            // Halving goes on while both dimensions would stay at least 450 after another halving.
            // For example, a 2000x1500 image gives scale 2 (1000x750 then 500x375 fails), so it is
            // decoded at 1000x750. A 600x2000 image stays at scale 1.
            while ((bounds.outWidth / scale / 2) >= IMAGE_MAX_SIZE && (bounds.outHeight / scale / 2) >= IMAGE_MAX_SIZE) {
                scale *= 2;
            }

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = scale;
            in = new FileInputStream(f);
            bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
        } catch (IOException e) {

        }
        return bitmap;
    }

    /**
     * Result of one friend-list request: the matching friends, the raw page length and whether the
     * page was shorter than requested.
     */
    public interface onGetFriendListCompleted {
        void onComplete(ArrayList<Item> list, int count, boolean isLastPage);

        void onFailure();
    }

    /**
     * Result of a full friend listing: just the accumulated friends, or a failure without details.
     */
    public interface onZLFriendList {
        void onComplete(ArrayList<Item> list);

        void onFailure();
    }

    /**
     * Result of a photo upload: the parsed server reply and the token used for it.
     */
    public interface onUploadPhotoCompleted {
        void onComplete(JSONObject jsondata, String accesstoken);

        void onFailure();
    }

    /**
     * Opens UploadPhotoActivity in "sendimagemgs" mode with empty message and image path after
     * login. The permission-gated ZaloSendImageMgs overload calls it.
     */
    public void handleSendImgMgs(final Activity _act, final SocialTaskCompleted listener) {
        this.act = _act;
        this.ZaloAppID = Long.parseLong(Constants.ZALO_APP_ID(_act));
        ZaloLogin(_act, new onGetAccessTokenCompleted() {
            @Override
            public void onComplete(long uID, String accessToken) {
                Intent intent = new Intent(act, UploadPhotoActivity.class);
                intent.putExtra("userID", uID + "");
                intent.putExtra("accessToken", accessToken);
                intent.putExtra("zaloAppID", String.valueOf(ZaloAppID));
                intent.putExtra("mgs", "");
                intent.putExtra("imagepath", "");
                intent.putExtra("ischeck", "sendimagemgs");
                act.startActivity(intent);
            }

            @Override
            public void onFailure(String errormgs) {
                listener.onFailure("-1",errormgs);
            }
        });

        socialzalotaskcomplete = new SocialTaskCompleted() {
            @Override
            public void onComplete(JSONObject data) {
                try {
                    listener.onComplete(data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String errorCode, String message) {
                listener.onFailure(errorCode,message);
            }

            @Override
            public void onCancel() {

            }
        };
    }


    /**
     * Handle function
     * @param eFriendsType Friend using app or not
     */
    private void handleZaloInviteFriend(final Activity _act, final EFriendsType eFriendsType, final String imagepath, final String yourmessage, final SocialTaskCompleted listener) {
        // Shows the loading dialog, checks connectivity, logs in and then hands the token to
        // getImageFromStorage. Without a connection it shows a warning and reports failure with
        // empty code and message.
        _act.runOnUiThread(new Runnable() {
            public void run() {
                loading = null;
                if (loading == null || !loading.isShowing()) {
                    loading = new LoadingDialog(_act, false, false);
                    loading.show();
                }
            }
        });

        this.act = _act;
        this.ZaloAppID = Long.parseLong(Constants.ZALO_APP_ID(_act));
        // A null result from CheckNetworkType is treated as no connection.
        String networkconnection = ConnectivityHelper.CheckNetworkType(_act);
        if (networkconnection != null) {
            ZaloLogin(_act, new onGetAccessTokenCompleted() {
                @Override
                public void onComplete(long uID, String accessToken) {
                    getImageFromStorage(_act, eFriendsType, imagepath, uID, accessToken, yourmessage);
                }

                @Override
                public void onFailure(String errormgs) {
                    // A login failure is reported with code "-1" and also closes the dialog,
                    // because no later step will run.
                    listener.onFailure("-1",errormgs);
                    if (loading != null && loading.isShowing()) {
                        loading.dismiss();
                    }
                }
            });

            // Kept so a result from the invite screen reaches listener. Failures also close the
            // shared dialog.
            socialzalotaskcomplete = new SocialTaskCompleted() {
                @Override
                public void onComplete(JSONObject data) {
                    try {
                        listener.onComplete(data);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(String errorCode, String message) {
                    listener.onFailure(errorCode,message);
                    if (loading != null && loading.isShowing()) {
                        loading.dismiss();
                    }
                }

                @Override
                public void onCancel() {

                }
            };

        } else {
            if (loading != null && loading.isShowing()) {
                loading.dismiss();
            }
            Debug.showWarningMgs(_act, "Network Error");
            // The network failure is reported with empty strings as both code and message.
            listener.onFailure("", "");
        }
        if (loading != null && loading.isShowing()) {
            loading.dismiss();
        }
    }

    /**
     * Handle function
     */
    private void handleZaloShareFeed(final Activity _act, final SocialTaskCompleted listener) {
        // Share flow without content: logs in and opens UploadPhotoActivity in "sharefeed" mode
        // with empty message and image path.
        this.act = _act;
        this.ZaloAppID = Long.parseLong(Constants.ZALO_APP_ID(_act));

        ZaloLogin(_act, new onGetAccessTokenCompleted() {
            @Override
            public void onComplete(long uID, String accessToken) {
                System.out.println("Zalo login callback");
                Intent intent = new Intent(act, UploadPhotoActivity.class);
                intent.putExtra("userID", uID + "");
                intent.putExtra("accessToken", accessToken);
                intent.putExtra("zaloAppID", String.valueOf(ZaloAppID));
                intent.putExtra("mgs", "");
                intent.putExtra("imagepath", "");
                intent.putExtra("ischeck", "sharefeed");
                act.startActivity(intent);
            }

            @Override
            public void onFailure(String errormgs) {
                listener.onFailure("-1",errormgs);
            }
        });

        socialzalotaskcomplete = new SocialTaskCompleted() {
            @Override
            public void onComplete(JSONObject data) {
                try {
                    listener.onComplete(data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String errorCode, String message) {
                listener.onFailure(errorCode,message);
            }

            @Override
            public void onCancel() {

            }
        };
    }


    /**
     * Same share flow, but the message and image path go into the intent as given, with no
     * emptiness checks.
     */
    private void handleZaloShareFeed(final Activity _act, final String yourmessage, final String imagepath, final SocialTaskCompleted listener) {
        this.act = _act;
        this.ZaloAppID = Long.parseLong(Constants.ZALO_APP_ID(_act));
        ZaloLogin(_act, new onGetAccessTokenCompleted() {
            @Override
            public void onComplete(long uID, String accessToken) {
                System.out.println("Zalo login callback");
                Intent intent = new Intent(act, UploadPhotoActivity.class);
                intent.putExtra("userID", uID + "");
                intent.putExtra("accessToken", accessToken);
                intent.putExtra("zaloAppID", String.valueOf(ZaloAppID));
                intent.putExtra("mgs", yourmessage);
                intent.putExtra("imagepath", imagepath);
                intent.putExtra("ischeck", "sharefeed");
                act.startActivity(intent);
            }

            @Override
            public void onFailure(String errormgs) {
                listener.onFailure("-1",errormgs);
            }
        });

        socialzalotaskcomplete = new SocialTaskCompleted() {
            @Override
            public void onComplete(JSONObject data) {
                try {
                    listener.onComplete(data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String errorCode, String message) {
                listener.onFailure(errorCode,message);
            }

            @Override
            public void onCancel() {

            }
        };
    }

    /**
     * Function help to check imagepath is folder or file
     * return then execute this specific function
     */
    private void getImageFromStorage(final Activity _act, final EFriendsType eFriendsType, final String imagepath, final long uID, final String accessToken, final String yourmessage) {
        // Picks the invite path by what imagepath names. A directory opens UploadPhotoActivity in
        // "invite" mode. An existing file is decoded, checked for size, uploaded and followed by a
        // friend-list page before ZaloInviteFriendActivity opens. A missing path shows an error.
        File file = new File(imagepath);
        if (file.exists() && file.isDirectory()) {
            // The directory case leaves picking an image to UploadPhotoActivity. yourmessage and
            // imagepath must be non-null for the isEmpty checks.
            Intent intent = new Intent(act, UploadPhotoActivity.class);
            intent.putExtra("userID", uID + "");
            intent.putExtra("accessToken", accessToken);
            intent.putExtra("zaloAppID", String.valueOf(ZaloAppID));
            intent.putExtra("mgs",!yourmessage.isEmpty() ? yourmessage : "");
            intent.putExtra("imagepath",!imagepath.isEmpty() ? imagepath : "");
            intent.putExtra("ischeck", "invite");
            intent.putExtra("efriendstype", eFriendsType.toString());
            act.startActivity(intent);
        } else if (file.exists()) {
            Bitmap bitmap = decodeFile(new File(imagepath));
            // A file that BitmapFactory cannot decode stops the flow here with an error message.
            if (bitmap == null) {
                if (loading != null && loading.isShowing()) {
                    loading.dismiss();
                }
                Debug.showErrorMgs(_act, "Image path: " + imagepath + " is not an image!");
                return;
            }
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            byte[] imageInByte = stream.toByteArray();
            // Size is measured on the recompressed JPEG, not the original file, in whole KiB.
            int sizeofphoto = imageInByte.length/1024;
            System.out.println("Image size: " + sizeofphoto);

            // 1024 KiB or more is rejected. For example, 1,048,576 bytes gives 1024 and is
            // refused, while 1,048,575 bytes gives 1023 and is uploaded.
            if( sizeofphoto >= 1024){
                Debug.showWarningMgs(_act, "Size of photo must be less than 1MB. Please choose another photo!");
            }else{
                try {
                    UploadPhotoToZalo(String.valueOf(ZaloAppID),
                            accessToken,
                            bitmap,
                            act,
                            new onUploadPhotoCompleted() {

                                @Override
                                public void onFailure() {

                                }

                                @Override
                                public void onComplete(JSONObject jsondata, final String accesstoken) {
                                    //{"error":0,"result":326686854}
                                    String errorcode = null;
                                    try {
                                        // The reply's "error" must parse as an integer, and 0
                                        // means the upload succeeded. Its "result" is then kept as
                                        // the photo id for the invite screen.
                                        errorcode = jsondata.getString("error");
                                        int ierrorcode = Integer.parseInt(errorcode);
                                        if (ierrorcode == 0) {
                                            final String photoID = jsondata.getString("result");
                                            // Fetches only the first page of 10 friends of the
                                            // chosen type. The raw page length and the last-page
                                            // flag go to the invite screen as strings.
                                            GetZLFriendList(eFriendsType, String.valueOf(ZaloAppID), act, "0", "10", accessToken, new onGetFriendListCompleted() {
                                                @Override
                                                public void onComplete(final ArrayList<Item> list, final int count, final boolean isLastPage) {
                                                    // The dialog is closed on the UI thread before the
                                                    // invite screen is started.
                                                    _act.runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            if (loading != null && loading.isShowing()) {
                                                                loading.dismiss();
                                                            }
                                                        }
                                                    });
                                                    Intent intent = new Intent(_act, ZaloInviteFriendActivity.class);
                                                    intent.putParcelableArrayListExtra("friendlist", list);
                                                    intent.putExtra("photoID", photoID);
                                                    intent.putExtra("mgs", yourmessage);
                                                    intent.putExtra("ZaloAppID", String.valueOf(ZaloAppID));
                                                    intent.putExtra("userID", uID + "");
                                                    intent.putExtra("accessToken", accessToken);
                                                    intent.putExtra("count",String.valueOf(count));
                                                    intent.putExtra("islatestitem",String.valueOf(isLastPage));
                                                    intent.putExtra("efriendstype",eFriendsType.toString());
                                                    act.startActivity(intent);
                                                }

                                                @Override
                                                public void onFailure() {
                                                    if (loading != null && loading.isShowing()) {
                                                        loading.dismiss();
                                                    }
                                                }
                                            });
                                        } else {
                                            // A non-zero error code shows the whole reply text and
                                            // closes the dialog.
                                            Debug.showErrorMgs(act, "Error: " + jsondata);
                                            if (loading != null && loading.isShowing()) {
                                                loading.dismiss();
                                            }
                                        }
                                    } catch (JSONException e2) {
                                        e2.printStackTrace();
                                        if (loading != null && loading.isShowing()) {
                                            loading.dismiss();
                                        }
                                    }
                                }
                            });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } else {
            // A path that does not exist closes the dialog before the error message is shown.
            if (loading != null && loading.isShowing()) {
                loading.dismiss();
            }
            Debug.showErrorMgs(_act, "Image path: " + imagepath + " not found!");
        }
    }
}
