package com.alrelix.music;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.res.Configuration;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** Unity host: XiuWuActivity creates, sets up and shows the Unity player, and hands rotation on to it. */
@RunWith(RobolectricTestRunner.class)
public class XiuWuActivityTest {

	@After
	public void releaseGpuWatcher() throws Exception {
		// No GL surface comes up here, so XiuWuGpuInfo's watcher thread would poll forever.
		Field gotGpuInfo = XiuWuGpuInfo.class.getDeclaredField("getGPUInfo");
		gotGpuInfo.setAccessible(true);
		gotGpuInfo.setBoolean(null, true);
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
		controller.configurationChange(landscape);
		assertSame(game, controller.get());
		assertTrue(logged("configurationChanged"));
	}

	private static boolean logged(String start) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnityPlayer"))
			if (item.msg.startsWith(start))
				return true;
		return false;
	}
}
