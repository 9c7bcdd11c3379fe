package com.ralravel.zalo.devicetrackingsdk;

import static com.android.m6.guestlogin.TestServers.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.android.m6.guestlogin.TestServers;
import com.ralravel.zalo.devicetrackingsdk.event.Event;
import com.ralravel.zalo.devicetrackingsdk.model.TrackingStorage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class DeviceEventTrackingTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Each tracker made through tracker() is kept here so that stop() can zero its intervals.
	 */
	private final List<EventTracker> trackers = new ArrayList<EventTracker>();
	private StandInServer server;

	@Before
	public void startServer() throws Exception {
		server = TestServers.standIn();
	}

	@After
	public void stop() {
		for (EventTracker tracker : trackers) {
			tracker.setDispatchEventsInterval(0);
			tracker.setStoreEventsInterval(0);
		}
		if (server != null)
			server.stop();
		// One test points m6.server at its own HttpServer; clearing the property keeps that server
		// away from later tests.
		System.clearProperty("m6.server");
	}

	private EventTracker tracker(TrackingStorage storage, String sdkId) {
		// A non-null sdkId is paired with the key "key-" plus the id; without one, both are null.
		// Every tracker uses app id app-42.
		EventTracker tracker = new EventTracker(app, storage, new DeviceTracker(app, sdkId, sdkId == null ? null : "key-" + sdkId), "app-42");
		trackers.add(tracker);
		return tracker;
	}

	private List<Event> saved() {
		// A new storage that loads from scratch shows what was persisted, rather than the
		// tracker's list in memory.
		TrackingStorage storage = new TrackingStorage(app, null);
		storage.loadEvents();
		return storage.getEvents();
	}

	private static boolean serverAnswered(String part) {
		// The server's reply is visible only through the tracker's ZaloSDK log lines, matched by a
		// piece of the reply such as "\"received\":3".
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ZaloSDK"))
			if (item.msg.startsWith("submit tracking to server with result") && item.msg.contains(part))
				return true;
		return false;
	}

	@Test
	public void sendsTheEventsAtTheLimitAndClearsThemWhenTheServerTakesThem() throws Exception {
		TrackingStorage storage = new TrackingStorage(app, "oauth-1");
		EventTracker tracker = tracker(storage, null);
		// With a limit of 3, the third event sends all three at once.
		tracker.setMaxDispatchEventCount(3);
		tracker.addEvent("open_shop", 1000, Collections.singletonMap("name", "shop"));
		tracker.addEvent("buy_item", 2000, Collections.singletonMap("item", "sword"));
		// Storing now lets saved() see the first two events before any send.
		tracker.storeEvents();
		await(() -> saved().size() == 2);

		tracker.addEvent("close_shop", 3000, null);
		await(() -> storage.getEvents().isEmpty());
		await(() -> serverAnswered("\"received\":3"));
		// After the server took the events, the persisted copy is empty as well.
		assertTrue(saved().isEmpty());
	}

	@Test
	public void sendsEveryIntervalOfAtLeastTenSeconds() throws Exception {
		TrackingStorage storage = new TrackingStorage(app, null);
		EventTracker tracker = tracker(storage, null);
		tracker.addEvent("login", 1000, null);
		await(() -> storage.getEvents().size() == 1);
		long start = System.currentTimeMillis();
		tracker.setDispatchEventsInterval(3000);
		await(() -> storage.getEvents().isEmpty());
		// The interval asked for is 3000 ms, yet the send comes no sooner than ten seconds after
		// it was set.
		assertTrue(System.currentTimeMillis() - start >= 10000);
	}

	@Test
	public void keepsTheEventsWhenTheServerRefusesThemOrIsDown() throws Exception {
		TrackingStorage encrypted = new TrackingStorage(app, null);
		EventTracker tracker = tracker(encrypted, "sdk-7");
		tracker.addEvent("level_up", 1000, null);
		// The second event is added after the dispatch; storage still ends up holding both,
		// because the refused batch stays.
		tracker.dispatchEvents();
		tracker.addEvent("level_up", 2000, null);
		await(() -> encrypted.getEvents().size() == 2);
		// The server answered with error 2, and the events were kept anyway.
		await(() -> serverAnswered("\"error\":2"));

		server.stop();
		// Clearing the field stops the after step from stopping the server a second time.
		server = null;
		TrackingStorage form = new TrackingStorage(app, null);
		tracker = tracker(form, null);
		// With the server down, this dispatch cannot connect, and again both events stay.
		tracker.addEvent("quest_done", 1000, null);
		tracker.dispatchEvents();
		tracker.addEvent("quest_done", 2000, null);
		await(() -> form.getEvents().size() == 2);
	}

	@Test
	public void keepsOnlyTheNewestEventsAndSavesCrashLogsAtOnce() throws Exception {
		TrackingStorage storage = new TrackingStorage(app, null);
		EventTracker tracker = tracker(storage, null);
		tracker.setMaxEventsStored(2);
		for (int i = 1; i <= 3; i++)
			tracker.addEvent("step" + i, i, null);
		// With capacity 2, step1 is dropped, and step2 and step3 remain in that order.
		await(() -> storage.getEvents().size() == 2 && "step3".equals(storage.getEvents().get(1).getAction()));
		assertEquals("step2", storage.getEvents().get(0).getAction());

		tracker.pushCrashAppLog(new Event("crash", 4, null));
		// saved() counts three right away, without await, so the crash log has been written before
		// pushCrashAppLog returns.
		assertEquals(3, saved().size());
	}

	@Test
	public void keepsACrashLogThatArrivesWhileTheEventsAreUploading() throws Exception {
		// uploading opens once the request reaches the server, and answer holds back the reply
		// until the crash log has been pushed.
		final CountDownLatch uploading = new CountDownLatch(1), answer = new CountDownLatch(1);
		HttpServer slow = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		slow.createContext("/apps/mobile/android", exchange -> {
			uploading.countDown();
			try {
				answer.await();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			byte[] body = "{\"error\":0}".getBytes("UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		slow.start();
		System.setProperty("m6.server", "http://127.0.0.1:" + slow.getAddress().getPort());
		try {
			TrackingStorage storage = new TrackingStorage(app, null);
			EventTracker tracker = tracker(storage, null);
			tracker.addEvent("login", 1, null);
			tracker.dispatchEvents();
			uploading.await();
			// The crash log is pushed on its own thread because this call may block while the
			// upload is still in progress.
			Thread crash = new Thread(() -> tracker.pushCrashAppLog(new Event("crash", 2, null)));
			crash.start();
			// Waits until the push has either finished or is blocked on a lock behind the upload.
			await(() -> !crash.isAlive() || crash.getState() == Thread.State.BLOCKED);
			answer.countDown();
			crash.join();
			// The restart event gives a point to wait for, at which the upload has been settled
			// and storage changed again.
			tracker.addEvent("restart", 3, null);
			await(() -> storage.getEvents().size() > 0 && "restart".equals(storage.getEvents().get(storage.getEvents().size() - 1).getAction()));
			// The crash log is still first, both in memory and on disk, so clearing the uploaded
			// batch did not remove it.
			assertEquals("crash", storage.getEvents().get(0).getAction());
			assertEquals("crash", saved().get(0).getAction());
		} finally {
			// Counting down again in finally frees the server's handler if the test fails before
			// the reply is released.
			answer.countDown();
			slow.stop(0);
		}
	}
}
