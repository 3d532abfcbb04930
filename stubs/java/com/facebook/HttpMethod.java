/*
 * STAND-IN for the Facebook Android SDK 3.x class com.facebook.HttpMethod, which no registry serves.
 * Only the method the project's callers use (SocialServiceProvider's Graph API GET).
 */
package com.facebook;

public enum HttpMethod {
	GET
}
