package vn.zg.py.zmpsdk.data;

import android.text.TextUtils;

public class Constants {
	private static final String GATEWAY_HOST = "https://py.portal.example";
	private static final String GATEWAY_PATH = "/zmp";

	/**
	 * Base URL of the payment gateway. When the system property "m6.server" is set, its scheme, host
	 * and port take the gateway's place; the path stays.
	 */
	public static String getUrlPrefix() {
		String server = System.getProperty("m6.server");
		if (TextUtils.isEmpty(server)) {
			return GATEWAY_HOST + GATEWAY_PATH;
		}
		return (server.endsWith("/") ? server.substring(0, server.length() - 1) : server) + GATEWAY_PATH;
	}
}
