/*
 * Checks two notification builders. StyleNotificationWithoutImage posts a text notification with
 * icons, action buttons, a content intent and big-text style under a chosen id. StyleNotification
 * downloads a picture from a URL and posts a big-picture notification, and falls back to plain
 * text when the download fails. Both builders are reached through getInstance, and the after step
 * resets id, style and image URL so one test's settings do not reach the next. The picture case
 * serves a PNG from a local HttpServer and polls until the notification appears.
 */
package com.quadeno.mb.sdk.custom;

import static com.android.m6.guestlogin.TestServers.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.quadeno.mb.sdk.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class StyledNotificationsTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The shadow of the notification manager is used to read back each posted notification by its
	 * id.
	 */
	private final ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

	@After
	public void resetCarriedOverSettings() {
		// The null title and text only serve to reach the builder; the id is set back to -1 and
		// big-text style is turned off.
		StyleNotificationWithoutImage.getInstance(app, null, null).setNotifyID(-1).setBigTextStyle(false);
		StyleNotification.getInstance(app, null, null).setNotifyID(-1).setBigTextStyle(false).setImageUrl(null);
	}

	@Test
	public void postsTheTextWithItsIconsButtonsAndIntent() {
		// Request code 5 and action claim.gift; the test later checks that the button carries this
		// very PendingIntent.
		PendingIntent claim = PendingIntent.getBroadcast(app, 5, new Intent("claim.gift"), 0);
		StyleNotificationWithoutImage.getInstance(app, "Mailbox", "You have a gift").setSmallIcon(R.drawable.button_cs)
				.setLargeIcon(R.drawable.mto_app_icon).setNotificationIntent(new Intent("open.mailbox"))
				.setNotificationButton(Collections.singletonList(new StyleNotificationButton(R.drawable.button_web, "Claim", claim)))
				.setBigTextStyle(true).setNotifyID(7);
		// The notification is read right after this call without waiting, so this builder is
		// expected to post it before execute returns.
		StyleNotificationWithoutImage.execute();

		Notification n = notifications.getNotification(7);
		assertEquals("Mailbox", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("You have a gift", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// With big-text style on, the same text also fills EXTRA_BIG_TEXT.
		assertEquals("You have a gift", n.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
		assertEquals(R.drawable.button_cs, n.getSmallIcon().getResId());
		assertNotNull(n.getLargeIcon());
		assertEquals("Claim", n.actions[0].title.toString());
		assertEquals(claim, n.actions[0].actionIntent);
		assertEquals("open.mailbox", shadowOf(n.contentIntent).getSavedIntent().getAction());
	}

	@Test
	public void downloadsThePictureAndPostsTheTextWhenTheDownloadFails() throws Exception {
		// The path is relative to the module directory, so the test has to run from there.
		final byte[] png = Files.readAllBytes(Paths.get("src/main/res/drawable-xhdpi/mto_app_icon.png"));
		// Port 0 lets the system pick a free port, which is read back for the URL.
		HttpServer images = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		// Only /raid.png is served; any other path gets the server's 404, which is how the
		// download of /gone.png fails further down.
		images.createContext("/raid.png", exchange -> {
			exchange.sendResponseHeaders(200, png.length);
			exchange.getResponseBody().write(png);
			exchange.close();
		});
		images.start();
		String host = "http://127.0.0.1:" + images.getAddress().getPort();
		try {
			// posted() polls for the notification, because it is posted only after the picture has
			// been downloaded.
			StyleNotification.getInstance(app, "Event", "Dragon raid tonight").setImageUrl(host + "/raid.png").setNotifyID(8).execute();
			Notification n = posted(8);
			assertEquals(Notification.BigPictureStyle.class.getName(), n.extras.getString(Notification.EXTRA_TEMPLATE));
			assertNotNull(n.extras.getParcelable(Notification.EXTRA_PICTURE));
			// In big-picture form the text is shown as the summary text.
			assertEquals("Dragon raid tonight", n.extras.getCharSequence(Notification.EXTRA_SUMMARY_TEXT).toString());

			StyleNotification.getInstance(app, "Event", "Raid moved to 9 pm").setImageUrl(host + "/gone.png").setNotifyID(9).execute();
			n = posted(9);
			assertEquals("Raid moved to 9 pm", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
			// After a failed download the text goes into EXTRA_TEXT and no picture is attached.
			assertNull(n.extras.getParcelable(Notification.EXTRA_PICTURE));
		} finally {
			// Stopping inside finally frees the port even when an assertion fails; a delay of 0
			// does not wait for open exchanges.
			images.stop(0);
		}
	}

	/**
	 * Waits through TestServers.await until a notification with this id has been posted, then
	 * returns it.
	 */
	private Notification posted(int id) throws Exception {
		await(() -> notifications.getNotification(id) != null);
		return notifications.getNotification(id);
	}
}
