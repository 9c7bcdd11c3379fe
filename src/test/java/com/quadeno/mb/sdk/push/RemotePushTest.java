/*
 * Checks the GCM push path. A RECEIVE broadcast makes the app's receiver start
 * GCMNotificationIntentService while a wake lock is held. That service posts notification id 1 and
 * releases the lock. receive() drives this path step by step and returns the lock, and the tests
 * cover a normal message and the two diagnostic message types.
 */
package com.quadeno.mb.sdk.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;

import com.quadeno.mb.sdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowPowerManager;

@RunWith(RobolectricTestRunner.class)
public class RemotePushTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

	/** Delivers a GCM intent as Google's service would, then runs the service that the receiver started. */
	private PowerManager.WakeLock receive(Intent gcm) {
		// The RECEIVE action and the package-name category address the broadcast to this app; it
		// reaches the receiver only once the looper below runs.
		app.sendBroadcast(gcm.setAction("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName()));
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(app).getNextStartedService();
		// The receiver has to have started the intent service, and its intent is reused to build
		// that service below.
		assertEquals(GCMNotificationIntentService.class.getName(), started.getComponent().getClassName());
		// The latest wake lock is the one taken for this delivery, and it must still be held while
		// the service has yet to run.
		PowerManager.WakeLock hold = ShadowPowerManager.getLatestWakeLock();
		assertTrue(hold.isHeld());
		// handleIntent runs the service's work on the test thread, so the notification and the
		// release of the lock are visible when it returns.
		Robolectric.buildIntentService(GCMNotificationIntentService.class, started).create().handleIntent();
		return hold;
	}

	@Test
	public void showsTheMessageWithTheAppNameAndReleasesTheHold() {
		PowerManager.WakeLock hold = receive(new Intent().putExtra("message", "Double gold this weekend"));
		// The service has let go of the wake lock once it handled the message.
		assertFalse(hold.isHeld());
		Notification n = notifications.getNotification(1);
		assertEquals(app.getString(R.string.app_name), n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("Double gold this weekend", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals("Double gold this weekend", n.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
		assertEquals(R.drawable.mto_app_icon, n.getSmallIcon().getResId());
		// Tapping the notification opens SplashActivity.
		assertEquals("com.alrelix.VietnamSplash.SplashActivity", shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void postsDiagnosticsForSendErrorsAndDeletedMessages() {
		// Each row holds a message_type value and the prefix the notification text must start
		// with; the error extra is expected later in the text.
		String[][] cases = {{"send_error", "Send error: "}, {"deleted_messages", "Deleted messages on server: "}};
		for (String[] c : cases) {
			PowerManager.WakeLock hold = receive(new Intent().putExtra("message_type", c[0]).putExtra("error", "SERVICE_NOT_AVAILABLE"));
			assertFalse(hold.isHeld());
			// Both cases post under id 1, so the second notification replaces the first.
			String text = notifications.getNotification(1).extras.getCharSequence(Notification.EXTRA_TEXT).toString();
			assertTrue(text, text.startsWith(c[1]) && text.contains("SERVICE_NOT_AVAILABLE"));
		}
	}
}
