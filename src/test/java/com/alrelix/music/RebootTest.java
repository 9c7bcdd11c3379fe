package com.alrelix.music;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import com.alrelix.VietnamSplash.SplashActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

/** Restart: reboot() sets an alarm a second ahead whose broadcast starts the app again from its launcher. */
@RunWith(RobolectricTestRunner.class)
public class RebootTest {

	@After
	public void releaseGpuWatcher() throws Exception {
		LifecycleBridgeTest.releaseGpuWatcherThread();
	}

	@Test
	public void theRebootAlarmStartsTheLauncherAgain() {
		XiuWuActivity game = Robolectric.buildActivity(XiuWuActivity.class).setup().get();
		// With no home screen to go to, starting it throws and reboot() stops before System.exit, which would end the
		// test's JVM.
		shadowOf(game.getApplication()).checkActivities(true);
		long now = System.currentTimeMillis();
		game.reboot();
		AlarmManager alarms = (AlarmManager) game.getSystemService(Context.ALARM_SERVICE);
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
		assertEquals(AlarmManager.RTC, alarm.type);
		assertEquals(now + 1000, alarm.triggerAtTime, 500);
		assertEquals("com.renrenxiuwu.reboot", shadowOf(alarm.operation).getSavedIntent().getAction());

		shadowOf(alarms).fireAlarm(alarm);
		LifecycleBridgeTest.idle();
		Intent relaunch = shadowOf(game.getApplication()).getNextStartedActivity();
		assertEquals(SplashActivity.class.getName(), relaunch.getComponent().getClassName());
	}
}
