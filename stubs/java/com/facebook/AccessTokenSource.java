// Stand-in for the Facebook SDK (com.facebook.AccessTokenSource): where an access token came from.
package com.facebook;

public enum AccessTokenSource {
	FACEBOOK_APPLICATION_NATIVE, WEB_VIEW
}
