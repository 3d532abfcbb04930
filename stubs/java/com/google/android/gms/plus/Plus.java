/*
 * STAND-IN for Google Play services' com.google.android.gms.plus.Plus, which no registry serves.
 * Only what the sign-in code (AuthClientGoogle, AuthClientGPlayGuest) uses: the API token for
 * GoogleApiClient.Builder.addApi, and AccountApi, which reads the account the stand-in client signed in with.
 */
package com.google.android.gms.plus;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.internal.SignInClient;

public final class Plus {
	public static final Api<PlusOptions> API = new Api<PlusOptions>("Plus.API");

	public static final Account AccountApi = new Account() {
		@Override
		public String getAccountName(GoogleApiClient googleApiClient) {
			return googleApiClient instanceof SignInClient ? ((SignInClient) googleApiClient).accountName() : null;
		}

		@Override
		public void clearDefaultAccount(GoogleApiClient googleApiClient) {
			if (googleApiClient instanceof SignInClient) {
				((SignInClient) googleApiClient).clearDefaultAccount();
			}
		}
	};

	private Plus() {
	}

	public static final class PlusOptions {
		private PlusOptions() {
		}
	}
}
