/*
 * STAND-IN for the Facebook Android SDK 3.x class com.facebook.SessionState, which no registry serves.
 * Written from the project's callers (AuthClientFacebook, FBServiceProvider, SocialServiceProvider), which
 * compare states with ==, equals, name() and toString(), so this is a real enum.
 */
package com.facebook;

public enum SessionState {
	/** A new session, not opened yet. */
	CREATED,
	/** A session restored by Session.restoreSession with a saved token, not opened yet. */
	CREATED_TOKEN_LOADED,
	/** Login in progress. */
	OPENING,
	/** Logged in: the session has an access token. */
	OPENED,
	/** Logged in and the token's permissions changed (this stand-in never reaches it). */
	OPENED_TOKEN_UPDATED,
	/** The login was canceled, denied or failed. */
	CLOSED_LOGIN_FAILED,
	/** Closed by closeAndClearTokenInformation. */
	CLOSED
}
