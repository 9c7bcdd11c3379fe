/*
 * Calls login(game, option) for single channels, each of which passes through M6_DirectLogin.
 * Guest signs in with the ZingID form hidden, and ZINGID shows only its form. Failures from
 * ZingID, Facebook and Zalo each reach the game as "failed -1001" plus the reason, after which the
 * activity finishes. The failure test reuses one sdk, so each result lands at the next index of
 * heard.
 */
package vn.com.quadeno.corelogin.data;

import static com.android.m6.guestlogin.TestServers.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.android.m6.guestlogin.LoginServerCase;
import com.android.m6.guestlogin.M6_LoginManager;
import com.android.m6.guestlogin.M6_ZaloLoginActivity;
import com.android.m6.guestlogin.helper.ELoginOption;
import com.facebook.FacebookActivity;
import com.quadeno.mb.sdk.R;
import com.ralravel.zalo.zalosdk.oauth.OAuthActivity;

import org.junit.Test;

import vn.com.quadeno.entity.zingid.ZingIDModel;

/** Direct login: login(act, option) signs in on one channel through M6_DirectLogin, without the channel list. */
public class DirectLoginTest extends LoginServerCase {

	@Test
	public void guestSignsInWithoutTheList() throws Exception {
		sdk().login(game, ELoginOption.GUEST);
		M6_DirectLogin login = started(M6_DirectLogin.class);
		assertEquals(View.GONE, login.findViewById(R.id.loginZingIDForm).getVisibility());
		assertTrue(result().startsWith("success GU_VN "));
		assertTrue(login.isFinishing());
	}

	@Test
	public void zingIdShowsOnlyItsForm() throws Exception {
		sdk().login(game, ELoginOption.ZINGID);
		M6_DirectLogin login = started(M6_DirectLogin.class);
		View form = login.findViewById(R.id.loginZingIDForm);
		assertEquals(View.VISIBLE, form.getVisibility());
		assertEquals(View.GONE, login.findViewById(R.id.loginContainer).getVisibility());
		((EditText) form.findViewById(R.id.userName)).setText("player3");
		((EditText) form.findViewById(R.id.userPass)).setText("secret3");
		form.findViewById(R.id.submit).performClick();
		assertTrue(result().startsWith("success ZM_VN "));
	}

	/** Refused, cancelled: the game hears -1001 and the login screen closes. */
	@Test
	public void failuresReportMinus1001() throws Exception {
		M6_LoginManager sdk = sdk();
		ZingIDModel account = new ZingIDModel();
		account.userName = "player4";
		account.passWord = "secret4";
		sdk.login(game, ELoginOption.ZINGID_VIA_API, account);
		started(M6_DirectLogin.class);
		// The first login's result sits at heard index 0. Changing the password makes the server
		// refuse the second attempt.
		account.passWord = "other";
		sdk.login(game, ELoginOption.ZINGID_VIA_API, account);
		M6_DirectLogin login = started(M6_DirectLogin.class);
		// The refusal is shown as a message first and reaches the game only after OK is pressed,
		// which is why heard still holds one entry at this point.
		await(() -> heard.size() == 1 && message().equals("Wrong user name or password"));
		press(R.id.payment_ok_button);
		assertEquals("failed -1001 Wrong user name or password", heard.get(1));
		assertTrue(login.isFinishing());

		sdk.login(game, ELoginOption.FACEBOOK);
		login = started(M6_DirectLogin.class);
		// The Facebook screen is answered with Cancel, and its reason arrives at index 2 as a
		// literal text.
		answer(login, FacebookActivity.class, "Cancel");
		assertEquals("failed -1001 User cancels facebook login", heard.get(2));

		sdk.login(game, ELoginOption.ZALO);
		login = started(M6_DirectLogin.class);
		// Zalo goes one screen deeper: M6_ZaloLoginActivity starts OAuthActivity. The cancel is
		// answered there, and its report arrives asynchronously, hence the await on four entries.
		answer(started(M6_ZaloLoginActivity.class), OAuthActivity.class, "Cancel");
		await(() -> heard.size() == 4);
		// Unlike the Facebook reason, the Zalo reason comes from the mto_mgs_cancel_zalo_login
		// string resource.
		assertEquals("failed -1001 " + login.getString(R.string.mto_mgs_cancel_zalo_login), heard.get(3));
		assertTrue(login.isFinishing());
	}
}
