/*
 * Tests that M6_LoginManager reports each login result to every registered listener and stops
 * reporting to a removed one. Two listeners take part: the shared listener, which writes to heard,
 * and a second one that writes to other. A success delivered through loginSucessed and an option
 * refused by login reach both. After the second listener is removed, a guest login reaches only
 * heard, so other keeps its two entries.
 */
package com.android.m6.guestlogin;

import static com.android.m6.guestlogin.TestServers.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.m6.guestlogin.helper.ELoginOption;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import vn.com.quadeno.corelogin.data.M6_DirectLogin;

/** Observers: every registered listener hears each result; a removed one does not. */
public class LoginObserversTest extends LoginServerCase {

	@Test
	public void everyRegisteredListenerHearsARemovedOneDoesNot() throws Exception {
		final List<String> other = new ArrayList<String>();
		M6_LoginManager.OnLoginListener second = new M6_LoginManager.OnLoginListener() {
			public void onLoginSuccessful(String userID, String name, String sessionID, String type, String country,
					String token, String expiry, String authCode, String socialID) {
				other.add(type + " " + userID);
			}

			public void onLoginFailed(int code, String message) {
				other.add("failed " + code);
			}

			public void onLoginCanceled() {
				other.add("canceled");
			}
		};
		M6_LoginManager sdk = sdk();
		sdk.registerLoginListener(second);
		// loginSucessed passes the result to each registered listener at once, so both lists are
		// checked without waiting.
		sdk.loginSucessed("42", "Ann", "s1", "FB_VN", "VN", "token", "0", "", "fb42");
		assertEquals("success FB_VN 42 s1 Ann", heard.get(0));
		assertEquals("FB_VN 42", other.get(0));

		// This login fails before any request is made, so the second listener already has "failed
		// -1001" when it is checked.
		sdk.login(game, ELoginOption.ZINGID_VIA_API);
		assertEquals("failed -1001", other.get(1));
		sdk.removeOnLoginListener(second);
		sdk.login(game, ELoginOption.GUEST);
		// The guest login opens M6_DirectLogin, and its success becomes heard's third entry while
		// other stays at two.
		started(M6_DirectLogin.class);
		await(() -> heard.size() == 3);
		assertTrue(heard.get(2).startsWith("success GU_VN "));
		assertEquals(2, other.size());
	}
}
