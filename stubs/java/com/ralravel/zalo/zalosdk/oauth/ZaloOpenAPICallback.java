// Stand-in for the Zalo SDK (oauth.ZaloOpenAPICallback): the answer of an open API call.
package com.ralravel.zalo.zalosdk.oauth;

import org.json.JSONObject;

public interface ZaloOpenAPICallback {
	void onResult(JSONObject result);
}
