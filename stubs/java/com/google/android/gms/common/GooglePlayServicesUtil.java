/*
 * STAND-IN for Google Play services' com.google.android.gms.common.GooglePlayServicesUtil, which no registry
 * serves. Only what the project calls (push and sign-in code): the stand-in Play services are always
 * available; for the other codes (service missing 1, update required 2, disabled 3 are the recoverable ones)
 * the error dialog is a plain message that can be canceled.
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

public class GooglePlayServicesUtil {
	private static final int SERVICE_MISSING = 1;
	private static final int SERVICE_DISABLED = 3;

	public static int isGooglePlayServicesAvailable(Context context) {
		return ConnectionResult.SUCCESS;
	}

	public static boolean isUserRecoverableError(int errorCode) {
		return errorCode >= SERVICE_MISSING && errorCode <= SERVICE_DISABLED;
	}

	public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode,
			DialogInterface.OnCancelListener cancelListener) {
		AlertDialog dialog = new AlertDialog.Builder(activity)
				.setMessage("Google Play services is not available (error " + errorCode + ").")
				.create();
		dialog.setOnCancelListener(cancelListener);
		return dialog;
	}
}
