// Stand-in for the Facebook SDK (com.facebook.FacebookSdk): keeps the application context that the
// other stand-in classes need.
package com.facebook;

import android.content.Context;
import android.util.Log;

public final class FacebookSdk {
	static final String TAG = "FacebookStandIn";
	private static Context context;

	private FacebookSdk() {
	}

	public static synchronized void sdkInitialize(Context ctx) {
		if (context == null) {
			Log.d(TAG, "sdkInitialize " + ctx.getPackageName());
		}
		context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
	}

	/** The application id: the package of the initialising app, or "" before sdkInitialize. */
	public static synchronized String getApplicationId() {
		return context == null ? "" : context.getPackageName();
	}
}
