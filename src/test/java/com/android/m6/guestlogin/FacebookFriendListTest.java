/*
 * Tests the friend list and profile calls of M6_LoginManager, each of which opens
 * M6_CustomFBActivity and reports to a listener. Before each test, a current Profile is set,
 * Facebook is logged out and the screen's static loading field is cleared, so every test starts
 * logged out with no screen left over. The tests answer the login screen's "Continue" and then
 * read what the listener added to heard. They also cover a second friend request made without
 * logging in again, a token the Graph rejects, and a login error that makes the screen relaunch
 * itself.
 */
package com.android.m6.guestlogin;

import static com.android.m6.guestlogin.TestServers.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.android.m6.guestlogin.listener.M6_FBTaskCompleted;
import com.android.m6.guestlogin.listener.M6_TaskCompleted;
import com.facebook.AccessToken;
import com.facebook.FacebookActivity;
import com.facebook.Profile;
import com.facebook.login.LoginManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import vn.com.quadeno.social.SocialTestBase;

/** Facebook friend list and profile: M6_LoginManager.FBFriendList, FBGetFriendList and GetFBProfile through M6_CustomFBActivity. */
public class FacebookFriendListTest extends SocialTestBase {
	/**
	 * Records a result as "friends " followed by the JSON array, or as "failure".
	 */
	private final M6_FBTaskCompleted friends = new M6_FBTaskCompleted() {
		public void onComplete(JSONArray results) { heard.add("friends " + results); }
		public void onFailure() { heard.add("failure"); }
	};

	@Before
	public void anotherPlayerAndAFreshScreen() {
		// a friend who has logged in to the game before
		Profile.setCurrentProfile(new Profile("100000000000042", "Ann"));
		LoginManager.getInstance().logOut();
		// Cleared through reflection so that a loading value left by an earlier test's screen does
		// not carry over.
		ReflectionHelpers.setStaticField(M6_CustomFBActivity.class, "loading", null);
	}

	@Test
	public void friendsReachTheListenerAfterLoggingIn() throws Exception {
		M6_LoginManager.FBFriendList(game, friends);
		answer(open(M6_CustomFBActivity.class), "Continue");
		String heardFriends = awaitHeard();
		// The pattern allows exactly one friend, with the id and name of the Profile set above;
		// the picture URL may be any text without spaces.
		assertTrue(heardFriends, heardFriends.matches("friends \\[\\{\"id\":\"100000000000042\",\"picture\":\\{\"data\":\\{\"url\":\"\\S+\"}},\"name\":\"Ann\"}]"));

		heard.clear();
		// No screen is answered here, so the same list has to arrive without another login.
		M6_LoginManager.FBGetFriendList(game, friends);
		assertEquals(heardFriends, awaitHeard());
	}

	@Test
	public void theProfileReachesItsListener() throws Exception {
		M6_LoginManager.GetFBProfile(game, new M6_TaskCompleted() {
			public void onSuccess(JSONObject obj) { heard.add("profile " + obj); }
			public void onFailure() { heard.add("failure"); }
		});
		answer(open(M6_CustomFBActivity.class), "Continue");
		// The profile has a 15-digit id and the name "Facebook Player", not the friend's.
		assertTrue(awaitHeard().matches("profile \\{\"id\":\"\\d{15}\",\"picture\":.*,\"name\":\"Facebook Player\"}"));
	}

	@Test
	public void aFailedGraphRequestWithAStoredTokenReachesTheListenersAsFailures() throws Exception {
		// a stored token that the Graph no longer accepts: the screen asks at once and gets an error
		AccessToken.setCurrentAccessToken(new AccessToken("revoked", "app", "", null, null, null, null, null));
		M6_LoginManager.FBFriendList(game, friends);
		// The screen is opened but not answered: with a token already stored, it asks the Graph at
		// once.
		open(M6_CustomFBActivity.class);
		assertEquals("failure", awaitHeard());
		ReflectionHelpers.setStaticField(M6_CustomFBActivity.class, "loading", null); // as the finished screen's onDestroy does
		M6_LoginManager.GetFBProfile(game, new M6_TaskCompleted() {
			public void onSuccess(JSONObject obj) { heard.add("profile " + obj); }
			public void onFailure() { heard.add("profile failure"); }
		});
		open(M6_CustomFBActivity.class);
		// Waits for the second entry, which must be the profile listener's failure.
		await(() -> heard.size() == 2);
		assertEquals("profile failure", heard.get(1));
	}

	@Test
	public void aFailedLoginLogsOutAndTriesAgain() throws Exception {
		M6_LoginManager.FBFriendList(game, friends);
		M6_CustomFBActivity screen = open(M6_CustomFBActivity.class);
		// The login screen that the custom screen started for a result. It is answered with
		// RESULT_OK, but its intent carries an error extra.
		ShadowActivity.IntentForResult login = shadowOf(screen).getNextStartedActivityForResult();
		shadowOf(screen).receiveResult(login.intent, android.app.Activity.RESULT_OK, new Intent().putExtra(FacebookActivity.EXTRA_ERROR, "Session expired"));
		// it recreates itself (Robolectric only records the relaunch) and asks for the login again
		Intent relaunch = shadowOf(screen).getNextStartedActivityForResult().intent;
		// The relaunched screen is built from the recorded intent, and its login is answered with
		// "Continue".
		answer(Robolectric.buildActivity(M6_CustomFBActivity.class, relaunch).setup().get(), "Continue");
		assertTrue(awaitHeard().startsWith("friends [{\"id\":\"100000000000042\""));
	}
}
