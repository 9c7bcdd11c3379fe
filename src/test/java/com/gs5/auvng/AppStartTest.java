/*
 * Follows the launch path in one test. SplashActivity starts from a launcher intent and opens
 * StartPermissionActivity, which opens XiuWuActivity once storage is granted. Each activity is
 * built from the intent the one before it started. Along the way the test checks the splash fade,
 * the permission request code, and that Unity's current activity is the game. Each reached screen
 * is drawn in native graphics mode and saved as a PNG, and Unity's messages are printed. The
 * finally block stops the server, clears m6.server and releases the GPU watcher thread even when
 * an assertion fails.
 */
package com.gs5.auvng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.alrelix.VietnamSplash.SplashActivity;
import com.alrelix.music.LifecycleBridgeTest;
import com.alrelix.music.XiuWuActivity;
import com.android.m6.guestlogin.TestServers;
import com.netease.ntunisdk.unisdk4UnityPlugin.StartPermissionActivity;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import standin.StandInServer;

/**
 * The app's start (README, "Start"): starts the stand-in server, launches SplashActivity as the launcher does and
 * follows each activity that it starts up to the Unity host, answering the storage request as a user who allows it.
 * Prints each activity reached and each message Unity receives, and saves each screen as target/screens/NAME.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

	@Test
	public void launcherReachesTheUnityHost() throws Exception {
		StandInServer server = TestServers.standIn();
		System.out.println("stand-in server at " + server.url());
		try {
			Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
			SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
			reached(splash);
			// Launch: the activity_splash view fades from 0.1 to 1 over 1000 ms, then the permission gate replaces it.
			Animation fade = shadowOf((View) splash.findViewById(R.id.activity_splash)).getAnimations().get(0);
			assertTrue(fade instanceof AlphaAnimation);
			assertEquals(1000, fade.getDuration());
			Transformation alpha = new Transformation();
			// Sampling the animation at its start time and at start plus 1000 ms reads its two
			// ends: alpha 0.1, then 1.
			fade.getTransformation(fade.getStartTime(), alpha);
			assertEquals(0.1f, alpha.getAlpha(), 0.001f);
			fade.getTransformation(fade.getStartTime() + 1000, alpha);
			assertEquals(1f, alpha.getAlpha(), 0.001f);
			Intent next = shadowOf(splash).getNextStartedActivity();
			assertEquals(StartPermissionActivity.class.getName(), next.getComponent().getClassName());
			// The splash must already be finishing once it has started the gate.
			assertTrue(splash.isFinishing());

			StartPermissionActivity gate = Robolectric.buildActivity(StartPermissionActivity.class, next).setup().get();
			reached(gate);
			// 88 is the code the gate asks with, and the same code is passed back in the result
			// below.
			assertEquals(88, shadowOf(gate).getLastRequestedPermission().requestCode);
			// Granting in the shadow application as well as passing PERMISSION_GRANTED makes a
			// later permission check agree with the result.
			shadowOf(gate.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
			gate.onRequestPermissionsResult(88, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
					new int[]{PackageManager.PERMISSION_GRANTED});
			next = shadowOf(gate).getNextStartedActivity();
			assertEquals(XiuWuActivity.class.getName(), next.getComponent().getClassName());

			ActivityController<XiuWuActivity> game = Robolectric.buildActivity(XiuWuActivity.class, next).setup();
			// Idling runs the work posted during setup before the screen is drawn and Unity's
			// current activity is checked.
			shadowOf(Looper.getMainLooper()).idle();
			reached(game.get());
			assertSame(game.get(), UnityPlayer.currentActivity);
			for (String[] m : UnityPlayer.sentMessages)
				System.out.println("UnitySendMessage " + m[0] + "." + m[1] + "(" + m[2] + ")");
			// The game is taken through pause, stop and destroy so its lifecycle ends before the
			// finally block.
			game.pause().stop().destroy();
		} finally {
			server.stop();
			System.clearProperty("m6.server");
			LifecycleBridgeTest.releaseGpuWatcherThread();
		}
	}

	private static void reached(Activity activity) throws Exception {
		System.out.println("reached " + activity.getClass().getName());
		View root = activity.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size, and native graphics mode lets draw fill
		// it with real pixels.
		Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(screen));
		File dir = new File("target/screens");
		dir.mkdirs();
		// The file is named after the activity's simple class name, so each run overwrites the
		// last.
		FileOutputStream out = new FileOutputStream(new File(dir, activity.getClass().getSimpleName() + ".png"));
		screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
