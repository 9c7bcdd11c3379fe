/*
 * Checks what happens when a local push fires. LocalPushingNotiReceiver posts the push under the
 * next number of a Number_Notify counter kept with FileUtils. It saves that number back and sets
 * the same push again one day later. Counting wraps back to 1 at Define.MAX_NOTIFY, and empty
 * content posts nothing. Times and alarm checks are reused from ScheduleLocalPushesTest.
 */
package com.quadeno.mb.sdk.pushlocal;

import static com.quadeno.mb.sdk.pushlocal.ScheduleLocalPushesTest.assertAlarm;
import static com.quadeno.mb.sdk.pushlocal.ScheduleLocalPushesTest.daysBefore;
import static com.quadeno.mb.sdk.pushlocal.ScheduleLocalPushesTest.today;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.android.m6.guestlogin.utils.FileUtils;
import com.android.m6.guestlogin.utils.ParcelableUtil;
import com.quadeno.mb.sdk.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShowLocalPushTest {
	private final Context app = RuntimeEnvironment.getApplication();
	private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
	private final ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

	@After
	public void disable() {
		SetAlarmNextNotify.enableLocalPushNotification(false);
	}

	@Test
	public void showsThePushUnderTheNextIdAndSetsItADayLater() {
		long lunch = today(0.5);
		SetAlarmNextNotify.enableLocalPushNotification(true);
		// With the counter at 41, the notification should take 42.
		FileUtils.set(app, "41", "Number_Notify");
		List<ShadowAlarmManager.ScheduledAlarm> set = ScheduleLocalPushesTest.schedule(app,
				ScheduleLocalPushesTest.bootstrap("Lunch gift", daysBefore(400, lunch)));

		// Firing the alarm sends its broadcast, and idling the main looper delivers it to the
		// receiver.
		alarms.fireAlarm(set.get(0));
		shadowOf(Looper.getMainLooper()).idle();

		Notification n = notifications.getNotification(42);
		assertEquals(app.getString(R.string.app_name), n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("Lunch gift", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals("Lunch gift", n.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
		assertEquals(R.drawable.mto_app_icon, n.getSmallIcon().getResId());
		assertNotNull(n.getLargeIcon());
		Intent opens = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals("com.alrelix.VietnamSplash.SplashActivity", opens.getComponent().getClassName());
		assertEquals("42", FileUtils.get(app, "Number_Notify"));

		// The fired alarm is gone, so only the alarm set again remains.
		assertEquals(1, alarms.getScheduledAlarms().size());
		// The alarm keeps id 0 and its content, and moves on by Define.A_DAY.
		assertAlarm(alarms.getScheduledAlarms().get(0), lunch + Define.A_DAY, 0, "Lunch gift");
	}

	@Test
	public void countsIdsUpToMaxNotifyThenWrapsAndSkipsEmptyContent() {
		// Each row holds the stored count and the next count expected: 999 simply becomes 1000,
		// while MAX_NOTIFY wraps to 1.
		String[][] counts = {{"999", "1000"}, {String.valueOf(Define.MAX_NOTIFY), "1"}};
		for (String[] count : counts) {
			FileUtils.set(app, count[0], "Number_Notify");
			// Calling onReceive directly skips the alarm; the intent carries only the marshalled
			// push.
			new LocalPushingNotiReceiver().onReceive(app, alarmIntent("Daily quest"));
			assertEquals(count[1], FileUtils.get(app, "Number_Notify"));
			assertNotNull(notifications.getNotification(Integer.parseInt(count[1])));
		}

		((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
		// Empty content posts nothing and leaves the counter at the 1 left by the previous row.
		new LocalPushingNotiReceiver().onReceive(app, alarmIntent(""));
		assertEquals(0, notifications.size());
		assertEquals("1", FileUtils.get(app, "Number_Notify"));
	}

	private Intent alarmIntent(String content) {
		// The push has id 3 and timer 0; only its content matters to these checks.
		return new Intent(app, LocalPushingNotiReceiver.class).putExtra("data", ParcelableUtil.marshall(new LocalPushData(3, content, 0)));
	}
}
