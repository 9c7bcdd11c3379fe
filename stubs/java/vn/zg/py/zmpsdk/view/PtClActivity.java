// Stand-in for the payment service's payment activity (vn.zg.py.zmpsdk.view.PtClActivity): it shows the payment's
// dialogs, runs the payment through the Google in-app billing channel (AdapterGoogleIAB) and, when it closes, tells
// ZmpService that the payment ended unpaid.
package vn.zg.py.zmpsdk.view;

import android.app.Activity;
import android.os.Bundle;

import vn.zg.py.zmpsdk.ZmpService;
import vn.zg.py.zmpsdk.business.AdapterFactory;
import vn.zg.py.zmpsdk.business.iab.AdapterGoogleIAB;
import vn.zg.py.zmpsdk.data.GlobalData;

public class PtClActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GlobalData.setOwnerActivity(this);
		((AdapterGoogleIAB) AdapterFactory.produce(this)).startPayment();
	}

	@Override
	public void finish() {
		super.finish();
		ZmpService.onPaymentClosed();
	}
}
