/*
 * Drives the location plugin under Robolectric and reads what it sends through
 * UnityPlayer.sentMessages, where each entry is a [target, method, payload] array. Before
 * permission is granted, the first update reports didFailWithError. Once permission is granted and
 * a GPS fix is simulated, the next message carries the fix as a pipe-separated string. After
 * stopUpdatingLocation, no further message is sent.
 */
package com.veltatra;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AndroidLocationPluginTest {
	@Test
	public void fixesGoToCoreLocationManagerUntilStopped() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		UnityPlayer.currentActivity = activity;
		// The shared list is cleared so that index 0 below is this plugin's first message, and the
		// looper is idled so that work posted by instance runs before startUpdatingLocation.
		UnityPlayer.sentMessages.clear();
		AndroidLocationPlugin plugin = AndroidLocationPlugin.instance("key-1");
		shadowOf(Looper.getMainLooper()).idle();

		// no permission yet: the fix carries an error code
		plugin.startUpdatingLocation();
		shadowOf(Looper.getMainLooper()).idle();
		assertArrayEquals(new String[]{"CoreLocationManager", "didFailWithError", "GDLocation.TypeCacheLocation = 0"},
				UnityPlayer.sentMessages.get(0));

		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		Location gps = new Location(LocationManager.GPS_PROVIDER);
		gps.setLatitude(21.5);
		gps.setLongitude(105.25);
		gps.setAltitude(12);
		gps.setSpeed(1.5f);
		shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(gps);

		// Two seconds of looper time let the plugin deliver the simulated fix. The payload reads
		// altitude 12.0, latitude 21.5 and longitude 105.25, then 0.0 three times and speed 1.5,
		// with the trailing fields left empty.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		assertArrayEquals(new String[]{"CoreLocationManager", "locationServicesDidUpdateLocation",
				"12.0|21.5|105.25|0.0|0.0|0.0|1.5|||||"}, UnityPlayer.sentMessages.get(1));

		plugin.stopUpdatingLocation();
		// Six seconds pass after stopping and the count stays at 2, so neither a fix nor an error
		// followed the stop.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6000));
		assertEquals(2, UnityPlayer.sentMessages.size());
	}
}
