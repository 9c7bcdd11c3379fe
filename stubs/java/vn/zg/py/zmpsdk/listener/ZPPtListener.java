// Stand-in for the payment service's result callback (vn.zg.py.zmpsdk.listener.ZPPtListener): how a payment ends.
// The stand-in service (ZmpService) only ever calls onCancel.
package vn.zg.py.zmpsdk.listener;

import vn.zg.py.zmpsdk.entity.ZPPtResult;

public interface ZPPtListener {
	void onSMSCallBack(String appTranxID);

	void onComplete(ZPPtResult pPaymentResult);

	void onCancel();
}
