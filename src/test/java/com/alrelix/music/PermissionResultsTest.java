/*
 * Checks two paths for permission results on XiuWuActivity. In the first, a request made through
 * BaseActivity or PermissionGranter is answered by replaying the platform's permission result
 * through the activity, so BaseActivity's listener and Unity's PlatformMgr hear of it. In the
 * second, direct onRequestPermissionsResult calls with denied or empty results send
 * onRequestPermissionFailed naming a feature, and full grants send nothing. Setup builds a fresh
 * activity and clears the message list before each test.
 */
package com.alrelix.music;

import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.android.m6.guestlogin.BaseActivity;
import com.android.m6.guestlogin.listener.IRequestPermisionListener;
import com.netease.ntunisdk.unisdk4UnityPlugin.PermissionGranter;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Permission results: the game activity hands them to BaseActivity's flow and tells Unity's PlatformMgr. */
@RunWith(RobolectricTestRunner.class)
public class PermissionResultsTest {
	private XiuWuActivity game;

	@Before
	public void startGame() {
		game = Robolectric.buildActivity(XiuWuActivity.class).setup().get();
		// Clears the messages sent during setup, so each test sees only its own.
		UnityPlayer.sentMessages.clear();
	}

	@After
	public void releaseGpuWatcher() throws Exception {
		LifecycleBridgeTest.releaseGpuWatcherThread();
	}

	@Test
	public void resultsReachBaseActivityAndUnity() {
		final List<String> storage = new ArrayList<String>();
		BaseActivity.ExecuteRequestRuntime(game, BaseActivity.REQUEST_READ_WRITE_STORGAGE, new IRequestPermisionListener() {
			public void onCancel() {
				storage.add("cancel");
			}

			public void onCompleted(boolean granted) {
				storage.add("completed " + granted);
			}
		});
		// Both results granted gives exactly one onCompleted(true) and no onCancel.
		answerLastRequest(PERMISSION_GRANTED, PERMISSION_GRANTED);
		assertEquals(Arrays.asList("completed true"), storage);

		PermissionGranter.requestUserAuthorization("Location");
		// Idling runs anything queued on the main looper, so the request exists before
		// answerLastRequest reads it.
		LifecycleBridgeTest.idle();
		answerLastRequest(PERMISSION_GRANTED, PERMISSION_GRANTED);
		assertArrayEquals(new String[]{"PlatformMgr", "onLocationGranted", ""}, UnityPlayer.sentMessages.get(0));
	}

	/** Answers the activity's last permission request the way the system does. */
	private void answerLastRequest(int... results) {
		ShadowActivity.PermissionsRequest asked = shadowOf(game).getLastRequestedPermission();
		// The two extras and the requestPermissions result key match what the platform delivers,
		// so the activity's normal result path turns this into an onRequestPermissionsResult call.
		Intent answer = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked.requestedPermissions)
				.putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
		shadowOf(game).internalCallDispatchActivityResult("@android:requestPermissions:", asked.requestCode, Activity.RESULT_OK, answer);
	}

	@Test
	public void aDenialOrAnEmptyResultFailsTheAskedPermission() {
		String[] mic = {Manifest.permission.RECORD_AUDIO};
		String[] location = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
		// Traced against the expected list: 90 denied gives Microphone, 92 with an empty result
		// gives Webcam, and 93 with one of two denied gives Location; 91 denied and 90 granted
		// send nothing.
		game.onRequestPermissionsResult(90, mic, new int[]{PERMISSION_DENIED});
		game.onRequestPermissionsResult(91, new String[]{Manifest.permission.GET_ACCOUNTS}, new int[]{PERMISSION_DENIED});
		game.onRequestPermissionsResult(92, new String[]{Manifest.permission.CAMERA}, new int[0]);
		game.onRequestPermissionsResult(93, location, new int[]{PERMISSION_GRANTED, PERMISSION_DENIED});
		game.onRequestPermissionsResult(90, mic, new int[]{PERMISSION_GRANTED});
		List<String> sent = new ArrayList<String>();
		// Each message is flattened to object.method(arg), so order and contents compare as one
		// list.
		for (String[] m : UnityPlayer.sentMessages)
			sent.add(m[0] + "." + m[1] + "(" + m[2] + ")");
		assertEquals(Arrays.asList("PlatformMgr.onRequestPermissionFailed(Microphone)",
				"PlatformMgr.onRequestPermissionFailed(Webcam)", "PlatformMgr.onRequestPermissionFailed(Location)"), sent);
	}
}
