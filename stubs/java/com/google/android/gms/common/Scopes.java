/*
 * STAND-IN for Google Play services' com.google.android.gms.common.Scopes, which no registry serves.
 * Only the two OAuth scopes AuthClientGoogle names.
 */
package com.google.android.gms.common;

public final class Scopes {
	public static final String PLUS_ME = "https://www.googleapis.com/auth/plus.me";
	public static final String PROFILE = "profile";

	private Scopes() {
	}
}
