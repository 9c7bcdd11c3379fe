/*
 * Checks ZPermissionManager's static helpers on Robolectric activities. isAbleRun reads true here,
 * and the grant and rationale checks follow what the shadow package manager reports.
 * requestPermission, given one or several permissions, asks only for those not yet granted, and
 * makes no request at all once every permission is held.
 */
package com.ralravel.zalo.devicetrackingsdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PermissionHelpersTest {
	@Test
	public void checksAndRequestsOnlyWhatIsNotGranted() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ShadowActivity shadow = shadowOf(activity);
		assertTrue(ZPermissionManager.isAbleRun());
		assertFalse(ZPermissionManager.isPermissionGranted(activity, Manifest.permission.CAMERA));
		// Rationale reads false until the shadow package manager is told to show it for the
		// camera.
		assertFalse(ZPermissionManager.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA));
		shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
		assertTrue(ZPermissionManager.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA));

		// The single-permission form sends a request of its own with code 7.
		ZPermissionManager.requestPermission(activity, Manifest.permission.CAMERA, 7);
		assertEquals(7, shadow.getLastRequestedPermission().requestCode);
		assertArrayEquals(new String[]{Manifest.permission.CAMERA}, shadow.getLastRequestedPermission().requestedPermissions);

		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		assertTrue(ZPermissionManager.isPermissionGranted(activity, Manifest.permission.CAMERA));
		// Once the camera is granted, rationale reads false even though it was set to show
		// earlier.
		assertFalse(ZPermissionManager.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA));
		// The camera is already granted, so the request carries only GET_ACCOUNTS.
		ZPermissionManager.requestPermission(activity, new String[]{Manifest.permission.CAMERA, Manifest.permission.GET_ACCOUNTS}, 8);
		assertEquals(8, shadow.getLastRequestedPermission().requestCode);
		assertArrayEquals(new String[]{Manifest.permission.GET_ACCOUNTS}, shadow.getLastRequestedPermission().requestedPermissions);

		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.GET_ACCOUNTS);
		// A fresh activity has no earlier request on its shadow, so null below means neither form
		// asked for anything once both permissions are held.
		Activity other = Robolectric.buildActivity(Activity.class).setup().get();
		ZPermissionManager.requestPermission(other, Manifest.permission.CAMERA, 9);
		ZPermissionManager.requestPermission(other, new String[]{Manifest.permission.CAMERA, Manifest.permission.GET_ACCOUNTS}, 10);
		assertNull(shadowOf(other).getLastRequestedPermission());
	}
}
