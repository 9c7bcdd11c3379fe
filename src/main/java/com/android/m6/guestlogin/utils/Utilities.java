package com.android.m6.guestlogin.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.android.m6.guestlogin.helper.Constants;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.Properties;

import vn.com.quadeno.corelogin.data.M6_LoginConstants;
import vn.com.quadeno.mto.sdk.MTOLoginUI;

/**
 * SDK configuration and device helpers.
 */
public class Utilities {

	/**
	 * Reads the SDK configuration (assets/VNGConfiguration.ref, one key=value a line) and stores
	 * every key in the SDK storage, where Constants reads it: gameID, appID, fbID, appsecret_key,
	 * paymentappid, payment_private_key1, Secretkey_payment, Client_Id_Web_App_Type.
	 */
	public static void parse(Activity act, InputStream in) throws IOException {
		Properties config = new Properties();
		try {
			config.load(in);
		} finally {
			in.close();
		}
		for (String key : config.stringPropertyNames()) {
			FileUtils.set(act, config.getProperty(key).trim(), key.trim());
		}
	}

	public static String getcurrentLang() {
		return Locale.getDefault().getLanguage();
	}

	public static int getScreenOrientation(Activity act) {
		return MTOLoginUI.getScreenOrientation(act);
	}

	/** e.g. "1080x1920" */
	public static String getScreenResolutionForLog(Context ctx) {
		DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
		return dm.widthPixels + "x" + dm.heightPixels;
	}

	/** The protect-account entry shows until the guest account has been bound to an email. */
	public static boolean isShowProtectAccount(Activity act) {
		return !"true".equals(ShareReference.get(act, M6_LoginConstants.IS_PROTECTED));
	}

	/** Sends the "active" log for the user of the last login, when one is logged in. */
	public static void MTOTracking(Activity act) {
		String userID = ShareReference.get(act, Constants.MTO_TRACKING_UID);
		if (!TextUtils.isEmpty(userID)) {
			LogIUtils.sendLog(userID, ShareReference.get(act, Constants.MTO_TRACKING_TYPE), act, true);
		}
	}

	public static String retrieveKey(Context ctx, String key) {
		return LogIUtils.retrieveKey(ctx, key);
	}
}
