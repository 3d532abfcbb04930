/*
 * STAND-IN for Google Play services' com.google.android.gms.auth.UserRecoverableAuthException, which no
 * registry serves. The user could fix the failure (AuthClientGoogle catches it before GoogleAuthException).
 * The stand-in GoogleAuthUtil never throws it.
 */
package com.google.android.gms.auth;

public class UserRecoverableAuthException extends GoogleAuthException {
	private static final long serialVersionUID = 1L;

	public UserRecoverableAuthException(String message) {
		super(message);
	}
}
