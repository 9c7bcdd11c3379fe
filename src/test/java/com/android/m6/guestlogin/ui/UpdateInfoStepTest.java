package com.android.m6.guestlogin.ui;

import static com.android.m6.guestlogin.TestServers.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.android.m6.guestlogin.LoginServerCase;
import com.android.m6.guestlogin.M6_LoginManager;
import com.android.m6.guestlogin.helper.ELoginOption;

import org.junit.Test;

import standin.LoginApi;
import standin.StandInServer;
import vn.com.quadeno.corelogin.data.M6_DirectLogin;

/** Update-info step: when the server's reply carries extInfo, UserInfo_Component's form comes before the success. */
public class UpdateInfoStepTest extends LoginServerCase {

	/** The form, once it shows the field. */
	private View form(M6_DirectLogin login, String field) throws Exception {
		// A one-element array lets the lambda hand the found view back, since a lambda may capture
		// only effectively final locals.
		View[] input = new View[1];
		await(() -> (input[0] = find(login.getWindow().getDecorView(), field)) != null);
		return (View) input[0].getParent();
	}

	@Test
	public void theFormIsPostedThenTheLoginCompletes() throws Exception {
		LoginApi.extInfo = "{\"bypass\":\"0\",\"phone\":\"\"}";
		M6_LoginManager sdk = sdk();
		sdk.login(game, ELoginOption.GUEST);
		View form = form(started(M6_DirectLogin.class), "phone");
		// While the form is waiting, no callback has reached the game yet.
		assertTrue(heard.isEmpty());
		((EditText) find(form, "phone")).setText("0901234567");
		find(form, "Update").performClick();
		String[] success = result().split(" ");
		StandInServer.Request update = received("/api/login/updateExtInfo").get(0);
		assertEquals("0901234567", update.param("phone"));
		// The result is split on spaces, so with "success GU_VN <user> <session>" index 2 is the
		// user id and index 3 is the session id.
		assertEquals(success[2], update.param("userID"));
		assertEquals(success[3], update.param("sessionID"));
		assertEquals("GU_VN", update.param("socialType"));
		assertEquals(View.GONE, form.getVisibility());

		sdk.login(game, ELoginOption.GUEST);
		started(M6_DirectLogin.class);
		await(() -> heard.size() == 2);
		// The second login adds the second heard entry, but the update count stays at one.
		assertEquals(1, received("/api/login/updateExtInfo").size());
	}

	@Test
	public void cancelHidesTheFormWithoutPosting() throws Exception {
		LoginApi.extInfo = "{\"bypass\":\"1\",\"birthday\":\"2000-01-01\"}";
		sdk().login(game, ELoginOption.GUEST);
		View form = form(started(M6_DirectLogin.class), "birthday");
		find(form, "Cancel").performClick();
		assertEquals(View.GONE, form.getVisibility());
		assertTrue(result().startsWith("success GU_VN "));
		assertTrue(received("/api/login/updateExtInfo").isEmpty());
	}
}
