// Stand-in for the Zalo SDK's logger (core.log.Log): hands on to android.util.Log.
package com.ralravel.zalo.zalosdk.core.log;

public class Log {
	private static final String TAG = "ZaloSDK";

	public static void d(String tag, String msg) {
		android.util.Log.d(tag, String.valueOf(msg));
	}

	public static void i(String msg) {
		android.util.Log.i(TAG, String.valueOf(msg));
	}

	public static void v(String msg) {
		android.util.Log.v(TAG, String.valueOf(msg));
	}

	public static void v(String tag, String format, Object... args) {
		android.util.Log.v(tag, String.format(format, args));
	}

	public static void e(String tag, String msg) {
		android.util.Log.e(tag, String.valueOf(msg));
	}

	public static void e(Throwable e) {
		android.util.Log.e(TAG, String.valueOf(e.getMessage()), e);
	}
}
