package com.gs5.auvng;

import static com.android.m6.guestlogin.TestServers.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.android.m6.guestlogin.TestServers;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;
import vn.com.quadeno.so6wallet.SO6Wallet;
import vn.com.quadeno.so6wallet.SO6WalletListener;

/**
 * The payment and event-button tests' start: the stand-in server on a free port (m6.server), a game activity that has
 * read the config asset as M6_LoginManager's init does, and a wallet listener that records what the game hears.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StandInGameCase {
	protected StandInServer server;
	protected Activity game;
	protected final List<String> heard = new ArrayList<String>();

	@Before
	public void startServerAndGame() throws Exception {
		server = TestServers.standIn();
		game = TestServers.configuredActivity();
		SO6Wallet.initialize(recorder(heard), false);
	}

	/** A wallet listener that adds each callback's name to the list. */
	public static SO6WalletListener recorder(final List<String> into) {
		return new SO6WalletListener() {
			public void onWalletSuccess() { into.add("success"); }
			public void onWalletFailure() { into.add("failure"); }
			public void onWalletCancelled() { into.add("cancelled"); }
			public void onWalletProcessing() { into.add("processing"); }
		};
	}

	@After
	public void stopServer() {
		server.stop();
		System.clearProperty("m6.server");
	}

	/** Waits for a dialog showing a text view of that id, and returns its text. */
	public static String awaitDialog(final int textId) throws Exception {
		await(() -> {
			Dialog d = ShadowDialog.getLatestDialog();
			return d != null && d.isShowing() && d.findViewById(textId) != null;
		});
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(textId)).getText().toString();
	}

	public static void tap(int buttonId) {
		ShadowDialog.getLatestDialog().findViewById(buttonId).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The web view of the dialog on top. */
	protected static WebView webView() {
		View view = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		while (!(view instanceof WebView))
			view = ((ViewGroup) view).getChildAt(0);
		return (WebView) view;
	}
}
