package com.android.m6.guestlogin;

import static com.android.m6.guestlogin.TestServers.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.m6.guestlogin.utils.DialogManager;
import com.facebook.login.LoginManager;
import com.quadeno.mb.sdk.R;
import com.ralravel.zalo.zalosdk.oauth.ZaloSDK;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.LoginApi;
import standin.StandInServer;
import vn.com.quadeno.corelogin.data.BaseSeaLogin;
import vn.com.quadeno.mto.sdk.MTO_MainLoginActivity;

/**
 * What the login SDK's tests share: the stand-in login server on a free port (m6.server), a game activity that calls
 * the SDK as Unity's C# does, the results the game's listener hears, and the static state the SDK keeps between logins.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class LoginServerCase {
	protected StandInServer server;
	protected Activity game;
	/** The SDK that screen() initialised. */
	protected M6_LoginManager sdk;
	/** What the game's listener heard: "success TYPE USERID SESSIONID NAME", "failed CODE MESSAGE" or "canceled". */
	protected final List<String> heard = new ArrayList<String>();
	protected final M6_LoginManager.OnLoginListener listener = new M6_LoginManager.OnLoginListener() {
		public void onLoginSuccessful(String userID, String name, String sessionID, String type, String country,
				String token, String expiry, String authCode, String socialID) {
			heard.add("success " + type + " " + userID + " " + sessionID + " " + name);
		}

		public void onLoginFailed(int code, String message) {
			heard.add("failed " + code + " " + message);
		}

		public void onLoginCanceled() {
			heard.add("canceled");
		}
	};

	@Before
	public void startServer() throws Exception {
		clearSessions();
		LoginApi.reset();
		server = TestServers.standIn();
		game = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void stopServer() throws Exception {
		server.stop();
		System.clearProperty("m6.server");
		clearSessions();
	}

	/** The state that the SDK and the sign-in stand-ins keep in statics, from one login to the next. */
	private static void clearSessions() throws Exception {
		M6_LoginManager.observers.clear();
		LoginManager.getInstance().logOut();
		ZaloSDK.Instance.unauthenticate();
		((Collection<?>) staticField(BaseSeaLogin.class, "mActivitiesStack").get(null)).clear();
		staticField(DialogManager.class, "mProgressDialog").set(null, null);
	}

	private static Field staticField(Class<?> type, String name) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}

	/** M6_LoginManager.init on the game activity, its permissions already granted, with the listener registered. */
	protected M6_LoginManager sdk() {
		shadowOf(game.getApplication()).grantPermissions(Manifest.permission.GET_ACCOUNTS,
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
		M6_LoginManager sdk = M6_LoginManager.init(game, M6_LoginManager.PRODUCTION_ENVIRONMENT, null);
		sdk.registerLoginListener(listener);
		return sdk;
	}

	/** The main login screen that login(game) opens, the SDK initialised on the first call. */
	protected MTO_MainLoginActivity screen() throws Exception {
		if (sdk == null)
			sdk = sdk();
		sdk.login(game);
		return started(MTO_MainLoginActivity.class);
	}

	/** The first result the game hears. */
	protected String result() throws Exception {
		await(() -> !heard.isEmpty());
		return heard.get(0);
	}

	/** The next activity started (waiting for the server's answer), created and resumed. */
	protected <T extends Activity> T started(Class<T> type) throws Exception {
		Intent[] next = new Intent[1];
		await(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		assertEquals(type.getName(), next[0].getComponent().getClassName());
		return Robolectric.buildActivity(type, next[0]).setup().get();
	}

	/** Answers the screen that the caller started for a result (a sign-in screen) by pressing its button. */
	protected <T extends Activity> void answer(Activity caller, Class<T> screen, String button) throws Exception {
		Intent request = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		T shown = Robolectric.buildActivity(screen, request).setup().get();
		find(shown.getWindow().getDecorView(), button).performClick();
		shadowOf(caller).receiveResult(request, shadowOf(shown).getResultCode(), shadowOf(shown).getResultIntent());
	}

	/** The view showing this text, or this hint. */
	protected static View find(View view, String text) {
		if (view instanceof TextView && (text.contentEquals(((TextView) view).getText())
				|| text.equals(String.valueOf(((TextView) view).getHint()))))
			return view;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), text);
			if (found != null)
				return found;
		}
		return null;
	}

	/** The text of the message dialog shown last ("" while another dialog is the last). */
	protected static String message() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		TextView text = dialog == null ? null : (TextView) dialog.findViewById(R.id.payment_message_textview);
		return text == null ? "" : text.getText().toString();
	}

	/** Presses the view with this id in the dialog shown last. */
	protected static void press(int id) {
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
	}

	/** The requests the server received for this action or path. */
	protected static List<StandInServer.Request> received(String actionOrPath) {
		List<StandInServer.Request> found = new ArrayList<StandInServer.Request>();
		synchronized (LoginApi.received) {
			for (StandInServer.Request r : LoginApi.received)
				if (r.action().equals(actionOrPath) || r.path.equals(actionOrPath))
					found.add(r);
		}
		return found;
	}
}
