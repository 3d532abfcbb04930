/*
 * STAND-IN for Google Play services' com.google.android.gms.common.api.Api, which no registry serves.
 * Only a named token for GoogleApiClient.Builder.addApi (the sign-in code passes Plus.API); O is the type of
 * the API's options.
 */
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
