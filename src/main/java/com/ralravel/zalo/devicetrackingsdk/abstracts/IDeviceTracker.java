package com.ralravel.zalo.devicetrackingsdk.abstracts;

import org.json.JSONObject;

public interface IDeviceTracker {
	/** The device's id, sent as zdId. */
	String getDeviceId();

	/** The SDK's id; empty when the app has none, and then events go as a signed form. */
	String getSDKId();

	/** The key that encrypts the events when they go with the SDK id. */
	String getPrivateKey();

	/** The device's data, sent with the events. */
	JSONObject prepareTrackingData();
}
