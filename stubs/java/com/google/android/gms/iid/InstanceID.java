// Stand-in for Google Play services' instance id (com.google.android.gms.iid.InstanceID): an id made once per
// install and kept in the app's preferences.
package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class InstanceID {
	private final SharedPreferences prefs;

	private InstanceID(Context context) {
		prefs = context.getSharedPreferences("instanceid-standin", Context.MODE_PRIVATE);
	}

	public static InstanceID getInstance(Context context) {
		return new InstanceID(context);
	}

	public String getId() {
		String id = prefs.getString("id", null);
		if (id == null) {
			id = UUID.randomUUID().toString().replace("-", "").substring(0, 11);
			prefs.edit().putString("id", id).commit();
		}
		return id;
	}
}
