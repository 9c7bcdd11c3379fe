package vn.zg.py.zmpsdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import vn.zg.py.zmpsdk.data.GlobalData;

public class ConnectionUtils {

	/**
	 * "wifi", "mobile" or "other" for the active network, or "none". Without a context the
	 * application's is used.
	 */
	public static String getConnectionType(Context pContext) {
		Context context = pContext != null ? pContext : GlobalData.getApplication();
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return "none";
		}
		switch (info.getType()) {
			case ConnectivityManager.TYPE_WIFI:
				return "wifi";
			case ConnectivityManager.TYPE_MOBILE:
				return "mobile";
			default:
				return "other";
		}
	}

	/**
	 * The SIM's operator code (MCC and MNC), "" when there is no SIM.
	 */
	public static String getSimOperator(Context pContext) {
		TelephonyManager manager = (TelephonyManager) pContext.getSystemService(Context.TELEPHONY_SERVICE);
		String operator = manager.getSimOperator();
		return operator == null ? "" : operator;
	}
}
