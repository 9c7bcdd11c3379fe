package com.ralravel.zalo.devicetrackingsdk;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.ralravel.zalo.devicetrackingsdk.abstracts.IDeviceTracker;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The device and app data that go with the tracked events.
 */
public class DeviceTracker implements IDeviceTracker {
	private final Context context;
	private final String sdkId;
	private final String privateKey;

	/**
	 * sdkId and privateKey: the app's SDK id and its key, or null when the app has none.
	 */
	public DeviceTracker(Context context, String sdkId, String privateKey) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		this.sdkId = sdkId;
		this.privateKey = privateKey;
	}

	@Override
	public String getDeviceId() {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	@Override
	public String getSDKId() {
		return sdkId;
	}

	@Override
	public String getPrivateKey() {
		return privateKey;
	}

	/** The app's name. */
	public String getAn() {
		return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
	}

	/** The app's version name, "" when it can't be read. */
	public String getAv() {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}

	@Override
	public JSONObject prepareTrackingData() {
		JSONObject data = new JSONObject();
		try {
			data.put("pkg", context.getPackageName());
			data.put("brd", Build.BRAND);
			data.put("dev", Build.MODEL);
			data.put("osv", Build.VERSION.RELEASE);
			data.put("sdk", Build.VERSION.SDK_INT);
			data.put("lang", Locale.getDefault().toString());
		} catch (JSONException e) {
			// put fails only on a NaN or infinite number
		}
		return data;
	}
}
