/*
 * Drives the VngEventButton service, which puts the event buttons in a window overlay rather than
 * in the game's layout. The main test starts the service as the game does, then checks dragging,
 * expanding and collapsing together with the system bars, opening the event and support pages, and
 * stopping through AndroidPlugin.onDestroy. The other tests check that a service destroyed before
 * the server answers adds no overlay, and that the pages built by CustomerSupport2 and
 * GrossPromotion2 keep their fields whole and show the offline page.
 */
package vn.com.quadeno.eventbutton;

import static com.android.m6.guestlogin.TestServers.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;

import com.android.m6.guestlogin.ui.WebDialogsTest;
import com.android.m6.guestlogin.utils.FileUtils;
import com.gs5.auvng.StandInGameCase;
import com.netease.ntunisdk.unisdk4UnityPlugin.AndroidPlugin;
import com.quadeno.mb.sdk.R;
import com.unity3d.player.UnityPlayer;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

/** The floating event button: the VngEventButton service's overlay, started as the game starts it. */
public class FloatingEventButtonTest extends StandInGameCase {

	/**
	 * Sends one touch event at x 10 and the given y. A down, a move and an up in sequence make a
	 * drag.
	 */
	private static void touch(View view, int action, float y) {
		view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 10, y, 0));
	}

	@Test
	public void theOverlayShowsMovesExpandsOpensItsPagesAndStopsWithTheGame() throws Exception {
		// Stores a Zalo login with token-9 and user u9, and gives Globals the game before the
		// service exists.
		FileUtils.storeLastestSocial(game, null, "token-9", "u9", "ZL");
		Globals.getInstance().setData(game);
		game.startService(new Intent(game, VngEventButton.class));
		// Robolectric's startService only records the intent. The controller builds the service
		// from that recorded intent and runs onCreate.
		ServiceController<VngEventButton> service = Robolectric.buildService(VngEventButton.class,
				shadowOf(game).getNextStartedService()).create();
		// The overlay is built after an asynchronous step, so the test waits until mainLayout is
		// set.
		await(() -> service.get().mainLayout != null);
		ViewGroup buttons = service.get().childLayout;
		// The child layout holds web, support and toggle at indexes 0 to 2.
		ImageButton web = (ImageButton) buttons.getChildAt(0), support = (ImageButton) buttons.getChildAt(1),
				toggle = (ImageButton) buttons.getChildAt(2);
		WindowManager.LayoutParams overlay = (WindowManager.LayoutParams) service.get().mainLayout.getLayoutParams();
		// The overlay is added as a TYPE_SYSTEM_ALERT window.
		assertEquals(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT, overlay.type);
		assertEquals(R.drawable.button_first_reddot, shadowOf(toggle.getDrawable()).getCreatedFromResId());

		touch(toggle, MotionEvent.ACTION_DOWN, 100);
		touch(toggle, MotionEvent.ACTION_MOVE, 300);
		touch(toggle, MotionEvent.ACTION_UP, 300);
		// A drag from y 100 to y 300 leaves the overlay's y at 200, matching the 200-pixel move.
		assertEquals(200, ((WindowManager.LayoutParams) service.get().mainLayout.getLayoutParams()).y);

		View bars = game.getWindow().getDecorView();
		// Records the decor view's system UI flags before expansion. Expanding changes them and
		// collapsing restores them.
		int shown = bars.getSystemUiVisibility();
		toggle.performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		// When expanded, web and support move right, and support moves further than web.
		assertTrue(web.getTranslationX() > 0 && support.getTranslationX() > web.getTranslationX());
		assertNotEquals(shown, bars.getSystemUiVisibility());
		toggle.performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(shown, bars.getSystemUiVisibility());
		assertEquals(0f, web.getTranslationX(), 0f);
		// Five seconds after collapsing, the buttons are back at translation 0 and faded to alpha
		// 0.1.
		assertEquals(0.1f, web.getAlpha(), 0f);

		web.performClick();
		// While a page is open the toggle is hidden. The close button, child 1 of the web view's
		// parent, brings the toggle back.
		assertEquals(View.INVISIBLE, toggle.getVisibility());
		// The overlay's page is event 2 with userID u9 appended.
		assertEquals(server.url() + "/event/2?userID=u9", shadowOf(webView()).getLastLoadedUrl());
		((ViewGroup) webView().getParent()).getChildAt(1).performClick(); // its close button
		assertEquals(View.VISIBLE, toggle.getVisibility());
		support.performClick();
		assertTrue(shadowOf(webView()).getLastLoadedUrl().contains("/?do=Cskh.show&token=token-9&accType=ZL&userId=u9&"));

		UnityPlayer.currentActivity = game;
		// currentActivity is set to the game before onDestroy, and the stop request for
		// VngEventButton is then found on the game.
		AndroidPlugin.onDestroy();
		assertEquals(VngEventButton.class.getName(), shadowOf(game).getNextStoppedService().getComponent().getClassName());
		service.destroy();
		// Destroying the service clears mainLayout.
		assertNull(service.get().mainLayout);
	}

	@Test
	public void aServiceStoppedBeforeTheServerAnswersAddsNoOverlay() throws Exception {
		FileUtils.storeLastestSocial(game, null, "token-9", "u9", "ZL");
		Globals.getInstance().setData(game);
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		PrintStream out = System.out;
		// System.out is captured so that the test can wait for the printed answer containing
		// "reddot". The finally block restores the stream whether or not the wait succeeds.
		System.setOut(new PrintStream(printed, true));
		// The service is created and destroyed at once, before its answer can arrive.
		ServiceController<VngEventButton> service = Robolectric.buildService(VngEventButton.class).create().destroy();
		try {
			await(() -> printed.toString().contains("\"reddot\"")); // the answer has been read
		} finally {
			System.setOut(out);
		}
		// The answer was read after the destroy, yet no overlay was set.
		assertNull(service.get().mainLayout);
	}

	@Test
	public void theSupportPageGetsTheRoleGuildAndTextWhole() {
		// The values contain spaces, &, #, %, ? and non-ASCII letters. The loop checks that each
		// query parameter decodes back to exactly the value given.
		CustomerSupport2.show(game, "Anh Hùng & Co", "12", "Rồng #1", "nạp 50% thẻ?", "s 1", new ArrayList<ImageButton>(), null);
		Uri url = Uri.parse(shadowOf(webView()).getLastLoadedUrl());
		String[][] expected = {{"rolename", "Anh Hùng & Co"}, {"level", "12"}, {"guild", "Rồng #1"}, {"content", "nạp 50% thẻ?"}, {"serverid", "s 1"}};
		for (String[] field : expected)
			assertEquals(field[0], field[1], url.getQueryParameter(field[0]));
	}

	@Test
	public void theSupportAndEventPagesShowAWholeOfflinePage() {
		CustomerSupport2.show(game, "Hero", "12", "", "", "S1", new ArrayList<ImageButton>(), null);
		// The same whole-offline-page check runs first on the support page and then on the
		// promotion page.
		WebDialogsTest.assertWholeOfflinePage();
		GrossPromotion2.show(game, "https://event.example/p1", new ArrayList<ImageButton>(), null);
		WebDialogsTest.assertWholeOfflinePage();
	}
}
