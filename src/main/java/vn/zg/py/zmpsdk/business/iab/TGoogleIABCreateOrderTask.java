/*
 * Sends a create-order request for Google in-app billing and reports the parsed reply to the
 * adapter as an event. execute() builds the payment parameters and posts them as query parameters
 * to "/createorder" under the configured URL prefix. The Retrofit callback routes the outcome into
 * onPostExecute: a parsed response on success, null on failure. Only a non-null result raises
 * ON_CREATE_ORDER_COMPLETED.
 */
package vn.zg.py.zmpsdk.business.iab;

import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.http.POST;
import retrofit.http.QueryMap;

import vn.zg.py.zmpsdk.business.TAbstractTask;
import vn.zg.py.zmpsdk.data.Constants;
import vn.zg.py.zmpsdk.entity.DOnEvent;
import vn.zg.py.zmpsdk.entity.DResponse;
import vn.zg.py.zmpsdk.entity.enumeration.EEventType;
import vn.zg.py.zmpsdk.entity.google.DGoogleIabCreateOrderResponse;
import vn.zg.py.zmpsdk.utils.Log;

public class TGoogleIABCreateOrderTask extends TAbstractTask {


    public TGoogleIABCreateOrderTask(AdapterGoogleIAB pAdapterGoogleInappBilling) {
        super(pAdapterGoogleInappBilling);
    }

    @Override
    public void execute() {
        try {

            final Map<String, String> lMap = putPaymentInfo();

            final String lUrlPrefix = Constants.getUrlPrefix();

            // Retrofit runs a Callback-style call asynchronously, so execute() returns before
            // success or failure fires.
            process2(lUrlPrefix, API.class).createOrder(lMap, new Callback<DGoogleIabCreateOrderResponse>() {
                @Override
                public void success(DGoogleIabCreateOrderResponse dGoogleIabCreateOrderResponse, Response response) {
                    Log.d("GoogleIAPService", "response.raw().request().url();" + response.getUrl());
                    onPostExecute(dGoogleIabCreateOrderResponse);
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    Log.d("GoogleIAPService", "TGoogleIABCreateOrderTask - failure " + retrofitError.getMessage());
                    // A null result makes onPostExecute skip the event, so a network or parse
                    // failure sends the adapter no event here.
                    onPostExecute(null);

                }
            });
            // This is logged right after the request is queued, usually before any response
            // arrives.
            Log.d("GoogleIAPService", "URL: " + lUrlPrefix + "?" + lMap.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onPostExecute(DResponse result) {
        super.onPostExecute(result);
        if (result != null) {
            // This class calls this method only with a create-order response or null, so the cast
            // holds for those calls.
            DGoogleIabCreateOrderResponse lDataResult = (DGoogleIabCreateOrderResponse) result;
            Log.d("GoogleIAPService", "TGoogleIABCreateOrderTask is done: " + lDataResult.toJsonString());
            mAdapter.onEvent(new DOnEvent(EEventType.ON_CREATE_ORDER_COMPLETED, lDataResult));
        }

    }


    private interface API {

        /**
         * The void return plus a Callback parameter makes Retrofit run this asynchronously; the
         * path is appended to the URL prefix.
         */
        @POST("/createorder")
        void createOrder(@QueryMap Map<String, String> pParams, Callback<DGoogleIabCreateOrderResponse> callback);


    }

}
