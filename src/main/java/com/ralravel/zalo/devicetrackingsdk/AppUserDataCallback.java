package com.ralravel.zalo.devicetrackingsdk;

/**
 * Answer to submitting the app's user data: an error code (0 = done) and a message.
 */
public interface AppUserDataCallback {
	void onResult(int errorCode, String message);
}
