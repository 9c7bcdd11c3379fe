// Stand-in for the Zalo SDK (oauth.LoginVia): how the player signs in.
package com.ralravel.zalo.zalosdk.oauth;

public enum LoginVia {
	APP_OR_WEB
}
