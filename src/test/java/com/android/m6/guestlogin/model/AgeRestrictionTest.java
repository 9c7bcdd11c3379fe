package com.android.m6.guestlogin.model;

import static com.android.m6.guestlogin.TestServers.configuredActivity;
import static com.android.m6.guestlogin.TestServers.standIn;
import static com.android.m6.guestlogin.TestServers.await;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.android.m6.guestlogin.TestServers;
import com.android.m6.guestlogin.listener.M6_AgeRestrictedCompleted;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** The age restriction (M6_LicenseVersion.AgeRestricted): only errorCode "1" lets the player on. */
@RunWith(RobolectricTestRunner.class)
public class AgeRestrictionTest {
	/**
	 * Callbacks arrive on the main looper, which await() idles, so the test thread can use a plain
	 * list.
	 */
	private final List<String> heard = new ArrayList<String>();

	@Test
	public void ageRestrictionLetsAnAdultOn() throws Exception {
		StandInServer server = standIn();
		check(configuredActivity(), "20");
		await(() -> !heard.isEmpty());
		assertEquals(Arrays.asList("valid"), heard);
		server.stop();
	}

	@Test
	public void ageRestrictionRefusesAMinorOrABadAgeWithTheServersMessageAndRefusesWithoutAnAnswer() throws Exception {
		StandInServer server = standIn();
		Activity act = configuredActivity();
		check(act, "15");
		// Waiting for the first answer before sending the second keeps the two refusals in a fixed
		// order.
		await(() -> heard.size() == 1);
		check(act, "fifteen");
		await(() -> heard.size() == 2);
		assertEquals(Arrays.asList("not valid: Players under 18 may not play this game", "not valid: Age is missing or not a number"), heard);
		server.stop();

		TestServers.Recorder down = new TestServers.Recorder("", 503);
		check(act, "20");
		await(() -> heard.size() == 3);
		assertEquals("not valid: Cannot connect to server to check age", heard.get(2));
		down.stop();
	}

	private void check(Activity act, String age) {
		RequestParams params = new RequestParams();
		// The request names the Age.check action and carries the age as a string, so "fifteen"
		// goes to the server unchanged and is refused there.
		params.put("do", "Age.check");
		params.put("age", age);
		M6_LicenseVersion.AgeRestricted(act, params, new M6_AgeRestrictedCompleted() {
			@Override
			public void isValid() {
				heard.add("valid");
			}

			@Override
			public void isNotValid(String errorMess) {
				heard.add("not valid: " + errorMess);
			}
		});
	}
}
