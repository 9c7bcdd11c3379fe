// Stand-in for the Zalo SDK's helpers (core.helper.Utils) that the device tracker calls: JSON
// helpers, a permission check, an HMAC request signature, AES encryption of the tracking payload and
// a multipart file upload.
package com.ralravel.zalo.zalosdk.core.helper;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

import com.ralravel.zalo.zalosdk.core.http.HttpClientRequest;
import com.ralravel.zalo.zalosdk.core.log.Log;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Utils {

	public static JSONObject mapToJSONObject(Map<String, String> map) {
		JSONObject json = new JSONObject();
		for (Map.Entry<String, String> entry : map.entrySet()) {
			try {
				json.put(entry.getKey(), entry.getValue());
			} catch (JSONException e) {
				Log.e(e);
			}
		}
		return json;
	}

	public static boolean isPerMissionGranted(Context context, String permission) {
		return context.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
	}

	/** A copy of the array without the element at index. */
	public static JSONArray remove(int index, JSONArray array) {
		JSONArray copy = new JSONArray();
		for (int i = 0; i < array.length(); i++) {
			if (i != index) {
				copy.put(array.opt(i));
			}
		}
		return copy;
	}

	/** Hex HMAC-SHA256, keyed with secret, of the path and the parameters sorted by key ("path?k=v&k=v"). */
	public static String getSignature(String baseUrl, String path, String[] keys, String[] values, String secret) {
		TreeMap<String, String> sorted = new TreeMap<String, String>();
		for (int i = 0; i < keys.length; i++) {
			sorted.put(keys[i], values[i]);
		}
		StringBuilder text = new StringBuilder(path).append('?');
		for (Map.Entry<String, String> entry : sorted.entrySet()) {
			text.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
		}
		try {
			Mac mac = Mac.getInstance("HmacSHA256");
			mac.init(new SecretKeySpec(secret.getBytes("UTF-8"), "HmacSHA256"));
			StringBuilder hex = new StringBuilder();
			for (byte b : mac.doFinal(text.toString().getBytes("UTF-8"))) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** AES (ECB, PKCS5 padding) with the first 16 bytes of SHA-256(key); null when it fails. */
	public static byte[] encrypt(String key, String plain) {
		try {
			byte[] aesKey = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(String.valueOf(key).getBytes("UTF-8")), 16);
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(aesKey, "AES"));
			return cipher.doFinal(plain.getBytes("UTF-8"));
		} catch (Exception e) {
			Log.e(e);
			return null;
		}
	}

	/** Posts content as the multipart file field (with the extra form fields, if any); the answer body, or null. */
	public static String postFile(String url, String fileName, String fieldName, byte[] content, Map<String, String> fields) {
		String boundary = "----zalosdk" + System.currentTimeMillis();
		try {
			HttpURLConnection connection = HttpClientRequest.open(HttpClientRequest.route(url));
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			OutputStream out = connection.getOutputStream();
			StringBuilder head = new StringBuilder();
			if (fields != null) {
				for (Map.Entry<String, String> field : fields.entrySet()) {
					head.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"").append(field.getKey())
							.append("\"\r\n\r\n").append(field.getValue()).append("\r\n");
				}
			}
			head.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"").append(fieldName)
					.append("\"; filename=\"").append(fileName).append("\"\r\nContent-Type: application/octet-stream\r\n\r\n");
			out.write(head.toString().getBytes("UTF-8"));
			out.write(content == null ? new byte[0] : content);
			out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
			out.close();
			return HttpClientRequest.read(connection);
		} catch (Exception e) {
			Log.e(e);
			return null;
		}
	}
}
