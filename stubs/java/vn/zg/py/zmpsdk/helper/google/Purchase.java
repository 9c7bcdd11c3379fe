// Stand-in for the Google Play in-app billing helper's purchase (vn.zg.py.zmpsdk.helper.google.Purchase). The
// billing stand-in never makes one; it holds the developer payload that the order carried.
package vn.zg.py.zmpsdk.helper.google;

public class Purchase {
	private final String mDeveloperPayload;

	public Purchase(String pDeveloperPayload) {
		mDeveloperPayload = pDeveloperPayload;
	}

	public String getDeveloperPayload() {
		return mDeveloperPayload;
	}
}
