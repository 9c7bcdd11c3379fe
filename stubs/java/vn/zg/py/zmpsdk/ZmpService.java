// Stand-in for the payment service (vn.zg.py.zmpsdk.ZmpService), a billing service: it answers unpaid. It opens the
// payment activity (PtClActivity), which creates the order at the payment gateway and finds no Google Play billing;
// when that activity closes, the listener hears onCancel. It never calls onComplete or onSMSCallBack.
package vn.zg.py.zmpsdk;

import android.app.Activity;
import android.content.Intent;

import vn.zg.py.zmpsdk.data.GlobalData;
import vn.zg.py.zmpsdk.entity.ZPPtInfo;
import vn.zg.py.zmpsdk.listener.ZPPtListener;
import vn.zg.py.zmpsdk.view.PtClActivity;

public class ZmpService {
	private static ZPPtListener sListener;

	public static void py(Activity pOwner, ZPPtInfo pPaymentInfo, ZPPtListener pListener) {
		GlobalData.setPtInfo(pPaymentInfo);
		sListener = pListener;
		pOwner.startActivity(new Intent(pOwner, PtClActivity.class));
	}

	/** The payment activity has closed: the payment ends unpaid. */
	public static void onPaymentClosed() {
		ZPPtListener listener = sListener;
		sListener = null;
		if (listener != null)
			listener.onCancel();
	}
}
