/*
 * STAND-IN for Google Play services' com.google.android.gms.plus.Account (the type of Plus.AccountApi),
 * which no registry serves. Only what the sign-in code calls.
 */
package com.google.android.gms.plus;

import com.google.android.gms.common.api.GoogleApiClient;

public interface Account {
	/** The signed-in account's name (its email), or null when the client is not connected. */
	String getAccountName(GoogleApiClient googleApiClient);

	/** Forgets the signed-in account. */
	void clearDefaultAccount(GoogleApiClient googleApiClient);
}
