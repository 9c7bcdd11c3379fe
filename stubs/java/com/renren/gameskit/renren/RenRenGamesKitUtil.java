// Stand-in for the RenRen games kit's device helpers (com.renren.gameskit.renren): ids derived from the app and
// the device (package, version name, ANDROID_ID, build fields), no server.
package com.renren.gameskit.renren;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class RenRenGamesKitUtil {
	public static String getAppID(Activity activity) {
		return activity.getPackageName();
	}

	public static String getAppVersion(Activity activity) {
		try {
			return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public static String getUUID2(Activity activity) {
		return uuid(androidId(activity));
	}

	public static String getDetailDeviceType() {
		return Build.MANUFACTURER + " " + Build.MODEL + " (" + Build.DEVICE + ")";
	}

	public static String getRRFastLoginID(Activity activity) {
		return uuid(activity.getPackageName() + ":" + androidId(activity)).replace("-", "");
	}

	public static String getF(Activity activity) {
		return Build.FINGERPRINT;
	}

	private static String androidId(Activity activity) {
		return String.valueOf(Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID));
	}

	private static String uuid(String seed) {
		return UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString();
	}
}
