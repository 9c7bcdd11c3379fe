// Stand-in for the Google Play in-app billing helper's result (vn.zg.py.zmpsdk.helper.google.IabResult): the store's
// response code and message.
package vn.zg.py.zmpsdk.helper.google;

public class IabResult {
	/** The store's answer when the device has no in-app billing. */
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

	private final int mResponse;
	private final String mMessage;

	public IabResult(int pResponse, String pMessage) {
		mResponse = pResponse;
		mMessage = pMessage;
	}

	public int getResponse() {
		return mResponse;
	}

	public String getMessage() {
		return mMessage;
	}
}
