package vn.com.quadeno.corelogin.data;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Keys of the login flow, and the per-channel session records ("GU_VN", "FB_VN", "ZL_VN", "ZM_VN",
 * "GG_VN") with the newest login channel. The records live in a preferences file of their own, so
 * that the "1" that onSucessful stores under the channel code in the SDK storage cannot replace
 * them. A record is JSON with UserID, SessionID, OauthCode, socialID and ExpireTime (seconds).
 */
public class M6_LoginConstants {
	public static final String NEWEST_LOGIN_CHANNEL = "NEWEST_LOGIN_CHANNEL";
	public static final String EXT_INFO = "EXT_INFO";
	public static final String BYPASS = "BYPASS";
	public static final String ZINGID_THELASTEST_UID = "ZINGID_THELASTEST_UID";
	public static final String IS_PROTECTED = "IS_PROTECTED";
	public static final String FORCE_PROTECT_GUEST_ACCOUNT = "FORCE_PROTECT_GUEST_ACCOUNT";
	public static final String FORCE_UPDATE_INFO = "FORCE_UPDATE_INFO";
	public static final String AUTO_LOGIN_TYPE = "AUTO_LOGIN_TYPE";

	public static ArrayList<M6_LoginRequest.OnZaloLoginListener> observers = new ArrayList<M6_LoginRequest.OnZaloLoginListener>();

	private static final String FILE_CHANNELS = "M6_LoginConstants";

	private static SharedPreferences prefs(Context ctx) {
		return ctx.getSharedPreferences(FILE_CHANNELS, Context.MODE_PRIVATE);
	}

	/** The stored value, or "" when there is none. */
	public static String get(Context ctx, String key) {
		return prefs(ctx).getString(key, "");
	}

	public static boolean set(Context ctx, String value, String key) {
		return prefs(ctx).edit().putString(key, value).commit();
	}

	public static boolean checkKeyExist(Context ctx, String key) {
		return prefs(ctx).contains(key);
	}

	public static void storeChannelLogin(Context ctx, String userID, String sessionID, String oauthCode,
			String channel, String socialID) {
		try {
			JSONObject record = new JSONObject();
			record.put("UserID", userID);
			record.put("SessionID", sessionID);
			record.put("OauthCode", oauthCode);
			record.put("socialID", socialID);
			record.put("ExpireTime", System.currentTimeMillis() / 1000);
			set(ctx, record.toString(), channel);
		} catch (Exception e) {
		}
	}

	public static void clearcacheSocial(Context ctx, String channel) {
		prefs(ctx).edit().remove(channel).commit();
	}

	/** Logout: forgets the newest login channel and every channel record. */
	public static void removeCacheLogin(Context ctx) {
		prefs(ctx).edit().clear().commit();
	}
}
