/*
 * Checks that GameReport forwards activate and login events, in call order, to the stub HTTP
 * service's reportedEvents list, and that it answers device queries and round-trips clipboard
 * text. UnityPlayer.currentActivity is set to a freshly built activity before the singleton is
 * taken. The device answers are compared with that activity's package name and with Build.
 */
package com.alrelix.music;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Build;

import com.renren.gameskit.renren.RenRenGamesKitHttpService;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameReportTest {
	@Test
	public void reportsEventsGivesDeviceInfoAndUsesClipboard() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		UnityPlayer.currentActivity = activity;
		GameReport report = GameReport.getInstance();

		report.reportActivateEvent("g1", "f", "example.org", "a1", "1.0");
		report.reportLoginEvent("u1", "r1", "g1", "p1");
		// Each reported event is stored as an array led by its kind, so indexes 0 and 1 show the
		// two calls arrived in order.
		assertArrayEquals(new String[]{"activate", "g1", "f", "example.org", "a1", "1.0"}, RenRenGamesKitHttpService.reportedEvents.get(0));
		assertArrayEquals(new String[]{"login", "u1", "r1", "g1", "p1"}, RenRenGamesKitHttpService.reportedEvents.get(1));

		assertEquals(activity.getPackageName(), report.getAppID());
		assertEquals(Build.MODEL, report.getDeviceType());
		assertEquals(Build.VERSION.RELEASE, report.getDeviceVersion());
		// The MAC must be either the literal text null or upper-case hex pairs joined by colons,
		// such as 02:00:00:00:00:00.
		assertTrue(report.getMAC().matches("null|([0-9A-F]{2}:)+[0-9A-F]{2}"));

		report.copyTextToClipboard("room 42");
		assertEquals("room 42", report.getClipBoardContent());
	}
}
