/*
 * STAND-IN for Google Play services' com.google.android.gms.common.api.Scope, which no registry serves.
 * An OAuth scope string handed to GoogleApiClient.Builder.addScope, as the sign-in code builds it.
 */
package com.google.android.gms.common.api;

public final class Scope {
	private final String scopeUri;

	public Scope(String scopeUri) {
		this.scopeUri = scopeUri;
	}

	@Override
	public String toString() {
		return scopeUri;
	}
}
