/*
 * Checks that PermissionGranter turns each named permission group into one runtime request with
 * its own request code and Android permissions. It also checks that a group reads as authorized
 * once every permission in it is granted. The test points UnityPlayer.currentActivity at a
 * Robolectric activity and reads each request back from that activity's shadow.
 */
package com.netease.ntunisdk.unisdk4UnityPlugin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PermissionGranterTest {
	@Test
	public void asksEachPermissionWithItsCodeAndChecksGrants() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The requests are read back from this activity's shadow, so it has to be the current
		// Unity activity before any request is made.
		UnityPlayer.currentActivity = activity;
		// Each row holds the group name, the request code it should use, and then the Android
		// permissions that request should carry; Location is the only group that asks for two.
		String[][] asked = {
				{"Microphone", "90", Manifest.permission.RECORD_AUDIO},
				{"Contact", "91", Manifest.permission.GET_ACCOUNTS},
				{"Webcam", "92", Manifest.permission.CAMERA},
				{"Location", "93", Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}};
		for (String[] a : asked) {
			assertFalse(PermissionGranter.hasUserAuthorization(a[0]));
			PermissionGranter.requestUserAuthorization(a[0]);
			// Running the main looper until idle makes sure that a request posted to the main
			// thread has been made before the shadow is read.
			shadowOf(Looper.getMainLooper()).idle();
			ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
			assertEquals(Integer.parseInt(a[1]), request.requestCode);
			// copyOfRange(a, 2, a.length) drops the name and the code, so the Location row leaves
			// only its fine and coarse location permissions to compare.
			assertArrayEquals(java.util.Arrays.copyOfRange(a, 2, a.length), request.requestedPermissions);
		}

		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_FINE_LOCATION);
		assertTrue(PermissionGranter.hasUserAuthorization("Microphone"));
		// At this point Location holds only the fine permission, so it still reads false; granting
		// the coarse one on the next line turns it true.
		assertFalse(PermissionGranter.hasUserAuthorization("Location"));
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
		assertTrue(PermissionGranter.hasUserAuthorization("Location"));
		// A group that is not in the table, such as Storage, reads false.
		assertFalse(PermissionGranter.hasUserAuthorization("Storage"));
	}
}
