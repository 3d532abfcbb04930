/*
 * STAND-IN for Google Play services' com.google.android.gms.common.ConnectionResult, which no registry serves.
 * Only what the project calls, written from its callers: the SUCCESS code (push code), and for the sign-in
 * code (AuthClientGoogle, AuthClientGPlayGuest) the SIGN_IN_REQUIRED failure that GoogleApiClient.connect
 * reports when the device has no Google account. Its resolution opens the system account picker
 * (for "com.google" accounts) with startActivityForResult; nothing is called back by this class itself:
 * the activity's onActivityResult follows, as usual.
 */
package com.google.android.gms.common;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;

public class ConnectionResult {
	public static final int SUCCESS = 0;
	public static final int SIGN_IN_REQUIRED = 4;

	private final int statusCode;

	public ConnectionResult(int statusCode) {
		this.statusCode = statusCode;
	}

	public boolean hasResolution() {
		return statusCode == SIGN_IN_REQUIRED;
	}

	@SuppressWarnings("deprecation")
	public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
		if (!hasResolution()) {
			throw new IntentSender.SendIntentException("no resolution for status " + statusCode);
		}
		Intent chooseAccount = AccountManager.newChooseAccountIntent(null, null, new String[] { "com.google" },
				false, null, null, null, null);
		activity.startActivityForResult(chooseAccount, requestCode);
	}

	@Override
	public String toString() {
		return "ConnectionResult{statusCode=" + statusCode + "}";
	}
}
