/*
 * STAND-IN for the Facebook Android SDK 3.x class com.facebook.SessionLoginBehavior, which no registry serves.
 * Only the value the project's callers pass to Session.OpenRequest.setLoginBehavior.
 */
package com.facebook;

public enum SessionLoginBehavior {
	SSO_WITH_FALLBACK
}
