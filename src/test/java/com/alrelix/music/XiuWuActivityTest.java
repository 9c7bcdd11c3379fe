/*
 * Builds XiuWuActivity under Robolectric and checks that it becomes UnityPlayer.currentActivity,
 * goes fullscreen, and starts the player with gles_mode 1 as the first child of the content view.
 * It also checks that the activity keeps the same instance across a rotation while the player logs
 * the change. A second test installs a shadow with fixed per-process memory. It checks the memory,
 * bundle id and storage path answers, logging under the unity tag, and the relay of messages to
 * Unity.
 */
package com.alrelix.music;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Debug;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowLog;

/** Unity host: XiuWuActivity creates, sets up and shows the Unity player, hands rotation on to it and answers device queries. */
@RunWith(RobolectricTestRunner.class)
public class XiuWuActivityTest {

	@After
	public void releaseGpuWatcher() throws Exception {
		LifecycleBridgeTest.releaseGpuWatcherThread();
	}

	@Test
	public void hostsTheUnityPlayer() {
		ActivityController<XiuWuActivity> controller = Robolectric.buildActivity(XiuWuActivity.class).setup();
		XiuWuActivity game = controller.get();
		assertSame(game, UnityPlayer.currentActivity);
		// the player's settings default hide_status_bar to true and gles_mode to 1
		assertTrue((game.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertTrue(logged("init gles_mode=1"));
		assertTrue(((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0) instanceof UnityPlayer);

		Configuration landscape = new Configuration(game.getResources().getConfiguration());
		landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
		// Robolectric recreates the activity on a configuration change unless the activity handles
		// that change itself; assertSame shows it was handled in place.
		controller.configurationChange(landscape);
		assertSame(game, controller.get());
		assertTrue(logged("configurationChanged"));
	}

	/** Robolectric's activity manager answers no process memory: this one gives each process 6000 KB. */
	@Implements(ActivityManager.class)
	public static class ShadowProcessMemory extends ShadowActivityManager {
		@Implementation
		protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
			// One MemoryInfo per pid, each giving a total PSS of 3000 + 2000 + 1000 = 6000 KB.
			Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
			for (int i = 0; i < pids.length; i++) {
				infos[i] = new Debug.MemoryInfo();
				infos[i].dalvikPss = 3000;
				infos[i].nativePss = 2000;
				infos[i].otherPss = 1000;
			}
			return infos;
		}
	}

	@Test
	@Config(shadows = ShadowProcessMemory.class)
	public void answersDeviceQueriesAndRelaysMessages() {
		XiuWuActivity game = Robolectric.buildActivity(XiuWuActivity.class).setup().get();
		ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
		memory.availMem = 1234567890L;
		shadowOf((ActivityManager) game.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
		// 6000 is the shadow's total PSS for the activity's own process.
		assertEquals(6000, game.GetTotalMemory());
		assertEquals("com.gs5.auvng", game.GetBundleId());
		// Free memory is the availMem value set on the shadow just above.
		assertEquals(1234567890L, game.GetFreeMemory());
		assertEquals(game.getExternalFilesDir(null).getPath(), game.getDiskFilesDir());
		XiuWuActivity.unityLog("from C#");
		// unityLog writes the text under the unity tag.
		assertTrue(LifecycleBridgeTest.logs("unity").contains("from C#"));
		UnityPlayer.sentMessages.clear();
		// The static method relays object, method and argument to the player unchanged.
		XiuWuActivity._UnitySendMessage("Shop", "OnPaid", "no");
		assertArrayEquals(new String[]{"Shop", "OnPaid", "no"}, UnityPlayer.sentMessages.get(0));
	}

	private static boolean logged(String start) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnityPlayer"))
			if (item.msg.startsWith(start))
				return true;
		return false;
	}
}
