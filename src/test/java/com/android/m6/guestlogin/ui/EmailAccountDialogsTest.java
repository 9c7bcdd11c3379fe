package com.android.m6.guestlogin.ui;

import static com.android.m6.guestlogin.TestServers.configuredActivity;
import static com.android.m6.guestlogin.TestServers.standIn;
import static com.android.m6.guestlogin.TestServers.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.android.m6.guestlogin.TestServers;
import com.android.m6.guestlogin.helper.Constants;
import com.android.m6.guestlogin.helper.MessageDialog;
import com.android.m6.guestlogin.listener.M6_HTTPListener;
import com.android.m6.guestlogin.listener.M6_MappingListener;
import com.android.m6.guestlogin.listener.M6_RecoverListener;
import com.android.m6.guestlogin.model.M6_HTTPModel;
import com.android.m6.guestlogin.model.RequestSigner;
import com.loopj.android.http.RequestParams;
import com.quadeno.mb.sdk.R;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/** The e-mail login dialog (LoginUI), forgotten password (ForgetPasswordUI) and linking a guest to an e-mail (RegisterUI). */
@RunWith(RobolectricTestRunner.class)
public class EmailAccountDialogsTest {
	private final List<String> heard = new ArrayList<String>();
	private StandInServer server;
	private Activity act;

	@Before
	public void setUp() throws Exception {
		server = standIn();
		act = configuredActivity();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void emailLoginDialogLogsIn() throws Exception {
		linkedOnServer("7001-GU", "lan@mail.vn", "secret1");
		LoginUI login = logIn("lan@mail.vn", "secret1");
		await(() -> !heard.isEmpty());
		// The result carries the user id 7001 taken from "7001-GU", an empty access token and the
		// e-mail, followed by a session word.
		assertTrue(heard.get(0), heard.get(0).matches("result 7001,,lan@mail.vn,\\w+"));
		// A successful login closes the dialog.
		assertFalse(login.isShowing());
	}

	@Test
	public void emailLoginDialogChecksOnTheSpotThenShowsTheServersAndNetworkErrors() throws Exception {
		// An empty e-mail is caught before any request goes out and shows mto_register_email.
		LoginUI login = logIn("", "secret1");
		assertEquals(act.getString(R.string.mto_register_email), error(login));
		// A five-character and a 33-character password are both refused locally, while "secret1"
		// with seven characters passes.
		String[][] refused = {{"lan@mail", "secret1", "mto_register_email_error"}, {"lan@mail.vn", "", "mto_register_require_pass_error"},
				{"lan@mail.vn", "12345", "mto_register_pass_invalid_error"}, {"lan@mail.vn", "123456789012345678901234567890123", "mto_register_pass_invalid_error"}};
		for (String[] input : refused) {
			type(login, input[0], input[1], null);
			click(login, R.id.btnRegister);
			assertEquals(input[2], act.getString(act.getResources().getIdentifier(input[2], "string", act.getPackageName())), error(login));
		}
		// Local refusals open no further dialog, so the login dialog is still the newest one.
		assertSame(login, ShadowDialog.getLatestDialog());

		type(login, "nobody@mail.vn", "secret1", null);
		click(login, R.id.btnRegister);
		// The server's refusal comes back as its own text, with its code in brackets.
		assertEquals("No account uses this e-mail (9009)", awaitMessage());

		TestServers.Recorder down = new TestServers.Recorder("", 503);
		// The same input is sent again, and the 503 gives mto_network_error and reaches no
		// listener.
		click(login, R.id.btnRegister);
		assertEquals(act.getString(R.string.mto_network_error), awaitMessage());
		down.stop();
		assertTrue(heard.isEmpty());
	}

	@Test
	public void eachEmailDialogAlsoOpensFullScreen() {
		// The false flag opens each dialog full screen, and all three must still have the e-mail
		// field and a working submit button.
		Dialog[] dialogs = {new LoginUI(act, false, recover()), new RegisterUI(act, false, mapping()), new ForgetPasswordUI(act, false)};
		for (Dialog dialog : dialogs) {
			dialog.show();
			assertTrue(dialog.findViewById(R.id.edtEM) instanceof EditText);
			assertTrue(dialog.findViewById(R.id.btnRegister).hasOnClickListeners());
		}
	}

	@Test
	public void forgotPasswordFromTheLoginDialog() throws Exception {
		linkedOnServer("7001-GU", "lan@mail.vn", "secret1");
		LoginUI login = new LoginUI(act, true, recover());
		login.show();
		click(login, R.id.forgotPass);
		ForgetPasswordUI forget = (ForgetPasswordUI) ShadowDialog.getLatestDialog();
		type(forget, "lan@mail.vn", null, null);
		click(forget, R.id.btnRegister);
		assertEquals("A new password has been sent to lan@mail.vn.", awaitMessage());
		// After the new password is sent, the forgotten-password dialog closes itself.
		assertFalse(forget.isShowing());
	}

	@Test
	public void forgotPasswordRefusesABadEmailAndShowsEachFailure() throws Exception {
		ForgetPasswordUI forget = new ForgetPasswordUI(act, true);
		forget.show();
		// An e-mail without "@" is refused locally with app51_register_email_error.
		type(forget, "lan.mail.vn", null, null);
		click(forget, R.id.btnRegister);
		assertEquals(act.getString(R.string.app51_register_email_error), error(forget));
		assertSame(forget, ShadowDialog.getLatestDialog());

		type(forget, "nobody@mail.vn", null, null);
		click(forget, R.id.btnRegister);
		assertEquals(act.getString(R.string.mto_not_found_email), awaitMessage());

		// A 200 answer whose body is not usable data gives mto_data_error, which is different from
		// the 503 case that follows it.
		TestServers.Recorder garbled = new TestServers.Recorder("<html>", 200);
		click(forget, R.id.btnRegister);
		assertEquals(act.getString(R.string.mto_data_error), awaitMessage());
		garbled.stop();
		TestServers.Recorder down = new TestServers.Recorder("", 503);
		click(forget, R.id.btnRegister);
		assertEquals(act.getString(R.string.mto_network_error), awaitMessage());
		down.stop();

		// edtCancel closes the dialog with no request.
		click(forget, R.id.edtCancel);
		assertFalse(forget.isShowing());
	}

	@Test
	public void mapGuestLinksTheLoggedInAccountToAnotherEmail() throws Exception {
		linkedOnServer("7001-GU", "lan@mail.vn", "secret1");
		logIn("lan@mail.vn", "secret1");
		await(() -> !heard.isEmpty());
		// The fourth field of the login result is the session, and the link result has to repeat
		// it.
		String session = heard.remove(0).split(",")[3];

		RegisterUI register = new RegisterUI(act, true, mapping());
		register.show();
		type(register, "lan.new@mail.vn", "Secret22", "Secret22");
		click(register, R.id.btnRegister);
		await(() -> !heard.isEmpty());
		// Linking keeps the user id and the session and changes only the e-mail, with an empty
		// user name in between.
		assertEquals("result 7001,,lan.new@mail.vn," + session, heard.get(0));
	}

	@Test
	public void mapGuestChecksItsInputAndReportsRefusals() throws Exception {
		RegisterUI register = new RegisterUI(act, true, mapping());
		register.show();
		type(register, "lan@mail.vn", "Secret22", "Secret22");
		click(register, R.id.btnRegister);
		// Before any login, RegisterUI has no guest to link and shows mto_no_data in a message
		// dialog instead of sending a request.
		assertEquals(act.getString(R.string.mto_no_data), message(ShadowDialog.getLatestDialog()));

		type(register, "lan@mail.vn", "Secret22", "Secret23");
		click(register, R.id.btnRegister);
		assertEquals(act.getString(R.string.mto_register_pass_not_match_error), error(register));
		// "12345678" is refused as too simple, while "Secret22" is accepted.
		type(register, "lan@mail.vn", "12345678", "12345678");
		click(register, R.id.btnRegister);
		assertEquals(act.getString(R.string.mto_register_pass_too_simple_error), error(register));

		linkedOnServer("7002-GU", "taken@mail.vn", "secret2");
		linkedOnServer("7001-GU", "lan@mail.vn", "secret1");
		logIn("lan@mail.vn", "secret1");
		await(() -> !heard.isEmpty());
		heard.clear();
		type(register, "taken@mail.vn", "Secret22", "Secret22");
		click(register, R.id.btnRegister);
		await(() -> !heard.isEmpty());
		// The server's refusal reaches onError with code -2 and its own text.
		assertEquals("error -2,This e-mail is already linked to another account", heard.remove(0));

		click(register, R.id.ibtnClose);
		// Closing a dialog that is not a login form cancels the link with an empty user id and
		// session, and leaves the dialog open.
		assertEquals("cancel ,", heard.remove(0));
		register.setIsLoginForm(true);
		// Once it is marked as a login form, the close button closes the dialog.
		click(register, R.id.ibtnClose);
		assertFalse(register.isShowing());
	}

	/** The e-mail linked to the guest on the server earlier, as RegisterUI would have linked it. */
	private void linkedOnServer(String userID, String email, String password) throws Exception {
		RequestParams params = new RequestParams();
		params.put("do", "Mappingv2.updateInfo");
		params.put("userID", userID);
		// The session id only has to differ between user ids, so "s" followed by the id's hash
		// code is enough.
		params.put("sessionID", "s" + userID.hashCode());
		params.put("email", email);
		// The password is encoded as RequestSigner encodes it, so a later e-mail login with the
		// plain password can match it.
		params.put("password", RequestSigner.encodePassword(password));
		final List<String> done = new ArrayList<String>();
		M6_HTTPModel.doPost(Constants.getURL(act), params, new M6_HTTPListener() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] response) {
				done.add(new String(response));
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable e) {
				done.add("failed");
			}
		});
		// The post answers on the main looper, so the test waits for it before any login depends
		// on the account.
		await(() -> !done.isEmpty());
		// Only a returnCode of "1" counts as linked, and any other answer fails with the body as
		// its message.
		assertTrue(done.get(0), done.get(0).contains("\"returnCode\":\"1\""));
	}

	private LoginUI logIn(String email, String password) {
		LoginUI login = new LoginUI(act, true, recover());
		login.show();
		type(login, email, password, null);
		click(login, R.id.btnRegister);
		return login;
	}

	/**
	 * onResult and onError write different prefixes, so the tests can tell a login from a refusal.
	 */
	private M6_RecoverListener recover() {
		return new M6_RecoverListener() {
			@Override
			public void onResult(String userID, String accessToken, String userName, String result) {
				heard.add("result " + userID + "," + accessToken + "," + userName + "," + result);
			}

			@Override
			public void onError(String errorCode, String message) {
				heard.add("error " + errorCode + "," + message);
			}
		};
	}

	private M6_MappingListener mapping() {
		return new M6_MappingListener() {
			@Override
			public void onResult(String userId, String userName, String mail, String sessionId) {
				heard.add("result " + userId + "," + userName + "," + mail + "," + sessionId);
			}

			@Override
			public void onCancel(String userID, String sessionID) {
				heard.add("cancel " + userID + "," + sessionID);
			}

			@Override
			public void onError(String errorCode, String message) {
				heard.add("error " + errorCode + "," + message);
			}
		};
	}

	/**
	 * A null password or confirm leaves that field as it was, for dialogs that lack it or tests
	 * that only change the e-mail.
	 */
	private static void type(Dialog dialog, String email, String password, String confirm) {
		((EditText) dialog.findViewById(R.id.edtEM)).setText(email);
		if (password != null)
			((EditText) dialog.findViewById(R.id.showPasswordAsPlainText)).setText(password);
		if (confirm != null)
			((EditText) dialog.findViewById(R.id.edtPasswordConfirm)).setText(confirm);
	}

	private static void click(Dialog dialog, int id) {
		dialog.findViewById(id).performClick();
	}

	private static String error(Dialog dialog) {
		return ((TextView) dialog.findViewById(R.id.txtvError)).getText().toString();
	}

	private static String message(Dialog dialog) {
		return ((TextView) dialog.findViewById(R.id.payment_message_textview)).getText().toString();
	}

	private static String awaitMessage() throws Exception {
		// A MessageDialog opens only when the server's answer arrives, so the main looper is idled
		// until it appears.
		await(() -> ShadowDialog.getLatestDialog() instanceof MessageDialog);
		MessageDialog shown = (MessageDialog) ShadowDialog.getLatestDialog();
		shown.dismiss();
		// Resetting the shadow's dialog record keeps the next awaitMessage from returning this
		// dialog again.
		ShadowDialog.reset();
		return message(shown);
	}
}
