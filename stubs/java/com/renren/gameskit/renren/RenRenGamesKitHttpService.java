// Stand-in for the RenRen games kit's reporting service (com.renren.gameskit.renren): no reporting server;
// it logs each reported event and keeps it, as {event, fields...}, in a list that tests and the start command read.
package com.renren.gameskit.renren;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RenRenGamesKitHttpService {
	public static final List<String[]> reportedEvents = Collections.synchronizedList(new ArrayList<String[]>());
	private static RenRenGamesKitHttpService sharedInstance;

	public static synchronized RenRenGamesKitHttpService getSharedInstance(Activity activity) {
		if (sharedInstance == null) sharedInstance = new RenRenGamesKitHttpService();
		return sharedInstance;
	}

	public void reportActivateEvent(String gameid, String fvalue, String domain, String appid, String versionid) {
		report("activate", gameid, fvalue, domain, appid, versionid);
	}

	public void reportLoginEvent(String userid, String roleid, String gameid, String platformid) {
		report("login", userid, roleid, gameid, platformid);
	}

	private static void report(String... event) {
		Log.i("RenRenGamesKit", "report " + android.text.TextUtils.join(",", event));
		reportedEvents.add(event);
	}
}
