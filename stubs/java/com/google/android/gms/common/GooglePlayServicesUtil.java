/*
 * STAND-IN for Google Play services' com.google.android.gms.common.GooglePlayServicesUtil, which no registry
 * serves. Only what the push code calls: the stand-in Play services are always available.
 */
package com.google.android.gms.common;

import android.content.Context;

public class GooglePlayServicesUtil {

	public static int isGooglePlayServicesAvailable(Context context) {
		return ConnectionResult.SUCCESS;
	}
}
