/*
 * Central table of storage keys, fixed values and endpoint builders used across the SDK. Many
 * String fields are lookup keys. The Context-taking accessors pass a key such as GAMEID, FB_APPID
 * or PAYMENT_APP_ID to FileUtils.get, or Client_Id_Web_App_Type to ShareReference.get, and return
 * or reshape the stored value. The host-based URLs splice the stored game id into the host name,
 * while the URL_* login endpoints return fixed strings. Many key fields are public and not final,
 * so reassigning one changes what every accessor reading it looks up.
 */
package com.android.m6.guestlogin.helper;

import android.content.Context;

import com.android.m6.guestlogin.utils.FileUtils;
import com.android.m6.guestlogin.utils.ShareReference;

/**
 * Constants class
 */
public class Constants {
    /**
     * utility
     */
    public static final int TIMEOUTS_DIALOG = 15000;

    /**
     * Each accessor below declares its own local gameID, which shadows this field inside that
     * method.
     */
    private static String gameID = "";

    /**
     * Appends the value stored under key GAMEID to a fixed prefix. For example, a stored "abc"
     * gives "SOCIAL_LOGINabc".
     */
    public static String SOCIAL_LOGIN(Context context) {
        String gameID = FileUtils.get(context, GAMEID);
        return "SOCIAL_LOGIN"+ gameID;
    }

    private static String URL_DEV(Context context) {
        String gameID = FileUtils.get(context, GAMEID);
        return "https://login."+ gameID +".g6.portal.example/";
    }

    /**
     * getURL returns this builder's result. The game id is read again from FileUtils on every
     * call.
     */
    private static String URL_REAL(Context context) {
        String gameID = FileUtils.get(context, GAMEID);
        return  "https://login."+ gameID +".g6.portal.example/";
    }

    /**
     * The three image accessors use the login host and differ only in the file name under images/.
     * None of them caches the game id, so a changed stored value shows up on the next call.
     */
    public static String IMAGE_FIRST_RED(Context context) {
        String gameID = FileUtils.get(context, GAMEID);
        return  "https://login."+ gameID +".g6.portal.example/images/button_first_reddot.png";
    }
    public static String IMAGE_WEB(Context context) {
        String gameID = FileUtils.get(context, GAMEID);
        return  "https://login."+ gameID +".g6.portal.example/images/button_web.png";
    }
    public static String IMAGE_WEB_RED(Context context) {
        String gameID = FileUtils.get(context, GAMEID);
        return  "https://login."+ gameID +".g6.portal.example/images/button_web_reddot.png";
    }
    public static String WALLET_BALANCE(Context context) {
        String gameID = FileUtils.get(context, GAMEID);
        return "https://wallet."+ gameID +".g6.portal.example/check_balance.php";
    }

    public static String WALLET_MEMCACHE(Context context) {
        String gameID = FileUtils.get(context, GAMEID);
        return "https://wallet."+ gameID +".g6.portal.example/check_memcache.php";
    }

    public static String WALLET_CHECK_IP(Context context) {
        String gameID = FileUtils.get(context, GAMEID);
        return "https://wallet."+gameID+".g6.portal.example/web/check_ip.php";
    }

    /**
     * Returns the value FileUtils holds under the key in SECRECTKEY_PAYMENT as is, with no check
     * on it.
     */
    public static String SECRETKEY_PAYMENT(Context context) {
        String secretkey = FileUtils.get(context, SECRECTKEY_PAYMENT);
        return secretkey;
    }
    /**
     * The method GAMEID(Context) and the field GAMEID share a name. Java resolves them by use:
     * here the field supplies the lookup key "gameID".
     */
    public static String GAMEID(Context context) {
        return FileUtils.get(context, GAMEID);
    }
    /**
     * Single point through which callers obtain the login base URL. It delegates to URL_REAL.
     */
    public static String getURL(Context context) {
        return URL_REAL(context);
    }
    /**
     * utility
     */
    public static final String LOGTAG = "VNG_TRACKING";
    public static final int TIMEOUTS_REQUEST_NETWORK_DEFAULT = 15000;

    /**
     * A lookup key, not the id itself. Every game-id accessor passes it to FileUtils.get, so the
     * value returned is whatever is stored under "gameID".
     */
    public static String GAMEID = "gameID";
    public static String GAME_VERSION = "GAME_VERSION";
    public static final String Client_Id_Web_App_Type = "Client_Id_Web_App_Type";

    /**
     * Unlike the other accessors, this one reads through ShareReference instead of FileUtils. This
     * method, the constant above and CLIENT_ID_WEB_APP_TYPE below are separate members whose names
     * differ only in case.
     */
    public static String Client_Id_Web_App_Type(Context context) {
        return ShareReference.get(context, Constants.Client_Id_Web_App_Type);
    }

    public static String KEY_DISPLAY_NAME = "displayName";

    public static String AGE_VALIDATION = "MTO_AGE_VALIDATION";

    public static String LOGIN_CHANNEL = "login_channel";

    // facebook
    public static final String FB_TOKEN = "fbToken";
    /**
     * Holds the same text as FB_TOKEN, so both name one stored entry. FB_LOGIN_TOKEN can be
     * reassigned, while FB_TOKEN cannot.
     */
    public static String FB_LOGIN_TOKEN = "fbToken";
    public static String FB_APPID = "fbID";
    public static final String FB_EMAIL = "fbEmail";
    public static String FB_EXPIRE_TIME = "fbExpiredTime";
    public static final String FB_CHANNEL = "FB_CHANNEL";

    // guest
    public static final String GUEST_CHANNEL = "GUEST_CHANNEL";

    // zalo
    public static String ZALO_APP_SECRET = "appsecret_key";
    public static String ZALO_APP_ID = "appID";
    public static final String ZALO_SOCIAL = "zalo_social";
    public static final String GG_CHANNEL = "GG_CHANNEL";
    public static final String LINE_SOCIAL = "line_social";
    /**
     * others
     */
    public static String OS_NAME = "android";
    public static final String RELEASE_DATE = "180522";
    public static String VNG_DEBUG_PAYMENT = "VNG_PAYMENT_DEBUG";
    public static String VNG_LOGTAG = "VNG_SDK";
    public static String VNG_LOG = "VNG_LOG";
    public static String IS_PROFILEGETTING = "FB_Profile_getting";

    /* country login */
    public static String COUNTRY_LOGIN = "country_login";
    public static String COUNTRY_KEY = "country";
    public static String COUNTRY_PAYMENT = "country_payment";
    public static String C_VIETNAM = "vietnam";
    public static String C_SINGAPORE = "singapore";
    public static String C_THAILAN = "thailand";
    public static String C_MALAYSIA = "malaysia";
    /**
     * COUNTRY_OTHER and C_OTHER hold equal strings. Either one therefore finds the "OT" entry that
     * HashMapUti.getCountryCode maps from COUNTRY_OTHER.
     */
    public static String COUNTRY_OTHER = "other";
    public static String C_INDO = "indo";
    public static String C_OTHER = "other";

    /**
     * dialog
     */
    public static String LOADING = "Loading . . .";

    /**
     * Together with the six codes under "screen codes" below, this gives the values 2000 through
     * 2006 with no duplicate.
     */
    public static final int UPDATEINFO_SCREEN = 2006;

    public static final String MTO_ZING_NAME = "MTO_ZING_NAME";

    public static final String MTO_TRACKING_TYPE = "MTO_TRACKING_SOCIALTYPE";
    public static final String MTO_TRACKING_UID = "MTO_TRACKING_UID";

    public static final String NO_CACHE = "MTO_NO_CACHE";

    /**
     * payment
     */
    public static String PAYMENTPRIVATE_KEY1 = "payment_private_key1";
    public static String SECRECTKEY_PAYMENT = "Secretkey_payment";

    public static String FB_APP_ID(Context context) {
        return FileUtils.get(context, FB_APPID);
    }

    /**
     * Parses the text stored under the PAYMENT_APP_ID field as a decimal long, and the boxed Long
     * is unboxed on return. Text such as "12a" makes Long.parseLong throw NumberFormatException,
     * which the method does not catch.
     */
    public static long PAYMENT_APP_ID(Context context) {
        Long paymentappid = Long.parseLong(FileUtils.get(context,PAYMENT_APP_ID));
        return paymentappid;
    }

    /**
     * Returns the stored value under the key held in PAYMENTPRIVATE_KEY1, with no check for a
     * missing entry.
     */
    public static String PRIVATE_KEY_1(Context context) {
        String paymentprivatekey1 = FileUtils.get(context, PAYMENTPRIVATE_KEY1);
        return paymentprivatekey1;
    }

    public static String APP_SECRET(Context context) {
        return FileUtils.get(context, ZALO_APP_SECRET);
    }

    public static String ZALO_APP_ID(Context context) {
        return FileUtils.get(context, ZALO_APP_ID);
    }

    /**
     * The field shares its name with the method above and serves as its lookup key. Static
     * initialization sets it before any call can reach that method.
     */
    public static String PAYMENT_APP_ID = "paymentappid" ;


    /**
     * url
     */
    public static String URL_EXTINFO(Context context) {
        // Like the URL_* methods below, the context is ignored and a fixed endpoint is
        // returned, independent of gameID.
        return "https://pp.m.portal.example/api/login/updateExtInfo";
    }

    public static String URL_ZINGID(Context context) {
        return "https://pp.m.portal.example/api/login/auth/zing";
    }
    public static String URL_ZALOLOGIN(Context context) {
        return "https://pp.m.portal.example/api/login/createUser/zalo";
    }

    public static String URL_GUESTLOGIN(Context context) {
        return "https://pp.m.portal.example/api/login/createUser/guest";
    }

    public static String URL_FBLOGIN(Context context) {
        return "https://pp.m.portal.example/api/login/createUser/facebook";
    }

    public static String URL_PROTECTACCOUNT(Context context) {
        return "https://pp.m.portal.example/api/login/mapGuestEmail";
    }

    public static String URL_GAMESESSIONFORGUEST(Context context) {
        return "https://pp.m.portal.example/api/login/createGameSession/guest";
    }

    public static String URL_GAMESESSIONFORZALO(Context context) {
        return "https://pp.m.portal.example/api/login/createGameSession/zalo";
    }

    public static String URL_GAMESESSIONFORZINGID(Context context) {
        return "https://pp.m.portal.example/api/login/createGameSession/zing";
    }

    public static String URL_GAMESESSIONFORFB(Context context) {
        return "https://pp.m.portal.example/api/login/createGameSession/facebook";
    }

    public static String URL_RECOVERY(Context context) {
        return "https://pp.m.portal.example/api/login/recoverGuestEmail";
    }

    public static String URL_FORGETPASS(Context context) {
        return "https://pp.m.portal.example/api/login/forgetPassword";
    }

    public static String URL_CREATEGAMESESSIONFORGOOGLE(Context context) {
        return "https://pp.m.portal.example/api/login/createGameSession/google";
    }

    public static String URL_CREATEUSERGOOGLE(Context context) {
        return "https://pp.m.portal.example/api/login/createUser/google";
    }


    /**
     * header
     */
    public static final String HEADER_VALUE = "MTO_ANDROID_SDK ";
    public static final String SDK_SOURCE = "SDK-Source";

    /**
     * screen codes
     */
    public static final int CUSTOMERSUPPORT_SCREEEN = 2001;
    /**
     * Codes are plain ints with no enum behind them. Any new screen code must avoid 2000 through
     * 2006 to stay distinct.
     */
    public static final int LOGINUI_SCREEN = 2000;
    public static final int REGISTER_SCREEN = 2002;
    public static final int RECOVER_SCREEN = 2003;
    public static final int FORGOT_PASS_SCREEN = 2004;
    public static final int LOGIN_ZING_SCREEN = 2005;

    public static final String UI = "handle_social_feature_with_ui";
    public static final String API = "handle_social_feature_with_api";
    public static final String EXCEPTION_LOGIN_CASE = "MTO_EXCEPTION_LOGIN_CASE";

    /**
     * force protect account
     */
    public static final String FORCE_PROTECT_ACCOUNT = "force_protect_account";
    public static final String FORCE_PROTECT_ACCOUNT_ON_OFF = "force_protect";
    public static final String FORCE_PROTECT_ACCOUNT_COUNT = "force_protect_account_count";
    public static final String FORCE_PROTECT_ACCOUNT_COUNT_LOCAL = "force_protect_account_count_local";

    public static String SENDER_ID = "sender_id";

    public static final String LIST_SUPPORT_DATA = "list_support_data";
    public static final String IMAGE_FROM_STORAGE = "image_from_local_storage";
    public static final String IMAGE_FROM_CAPTURE = "image_from_capture_screen";
    public static final String LIST_CHANNEL_LOGIN = "list_channel_login";
    /**
     * Google web client id
     */
    public static final String CLIENT_ID_WEB_APP_TYPE = "YOUR_WEB_CLIENT_ID.apps.googleusercontent.com";


    /**
     * friends
     */
    public static final String APP_USERS ="user_used_app";
    public static final String APP_NON_USERS = "user_not_used_app";
    public static final String FRIENDS_LIST_KEY = "data";
    public static final String TOTAL_COUNT_KEY = "total_count";
    public static final String ALL_FRIENDS = "all_friends_social";
}
