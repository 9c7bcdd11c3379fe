package com.android.m6.guestlogin.model;

import android.text.TextUtils;
import android.util.Log;

import com.android.m6.guestlogin.helper.Constants;
import com.android.m6.guestlogin.listener.M6_HTTPListener;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

/**
 * Asynchronous form POST and GET over loopj's AsyncHttpClient. The answer comes back to the
 * listener on the calling thread's Looper, with a body that is never null on success.
 * When the system property "m6.server" is set (for example "http://127.0.0.1:8089"), it replaces
 * the scheme, host and port of every URL; path and query stay.
 */
public class M6_HTTPModel {

	private static final AsyncHttpClient client = new AsyncHttpClient();

	static {
		client.setTimeout(Constants.TIMEOUTS_REQUEST_NETWORK_DEFAULT);
	}

	public static void doPost(String url, RequestParams params, M6_HTTPListener listener) {
		client.post(route(url), params, handler(listener));
	}

	public static void doGet(String url, M6_HTTPListener listener) {
		client.get(route(url), handler(listener));
	}

	/** timeout in seconds */
	public static void doPostWithTimeOut(int timeout, String url, RequestParams params, M6_HTTPListener listener) {
		AsyncHttpClient timed = new AsyncHttpClient();
		timed.setTimeout(timeout * 1000);
		timed.post(route(url), params, handler(listener));
	}

	static String route(String url) {
		String server = System.getProperty("m6.server");
		int start = url == null ? -1 : url.indexOf("://");
		if (TextUtils.isEmpty(server) || start < 0) {
			return url;
		}
		int end = start + 3;
		while (end < url.length() && "/?#".indexOf(url.charAt(end)) < 0) {
			end++;
		}
		String base = server.endsWith("/") ? server.substring(0, server.length() - 1) : server;
		return base + url.substring(end);
	}

	private static AsyncHttpResponseHandler handler(final M6_HTTPListener listener) {
		return new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] response) {
				listener.onSuccess(statusCode, headers, response == null ? new byte[0] : response);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable e) {
				Log.d(Constants.VNG_LOGTAG, "HTTP failure " + statusCode + ": " + e);
				listener.onFailure(statusCode, headers, response, e);
			}
		};
	}
}
