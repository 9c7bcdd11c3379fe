/*
 * Checks M6_LoginManager's AUTO_LOGIN option against a test login server. After a guest or ZingID
 * login, auto login goes through M6_AutoLoginHandle and either reports success again or, when the
 * server refuses the session, shows a message and then the main login screen. Results arrive in
 * heard as space-separated lines, which are read here by field index.
 */
package vn.com.quadeno.corelogin.data;

import static com.android.m6.guestlogin.TestServers.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.m6.guestlogin.LoginServerCase;
import com.android.m6.guestlogin.TestServers;
import com.android.m6.guestlogin.M6_LoginManager;
import com.android.m6.guestlogin.helper.ELoginOption;
import com.quadeno.mb.sdk.R;

import org.junit.Test;

import vn.com.quadeno.entity.zingid.ZingIDModel;
import vn.com.quadeno.mto.sdk.MTO_MainLoginActivity;

/** Auto login: a stored session of the last channel logs in silently; without one, the login screen opens. */
public class AutoLoginTest extends LoginServerCase {

	@Test
	public void storedSessionLogsInSilently() throws Exception {
		M6_LoginManager sdk = sdk();
		sdk.login(game, ELoginOption.GUEST);
		started(M6_DirectLogin.class);
		// Field 2 of a success line is compared as the user id, and field 3 is expected to change
		// between logins.
		String[] first = result().split(" ");
		sdk.login(game, ELoginOption.AUTO_LOGIN);
		started(M6_AutoLoginHandle.class);
		await(() -> heard.size() == 2);
		String[] again = heard.get(1).split(" ");
		assertEquals(first[2], again[2]);
		// The user id comes back the same with a different field 3, and the
		// createGameSession/guest request received that same user id.
		assertTrue(!first[3].equals(again[3]));
		assertEquals(first[2], received("/api/login/createGameSession/guest").get(0).param("userID"));
	}

	@Test
	public void withoutASessionTheScreenOpens() throws Exception {
		sdk().login(game, ELoginOption.AUTO_LOGIN);
		started(M6_AutoLoginHandle.class);
		started(MTO_MainLoginActivity.class);
		assertTrue(heard.isEmpty());
	}

	/** A session that the server no longer knows: the message, then the login screen. */
	@Test
	public void refusedSessionShowsTheScreen() throws Exception {
		M6_LoginManager sdk = sdk();
		ZingIDModel account = new ZingIDModel();
		account.userName = "player2";
		account.passWord = "secret2";
		sdk.login(game, ELoginOption.ZINGID_VIA_API, account);
		started(M6_DirectLogin.class);
		assertTrue(result().startsWith("success ZM_VN "));
		// Replacing the server with a fresh one drops the session it issued, so the stored session
		// is refused.
		server.stop();
		server = TestServers.standIn();
		sdk.login(game, ELoginOption.AUTO_LOGIN);
		started(M6_AutoLoginHandle.class);
		await(() -> message().equals("The session has expired: please log in again"));
		press(R.id.payment_ok_button);
		started(MTO_MainLoginActivity.class);
		// Only the ZingID success is in heard, because the refusal reports nothing to the game.
		assertEquals(1, heard.size());
	}
}
