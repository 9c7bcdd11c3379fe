/*
 * Logs in through Zalo, adds a Facebook token, logs out, and checks that every trace of the
 * session is gone before an auto login runs. The sdk(), started(), answer(), result() and heard
 * helpers come from LoginServerCase, and the test calls them in the order the login screens open.
 * After the logout it checks the Facebook token, asks Zalo for a profile, reads the stored newest
 * channel and the cached channel, and then shows that auto login falls back to the main login
 * screen.
 */
package com.android.m6.guestlogin;

import static com.android.m6.guestlogin.TestServers.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.android.m6.guestlogin.helper.ELoginOption;
import com.android.m6.guestlogin.utils.FileUtils;
import com.facebook.AccessToken;
import com.ralravel.zalo.zalosdk.oauth.OAuthActivity;
import com.ralravel.zalo.zalosdk.oauth.ZaloOpenAPICallback;
import com.ralravel.zalo.zalosdk.oauth.ZaloSDK;

import org.json.JSONObject;
import org.junit.Test;

import vn.com.quadeno.corelogin.data.M6_AutoLoginHandle;
import vn.com.quadeno.corelogin.data.M6_DirectLogin;
import vn.com.quadeno.corelogin.data.M6_LoginConstants;
import vn.com.quadeno.mto.sdk.MTO_MainLoginActivity;

/** Logout: the Facebook and Zalo sessions and the cached login go; the next auto login shows the login screen. */
public class LogoutTest extends LoginServerCase {

	@Test
	public void clearsTheSessionsThenAutoLoginShowsTheScreen() throws Exception {
		M6_LoginManager sdk = sdk();
		// The Zalo login goes through M6_DirectLogin first and then the Zalo screen, which is
		// answered with "Allow", so the steps after it must expect those two screens in that
		// order.
		sdk.login(game, ELoginOption.ZALO);
		started(M6_DirectLogin.class);
		answer(started(M6_ZaloLoginActivity.class), OAuthActivity.class, "Allow");
		assertTrue(result().startsWith("success ZL_VN "));
		assertEquals("ZL_VN", FileUtils.getLastestSupport(game, "channel"));
		// A Facebook token is installed by hand so that the logout has a Facebook session to clear
		// as well as the Zalo one.
		AccessToken.setCurrentAccessToken(new AccessToken("fb.1.a", "app", "1", null, null, null, null, null));

		// A one-element array lets the lambda record the callback, because a lambda can only
		// capture effectively final locals.
		boolean[] done = new boolean[1];
		// The callback is checked right after the call without awaiting, so the test needs Logout
		// to return true and run its callback before it returns.
		assertTrue(sdk.Logout(game, () -> done[0] = true));
		assertTrue(done[0]);
		assertNull(AccessToken.getCurrentAccessToken());
		JSONObject[] profile = new JSONObject[1];
		// Asking Zalo for the profile shows whether its session ended, and an ended session
		// answers with error -1.
		ZaloSDK.Instance.getProfile(game, new ZaloOpenAPICallback() {
			public void onResult(JSONObject answer) {
				profile[0] = answer;
			}
		});
		// The profile answer arrives on the main looper, so the test idles it until the callback
		// has fired.
		await(() -> profile[0] != null);
		assertEquals(-1, profile[0].getInt("error"));
		// The stored newest channel goes back to the empty string, while the cached channel file
		// returns null instead of "ZL_VN".
		assertEquals("", M6_LoginConstants.get(game, M6_LoginConstants.NEWEST_LOGIN_CHANNEL));
		assertNull(FileUtils.getLastestSupport(game, "channel"));

		// With nothing cached, auto login hands over to MTO_MainLoginActivity instead of logging
		// in again.
		sdk.login(game, ELoginOption.AUTO_LOGIN);
		started(M6_AutoLoginHandle.class);
		started(MTO_MainLoginActivity.class);
		// heard still holds a single entry, so the auto login reported no second result.
		assertEquals(1, heard.size());
	}
}
