/*
 * Drives XiuWuActivity through its lifecycle with a Robolectric controller and checks the window
 * flags, the immersive system-UI flags, and the calls that reach AndroidPlugin and UnityPlayer,
 * which are read back from their log tags. It also holds helpers the other tests share: releasing
 * the GPU watcher, running the main looper's queue, and collecting log messages by tag.
 */
package com.alrelix.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.netease.ntunisdk.unisdk4UnityPlugin.AndroidPlugin;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import vn.com.quadeno.eventbutton.VngEventButton;

/** Lifecycle bridge: the game activity hands its lifecycle, focus and keys to AndroidPlugin and the Unity player. */
@RunWith(RobolectricTestRunner.class)
public class LifecycleBridgeTest {
	/**
	 * All six system-UI flags the game keeps on its decor view; the test compares the exact value,
	 * so any extra or missing flag fails it.
	 */
	static final int IMMERSIVE = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
			| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
			| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

	@After
	public void releaseGpuWatcher() throws Exception {
		releaseGpuWatcherThread();
	}

	/** No GL surface comes up under Robolectric, so XiuWuGpuInfo's watcher thread would poll forever. */
	public static void releaseGpuWatcherThread() throws Exception {
		Field gotGpuInfo = XiuWuGpuInfo.class.getDeclaredField("gotGPUInfo");
		gotGpuInfo.setAccessible(true);
		// Setting the static flag to true lets the watcher loop end; GpuInfoTest sets it back to
		// false before it needs a live watcher.
		gotGpuInfo.setBoolean(null, true);
	}

	static void idle() {
		// Runs every task already queued on the main looper, so posted UI work is done before the
		// next assertion.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static List<String> logs(String tag) {
		List<String> messages = new ArrayList<String>();
		// Only the message text is kept, so callers can match exact strings such as onKeyDown 4.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
			messages.add(item.msg);
		return messages;
	}

	@Test
	public void lifecycleFocusAndKeysReachThePluginAndThePlayer() {
		ActivityController<XiuWuActivity> controller = Robolectric.buildActivity(XiuWuActivity.class).setup();
		XiuWuActivity game = controller.get();
		AndroidPlugin.init();
		// Idling after init() makes sure anything it queued on the main looper has run before the
		// flags are read.
		idle();
		int flags = game.getWindow().getAttributes().flags;
		assertTrue((flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertTrue((flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		View decor = game.getWindow().getDecorView();
		assertEquals(IMMERSIVE, decor.getSystemUiVisibility());
		// the bars come back: the listener that init() set hides them again, and so does every resume
		decor.setSystemUiVisibility(0);
		decor.dispatchSystemUiVisibilityChanged(0);
		assertEquals(IMMERSIVE, decor.getSystemUiVisibility());
		decor.setSystemUiVisibility(0);
		// A full pause-to-resume cycle after the bars were cleared checks that the resume path
		// restores immersive mode by itself.
		controller.pause().stop().restart().start().resume();
		idle();
		assertEquals(IMMERSIVE, decor.getSystemUiVisibility());
		List<String> plugin = logs("GameAndroidPlugin");
		assertTrue(plugin.toString(), plugin.containsAll(java.util.Arrays.asList("onStart", "onPause", "onRestart", "onResume")));

		game.onWindowFocusChanged(true);
		// KEYCODE_BACK is 4 and KEYCODE_A is 29, which is why the player log expects onKeyDown 4
		// and onKeyMultiple 29 x3.
		game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		game.onKeyMultiple(KeyEvent.KEYCODE_A, 3, new KeyEvent(KeyEvent.ACTION_MULTIPLE, KeyEvent.KEYCODE_A));
		// Back is passed on to the player and does not finish the activity.
		assertFalse(game.isFinishing());
		controller.pause().stop().destroy();
		idle();
		// Destroying the activity stops the VngEventButton service.
		assertEquals(VngEventButton.class.getName(), shadowOf(game).getNextStoppedService().getComponent().getClassName());
		List<String> player = logs("UnityPlayer");
		for (String call : new String[]{"pause", "resume", "windowFocusChanged true", "onKeyDown 4", "onKeyMultiple 29 x3", "quit"})
			assertTrue(call + " in " + player, player.contains(call));
	}
}
