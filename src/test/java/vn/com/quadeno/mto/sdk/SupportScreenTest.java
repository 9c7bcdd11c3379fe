/*
 * Drives the support part of MTO_MainLoginActivity, plus MTO_ForcePAActivity, against the test
 * login server. A guest logs in first through button 1000. The guest then protects the account
 * with an e-mail and password, recovers it with them, or asks for a forgotten password, and each
 * success reports the same GU_VN userID. LoginApi.guestLoginsBeforeProtect makes a later guest
 * login or auto login bring up the protect form.
 */
package vn.com.quadeno.mto.sdk;

import static com.android.m6.guestlogin.TestServers.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.android.m6.guestlogin.LoginServerCase;
import com.android.m6.guestlogin.helper.ELoginOption;
import com.quadeno.mb.sdk.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import standin.LoginApi;
import vn.com.quadeno.corelogin.data.M6_AutoLoginHandle;
import vn.com.quadeno.corelogin.data.MTO_ForcePAActivity;

/** Support screen: protect the guest account with an e-mail, recover it, forgotten password; forced protection. */
public class SupportScreenTest extends LoginServerCase {
	/** A guest login from the screen; returns the userID. */
	private String guest() throws Exception {
		// Remembers heard's size so that the new line is found at that index whatever came before.
		// Field 2 of the success line is the userID.
		int before = heard.size();
		screen().findViewById(1000).performClick();
		await(() -> heard.size() > before);
		return heard.get(before).split(" ")[2];
	}

	/**
	 * Checks that the container is visible, then fills up to three fields in order: e-mail,
	 * password, confirmation. Passing fewer values leaves the later fields untouched, as the
	 * recover form does with two.
	 */
	private static View form(Activity screen, int container, String... fields) {
		View form = screen.findViewById(container);
		assertEquals(View.VISIBLE, form.getVisibility());
		int[] ids = {R.id.email_guard, R.id.emailPass, R.id.emailPassconfirm};
		for (int i = 0; i < fields.length; i++)
			((EditText) form.findViewById(ids[i])).setText(fields[i]);
		return form;
	}

	@Test
	public void protectThenRecoverTheGuest() throws Exception {
		String userID = guest();
		MTO_MainLoginActivity screen = screen();
		screen.findViewById(R.id.support).performClick();
		screen.findViewById(R.id.register_guest).performClick();
		form(screen, R.id.email_guard_container, "player.example.com", "secret12", "secret12")
				.findViewById(R.id.submit_email_guard).performClick();
		// An e-mail without @ fails the e-mail check.
		assertEquals(screen.getString(R.string.title_validate_email_protect_account), message());
		form(screen, R.id.email_guard_container, "player@example.com", "short", "short")
				.findViewById(R.id.submit_email_guard).performClick();
		// With a valid e-mail, the password "short" fails the password check, while "secret12"
		// below passes.
		assertEquals(screen.getString(R.string.title_validate_pass_protect_account), message());
		form(screen, R.id.email_guard_container, "player@example.com", "secret12", "secret12")
				.findViewById(R.id.submit_email_guard).performClick();
		await(() -> message().equals(screen.getString(R.string.mto_txtmsg_protectaccount, "player@example.com")));
		// The confirmation message names the e-mail. Only after OK does the guest's success reach
		// the game, with the same userID.
		press(R.id.payment_ok_button);
		await(() -> heard.size() == 2);
		assertTrue(heard.get(1).startsWith("success GU_VN " + userID + " "));

		MTO_MainLoginActivity again = screen();
		again.findViewById(R.id.support).performClick();
		// Once the account is protected, the register option is hidden on the support screen.
		assertEquals(View.GONE, again.findViewById(R.id.register_guest).getVisibility());
		again.findViewById(R.id.recovery_guest).performClick();
		form(again, R.id.recover_guest, "player@example.com", "wrongpass").findViewById(R.id.submit_email_guard).performClick();
		// A wrong password is refused by the server with a message and no result.
		await(() -> message().equals("Wrong password"));
		form(again, R.id.recover_guest, "player@example.com", "secret12").findViewById(R.id.submit_email_guard).performClick();
		await(() -> heard.size() == 3);
		assertTrue(heard.get(2).startsWith("success GU_VN " + userID + " "));
	}

	@Test
	public void forgotPasswordAsksTheServer() throws Exception {
		MTO_MainLoginActivity screen = screen();
		screen.findViewById(R.id.support).performClick();
		screen.findViewById(R.id.recovery_guest).performClick();
		screen.findViewById(R.id.title_forget_pass).performClick();
		View form = screen.findViewById(R.id.forgot_pass);
		((EditText) form.findViewById(R.id.email_recovery)).setText("nobody@example.com");
		form.findViewById(R.id.submit_email_recovery).performClick();
		await(() -> message().equals("No account is protected with this e-mail"));
		// The forgetPassword request carries the typed e-mail.
		assertEquals("nobody@example.com", received("/api/login/forgetPassword").get(0).param("email"));
		screen.onBackPressed();
		// Back returns from the forgot form to the recover form.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.recover_guest).getVisibility());
	}

	/** Once a guest has logged in `counter` times unprotected, the protect form comes up instead of the success. */
	@Test
	public void protectionIsForcedAfterTheCounter() throws Exception {
		// The server forces protection after one unprotected guest login, so the first guest()
		// succeeds and the next login is held.
		LoginApi.guestLoginsBeforeProtect = 1;
		String userID = guest();
		MTO_MainLoginActivity screen = screen();
		screen.findViewById(1000).performClick();
		await(() -> screen.findViewById(R.id.tt_continue_login).getVisibility() == View.VISIBLE);
		// The continue button appears without a back button, and heard still holds only the first
		// success.
		assertEquals(View.GONE, screen.findViewById(R.id.back_form).getVisibility());
		assertEquals(1, heard.size());
		// Continuing without protecting lets the success through with the same userID.
		screen.findViewById(R.id.tt_continue_login).performClick();
		await(() -> heard.size() == 2);
		assertTrue(heard.get(1).startsWith("success GU_VN " + userID + " "));

		sdk.login(game, ELoginOption.AUTO_LOGIN);
		started(M6_AutoLoginHandle.class);
		// Auto login of that guest opens MTO_MainLoginActivity with the protect form, and
		// submitting the form sends mapGuestEmail with the guest's userID.
		MTO_MainLoginActivity forced = started(MTO_MainLoginActivity.class);
		form(forced, R.id.email_guard_container, "guest@example.com", "secret12", "secret12")
				.findViewById(R.id.submit_email_guard).performClick();
		await(() -> received("/api/login/mapGuestEmail").size() == 1);
		assertEquals(userID, received("/api/login/mapGuestEmail").get(0).param("userID"));
	}

	@Test
	public void forcePAActivityBindsAnEmail() throws Exception {
		String userID = guest();
		// Started directly after a guest login. The success that follows the bind carries that
		// guest's userID.
		MTO_ForcePAActivity force = Robolectric.buildActivity(MTO_ForcePAActivity.class).setup().get();
		((EditText) force.findViewById(R.id.etemail)).setText("force@example.com");
		((EditText) force.findViewById(R.id.etpassword)).setText("secret12");
		((EditText) force.findViewById(R.id.etpasswordconfirm)).setText("secret13");
		force.findViewById(R.id.btnAgree).performClick();
		// A mismatched confirmation shows the ismatch message.
		assertEquals(force.getString(R.string.title_validate_pass_ismatch_protect_account), message());
		((EditText) force.findViewById(R.id.etpasswordconfirm)).setText("secret12");
		force.findViewById(R.id.btnAgree).performClick();
		// The message contains the e-mail in square brackets. After OK, the guest's success is
		// reported.
		await(() -> message().contains("[force@example.com]"));
		press(R.id.payment_ok_button);
		await(() -> heard.size() == 2);
		assertTrue(heard.get(1).startsWith("success GU_VN " + userID + " "));
	}
}
