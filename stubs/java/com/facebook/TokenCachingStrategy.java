/*
 * STAND-IN for the Facebook Android SDK 3.x class com.facebook.TokenCachingStrategy, which no registry serves.
 * The project only passes null where one is expected (Session.restoreSession), so it is empty.
 */
package com.facebook;

public abstract class TokenCachingStrategy {
}
