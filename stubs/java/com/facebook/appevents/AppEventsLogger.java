// Stand-in for the Facebook SDK (com.facebook.appevents.AppEventsLogger): app events are analytics,
// so the stand-in only logs them.
package com.facebook.appevents;

import android.content.Context;
import android.util.Log;

public class AppEventsLogger {
	public static void activateApp(Context context) {
		Log.d("FacebookStandIn", "activateApp " + context.getPackageName());
	}
}
