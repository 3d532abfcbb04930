/*
 * STAND-IN for the Facebook Android SDK 3.x class com.facebook.FacebookException, which no registry serves.
 * Written from the project's callers: it reaches them as the error of a Session.StatusCallback or of
 * WebDialog.OnCompleteListener, where they read getMessage() and toString().
 */
package com.facebook;

public class FacebookException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public FacebookException(String message) {
		super(message);
	}
}
