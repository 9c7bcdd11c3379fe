/*
 * Checks the game's push wiring end to end: the activity is launched by a tapped notification
 * intent, startPush registers, and pushed broadcasts become notifications. Logs are read back
 * through LifecycleBridgeTest's helpers. idle() lets queued work run before each check.
 */
package com.alrelix.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.gs5.auvng.R;
import com.netease.push.utils.NotifyMessage;
import com.netease.pushclient.PushClientReceiver;

import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Push for the game: startPush starts the push service; messages are logged, and shown even while the game is in front. */
@RunWith(RobolectricTestRunner.class)
public class GamePushTest {

	@After
	public void releaseGpuWatcher() throws Exception {
		// Released after every test, whether it passed or failed.
		LifecycleBridgeTest.releaseGpuWatcherThread();
	}

	@Test
	public void startPushRegistersAndShowsEachMessage() {
		NotifyMessage event = new NotifyMessage("Event", "Double XP tonight", "day=3");
		Intent tapped = new Intent();
		// The tap intent carries the message's title, text and extra, which the launch should log.
		event.putInto(tapped);
		ActivityController<XiuWuActivity> controller = Robolectric.buildActivity(XiuWuActivity.class, tapped).setup();
		XiuWuActivity game = controller.get();
		game.startPush();
		// Lets the queued registration and logging run before the logs are read.
		LifecycleBridgeTest.idle();
		assertTrue(LifecycleBridgeTest.logs(NetEasePushClientReceiver.TAG).contains("regId:" + XiuWuActivity.getPushRegID()));
		String logged = "new intent title:Event msg:Double XP tonight ext:day=3";
		assertTrue(LifecycleBridgeTest.logs("Nspush").contains(logged));

		// the same message twice while the game is in front (Robolectric's process is): repeat protection is off
		for (int i = 0; i < 2; i++) {
			// Targeting the game's package keeps the broadcast to its own receivers.
			Intent pushed = new Intent(PushClientReceiver.ACTION_MESSAGE).setPackage(game.getPackageName());
			event.putInto(pushed);
			game.sendBroadcast(pushed);
		}
		LifecycleBridgeTest.idle();
		List<Notification> shown = shadowOf((NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
		// Two identical pushes give two notifications.
		assertEquals(2, shown.size());
		assertEquals(R.drawable.ic_alarm_on_black_24dp, shown.get(0).getSmallIcon().getResId());
		// Sound only, with no vibration or lights among the defaults.
		assertEquals(Notification.DEFAULT_SOUND, shown.get(0).defaults);

		controller.newIntent(tapped);
		// Re-delivering the tap logs the same line again, so it appears twice in all.
		assertEquals(2, Collections.frequency(LifecycleBridgeTest.logs("Nspush"), logged));
	}
}
