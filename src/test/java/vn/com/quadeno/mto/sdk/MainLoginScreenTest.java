/*
 * Opens MTO_MainLoginActivity against the test login server and clicks each channel's button,
 * whose ids lie from 1000 to 1007. In these clicks, 1000 signs in as GU_VN, 1003 as FB_VN, 1004 as
 * GG_VN and 1007 as ZL_VN, while 1005 shows the ZingID form. A result is a space-separated line in
 * heard, with the channel code in field 1.
 */
package vn.com.quadeno.mto.sdk;

import static com.android.m6.guestlogin.TestServers.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.android.m6.guestlogin.LoginServerCase;
import com.android.m6.guestlogin.M6_ZaloLoginActivity;
import com.android.m6.guestlogin.utils.ShareReference;
import com.facebook.FacebookActivity;
import com.quadeno.mb.sdk.R;
import com.ralravel.zalo.zalosdk.oauth.OAuthActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import standin.LoginApi;
import vn.com.quadeno.corelogin.data.M6_LoginConstants;

/** Main login screen: a button per channel that the bootstrap lists; each channel signs in and reports. */
public class MainLoginScreenTest extends LoginServerCase {
	/**
	 * Collects channel button ids depth first in layout order, so the list shows both which
	 * buttons exist and their order.
	 */
	private static void buttons(View view, List<Integer> ids) {
		if (view.getId() >= 1000 && view.getId() <= 1007)
			ids.add(view.getId());
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
			buttons(((ViewGroup) view).getChildAt(i), ids);
	}

	@Test
	public void guestFromTheServersList() throws Exception {
		LoginApi.channels = "ZL,GU,FB";
		MTO_MainLoginActivity screen = screen();
		List<Integer> ids = new ArrayList<Integer>();
		buttons(screen.findViewById(R.id.channel_container), ids);
		// The server's list ZL,GU,FB yields buttons 1007, 1000 and 1003 in the same order.
		assertEquals("[1007, 1000, 1003]", ids.toString());
		screen.findViewById(1000).performClick();
		String[] success = result().split(" ");
		assertEquals("GU_VN", success[1]);
		String record = M6_LoginConstants.get(screen, "GU_VN");
		// The stored GU_VN record contains fields 2 and 3 of the success line.
		assertTrue(record.contains(success[2]) && record.contains(success[3]));
		assertTrue(screen.isFinishing());
	}

	/** Two channels on one line, one unknown to the SDK: the known one still gets its button. */
	@Test
	public void unknownChannelBesideAKnownOne() throws Exception {
		MTO_MainLoginActivity screen = screen();
		ShareReference.set(screen, "{\"list\":[{\"line\":\"1\",\"name\":\"ZL\"},{\"line\":\"1\",\"name\":\"XX\"}],"
				+ "\"support\":{\"is_show\":\"0\"},\"logo_url\":\"\",\"align\":\"center\"}", "list_channel_login");
		List<Integer> ids = new ArrayList<Integer>();
		buttons(new MTOLoginUI(screen, screen).initLoginForm(screen), ids);
		// Only ZL's button 1007 is built.
		assertEquals("[1007]", ids.toString());
	}

	@Test
	public void zingIdFormChecksThenTheServerDecides() throws Exception {
		MTO_MainLoginActivity screen = screen();
		screen.findViewById(1005).performClick();
		View form = screen.findViewById(R.id.loginZingIDForm);
		assertEquals(View.VISIBLE, form.getVisibility());
		((EditText) form.findViewById(R.id.userName)).setText("player1");
		form.findViewById(R.id.submit).performClick();
		// With no password, the form shows the mto_mgs_enter_acc message and reports no result.
		assertEquals(screen.getString(R.string.mto_mgs_enter_acc), message());
		((EditText) form.findViewById(R.id.userPass)).setText("secret1");
		form.findViewById(R.id.submit).performClick();
		assertTrue(result().startsWith("success ZM_VN "));
		// The success line ends with the user name.
		assertTrue(heard.get(0).endsWith(" player1"));

		screen = screen();
		screen.findViewById(1005).performClick();
		form = screen.findViewById(R.id.loginZingIDForm);
		// A fresh screen prefills the last ZingID user name.
		assertEquals("player1", ((EditText) form.findViewById(R.id.userName)).getText().toString());
		((EditText) form.findViewById(R.id.userPass)).setText("wrong");
		form.findViewById(R.id.submit).performClick();
		await(() -> message().equals("Wrong user name or password"));
		assertEquals(1, heard.size());
		// A refused password leaves heard at the one earlier success and keeps the screen open.
		assertTrue(!screen.isFinishing());
	}

	@Test
	public void facebookGoogleAndZaloSignInThroughTheirScreens() throws Exception {
		MTO_MainLoginActivity screen = screen();
		screen.findViewById(1003).performClick();
		answer(screen, FacebookActivity.class, "Continue");
		assertTrue(result().startsWith("success FB_VN "));

		screen = screen();
		screen.findViewById(1004).performClick();
		Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		shadowOf(screen).receiveResult(chooser, Activity.RESULT_OK,
				new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "player@example.com"));
		await(() -> heard.size() == 2);
		assertTrue(heard.get(1).startsWith("success GG_VN ") && heard.get(1).endsWith(" player"));

		screen = screen();
		screen.findViewById(1007).performClick();
		answer(started(M6_ZaloLoginActivity.class), OAuthActivity.class, "Allow");
		await(() -> heard.size() == 3);
		assertTrue(heard.get(2), heard.get(2).startsWith("success ZL_VN ") && heard.get(2).endsWith(" Zalo Player"));
		// Sleeping and idling after the Zalo success checks that no later report follows, so heard
		// stays at three entries.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, heard.size());
	}

	@Test
	public void backCancels() throws Exception {
		// Back on the screen reports "canceled".
		screen().onBackPressed();
		assertEquals("canceled", result());
	}
}
