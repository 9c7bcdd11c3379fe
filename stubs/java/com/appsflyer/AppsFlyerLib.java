// Stand-in for the AppsFlyer attribution SDK (com.appsflyer.AppsFlyerLib): sends nothing anywhere. It logs each
// event and keeps it in a list that tests and the start command read; the AppsFlyer id is made once per install.
package com.appsflyer;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class AppsFlyerLib {
	private static final String TAG = "AppsFlyerLib";
	private static final AppsFlyerLib instance = new AppsFlyerLib();

	/** One event as tracked: its name and its values. */
	public static final class TrackedEvent {
		public final String name;
		public final Map<String, Object> values;

		TrackedEvent(String name, Map<String, Object> values) {
			this.name = name;
			this.values = values;
		}
	}

	/** Every trackEvent call, in the order made (any thread). */
	public static final List<TrackedEvent> trackedEvents = Collections.synchronizedList(new ArrayList<TrackedEvent>());

	private String customerUserId;

	public static AppsFlyerLib getInstance() {
		return instance;
	}

	public String getSdkVersion() {
		return "stand-in";
	}

	public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
		Log.i(TAG, "trackEvent " + eventName + " " + eventValues + " customer=" + customerUserId);
		trackedEvents.add(new TrackedEvent(eventName, eventValues == null ? new HashMap<String, Object>() : new HashMap<String, Object>(eventValues)));
	}

	/** Starts tracking under the dev key that the host gave before. */
	public void startTracking(Application application) {
		Log.i(TAG, "startTracking");
	}

	public void setCustomerUserId(String id) {
		customerUserId = id;
	}

	public void setGCMProjectNumber(String projectNumber) {
		Log.i(TAG, "GCM project number " + projectNumber);
	}

	/** The install's id: "<first use in ms>-<random>", kept in the app's preferences. */
	public String getAppsFlyerUID(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("appsflyer-standin", Context.MODE_PRIVATE);
		String uid = prefs.getString("uid", null);
		if (uid == null) {
			uid = System.currentTimeMillis() + "-" + Math.abs(new Random().nextLong());
			prefs.edit().putString("uid", uid).commit();
		}
		return uid;
	}
}
