// Stand-in for the NetEase push SDK's PushManager (the push service is not rebuilt): startService gives this install a
// device id, kept in preferences, and announces it to the app's PushClientReceiver; the switches shape the
// notifications that the receiver shows.
package com.netease.pushclient;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushManager {
	private static final String PREFS = "ngpush_standin";
	private static Context sContext;
	static boolean sSound = true;
	static boolean sVibrate = true;
	static boolean sRepeatProtect = true;

	public static void init(Context context) {
		sContext = context.getApplicationContext();
	}

	public static void startService() {
		if (sContext == null)
			throw new IllegalStateException("PushManager.init was not called");
		Intent intent = new Intent(PushClientReceiver.ACTION_NEW_DEVID);
		intent.setPackage(sContext.getPackageName());
		intent.putExtra(PushClientReceiver.EXTRA_DEVID, getDevId());
		sContext.sendBroadcast(intent);
	}

	public static String getDevId() {
		if (sContext == null)
			return "";
		SharedPreferences prefs = sContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String id = prefs.getString("devId", null);
		if (id == null) {
			id = UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString("devId", id).apply();
		}
		return id;
	}

	public static void enableSound(boolean enable) {
		sSound = enable;
	}

	public static void enableVibrate(boolean enable) {
		sVibrate = enable;
	}

	public static void enableRepeatProtect(boolean enable) {
		sRepeatProtect = enable;
	}
}
