/*
 * Tests the checks that login runs before its screen opens, with LoginApi's fields setting what
 * the server answers. A notice is shown before the main login screen, and a ban shows an update
 * dialog whose OK opens the store. Without a game id, login stops at a toast, with no request and
 * no result. Wrong options and an unreachable server reach the listener as failures.
 */
package com.android.m6.guestlogin;

import static com.android.m6.guestlogin.TestServers.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.android.m6.guestlogin.helper.DownloadDialog;
import com.android.m6.guestlogin.helper.ELoginOption;
import com.android.m6.guestlogin.helper.NotifyDialog;
import com.android.m6.guestlogin.utils.FileUtils;
import com.android.m6.guestlogin.utils.ShareReference;
import com.quadeno.mb.sdk.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.LoginApi;
import vn.com.quadeno.entity.zingid.ZingIDModel;
import vn.com.quadeno.mto.sdk.MTO_MainLoginActivity;

/** Login with the server's gates: the bootstrap, then the notice, the ban, or the chosen screen. */
public class LoginGatesTest extends LoginServerCase {

	@Test
	public void noticeThenTheLoginScreen() throws Exception {
		LoginApi.notice = "Maintenance tonight at 22:00";
		sdk().login(game);
		await(() -> ShadowDialog.getLatestDialog() instanceof NotifyDialog);
		assertEquals("Maintenance tonight at 22:00", message());
		assertEquals("com.gs5.auvng", received("Bootstrap.show").get(0).param("package"));
		assertTrue(ShareReference.get(game, "list_channel_login").contains("\"GU\""));
		// While the notice dialog is showing, no activity has started; the login screen comes only
		// after OK.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
		press(R.id.payment_ok_button);
		started(MTO_MainLoginActivity.class);
	}

	@Test
	public void banStopsAtTheStore() throws Exception {
		LoginApi.banned = true;
		sdk().login(game, ELoginOption.AUTO_LOGIN);
		await(() -> ShadowDialog.getLatestDialog() instanceof DownloadDialog);
		assertTrue(message().contains("please update"));
		press(R.id.payment_ok_button);
		// OK opens the game's store page and nothing else. The dialog stays up and the listener
		// hears nothing.
		Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.gs5.auvng", store.getDataString());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(heard.isEmpty());
	}

	@Test
	public void withoutAGameIdItSaysSoAndStops() throws Exception {
		// getInstance is used without init, so no configuration has been read and login reports
		// that the file is missing.
		M6_LoginManager sdk = M6_LoginManager.getInstance();
		sdk.registerLoginListener(listener);
		sdk.login(game, ELoginOption.GUEST);
		TextView toast = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tvErrorMgs);
		assertEquals("[VNGConfiguration.ref] file not found.", toast.getText().toString());
		// The 200 ms pause gives any request time to arrive, so an empty received list means none
		// was sent.
		Thread.sleep(200);
		assertTrue(LoginApi.received.isEmpty());
		assertTrue(heard.isEmpty());
	}

	@Test
	public void refusalsReachTheListener() throws Exception {
		M6_LoginManager sdk = sdk();
		// ZINGID_VIA_API without a model fails as a wrong parameter, and GUEST with a ZingIDModel
		// fails because only ZINGID_VIA_API may take one.
		sdk.login(game, ELoginOption.ZINGID_VIA_API);
		sdk.login(game, ELoginOption.GUEST, new ZingIDModel());
		FileUtils.storeLastestSocial(game, null, "s1", "42", "GU_VN");
		FileUtils.set(game, "{\"banned\":\"false\"}", "4450544b2e42414e");
		// Requests are sent to the server's /closed path, so the guest login fails with code 400.
		System.setProperty("m6.server", server.url() + "/closed");
		sdk.login(game, ELoginOption.GUEST);
		await(() -> heard.size() == 3);
		// After the failed login the stored key is gone, while the stored support userId "42"
		// remains.
		assertFalse(FileUtils.checkKeyExist(game, "4450544b2e42414e"));
		assertEquals("42", FileUtils.getLastestSupport(game, "userId"));
		assertTrue(heard.get(0).startsWith("failed -1001 Wrong parameter!"));
		assertEquals("failed -1001 Only [ELoginOption.ZINGID_VIA_API] use this option!", heard.get(1));
		assertEquals("failed 400 Network Error. Please try it again!", heard.get(2));
	}
}
