// Stand-in for Google Play services' Api key (com.google.android.gms.common.api.Api): names an API
// that a GoogleApiClient is built with, together with its options of type O.
package com.google.android.gms.common.api;

public final class Api<O> {
	private final String name;

	public Api(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}
}
