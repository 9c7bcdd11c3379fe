// Stand-in for the payment service's Google in-app billing channel (vn.zg.py.zmpsdk.business.iab.AdapterGoogleIAB):
// it creates the order at the payment gateway with the project's own task; then, as no Google Play billing runs
// here, the store answers "billing unavailable" and the payment ends unpaid with the not-supported message.
package vn.zg.py.zmpsdk.business.iab;

import vn.zg.py.zmpsdk.business.AdapterBase;
import vn.zg.py.zmpsdk.data.GlobalData;
import vn.zg.py.zmpsdk.data.Rs;
import vn.zg.py.zmpsdk.entity.DOnEvent;
import vn.zg.py.zmpsdk.entity.enumeration.EEventType;
import vn.zg.py.zmpsdk.helper.google.IabResult;
import vn.zg.py.zmpsdk.utils.Log;
import vn.zg.py.zmpsdk.view.PtClActivity;

public class AdapterGoogleIAB extends AdapterBase {

	public AdapterGoogleIAB(PtClActivity pOwnerActivity) {
		super(pOwnerActivity);
	}

	public void startPayment() {
		new TGoogleIABCreateOrderTask(this).execute();
	}

	@Override
	public String getClID() {
		return GlobalData.getStringResource(Rs.string.zmpsdk_conf_gwinfo_cl_google_wt);
	}

	@Override
	public void onEvent(DOnEvent pEvent) {
		if (pEvent.getEventType() == EEventType.ON_CREATE_ORDER_COMPLETED) {
			IabResult result = new IabResult(IabResult.BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device.");
			Log.d("GoogleIAPService", "IAB setup: " + result.getResponse() + " " + result.getMessage());
			finish(GlobalData.getStringResource(Rs.string.zmpsdk_alert_not_support_device));
		}
	}
}
