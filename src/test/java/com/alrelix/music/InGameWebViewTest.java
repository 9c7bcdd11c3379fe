/*
 * Calls the static Init with a game object name, four margins and a URL, then takes the intent it
 * starts and builds the web plugin activity from it. The test checks the loaded URL and the inset
 * layout of the WebView. It then finishes and destroys that activity and gives focus back to the
 * game twice, expecting exactly one Close/CloseOK message to the named object.
 */
package com.alrelix.music;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.dralanix.uniwebview.UniWebViewAndroidPlugin;
import com.dralanix.uniwebview.WindowSize;
import com.unity3d.player.UnityPlayer;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** In-game web view: Init opens the url inset by the margins; its closing reaches the game object once. */
@RunWith(RobolectricTestRunner.class)
public class InGameWebViewTest {

	@After
	public void releaseGpuWatcher() throws Exception {
		LifecycleBridgeTest.releaseGpuWatcherThread();
	}

	@Test
	public void showsTheUrlInsetAndReportsTheCloseOnce() {
		XiuWuActivity game = Robolectric.buildActivity(XiuWuActivity.class).setup().get();
		UnityPlayer.sentMessages.clear();
		// Traced against the assertion below, these margins put the page at left 10 and top 40,
		// and make it 10+20=30 narrower and 40+60=100 shorter than the real screen.
		XiuWuActivity.Init("Notice", 40, 10, 60, 20, "http://127.0.0.1/notice.html");
		Intent opened = shadowOf(game).getNextStartedActivity();
		ActivityController<UniWebViewAndroidPlugin> web = Robolectric.buildActivity(UniWebViewAndroidPlugin.class, opened).setup();
		ViewGroup root = (ViewGroup) ((ViewGroup) web.get().findViewById(android.R.id.content)).getChildAt(0);
		WebView page = (WebView) root.getChildAt(0);
		assertEquals("http://127.0.0.1/notice.html", shadowOf(page).getLastLoadedUrl());
		FrameLayout.LayoutParams inset = (FrameLayout.LayoutParams) page.getLayoutParams();
		WindowSize screen = WindowSize.getRealSize(web.get());
		assertEquals(Arrays.asList(10, 40, screen.getWidth() - 30, screen.getHeight() - 100),
				Arrays.asList(inset.leftMargin, inset.topMargin, inset.width, inset.height));

		web.get().finish();
		web.pause().stop().destroy();
		LifecycleBridgeTest.idle();
		// Focus returns twice so the single message below proves the close is reported once, not
		// on every regain.
		game.onWindowFocusChanged(true);
		game.onWindowFocusChanged(true);
		assertEquals(1, UnityPlayer.sentMessages.size());
		assertEquals(Arrays.asList("Notice", "Close", "CloseOK"), Arrays.asList(UnityPlayer.sentMessages.get(0)));
	}
}
