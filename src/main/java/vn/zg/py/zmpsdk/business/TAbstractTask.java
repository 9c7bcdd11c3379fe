/*
 * Base for the SDK's network tasks: a subclass builds its parameters with putBasicInfo or
 * putPaymentInfo, gets a Retrofit service from process2 and passes the callback result to
 * onPostExecute. process2 opens the process dialog and the shared onPostExecute closes it.
 * onPostExecute then handles a null response and the two HMAC error codes loaded in the static
 * block, leaving other results to the subclass.
 */
package vn.zg.py.zmpsdk.business;

import android.os.Build;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import retrofit.RestAdapter;

import vn.zg.py.zmpsdk.data.GlobalData;
import vn.zg.py.zmpsdk.entity.DResponse;
import vn.zg.py.zmpsdk.entity.ZPPtInfo;
import vn.zg.py.zmpsdk.utils.ConnectionUtils;
import vn.zg.py.zmpsdk.utils.DeviceUtil;
import vn.zg.py.zmpsdk.utils.GsonUtils;
import vn.zg.py.zmpsdk.utils.Log;
import vn.zg.py.zmpsdk.view.dialog.DialogManager;

public abstract class TAbstractTask {

	/**
	 * Both stay 0 until the static block parses them; a parse failure is logged and leaves this
	 * code and any code not yet parsed at 0.
	 */
	private static int ERROR_CODE_INVALID_HMAC = 0;
	private static int ERROR_CODE_EXPIRED_HMAC = 0;
	static {
		try {
			ERROR_CODE_INVALID_HMAC = Integer.parseInt(GlobalData
					.getStringResource("zmpsdk_conf_error_code_invalid_hmac"));
			ERROR_CODE_EXPIRED_HMAC = Integer.parseInt(GlobalData
					.getStringResource("zmpsdk_conf_error_code_expired_hmac"));
		} catch (Exception e) {
			Log.e("TAbtractTask", e);
		}
	}

	protected AdapterBase mAdapter;

	protected TAbstractTask() {

	}

	protected TAbstractTask(AdapterBase pAdapter) {
		mAdapter = pAdapter;
	}

	/**
	 * A null response shows the generic alert, and an expired or invalid HMAC code finishes the
	 * adapter with the expired message. An exception here, such as from a null adapter, also shows
	 * the generic alert.
	 */
	protected void onPostExecute(DResponse response) {
		DialogManager.closeProcessDialog();

		try {
			if (response == null) {
				Log.d("GoogleIAPService",
						"TGoogleIABCreateOrderTask - onPostExecute: response = null ");
				DialogManager.showAlertDialog(null);
			} else if (response.returnCode == ERROR_CODE_EXPIRED_HMAC
					|| response.returnCode == ERROR_CODE_INVALID_HMAC) {
				mAdapter.finish(GlobalData
						.getStringResource("zmpsdk_alert_am_expired"));

			}
		} catch (Exception ex) {
			DialogManager.showAlertDialog(null);
			Log.e(this, ex);
		}
	}

	/**
	 * Builds a new RestAdapter for the endpoint on each call and returns its service proxy; the
	 * dialog is shown only when an adapter is attached.
	 */
	protected <S> S process2(String pUrlPrefix, Class<S> pService) {
		if (mAdapter != null) {
			DialogManager.showProcessDialog(null, null);
		}

		RestAdapter lRestAdapter = new RestAdapter.Builder().setEndpoint(
				pUrlPrefix).build();
		return lRestAdapter.create(pService);
	}

	/**
	 * Reads GlobalData's payment info plus device, app, OS and connection details; a null payment
	 * info or description throws to the caller.
	 */
	protected Map<String, String> putBasicInfo() throws Exception {
		Map<String, String> paramsTemp = new HashMap<String, String>();
		ZPPtInfo ptInfo = GlobalData.getPtInfo();

		paramsTemp.put("appID", String.valueOf(ptInfo.appID));
		paramsTemp.put("appTransID", ptInfo.appTransID);
		paramsTemp.put("appUser", ptInfo.appUser);
		paramsTemp.put("appTime", String.valueOf(ptInfo.appTime));

		paramsTemp.put("skuID", ptInfo.skuID);
		// items are sent as a JSON string, or not at all when null.
		if (ptInfo.items != null) {
			String itemsJson = GsonUtils.toJsonString(ptInfo.items);
			paramsTemp.put("items", itemsJson);
		}
		paramsTemp.put("description",
				URLEncoder.encode(ptInfo.description, "utf-8"));
		paramsTemp.put("embedData", ptInfo.embedData);

		paramsTemp.put("amount", String.valueOf(ptInfo.amount));
		paramsTemp.put("mac", ptInfo.mac);

		paramsTemp.put("platform", "android");
		paramsTemp.put("platformCode", "android");

		String deviceID = DeviceUtil
				.getUniqueDeviceIDMarshmallow(GlobalData.getApplication());
		paramsTemp.put("deviceID", deviceID);

		String deviceModel = DeviceUtil.getDeviceName();
		paramsTemp.put("deviceModel", deviceModel);

		paramsTemp.put("appVer", String.valueOf(DeviceUtil.getAppVersion()));
		paramsTemp.put("sdkVer", "1.4.0-IABOnly-K");
		paramsTemp.put("osVer", Build.VERSION.RELEASE);

		String connType = ConnectionUtils.getConnectionType(GlobalData
				.getOwnerActivity());
		paramsTemp.put("connType", connType);

		String mnetworkOperator = ConnectionUtils.getSimOperator(GlobalData
				.getApplication());
		paramsTemp.put("mnetworkOperator", mnetworkOperator);

		return paramsTemp;
	}

	/**
	 * pmcID comes from the adapter's getClID and is left out when no adapter is attached.
	 */
	protected Map<String, String> putPaymentInfo() throws Exception {
		Map<String, String> paramsTemp = putBasicInfo();

		if (mAdapter != null) {
			paramsTemp.put("pmcID", String.valueOf(mAdapter.getClID()));
		}

		return paramsTemp;
	}

	public abstract void execute();
}
