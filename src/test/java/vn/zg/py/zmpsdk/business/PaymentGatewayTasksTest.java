package vn.zg.py.zmpsdk.business;

import static com.android.m6.guestlogin.TestServers.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.widget.TextView;

import com.gs5.auvng.StandInGameCase;
import com.quadeno.mb.sdk.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import vn.com.quadeno.so6wallet.SO6Wallet;
import vn.zg.py.zmpsdk.business.iab.AdapterGoogleIAB;
import vn.zg.py.zmpsdk.business.iab.TGoogleIABCreateOrderTask;
import vn.zg.py.zmpsdk.data.GlobalData;
import vn.zg.py.zmpsdk.entity.DLogger;
import vn.zg.py.zmpsdk.entity.DOnEvent;
import vn.zg.py.zmpsdk.entity.DResponse;
import vn.zg.py.zmpsdk.entity.ZPPtInfo;
import vn.zg.py.zmpsdk.view.PtClActivity;

/** The payment gateway's tasks: create order, poll status, report an error; each as the payment service runs it. */
public class PaymentGatewayTasksTest extends StandInGameCase {

	/** The payment service opened for an order of that time (its MAC made as SO6Wallet.pay makes it). */
	private PtClActivity startPayment(long appTime) {
		ZPPtInfo info = new ZPPtInfo();
		info.appID = 1001;
		info.appTransID = "w-" + appTime;
		info.appUser = "u1";
		info.appTime = appTime;
		info.amount = 100;
		info.description = "Mua vat pham";
		info.skuID = "gem100";
		info.mac = SO6Wallet.generateHMAC(info, 1, "key");
		GlobalData.setPtInfo(info);
		return Robolectric.buildActivity(PtClActivity.class).setup().get();
	}

	@Test
	public void theTasksPostToTheGatewayAndHandOnItsAnswers() throws Exception {
		PtClActivity payment = startPayment(System.currentTimeMillis());
		// the service's own order: created, then the in-app billing adapter finds no billing
		assertEquals(game.getString(R.string.zmpsdk_alert_not_support_device), awaitDialog(R.id.zmpsdk_message_ctl));
		ShadowDialog.getLatestDialog().dismiss();

		final List<DResponse> answers = new ArrayList<DResponse>();
		AdapterGoogleIAB adapter = new AdapterGoogleIAB(payment) {
			public void onEvent(DOnEvent event) {
				answers.add((DResponse) event.getParams()[0]);
			}
		};
		new TGoogleIABCreateOrderTask(adapter).execute();
		await(() -> answers.size() == 1);
		String zmpTransID = answers.get(0).zmpTransID;
		assertEquals(1, answers.get(0).returnCode);

		new TGetStatusTask(adapter, zmpTransID).execute();
		assertEquals("Transaction " + zmpTransID + " has not been paid", awaitDialog(R.id.zmpsdk_message_ctl));
		assertEquals(100, GlobalData.getPtInfo().amount);
		ShadowDialog.getLatestDialog().dismiss();

		new TSubmitLogErrorTask(adapter, new DLogger(3, "billing unavailable")).execute();
		await(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertFalse(ShadowDialog.getLatestDialog().findViewById(R.id.zmpsdk_message_ctl) != null);
	}

	@Test
	public void anExpiredOrderMacEndsWithTheExpiryMessage() throws Exception {
		startPayment(System.currentTimeMillis() - 3600 * 1000);
		awaitDialog(R.id.zmpsdk_message_ctl);
		// after the progress dialog, the expiry alert; the create-order task still hands the answer on, so the adapter's alert follows
		Dialog first = ShadowDialog.getShownDialogs().get(1);
		assertEquals(game.getString(R.string.zmpsdk_alert_am_expired),
				((TextView) first.findViewById(R.id.zmpsdk_message_ctl)).getText().toString());
	}

	@Test
	public void aFailedRequestShowsTheAlert() throws Exception {
		server.stop();
		startPayment(System.currentTimeMillis());
		assertEquals(game.getString(R.string.zmpsdk_alert_network_error), awaitDialog(R.id.zmpsdk_message_ctl));
	}
}
