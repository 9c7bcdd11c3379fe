// Stand-in for the AMap location SDK (com.amap.api.location): no AMap servers. Between startLocation and
// stopLocation it reports a fix every interval (once with onceLocation) on the main looper, taken from the
// device's LocationManager (GPS first when asked) and addressed with its Geocoder. A fix carries an error
// code when no API key was set, the location permission is missing or no provider has a fix.
package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.util.List;

/**
 * Reports only each provider's last known location and never asks the device for a new fix, so a
 * fix can be old, unlike the real AMap client, which positions actively.
 */
public class AMapLocationClient {
	private static final String TAG = "AMapLocationClient";
	private static String apiKey;

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private AMapLocationClientOption option = new AMapLocationClientOption();
	private AMapLocationListener listener;
	private boolean started;

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			if (!started) return;
			AMapLocation fix = locate();
			if (listener != null) listener.onLocationChanged(fix);
			if (option.onceLocation) started = false;
			else handler.postDelayed(this, option.interval);
		}
	};

	public static void setApiKey(String key) {
		apiKey = key;
	}

	public AMapLocationClient(Context context) {
		this.context = context.getApplicationContext();
	}

	public void setLocationOption(AMapLocationClientOption option) {
		this.option = option;
	}

	public void setLocationListener(AMapLocationListener listener) {
		this.listener = listener;
	}

	public boolean isStarted() {
		return started;
	}

	public void startLocation() {
		if (started) return;
		started = true;
		handler.post(tick);
	}

	public void stopLocation() {
		started = false;
		handler.removeCallbacks(tick);
	}

	private AMapLocation locate() {
		// This stub only checks that some key was set, while the real SDK also authenticates the
		// key with AMap's service.
		if (TextUtils.isEmpty(apiKey)) return failed(AMapLocation.ERROR_NO_KEY, "no API key set");
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		String[] providers = option.gpsFirst
				? new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}
				: new String[]{LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER};
		if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
				&& context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			return failed(AMapLocation.ERROR_NO_PERMISSION, "location permission missing");
		}
		Location last = null;
		for (int i = 0; i < providers.length && last == null; i++) {
			last = manager.getLastKnownLocation(providers[i]);
		}
		if (last == null) return failed(AMapLocation.ERROR_NO_FIX, "no provider has a fix");
		AMapLocation fix = new AMapLocation(last);
		fix.locationType = LocationManager.GPS_PROVIDER.equals(last.getProvider()) ? AMapLocation.TYPE_GPS : AMapLocation.TYPE_NETWORK;
		if (option.needAddress && Geocoder.isPresent()) {
			try {
				List<Address> found = new Geocoder(context).getFromLocation(last.getLatitude(), last.getLongitude(), 1);
				if (found != null && !found.isEmpty()) {
					Address a = found.get(0);
					fix.province = nonNull(a.getAdminArea());
					fix.city = nonNull(a.getLocality());
					fix.district = nonNull(a.getSubLocality());
					fix.street = nonNull(a.getThoroughfare());
					fix.streetNum = nonNull(a.getSubThoroughfare());
				}
			} catch (Exception e) {
				Log.w(TAG, "no address: " + e);
			}
		}
		return fix;
	}

	private static AMapLocation failed(int code, String info) {
		AMapLocation fix = new AMapLocation("");
		fix.errorCode = code;
		fix.errorInfo = info;
		return fix;
	}

	private static String nonNull(String s) {
		return s != null ? s : "";
	}
}
