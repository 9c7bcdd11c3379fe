// Stand-in for Google Play services' GoogleApiClient: no connection is made; the client only
// keeps the options each API was added with (the sign-in stand-in reads them).
package com.google.android.gms.common.api;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.common.ConnectionResult;

import java.util.HashMap;
import java.util.Map;

public class GoogleApiClient {
	private final Map<Api<?>, Object> options;

	private GoogleApiClient(Map<Api<?>, Object> options) {
		this.options = options;
	}

	@SuppressWarnings("unchecked")
	public <O> O getApiOptions(Api<O> api) {
		return (O) options.get(api);
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	public static final class Builder {
		private final Map<Api<?>, Object> options = new HashMap<Api<?>, Object>();

		public Builder(Context context) {
		}

		public Builder enableAutoManage(Activity activity, OnConnectionFailedListener listener) {
			return this;
		}

		public <O> Builder addApi(Api<O> api, O apiOptions) {
			options.put(api, apiOptions);
			return this;
		}

		public GoogleApiClient build() {
			return new GoogleApiClient(options);
		}
	}
}
