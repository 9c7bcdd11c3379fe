// Stand-in for the Zalo SDK (oauth.OAuthCompleteListener): the result of ZaloSDK.authenticate, which
// the app extends.
package com.ralravel.zalo.zalosdk.oauth;

import com.ralravel.zalo.zalosdk.core.log.Log;

public class OAuthCompleteListener {
	public void onAuthenError(int errorCode, String message) {
		Log.d("ZaloSDK", "authentication failed: " + errorCode + " " + message);
	}

	public void onGetOAuthComplete(long uId, String oauthCode, String channel) {
	}
}
