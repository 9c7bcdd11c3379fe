/*
 * Drives the Zalo sign-in activities through Robolectric and records what their listeners hear in
 * the shared got list, one string for each callback. Three listener paths are covered:
 * M6_ZaloLoginCompleted through M6_LoginManager.ZaloLogin, the static
 * AbstractFeatures.zalotaskcompleted through ZaloLoginActivity, and the static
 * M6_LoginRequest.zalologinlistener through M6_ZaloLoginActivity opened with isLogin. Error
 * results are injected by answering the intent each screen started with RESULT_CANCELED and an
 * "error" extra. That shows which codes finish the screen and which leave it open for another try.
 */
package com.android.m6.guestlogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.android.m6.guestlogin.listener.M6_ZaloLoginCompleted;
import com.android.m6.guestlogin.listener.M6_ZaloTaskCompleted;
import com.quadeno.mb.sdk.R;
import com.ralravel.zalo.zalosdk.oauth.OAuthActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import vn.com.quadeno.corebusinesslogic.social.AbstractFeatures;
import vn.com.quadeno.corelogin.data.M6_LoginRequest;

/** Zalo sign-in screens: the Zalo answer, a cancel or an error reach the listener that started the screen. */
public class ZaloSignInScreensTest extends LoginServerCase {
	/**
	 * JUnit builds a new instance for each test, so got starts empty every time and its indexes
	 * count only that test's callbacks.
	 */
	private final List<String> got = new ArrayList<String>();

	@Test
	public void zaloLoginDeliversTheUidAndCode() throws Exception {
		M6_LoginManager sdk = sdk();
		M6_ZaloLoginCompleted completed = new M6_ZaloLoginCompleted() {
			public void onComplete(long uid, String code) {
				got.add(uid + " " + code);
			}

			public void onCancel() {
				got.add("cancel");
			}
		};
		sdk.ZaloLogin(game, completed);
		answer(started(M6_ZaloLoginActivity.class), OAuthActivity.class, "Allow");
		String[] answer = got.get(0).split(" ");
		// The code Zalo returns starts with the uid and a dot, so for uid 123 the code would read
		// "123.…".
		assertTrue(answer[1].startsWith(answer[0] + "."));
		sdk.ZaloLogin(game, completed);
		answer(started(M6_ZaloLoginActivity.class), OAuthActivity.class, "Cancel");
		assertEquals("cancel", got.get(1));
	}

	@Test
	public void socialSignInReportsAnswerCancelAndError() throws Exception {
		AbstractFeatures.zalotaskcompleted = new M6_ZaloTaskCompleted() {
			public void onComplete(long uid, String code) {
				got.add("complete " + uid);
			}

			public void onError(int code, String message) {
				got.add("error " + code + " " + message);
			}

			public void onCancel() {
				got.add("cancel");
			}
		};
		answer(Robolectric.buildActivity(ZaloLoginActivity.class).setup().get(), OAuthActivity.class, "Allow");
		// The uid is reported as 16 digits with no leading zero.
		assertTrue(got.get(0).matches("complete [1-9][0-9]{15}"));
		answer(Robolectric.buildActivity(ZaloLoginActivity.class).setup().get(), OAuthActivity.class, "Cancel");
		assertEquals("cancel", got.get(1));
		ZaloLoginActivity screen = Robolectric.buildActivity(ZaloLoginActivity.class).setup().get();
		// Zalo's screen is never really shown, so the intent that ZaloLoginActivity started is
		// taken from the shadow application to be answered directly.
		Intent request = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		shadowOf(screen).receiveResult(request, Activity.RESULT_CANCELED,
				new Intent().putExtra("error", -1005).putExtra("message", "Zalo is busy"));
		assertEquals("error -1005 Zalo is busy", got.get(2));
		// After an error with a message, the listener hears the code and text unchanged and the
		// screen finishes.
		assertTrue(screen.isFinishing());
		// the device's clock is off, or an error without text: the listener hears Zalo's message for it
		fail(ZaloLoginActivity.class, null, -1023);
		fail(ZaloLoginActivity.class, null, -1009);
		// Codes -1023 and -1009 come with no text, so the listener gets the SDK's own strings: the
		// -1023 string and the default one for any other code.
		assertEquals(Arrays.asList("error -1023 " + game.getString(R.string.mgs_zalo_error1023),
				"error -1009 " + game.getString(R.string.mgs_zalo_errordefault)), got.subList(3, 5));
	}

	@Test
	public void aZaloErrorDuringLoginCancelsTheLoginAndAnEndedSessionSignsInAgain() throws Exception {
		M6_LoginRequest.zalologinlistener = new M6_LoginRequest.OnZaloLoginListener() {
			public void onCancel() {
				got.add("cancel");
			}

			public void onZaloLoginSuccessful(String uid, String code) {
				got.add("signed in " + uid);
			}
		};
		// isLogin set to true sends M6_ZaloLoginActivity's result to
		// M6_LoginRequest.zalologinlistener.
		Intent login = new Intent(game, M6_ZaloLoginActivity.class).putExtra("isLogin", true);
		for (int code : new int[]{-1011, -1023, -1009})
			fail(M6_ZaloLoginActivity.class, login, code);
		// During a login, each of -1011, -1023 and -1009 cancels the login instead of reporting an
		// error.
		assertEquals(Arrays.asList("cancel", "cancel", "cancel"), got);

		// -1004 does not cancel the login, and the same screen stays open and signs in again when
		// answered with "Allow".
		Activity screen = fail(M6_ZaloLoginActivity.class, login, -1004);
		assertFalse(screen.isFinishing());
		answer(screen, OAuthActivity.class, "Allow");
		// The listener is static, so it is cleared before the assertion to keep it from outliving
		// the test.
		M6_LoginRequest.zalologinlistener = null;
		assertTrue(got.get(3).startsWith("signed in "));
		// ZaloLoginActivity also stays open on -1004.
		assertFalse(fail(ZaloLoginActivity.class, null, -1004).isFinishing());
	}

	/** Opens the sign-in screen and answers it with a Zalo error that has no text. */
	private static Activity fail(Class<? extends Activity> type, Intent intent, int code) {
		// A null intent opens the screen as if from outside a login.
		Activity screen = Robolectric.buildActivity(type, intent).setup().get();
		Intent request = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// Only the "error" extra is sent, with no "message", which is the no-text case the callers
		// check.
		shadowOf(screen).receiveResult(request, Activity.RESULT_CANCELED, new Intent().putExtra("error", code));
		return screen;
	}
}
