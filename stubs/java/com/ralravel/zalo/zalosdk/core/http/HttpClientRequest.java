// Stand-in for the Zalo SDK's HTTP client (core.http.HttpClientRequest): a blocking form request over
// HttpURLConnection, run on the calling thread. When the system property "m6.server" is set, it
// replaces the scheme, host and port of the URL, as for the project's other servers.
package com.ralravel.zalo.zalosdk.core.http;

import android.text.TextUtils;

import com.ralravel.zalo.zalosdk.core.log.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

public class HttpClientRequest {
	public enum Type {
		GET, POST
	}

	private static final int TIMEOUT_MS = 15000;
	private final Type type;
	private final String url;
	private final StringBuilder params = new StringBuilder();

	public HttpClientRequest(Type type, String url) {
		this.type = type;
		this.url = url;
	}

	public void addParams(String key, String value) {
		try {
			params.append(params.length() == 0 ? "" : "&").append(URLEncoder.encode(key, "UTF-8")).append('=')
					.append(URLEncoder.encode(value == null ? "" : value, "UTF-8"));
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Sends the request and parses the answer; null when it fails or is not JSON. */
	public JSONObject getJSON() {
		try {
			boolean post = type == Type.POST;
			String target = route(url);
			if (!post && params.length() > 0) {
				target += (target.contains("?") ? "&" : "?") + params;
			}
			HttpURLConnection connection = open(target);
			if (post) {
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = connection.getOutputStream();
				out.write(params.toString().getBytes("UTF-8"));
				out.close();
			}
			String body = read(connection);
			return body == null ? null : new JSONObject(body);
		} catch (Exception e) {
			Log.e(e);
			return null;
		}
	}

	public static HttpURLConnection open(String url) throws java.io.IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(TIMEOUT_MS);
		connection.setReadTimeout(TIMEOUT_MS);
		return connection;
	}

	/** The body of a 2xx answer, else null. */
	public static String read(HttpURLConnection connection) throws java.io.IOException {
		try {
			if (connection.getResponseCode() / 100 != 2) {
				return null;
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0; ) {
				body.write(buffer, 0, n);
			}
			in.close();
			return body.toString("UTF-8");
		} finally {
			connection.disconnect();
		}
	}

	/** The URL with scheme, host and port replaced by the "m6.server" setting, when it is set. */
	public static String route(String url) {
		String server = System.getProperty("m6.server");
		int start = url.indexOf("://");
		if (TextUtils.isEmpty(server) || start < 0) {
			return url;
		}
		int end = start + 3;
		while (end < url.length() && "/?#".indexOf(url.charAt(end)) < 0) {
			end++;
		}
		return (server.endsWith("/") ? server.substring(0, server.length() - 1) : server) + url.substring(end);
	}
}
