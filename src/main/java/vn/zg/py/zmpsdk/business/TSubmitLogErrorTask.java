/*
 * Sends the logger's bank code and history, together with the payment parameters, to the error
 * report endpoint. When the server answers with a code other than 1, it sends again after one
 * second.
 */
package vn.zg.py.zmpsdk.business;

import android.os.Handler;

import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.http.POST;
import retrofit.http.QueryMap;

import vn.zg.py.zmpsdk.data.Constants;
import vn.zg.py.zmpsdk.entity.DLogger;
import vn.zg.py.zmpsdk.entity.DResponse;

public class TSubmitLogErrorTask extends TAbstractTask {

	private interface API {

		@POST("/sdkerrorreport")
		void submitLog(@QueryMap Map<String, String> params,
				Callback<DResponse> callback);

	}

	private DLogger mLogger = null;
	/**
	 * Raised after each retry runs, so at most five retries follow the first send.
	 */
	private int mCountRetry = 0;

	public TSubmitLogErrorTask(AdapterBase pAdapter, DLogger pLogger) {
		super(pAdapter);
		mLogger = pLogger;
	}

	@Override
	public void execute() {
		try {
			Map<String, String> paramsTemp = putPaymentInfo();
			paramsTemp.put("bankCode", mLogger.getBankCode());
			paramsTemp.put("exception", mLogger.getHistory());

			process2(Constants.getUrlPrefix(), API.class).submitLog(
					paramsTemp, new Callback<DResponse>() {
						@Override
						public void success(DResponse dResponse,
								Response response) {
							onPostExecute(dResponse);
						}

						@Override
						public void failure(RetrofitError retrofitError) {
							onPostExecute(null);
						}
					});
		} catch (Exception e) {
			// A failure while building the parameters or the request is only printed, and
			// onPostExecute is not called.
			e.printStackTrace();
		}
	}

	@Override
	protected void onPostExecute(DResponse pResult) {
		super.onPostExecute(pResult);

		// A null response, which comes from a failed request, is not retried, and neither is
		// returnCode 1.
		if (pResult == null || pResult.returnCode == 1) {
			// neu gia gia nay khong can xu ly gi ca
		} else {
			if (mCountRetry < 5) {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						TSubmitLogErrorTask.this.execute();
						mCountRetry++;
					}
				}, 1000);
			}

		}
	}

}
