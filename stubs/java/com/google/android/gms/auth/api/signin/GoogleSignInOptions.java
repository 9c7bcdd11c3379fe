// Stand-in for Google Play services' GoogleSignInOptions: what a sign-in asks for (ID
// token and server auth code for a client id, email). Unlike the real builder, a null client id
// is accepted.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

public class GoogleSignInOptions {
	public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(false, false, false,
			null);

	final boolean idToken;
	final boolean serverAuthCode;
	final boolean email;
	final String clientId;

	private GoogleSignInOptions(boolean idToken, boolean serverAuthCode, boolean email, String clientId) {
		this.idToken = idToken;
		this.serverAuthCode = serverAuthCode;
		this.email = email;
		this.clientId = clientId;
	}

	public static final class Builder {
		private boolean idToken;
		private boolean serverAuthCode;
		private boolean email;
		private String clientId;

		public Builder(GoogleSignInOptions options) {
			idToken = options.idToken;
			serverAuthCode = options.serverAuthCode;
			email = options.email;
			clientId = options.clientId;
		}

		public Builder requestScopes(Scope scope, Scope... more) {
			return this;
		}

		public Builder requestIdToken(String serverClientId) {
			idToken = true;
			clientId = serverClientId;
			return this;
		}

		public Builder requestServerAuthCode(String serverClientId) {
			serverAuthCode = true;
			clientId = serverClientId;
			return this;
		}

		public Builder requestEmail() {
			email = true;
			return this;
		}

		public GoogleSignInOptions build() {
			return new GoogleSignInOptions(idToken, serverAuthCode, email, clientId);
		}
	}
}
