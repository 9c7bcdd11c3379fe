/*
 * Tests that ZLSocialManagement.ZaloLogin hands the game an access token through a listener that
 * turns each outcome into one string in the shared heard list. The tests reach that outcome in two
 * ways: by answering the M6_ZaloLoginActivity that the call opens with Allow or Cancel, or by
 * first storing a channel login with storeChannelLogin. Before a second call, heard is cleared so
 * that awaitHeard reads only the new outcome.
 */
package vn.com.quadeno.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.android.m6.guestlogin.M6_ZaloLoginActivity;
import com.android.m6.guestlogin.TestServers;

import org.junit.Test;

import vn.com.quadeno.corelogin.data.M6_LoginConstants;

/** Zalo token: ZLSocialManagement.ZaloLogin hands the game an access token for the openapi stack. */
public class ZaloTokenTest extends SocialTestBase {
	/**
	 * Success becomes "uid token" and failure becomes "failure <message>", so each assertion
	 * compares or matches a single string.
	 */
	private final ZLSocialManagement.onGetAccessTokenCompleted tokens = new ZLSocialManagement.onGetAccessTokenCompleted() {
		public void onComplete(long uID, String accessToken) { heard.add(uID + " " + accessToken); }
		public void onFailure(String errormgs) { heard.add("failure " + errormgs); }
	};

	@Test
	public void signsInThroughZaloThenUsesTheStoredLogin() throws Exception {
		ZLSocialManagement.getInstance().ZaloLogin(game, tokens);
		answer(open(M6_ZaloLoginActivity.class), "Allow");
		String first = awaitHeard();
		// The uid comes from the sign-in itself, so it is read from the first word and then used
		// to check the token, e.g. "555 zl.555.ab12" passes for uid 555.
		String uid = first.split(" ")[0];
		assertTrue(first, first.startsWith(uid + " zl." + uid + "."));

		heard.clear();
		// The second call must give the same answer as the first and start no activity, which
		// shows that the stored login is reused.
		ZLSocialManagement.getInstance().ZaloLogin(game, tokens);
		assertEquals(first, awaitHeard());
		assertNull(shadowOf(game).getNextStartedActivity());
	}

	@Test
	public void theGameLoginRecordWinsAndARefusedCodeSignsInAgain() throws Exception {
		M6_LoginConstants.storeChannelLogin(game, "1234567", "s1", "1234567.9af3", "ZL_VN", "1234567");
		ZLSocialManagement.getInstance().ZaloLogin(game, tokens);
		// With the stored record in place and no sign-in answered, the token must name the stored
		// user 1234567.
		assertTrue(awaitHeard().startsWith("1234567 zl.1234567."));

		heard.clear();
		// Replacing the stored code with "expired" makes the call open the sign-in activity again,
		// so the new token is checked only for its general zl.<digits>.<hex> form.
		M6_LoginConstants.storeChannelLogin(game, "1234567", "s1", "expired", "ZL_VN", "1234567");
		ZLSocialManagement.getInstance().ZaloLogin(game, tokens);
		answer(open(M6_ZaloLoginActivity.class), "Allow");
		assertTrue(awaitHeard().matches("\\d+ zl\\.\\d+\\.[0-9a-f]+"));
	}

	@Test
	public void aRefusedCodeThenACancelOrAFailedTokenRequestFails() throws Exception {
		M6_LoginConstants.storeChannelLogin(game, "1234567", "s1", "1234567.9af3", "ZL_VN", "1234567");
		// the server refuses the stored code, and the sign-in that follows is cancelled
		TestServers.Recorder zalo = new TestServers.Recorder("{\"error\":-1,\"data\":{\"uid\":\"1234567\"}}", 200);
		ZLSocialManagement.getInstance().ZaloLogin(game, tokens);
		answer(open(M6_ZaloLoginActivity.class), "Cancel");
		// The cancel message is a fixed text, so it is compared whole rather than by prefix.
		assertEquals("failure User cancels zalo login", awaitHeard());
		zalo.stop();
		// the server takes the code, then the token request fails
		heard.clear();
		zalo = new TestServers.Recorder("{\"error\":0,\"data\":{\"uid\":\"1234567\"}}", 200, 503);
		ZLSocialManagement.getInstance().ZaloLogin(game, tokens);
		// Only the "failure " prefix is checked, so any failure text passes.
		assertTrue(awaitHeard().startsWith("failure "));
		zalo.stop();
	}

	@Test
	public void cancelledSignInFails() throws Exception {
		ZLSocialManagement.getInstance().ZaloLogin(game, tokens);
		answer(open(M6_ZaloLoginActivity.class), "Cancel");
		assertEquals("failure User cancels zalo login", awaitHeard());
		// A cancelled sign-in must leave the static zalotaskcompleted null.
		assertNull(ZLSocialManagement.zalotaskcompleted);
	}
}
