/*
 * Polls the status endpoint for one transaction and reports the result to the adapter. execute
 * posts the app ID, transaction ID and device ID. While the server says the payment is still
 * processing, onPostExecute schedules another execute one second later; otherwise it hands the
 * final result to mAdapter.onGetStatusComplete. Polling stops 30 seconds after construction, and
 * the dialog message changes as time passes.
 */
package vn.zg.py.zmpsdk.business;

import android.os.Handler;

import java.util.HashMap;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.http.POST;
import retrofit.http.QueryMap;

import vn.zg.py.zmpsdk.data.Constants;
import vn.zg.py.zmpsdk.data.GlobalData;
import vn.zg.py.zmpsdk.entity.DResponse;
import vn.zg.py.zmpsdk.entity.DResponseGetStatus;
import vn.zg.py.zmpsdk.utils.DeviceUtil;
import vn.zg.py.zmpsdk.view.dialog.DialogManager;

public class TGetStatusTask extends TAbstractTask {
	private interface API {
		@POST("/getstatus")
		void getStatus(@QueryMap Map<String, String> params,
				Callback<DResponseGetStatus> callback);
	}

	private String mTransID;
	/**
	 * Set once in the constructor, so the 30 second limit counts from construction, not from each
	 * retry.
	 */
	private long startTime;

	public TGetStatusTask(AdapterBase pAdapter, String pTransID) {
		super(pAdapter);
		mTransID = pTransID;
		startTime = System.currentTimeMillis();

	}

	@Override
	public void execute() {

		Map<String, String> paramsTemp = new HashMap<String, String>();

		paramsTemp.put("appID", String.valueOf(GlobalData.getPtInfo().appID));
		paramsTemp.put("zmpTransID", mTransID);
		String deviceID = DeviceUtil
				.getUniqueDeviceIDMarshmallow(GlobalData.getApplication());

		paramsTemp.put("deviceID", deviceID);
		process2(Constants.getUrlPrefix(), API.class).getStatus(paramsTemp,
				new Callback<DResponseGetStatus>() {
					@Override
					public void success(DResponseGetStatus dResponseGetStatus,
							Response response) {
						onPostExecute(dResponseGetStatus);
					}

					@Override
					public void failure(RetrofitError error) {
						onPostExecute(null);

					}
				});
	}

	@Override
	protected void onPostExecute(final DResponse pResult) {

		// A failed request gets only the base handling, and the adapter is not told.
		if (pResult == null) {
			super.onPostExecute(null);
			return;
		}

		DResponseGetStatus result = (DResponseGetStatus) pResult;
		if (result.isProcessing) {
			if (processingRetryGetStatus()) {
				return;
			}
		}

		super.onPostExecute(pResult);

		// A positive returnCode is the only case that overwrites the stored amount with ppValue.
		if (pResult.returnCode > 0) {
			// store pp_Value as the payment amount
			GlobalData.getPtInfo().amount = result.ppValue;
		}

		// let the adapter show the result to the user
		mAdapter.onGetStatusComplete(mTransID, result);
	}

	/**
	 * Returns true after scheduling a retry. For example, at 15 s elapsed it sets the continue
	 * message and retries, and at 25 s it sets the bad processing message and retries. At 31 s it
	 * returns false, so the still-processing result is delivered.
	 */
	private boolean processingRetryGetStatus() {
		if (System.currentTimeMillis() - startTime > (10 * 1000 * 3)) { // over 30s
			return false;
		} else if (System.currentTimeMillis() - startTime > (10 * 1000 * 2)) { // 20-30s
			DialogManager.changeMessageProcessingDialog(GlobalData
					.getStringResource("zmpsdk_alert_bad_processing"));
		} else if (System.currentTimeMillis() - startTime > (10 * 1000)) { // 10s-20s
			DialogManager.changeMessageProcessingDialog(GlobalData
					.getStringResource("zmpsdk_alert_continue_processing"));
		}

		// retry getstatus
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				TGetStatusTask.this.execute();
			}
		}, 1000);
		return true;
	}

}
