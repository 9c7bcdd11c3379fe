package com.android.m6.guestlogin.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state of the device.
 */
public class ConnectivityHelper {

	/** The active network's type name (e.g. "WIFI", "MOBILE"), or null when offline. */
	public static String CheckNetworkType(Activity act) {
		ConnectivityManager cm = (ConnectivityManager) act.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return null;
		}
		return info.getTypeName();
	}
}
