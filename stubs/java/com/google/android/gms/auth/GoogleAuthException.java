/*
 * STAND-IN for Google Play services' com.google.android.gms.auth.GoogleAuthException, which no registry
 * serves. A checked exception: GoogleAuthUtil could not give a token (AuthClientGoogle catches it).
 */
package com.google.android.gms.auth;

public class GoogleAuthException extends Exception {
	private static final long serialVersionUID = 1L;

	public GoogleAuthException(String message) {
		super(message);
	}
}
