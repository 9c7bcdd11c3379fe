package vn.com.quadeno.mto.sdk;

import android.os.Build;

/**
 * Describes the device from its Build fields, the ones that tell an emulator from a phone. The
 * listing goes to the server as device_info; the debug form goes to the log.
 */
public class MTO_EmulatorDetector {

	private static String[][] fields() {
		return new String[][] {
				{ "PRODUCT", Build.PRODUCT }, { "MANUFACTURER", Build.MANUFACTURER },
				{ "BRAND", Build.BRAND }, { "DEVICE", Build.DEVICE }, { "MODEL", Build.MODEL },
				{ "HARDWARE", Build.HARDWARE }, { "FINGERPRINT", Build.FINGERPRINT } };
	}

	/** e.g. "PRODUCT=sdk;MANUFACTURER=unknown;...;FINGERPRINT=generic/sdk/..." */
	public static String getDeviceListing() {
		StringBuilder listing = new StringBuilder();
		for (String[] field : fields()) {
			listing.append(listing.length() == 0 ? "" : ";").append(field[0]).append('=').append(field[1]);
		}
		return listing.toString();
	}

	/** One "Build.NAME: value" a line. */
	public static String getDeviceListingDebug() {
		StringBuilder listing = new StringBuilder();
		for (String[] field : fields()) {
			listing.append("Build.").append(field[0]).append(": ").append(field[1]).append('\n');
		}
		return listing.toString();
	}
}
