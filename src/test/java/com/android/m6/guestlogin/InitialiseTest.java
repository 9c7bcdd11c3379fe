/*
 * Tests the startup flow of M6_LoginManager.init. After a delay it shows an explanation dialog,
 * then requests the permissions in ASKED, with request code 9, once OK is pressed.
 * AndroidPlugin.onRequestPermissionsResult routes the player's answer back. A denial that allows a
 * rationale brings up a dialog offering Retry or Cancel. Once all permissions are granted, or
 * Cancel is pressed, the SDK stores the game id and version, gets a device token, and posts the
 * device token and the open-app log to the server; done counts the completions.
 */
package com.android.m6.guestlogin;

import static com.android.m6.guestlogin.TestServers.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.android.m6.guestlogin.helper.Constants;
import com.android.m6.guestlogin.helper.ExplanationPermissionDialog;
import com.android.m6.guestlogin.helper.PermissionDialog;
import com.android.m6.guestlogin.listener.M6_InitializeCompletely;
import com.android.m6.guestlogin.utils.FileUtils;
import com.android.m6.guestlogin.utils.ShareReference;
import com.netease.ntunisdk.unisdk4UnityPlugin.AndroidPlugin;
import com.quadeno.mb.sdk.R;
import com.unity3d.player.UnityPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Initialise: M6_LoginManager.init asks for the runtime permissions, then reads the config and registers the device. */
public class InitialiseTest extends LoginServerCase {
	/**
	 * The order matters: the requested permissions are compared to this list element by element,
	 * and the game's own permissions come after these three.
	 */
	private static final String[] ASKED = {Manifest.permission.GET_ACCOUNTS, Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.READ_EXTERNAL_STORAGE};
	/**
	 * Counts onCompleted calls, so a test can check that completion happens exactly once and not
	 * before the permissions are settled.
	 */
	private int completed;
	private final M6_InitializeCompletely done = new M6_InitializeCompletely() {
		public void onCompleted() {
			completed++;
		}
	};

	/** Explanation first; OK asks; the player denies; Retry asks again; granted, the SDK initialises. */
	@Test
	public void permissionsThenInitialisation() throws Exception {
		UnityPlayer.currentActivity = game;
		M6_LoginManager.init(game, M6_LoginManager.PRODUCTION_ENVIRONMENT, done);
		// The explanation is posted with a delay; running 4 seconds of main-looper time lets it
		// show.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertTrue(ShadowDialog.getLatestDialog() instanceof ExplanationPermissionDialog);
		press(R.id.btnOK);
		ShadowActivity.PermissionsRequest asked = shadowOf(game).getLastRequestedPermission();
		assertEquals(9, asked.requestCode);
		assertEquals(Arrays.asList(ASKED), Arrays.asList(asked.requestedPermissions));

		shadowOf(game.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.GET_ACCOUNTS, true);
		// 0 is PackageManager.PERMISSION_GRANTED, so only GET_ACCOUNTS is denied here.
		AndroidPlugin.onRequestPermissionsResult(9, ASKED, new int[]{PackageManager.PERMISSION_DENIED, 0, 0});
		assertTrue(ShadowDialog.getLatestDialog() instanceof PermissionDialog);
		press(R.id.btnRetry);
		// A new request object shows that Retry asked for the permissions again.
		assertTrue(shadowOf(game).getLastRequestedPermission() != asked);
		assertEquals(0, completed);

		shadowOf(game.getApplication()).grantPermissions(ASKED);
		AndroidPlugin.onRequestPermissionsResult(9, ASKED, new int[]{0, 0, 0});
		assertEquals(1, completed);
		assertEquals("auvng", FileUtils.get(game, Constants.GAMEID));
		assertEquals("1.0.1", ShareReference.get(game, Constants.GAME_VERSION));
		// The GCM id and the two server requests arrive in the background, so they are awaited
		// rather than asserted at once.
		await(() -> !FileUtils.getSes(game, "GCM_ID").isEmpty());
		await(() -> received("DeviceToken.push").size() == 1 && received("Log.writeLogOpenApp").size() == 1);
		assertEquals("com.gs5.auvng", received("DeviceToken.push").get(0).param("package_name"));
	}

	/** A game screen that closes before the explanation is due gets none. */
	@Test
	public void noExplanationOnAClosedScreen() {
		UnityPlayer.currentActivity = game;
		M6_LoginManager.init(game, M6_LoginManager.PRODUCTION_ENVIRONMENT, done);
		// Finishing the screen before the 4-second delay ends means the delayed explanation finds
		// it closed.
		game.finish();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertFalse(ShadowDialog.getLatestDialog() instanceof ExplanationPermissionDialog);
	}

	/** The game's own permissions are asked too; cancelling the denial dialog still initialises. */
	@Test
	public void cancelGoesOnWithTheGamesPermissions() throws Exception {
		UnityPlayer.currentActivity = game;
		M6_LoginManager.init(game, M6_LoginManager.PRODUCTION_ENVIRONMENT,
				new ArrayList<String>(Arrays.asList(Manifest.permission.CAMERA)), done);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		press(R.id.btnOK);
		String[] asked = shadowOf(game).getLastRequestedPermission().requestedPermissions;
		// The game's CAMERA follows the three SDK permissions, at index 3.
		assertEquals(Manifest.permission.CAMERA, asked[3]);
		shadowOf(game.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
		AndroidPlugin.onRequestPermissionsResult(9, asked, new int[]{0, 0, 0, PackageManager.PERMISSION_DENIED});
		// Cancel on the denial dialog still completes the initialisation once.
		press(R.id.btnCancel);
		assertEquals(1, completed);
		assertEquals("auvng", FileUtils.get(game, Constants.GAMEID));
	}
}
