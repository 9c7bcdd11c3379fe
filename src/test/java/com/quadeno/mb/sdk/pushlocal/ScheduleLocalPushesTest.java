/*
 * Checks the scheduling of local pushes from a bootstrap answer. JSONParser reads the local_push
 * entries, and NotifyTimerConvert moves each timer to today's same time of day. SetAlarmNextNotify
 * then sets an RTC_WAKEUP alarm whose broadcast to LocalPushingNotiReceiver carries the marshalled
 * push. Scheduling happens only after a static flag has been switched on, and the flag is switched
 * off after each test. The static helpers build answers and times relative to now, and
 * ShowLocalPushTest reuses them.
 */
package com.quadeno.mb.sdk.pushlocal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import com.android.m6.guestlogin.utils.ParcelableUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowPendingIntent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScheduleLocalPushesTest {
	private final Context app = RuntimeEnvironment.getApplication();

	@After
	public void disable() {
		// The flag is static, so leaving it on would carry over into the next test.
		SetAlarmNextNotify.enableLocalPushNotification(false);
	}

	/** A whole second of today's local time, part (0..1) of the way from now to midnight; a negative part goes back towards
	 * the last midnight. */
	static long today(double part) {
		Calendar midnight = Calendar.getInstance();
		midnight.set(Calendar.HOUR_OF_DAY, 0);
		midnight.set(Calendar.MINUTE, 0);
		midnight.set(Calendar.SECOND, 0);
		midnight.set(Calendar.MILLISECOND, 0);
		long now = System.currentTimeMillis(), start = midnight.getTimeInMillis();
		midnight.add(Calendar.DATE, 1);
		long time = part < 0 ? now + (long) ((now - start) * part) : now + (long) ((midnight.getTimeInMillis() - now) * part);
		// Milliseconds are dropped so that the value survives the trip through the bootstrap's
		// whole seconds unchanged.
		return time / 1000 * 1000;
	}

	/** The same local time of day, some days before (as a server's timer may be). */
	static long daysBefore(int days, long time) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time);
		// Stepping back in calendar days keeps the local time of day, even across a
		// daylight-saving change.
		c.add(Calendar.DATE, -days);
		return c.getTimeInMillis();
	}

	/** A bootstrap answer whose local_push holds these entries: content, timer in ms (sent in seconds). */
	static String bootstrap(Object... entries) {
		StringBuilder data = new StringBuilder();
		for (int i = 0; i < entries.length; i += 2)
			data.append(i == 0 ? "" : ",").append("{\"content\":\"").append(entries[i]).append("\",\"timer\":")
					.append((Long) entries[i + 1] / 1000).append('}');
		return "{\"login_channel\":\"{}\",\"local_push\":{\"data\":[" + data + "]}}";
	}

	/** Schedules the answer's pushes as M6_LoginManager.getBootstrap does; all alarms set, soonest first. */
	static List<ScheduledAlarm> schedule(Context context, String bootstrap) {
		for (LocalPushData push : JSONParser.parse(bootstrap)) {
			// Same order as the login code: convert the timer first, then set the alarm for the
			// converted time.
			push.setTimer(NotifyTimerConvert.convert(push.getTimer()));
			SetAlarmNextNotify.getInstance().run(context, push, push.getTimer());
		}
		List<ScheduledAlarm> alarms = new ArrayList<ScheduledAlarm>(
				shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms());
		// ScheduledAlarm sorts by trigger time, so the soonest alarm comes first.
		Collections.sort(alarms);
		return alarms;
	}

	/**
	 * An alarm passes only if it wakes at when and is a broadcast to the receiver whose request
	 * code is the push id. Its data extra must also rebuild into a push with the same id, content
	 * and timer.
	 */
	static void assertAlarm(ScheduledAlarm alarm, long when, int id, String content) {
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
		assertEquals(when, alarm.triggerAtTime);
		ShadowPendingIntent pending = shadowOf(alarm.operation);
		assertTrue(pending.isBroadcast());
		assertEquals(id, pending.getRequestCode());
		Intent intent = pending.getSavedIntent();
		assertEquals(LocalPushingNotiReceiver.class.getName(), intent.getComponent().getClassName());
		// The data extra holds the push as parcel bytes from ParcelableUtil, rebuilt here into a
		// LocalPushData.
		LocalPushData push = new LocalPushData(ParcelableUtil.unmarshall(intent.getByteArrayExtra("data")));
		assertEquals(id, push.getId());
		assertEquals(content, push.getContent());
		assertEquals(when, push.getTimer());
	}

	@Test
	public void setsOneAlarmPerEntryAtTodaysTimeOfDay() {
		long lunch = today(0.3), evening = today(0.6);
		SetAlarmNextNotify.enableLocalPushNotification(true);
		// Timers from 400 and 3 days back both land today at their own time of day, and ids are
		// handed out in entry order as 0 and 1.
		List<ScheduledAlarm> alarms = schedule(app, bootstrap("Lunch gift", daysBefore(400, lunch), "Evening boss", daysBefore(3, evening)));
		assertEquals(2, alarms.size());
		assertAlarm(alarms.get(0), lunch, 0, "Lunch gift");
		assertAlarm(alarms.get(1), evening, 1, "Evening boss");
	}

	@Test
	public void setsNoAlarmWhenOffPastOrEmpty() {
		// The flag is still off here, so even a time later today sets no alarm.
		assertTrue(schedule(app, bootstrap("Evening boss", daysBefore(3, today(0.5)))).isEmpty());

		SetAlarmNextNotify.enableLocalPushNotification(true);
		// A time of day that has already passed today (-0.5) sets no alarm, and neither does an
		// entry with empty content.
		assertTrue(schedule(app, bootstrap("Morning", daysBefore(3, today(-0.5)), "", daysBefore(3, today(0.5)))).isEmpty());
		// An answer without local_push parses to null rather than to an empty list.
		assertNull(JSONParser.parse("{\"login_channel\":\"{}\"}"));
	}
}
