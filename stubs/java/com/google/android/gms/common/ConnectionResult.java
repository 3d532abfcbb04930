/*
 * STAND-IN for Google Play services' com.google.android.gms.common.ConnectionResult, which no registry serves.
 * Only what the push code calls (the SUCCESS code), written from the callers in this project.
 */
package com.google.android.gms.common;

public class ConnectionResult {
	public static final int SUCCESS = 0;
}
