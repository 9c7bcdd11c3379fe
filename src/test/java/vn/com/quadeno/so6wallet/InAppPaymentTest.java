/*
 * Tests start a payment with SO6Wallet.pay or SO6Wallet.show and then act as the payment service.
 * paid() reads ZmpService's static sListener by reflection, so the test can call onComplete or
 * onSMSCallBack itself. hmac recomputes the signatures to check how pay built the order it placed
 * in GlobalData. After the wallet server answers, each test reads the dialog, taps OK, and checks
 * the listener's outcome: "failure" or "processing".
 */
package vn.com.quadeno.so6wallet;

import static com.android.m6.guestlogin.TestServers.await;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.android.m6.guestlogin.helper.Constants;
import com.appsflyer.AppsFlyerLib;
import com.gs5.auvng.StandInGameCase;
import com.quadeno.mb.sdk.R;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.robolectric.Robolectric;

import vn.zg.py.zmpsdk.ZmpService;
import vn.zg.py.zmpsdk.data.GlobalData;
import vn.zg.py.zmpsdk.entity.ZPPtInfo;
import vn.zg.py.zmpsdk.entity.ZPPtResult;
import vn.zg.py.zmpsdk.entity.enumeration.EPtStatus;
import vn.zg.py.zmpsdk.helper.google.Purchase;
import vn.zg.py.zmpsdk.listener.ZPPtListener;
import vn.zg.py.zmpsdk.view.PtClActivity;

/**
 * In-app payment and the server's verification: SO6Wallet.pay. The billing stand-in never pays; here the test
 * plays a store that has been paid, by calling the payment's listener itself.
 */
public class InAppPaymentTest extends StandInGameCase {

	/** The test's own "paid": what the payment service would report after a purchase. */
	private static ZPPtListener paid() throws Exception {
		// The field is static, so get(null) reads it without an instance. Each test calls paid()
		// only after a payment has been started.
		Field listener = ZmpService.class.getDeclaredField("sListener");
		listener.setAccessible(true);
		return (ZPPtListener) listener.get(null);
	}

	/**
	 * Returns lower-case hex, two digits per byte of the MAC. Key and data are both encoded as
	 * UTF-8.
	 */
	private static String hmac(String algorithm, String key, String data) throws Exception {
		Mac mac = Mac.getInstance(algorithm);
		mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), algorithm));
		StringBuilder hex = new StringBuilder();
		for (byte b : mac.doFinal(data.getBytes(StandardCharsets.UTF_8)))
			hex.append(String.format("%02x", b & 0xff));
		return hex.toString();
	}

	@Test
	public void aPaymentIsVerifiedByTheWalletServerAndTracked() throws Exception {
		String key = Constants.PRIVATE_KEY_1(game);
		// Clearing first makes get(0) below the event of this purchase.
		AppsFlyerLib.trackedEvents.clear();
		SO6Wallet.pay(game, 20000, "MuaVatPham", "w-unknown", "gem200", "200 gems", "pubkey", "inapp", "emb", "u6",
				"auvng", "s1", "app-7", "", key, 1L);
		// pay leaves the order it built in GlobalData, and the checks below read it from there.
		ZPPtInfo order = GlobalData.getPtInfo();
		assertEquals(1001, order.appID);
		// The mac is HMAC-SHA256 over the pipe-joined fields: app id 1001, transaction w-unknown,
		// user u6, the order's appTime, an empty field, then "emb".
		assertEquals(hmac("HmacSHA256", key, "1001|w-unknown|u6|" + order.appTime + "||emb"), order.mac);
		// The account id is not the raw user id but HMAC-MD5 of "u6" under the same key.
		assertEquals(hmac("HmacMD5", key, "u6"), order.accountID);

		// A completed result with a purchase whose JSON gives currency USD and amount 20000. These
		// become the tracked revenue and currency below.
		ZPPtResult result = new ZPPtResult(order, EPtStatus.COMPLETED);
		result.ClID = "38";
		result.purchase = new Purchase("{\"currency\":\"USD\",\"amount\":20000}");
		paid().onComplete(result);
		// The server cannot handle transaction w-unknown, so the wallet shows its error 2 and the
		// listener hears "failure".
		assertEquals("Transaction w-unknown could not be handled (error 2).", awaitDialog(R.id.payment_message_textview));
		tap(R.id.payment_ok_button);
		assertEquals(asList("failure"), heard);
		// The purchase event is tracked even though verification failed. Its content id comes from
		// the item id gem200.
		AppsFlyerLib.TrackedEvent purchase = AppsFlyerLib.trackedEvents.get(0);
		assertEquals("af_purchase", purchase.name);
		assertEquals("20000", purchase.values.get("af_revenue"));
		assertEquals("USD", purchase.values.get("af_currency"));
		assertEquals("gem200", purchase.values.get("af_content_id"));
	}

	/** A wallet order that the payment service never took to the gateway is not paid. */
	@Test
	public void anOrderNeverTakenToTheGatewayIsNotPaid() throws Exception {
		SO6Wallet.show(game, "u7", "s1", "100", "gem100", "100 gems", "app-8", "");
		await(() -> shadowOf(game).peekNextStartedActivity() != null);
		// The SMS callback with the order's app id asks the server about an order that never
		// reached the gateway. The server's transaction id starts with W.
		paid().onSMSCallBack("app-8");
		assertTrue(awaitDialog(R.id.payment_message_textview).matches("Transaction W\\w+ was not paid"));
		tap(R.id.payment_ok_button);
		assertEquals(asList("failure"), heard);
	}

	/** At the gateway but never confirmed: asked again once, then reported as still being handled. */
	@Test
	public void anOrderStillBeingHandledEndsAsProcessing() throws Exception {
		SO6Wallet.show(game, "u8", "s1", "100", "gem100", "100 gems", "app-9", "");
		await(() -> shadowOf(game).peekNextStartedActivity() != null);
		// The payment activity is built and its alert awaited before the result is delivered, so
		// the order has been to the gateway.
		Robolectric.buildActivity(PtClActivity.class, shadowOf(game).getNextStartedActivity()).setup();
		awaitDialog(R.id.zmpsdk_message_ctl);
		paid().onComplete(new ZPPtResult(GlobalData.getPtInfo(), EPtStatus.COMPLETED));
		String text = awaitDialog(R.id.payment_message_textview);
		// The message is the resource text filled in with the order's appTransID.
		assertEquals(game.getString(R.string.mto_txtmsg_p_trxbeinghandled, GlobalData.getPtInfo().appTransID), text);
		tap(R.id.payment_ok_button);
		assertEquals(asList("processing"), heard);
	}
}
