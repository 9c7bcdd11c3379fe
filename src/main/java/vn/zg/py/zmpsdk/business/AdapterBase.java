package vn.zg.py.zmpsdk.business;

import android.text.TextUtils;

import vn.zg.py.zmpsdk.entity.DOnEvent;
import vn.zg.py.zmpsdk.entity.DResponseGetStatus;
import vn.zg.py.zmpsdk.utils.Log;
import vn.zg.py.zmpsdk.view.PtClActivity;
import vn.zg.py.zmpsdk.view.dialog.DialogManager;

/**
 * One payment channel's controller, owned by the payment activity. Its tasks hand it their results.
 */
public abstract class AdapterBase {
	protected PtClActivity mOwnerActivity;

	public AdapterBase(PtClActivity pOwnerActivity) {
		mOwnerActivity = pOwnerActivity;
	}

	/**
	 * The channel's id at the payment gateway, sent as pmcID.
	 */
	public abstract String getClID();

	public abstract void onEvent(DOnEvent pEvent);

	/**
	 * Shows the gateway's answer about the transaction and ends the payment.
	 */
	public void onGetStatusComplete(String pTransID, DResponseGetStatus pResult) {
		Log.d("AdapterBase", "status of " + pTransID + ": " + pResult.returnCode + " " + pResult.returnMessage);
		finish(pResult.returnMessage);
	}

	/**
	 * Ends the payment: with a message, an alert whose OK closes the payment activity; without,
	 * the activity closes at once.
	 */
	public void finish(String pMessage) {
		DialogManager.closeProcessDialog();
		if (TextUtils.isEmpty(pMessage)) {
			mOwnerActivity.finish();
		} else {
			DialogManager.showAlertDialog(pMessage);
		}
	}
}
