package vn.zg.py.zmpsdk.utils;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import vn.zg.py.zmpsdk.data.GlobalData;

public class DeviceUtil {

	/**
	 * The device's id that needs no permission from Android 6 on: ANDROID_ID.
	 */
	public static String getUniqueDeviceIDMarshmallow(Context pContext) {
		return Settings.Secure.getString(pContext.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/**
	 * Maker and model, e.g. "samsung SM-G930F"; the model alone when it already starts with the maker.
	 */
	public static String getDeviceName() {
		String manufacturer = Build.MANUFACTURER;
		String model = Build.MODEL;
		return model.startsWith(manufacturer) ? model : manufacturer + " " + model;
	}

	/**
	 * The app's versionName, or "" when it can't be read.
	 */
	public static String getAppVersion() {
		try {
			Application app = GlobalData.getApplication();
			return app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}
}
