/*
 * Runs LogIUtils against local servers. sendBootStrap stores the network-check timer through
 * FileUtils under the policy key, and checkNetWork posts a ping. Both finish in the background, so
 * each test polls with await until the stored value or the post appears. A 503 reply or a
 * {"time":"1"} answer leaves 300000 ms, five minutes, as the stored timer.
 */
package com.android.m6.guestlogin.utils;

import static com.android.m6.guestlogin.TestServers.configuredActivity;
import static com.android.m6.guestlogin.TestServers.standIn;
import static com.android.m6.guestlogin.TestServers.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.android.m6.guestlogin.TestServers;
import com.appsflyer.AppsFlyerLib;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** The network policy (LogIUtils.sendBootStrap) and the ping (LogIUtils.checkNetWork). */
@RunWith(RobolectricTestRunner.class)
public class NetworkPolicyAndPingTest {
	private static final String POLICY = LogIUtils.INTERNAL_CHECK_NETWORK_CONNECTION_POLICY_STR;

	@Test
	public void networkPolicyStoresTheServersTimerInMilliseconds() throws Exception {
		StandInServer server = standIn();
		Activity act = configuredActivity();
		LogIUtils.sendBootStrap(act);
		await(() -> FileUtils.getSes(act, POLICY) != null);
		assertEquals("180000", FileUtils.getSes(act, POLICY));
		server.stop();
	}

	@Test
	public void networkPolicyFallsBackToFiveMinutesOnAFailureOrABadAnswer() throws Exception {
		Activity act = configuredActivity();
		for (TestServers.Recorder server : new TestServers.Recorder[]{new TestServers.Recorder("", 503), new TestServers.Recorder("{\"time\":\"1\"}", 200)}) {
			// Seeding "1000" before each run lets the wait below detect a fresh write, even when
			// the previous loop already stored 300000.
			FileUtils.storeSes(act, "1000", POLICY);
			LogIUtils.sendBootStrap(act);
			await(() -> !"1000".equals(FileUtils.getSes(act, POLICY)));
			assertEquals("300000", FileUtils.getSes(act, POLICY));
			server.stop();
		}
	}

	@Test
	public void pingPostsTheDeviceAndItsStartTime() throws Exception {
		Activity act = configuredActivity();
		TestServers.Recorder server = new TestServers.Recorder("{}", 200);
		long before = System.currentTimeMillis();
		LogIUtils.checkNetWork(act);
		await(() -> server.posts.size() == 1);
		Map<String, String> ping = server.posts.get(0);
		assertEquals("Timer.startTime", ping.get("do"));
		assertEquals(act.getPackageName(), ping.get("package_name"));
		assertEquals(AppsFlyerLib.getInstance().getAppsFlyerUID(act), ping.get("appFlyer_id"));
		long start = Long.parseLong(ping.get("start_time"));
		// start_time falls between the clock read before the call and the one after the post, so
		// it is taken at send time.
		assertTrue(start >= before && start <= System.currentTimeMillis());
		server.stop();
	}
}
