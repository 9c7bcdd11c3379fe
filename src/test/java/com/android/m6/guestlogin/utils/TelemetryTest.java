/*
 * Points LogIUtils at a recording server (TestServers.Recorder) and reads the form fields of each
 * post it receives. The login log carries user, type, device and SDK fields, and adds
 * action=active only when its last argument is true. The login-failure log carries the error code
 * and message, plus a username only when one is given. The open-app log is retried on server
 * errors up to three tries and stops after a success. AppsFlyer events are read from the stub's
 * trackedEvents list. tearDown stops whichever recorder a test left running.
 */
package com.android.m6.guestlogin.utils;

import static com.android.m6.guestlogin.TestServers.configuredActivity;
import static com.android.m6.guestlogin.TestServers.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.android.m6.guestlogin.M6_LoginManager;
import com.android.m6.guestlogin.TestServers;
import com.appsflyer.AppsFlyerLib;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Telemetry: the login, login-failure and open-app logs (LogIUtils) and the AppsFlyer events. */
@RunWith(RobolectricTestRunner.class)
public class TelemetryTest {
	private Activity act;
	private TestServers.Recorder server;

	@Before
	public void setUp() throws Exception {
		act = configuredActivity();
	}

	@After
	public void tearDown() {
		if (server != null)
			server.stop();
	}

	@Test
	public void loginLogPostsTheUserAndDeviceFields() throws Exception {
		server = new TestServers.Recorder("{}", 200);
		LogIUtils.sendLog("7001", "GU_VN", act, false);
		await(() -> server.posts.size() == 1);
		Map<String, String> log = server.posts.get(0);
		String[][] expected = {{"do", "Log.writeLog"}, {"userID", "7001"}, {"type", "GU_VN"}, {"device_os", "android"},
				{"package_name", act.getPackageName()}, {"sdk_version", M6_LoginManager.VERSION}, {"iid", MyUniqueID.getIID(act)},
				{"appFlyer_id", AppsFlyerLib.getInstance().getAppsFlyerUID(act)}, {"resolution", Utilities.getScreenResolutionForLog(act)}};
		for (String[] field : expected)
			assertEquals(field[0], field[1], log.get(field[0]));
		// With the flag false, no action field is sent at all.
		assertFalse(log.containsKey("action"));

		LogIUtils.sendLog("7001", "GU_VN", act, true);
		await(() -> server.posts.size() == 2);
		assertEquals("active", server.posts.get(1).get("action"));
	}

	@Test
	public void loginFailureLogCarriesTheErrorAndTheUsernameWhenGiven() throws Exception {
		server = new TestServers.Recorder("{}", 200);
		LogIUtils.sendLogLoginFail("ZL_VN", act, "-1114", "cancelled", "lan");
		LogIUtils.sendLogLoginFail("GU_VN", act, "-3", "no network", "");
		await(() -> server.posts.size() == 2);
		// The two failure logs may arrive in either order, so each one is picked out by its type.
		Map<String, String> named = server.posts.get(0).get("type").equals("ZL_VN") ? server.posts.get(0) : server.posts.get(1);
		Map<String, String> unnamed = named == server.posts.get(0) ? server.posts.get(1) : server.posts.get(0);
		assertEquals("Log.writeLoginFailed", named.get("do"));
		assertEquals("-1114 cancelled lan", named.get("sdk_errorCode") + " " + named.get("sdk_errorMessage") + " " + named.get("username"));
		// An empty username leaves the field out rather than sending it empty, and failure logs
		// carry no userID.
		assertFalse(unnamed.containsKey("username") || named.containsKey("userID"));
	}

	@Test
	public void openAppLogIsTriedThreeTimesAtMost() throws Exception {
		server = new TestServers.Recorder("", 500);
		LogIUtils.sendLogOpenApp(act);
		await(() -> server.posts.size() == 3);
		// After the third post, settle gives any fourth try time to arrive, and the count stays at
		// three.
		settle();
		assertEquals(3, server.posts.size());
		assertEquals("Log.writeLogOpenApp", server.posts.get(2).get("do"));
		server.stop();

		// A 500 followed by a 200: the second try succeeds, so the retries stop at two posts.
		server = new TestServers.Recorder("", 500, 200);
		LogIUtils.sendLogOpenApp(act);
		await(() -> server.posts.size() == 2);
		settle();
		assertEquals(2, server.posts.size());
	}

	@Test
	public void appsFlyerEventsCarryThePurchaseTheLastLoginAndTheGame() {
		FileUtils.storeLastestSocial(act, null, "sess9", "7001", "GU_VN");
		LogIUtils.SendAFLogTracking(act, "20000", "ZaloPay", "gem_100", "VND");
		LogIUtils.sendAFRegistration(act);
		LogIUtils.sendAFInstallation(act);
		// Reading from the end of the shared list ignores events left there earlier; the three
		// calls above add their events in call order.
		int n = AppsFlyerLib.trackedEvents.size();
		AppsFlyerLib.TrackedEvent purchase = AppsFlyerLib.trackedEvents.get(n - 3);
		assertEquals("af_purchase", purchase.name);
		assertEquals("20000 ZaloPay gem_100 VND", purchase.values.get("af_revenue") + " " + purchase.values.get("af_content_type") + " "
				+ purchase.values.get("af_content_id") + " " + purchase.values.get("af_currency"));
		// The registration value is the user id stored by storeLastestSocial above, and the
		// installation value is the game id.
		assertEquals("registration 7001", AppsFlyerLib.trackedEvents.get(n - 2).name + " " + AppsFlyerLib.trackedEvents.get(n - 2).values.get("registration"));
		assertEquals("installation auvng", AppsFlyerLib.trackedEvents.get(n - 1).name + " " + AppsFlyerLib.trackedEvents.get(n - 1).values.get("installation"));
	}

	/** Gives a retry that should not come the time to come. */
	private static void settle() throws InterruptedException {
		// The first sleep lets background work run, idling the main looper runs any retry queued
		// there, and the last sleep lets that retry reach the server.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		Thread.sleep(100);
	}
}
