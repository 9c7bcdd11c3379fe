// Stand-in for Google Play services' Google sign-in. The sign-in intent is the framework's account
// chooser for "com.google" accounts; the account chosen there (AccountManager.KEY_ACCOUNT_NAME in
// the result) becomes the signed-in account: its id, display name, email and the requested
// tokens are derived from that name and the client id. No result, or no account, is status 12501
// (cancelled).
package com.google.android.gms.auth.api.signin;

import android.accounts.AccountManager;
import android.content.Intent;
import android.text.TextUtils;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.common.AccountPicker;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;

import java.util.UUID;

public class GoogleSignInApi {
	private GoogleSignInOptions pending = GoogleSignInOptions.DEFAULT_SIGN_IN;

	public Intent getSignInIntent(GoogleApiClient client) {
		GoogleSignInOptions options = client.getApiOptions(Auth.GOOGLE_SIGN_IN_API);
		pending = options == null ? GoogleSignInOptions.DEFAULT_SIGN_IN : options;
		return AccountPicker.newChooseAccountIntent(null, null, new String[] { "com.google" }, false, null, null,
				null, null);
	}

	public GoogleSignInResult getSignInResultFromIntent(Intent data) {
		String name = data == null ? null : data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
		if (TextUtils.isEmpty(name)) {
			return new GoogleSignInResult(null, new Status(12501));
		}
		GoogleSignInOptions options = pending;
		String id = String.valueOf(UUID.nameUUIDFromBytes(name.getBytes()).getMostSignificantBits() & Long.MAX_VALUE);
		String displayName = name.contains("@") ? name.substring(0, name.indexOf('@')) : name;
		String idToken = options.idToken ? derive("idToken", id, options.clientId) : null;
		String authCode = options.serverAuthCode ? derive("authCode", id, options.clientId) : null;
		GoogleSignInAccount account = new GoogleSignInAccount(id, displayName, options.email ? name : null, idToken,
				authCode);
		return new GoogleSignInResult(account, new Status(0));
	}

	private static String derive(String kind, String id, String clientId) {
		return UUID.nameUUIDFromBytes((kind + ":" + id + ":" + clientId).getBytes()).toString();
	}
}
