package com.netease.ntunisdk.unisdk4UnityPlugin;

import static com.android.m6.guestlogin.TestServers.await;
import static org.junit.Assert.assertEquals;

import com.android.m6.guestlogin.LoginServerCase;
import com.android.m6.guestlogin.helper.ELoginOption;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;

import standin.StandInServer;
import vn.com.quadeno.corelogin.data.M6_DirectLogin;

/** Tracking on resume: AndroidPlugin.onResume reports the logged-in player as active (Utilities.MTOTracking). */
public class TrackingOnResumeTest extends LoginServerCase {

	@Test
	public void resumeReportsThePlayerOfTheLastLogin() throws Exception {
		UnityPlayer.currentActivity = game;
		// This resume happens before any login; the await below counts two writeLog requests and
		// checks only the second, which is sent after the login.
		AndroidPlugin.onResume();
		sdk().login(game, ELoginOption.GUEST);
		started(M6_DirectLogin.class);
		// The user ID is the third space-separated word of the login's result text.
		String userID = result().split(" ")[2];
		AndroidPlugin.onResume();
		await(() -> received("Log.writeLog").size() == 2);
		StandInServer.Request active = received("Log.writeLog").get(1);
		assertEquals("active", active.param("action"));
		assertEquals(userID, active.param("userID"));
		assertEquals("GU_VN", active.param("type"));
	}
}
