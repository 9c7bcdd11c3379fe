/*
 * Tests drive SO6Wallet.show and follow the path the wallet takes after its server's balance
 * check: it may start the payment activity, ask the player to confirm, show the server's refusal
 * text, or cancel when the server is down. Each test waits for the started activity or the dialog,
 * taps through it, and checks what the game's listener recorded in `heard`.
 */
package vn.com.quadeno.so6wallet;

import static com.android.m6.guestlogin.TestServers.await;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.gs5.auvng.StandInGameCase;
import com.quadeno.mb.sdk.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import vn.com.quadeno.corelogin.data.M6_LoginConstants;
import vn.zg.py.zmpsdk.view.PtClActivity;

/** Buy an item: SO6Wallet.show, the wallet server's balance check and the path that its answer picks. */
public class BuyAnItemTest extends StandInGameCase {

	/**
	 * peekNextStartedActivity leaves the intent queued, so the wait can poll it.
	 * getNextStartedActivity then removes it, so the next call waits for a newly started one.
	 */
	private Intent awaitPayment() throws Exception {
		await(() -> shadowOf(game).peekNextStartedActivity() != null);
		return shadowOf(game).getNextStartedActivity();
	}

	@Test
	public void aNewWalletGoesToThePaymentServiceWhichEndsUnpaid() throws Exception {
		// The login channel is set first because the log line checked next reports it ("via
		// ZL_VN").
		M6_LoginConstants.set(game, "ZL_VN", M6_LoginConstants.NEWEST_LOGIN_CHANNEL);
		SO6Wallet.show(game, "u1", "s1", "100", "gem100", "100 gems", "app-1", "extra");
		Intent payment = awaitPayment();
		assertTrue(ShadowLog.getLogsForTag("ZaloSDK").stream().anyMatch(l -> l.msg.equals("app user data: u1 via ZL_VN")));
		assertEquals(PtClActivity.class.getName(), payment.getComponent().getClassName());
		// Building the activity from the intent runs it as Android would. On this device it shows
		// the "not supported" alert checked next.
		Robolectric.buildActivity(PtClActivity.class, payment).setup();
		assertEquals(game.getString(R.string.zmpsdk_alert_not_support_device), awaitDialog(R.id.zmpsdk_message_ctl));
		// Pressing OK on that alert is what reports the single "cancelled".
		tap(R.id.zmpsdk_ok_ctl);
		assertEquals(asList("cancelled"), heard);
	}

	@Test
	public void aKnownWalletAsksToConfirmFirst() throws Exception {
		// The first show for u2 only registers the wallet. Its payment activity is never built, so
		// it adds nothing to `heard`.
		SO6Wallet.show(game, "u2", "s1", "50", "gem50", "50 gems", "app-2", "", "direct");
		awaitPayment();
		SO6Wallet.show(game, "u2", "s1", "50", "gem50", "50 gems", "app-3", "", "direct");
		// With u2 now known, the second call asks first. The text carries the balance 0, the
		// amount 50 and the item gem50.
		assertEquals("Your balance is 0. Pay 50 for gem50 through the store?", awaitDialog(R.id.payment_message_textview));
		tap(R.id.btnDongY);
		assertEquals(PtClActivity.class.getName(), awaitPayment().getComponent().getClassName());
		// Declining this third call starts nothing. Since neither started payment activity was
		// built, `heard` ends with exactly one "cancelled".
		SO6Wallet.show(game, "u2", "s1", "50", "gem50", "50 gems", "app-4", "");
		awaitDialog(R.id.btnBoQua);
		tap(R.id.btnBoQua);
		assertNull(shadowOf(game).peekNextStartedActivity());
		assertEquals(asList("cancelled"), heard);
	}

	@Test
	public void aRefusedOrderShowsTheServersTextAndCancels() throws Exception {
		// An amount of "0" is refused by the server, and its own text is shown as is.
		SO6Wallet.show(game, "u3", "s1", "0", "gem0", "nothing", "app-5", "");
		assertEquals("Invalid amount 0", awaitDialog(R.id.payment_message_textview));
		tap(R.id.payment_ok_button);
		assertEquals(asList("cancelled"), heard);
	}

	@Test
	public void anUnreachableWalletServerCancels() throws Exception {
		server.stop();
		SO6Wallet.show(game, "u4", "s1", "100", "gem100", "100 gems", "app-6", "");
		// With the server stopped, the dialog text ends with the app id of the failed order.
		assertTrue(awaitDialog(R.id.payment_message_textview).endsWith("app-6"));
		assertEquals(asList("cancelled"), heard);
	}
}
