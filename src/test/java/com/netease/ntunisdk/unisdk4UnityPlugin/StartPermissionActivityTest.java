/*
 * Checks StartPermissionActivity as a gate in front of XiuWuActivity. On setup it asks for
 * write-storage, unless that permission is already held, in which case it starts the game straight
 * away. For a request it did make, it acts only on a result that carries its own request code,
 * then starts the game and finishes. startedTheGame reads the started-activity queue on the gate's
 * shadow, which also records the permission request.
 */
package com.netease.ntunisdk.unisdk4UnityPlugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.alrelix.music.XiuWuActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Storage permission gate: asks with code 88 and starts the game whatever the answer. */
@RunWith(RobolectricTestRunner.class)
public class StartPermissionActivityTest {
	/**
	 * The single permission that each simulated result reports back.
	 */
	private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

	@Test
	public void startsTheGameWhetherStorageIsGrantedDeniedOrNotAnswered() {
		// The three answers are granted, denied, and an empty result array for a request that was
		// not answered; the gate has to proceed in all three cases.
		int[][] answers = {{PackageManager.PERMISSION_GRANTED}, {PackageManager.PERMISSION_DENIED}, {}};
		for (int[] answer : answers) {
			// A fresh gate for each answer keeps the started intents and the finishing state from
			// the previous answer out of the checks.
			StartPermissionActivity gate = Robolectric.buildActivity(StartPermissionActivity.class).setup().get();
			assertEquals(88, shadowOf(gate).getLastRequestedPermission().requestCode);
			// Before any result arrives, no start of the game has been recorded.
			assertFalse(startedTheGame(gate));
			// The code matches the 88 the gate asked with, so the gate acts on this result.
			gate.onRequestPermissionsResult(88, STORAGE, answer);
			assertTrue(startedTheGame(gate));
			assertTrue(gate.isFinishing());
		}
	}

	@Test
	public void startsTheGameAtOnceWhenStorageIsHeld() {
		// Granting before setup means the gate finds storage already held when it checks.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
		StartPermissionActivity gate = Robolectric.buildActivity(StartPermissionActivity.class).setup().get();
		// Null means no permission request was made at all.
		assertNull(shadowOf(gate).getLastRequestedPermission());
		assertTrue(startedTheGame(gate));
		assertTrue(gate.isFinishing());
	}

	@Test
	public void ignoresAResultForAnotherRequest() {
		StartPermissionActivity gate = Robolectric.buildActivity(StartPermissionActivity.class).setup().get();
		// 89 is not the gate's 88, so the result is ignored: the game is not started and the gate
		// stays open.
		gate.onRequestPermissionsResult(89, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED});
		assertFalse(startedTheGame(gate));
		assertFalse(gate.isFinishing());
	}

	/** Whether the last activity that the gate started is the game (asking for a permission starts one too). */
	private static boolean startedTheGame(StartPermissionActivity gate) {
		// Comparing the component's class name needs an explicit component; an intent without one
		// gives null here and counts as not the game.
		Intent started = shadowOf(gate).peekNextStartedActivity();
		return started != null && started.getComponent() != null
				&& XiuWuActivity.class.getName().equals(started.getComponent().getClassName());
	}
}
