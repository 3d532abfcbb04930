/*
 * STAND-IN for Google Play services' com.google.android.gms.auth.GoogleAuthUtil, which no registry serves.
 * Only what AuthClientGoogle calls, written from it: getToken gives "gtoken-" + the account name when that
 * account (type "com.google") is on the device, for any scope, and otherwise throws
 * GoogleAuthException("unknown account"). There is no token cache, so clearToken does nothing.
 */
package com.google.android.gms.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import java.io.IOException;

public final class GoogleAuthUtil {
	static final String GOOGLE_ACCOUNT_TYPE = "com.google";
	static final String TOKEN_PREFIX = "gtoken-";

	private GoogleAuthUtil() {
	}

	public static String getToken(Context context, String accountName, String scope)
			throws IOException, UserRecoverableAuthException, GoogleAuthException {
		if (accountName != null) {
			for (Account account : AccountManager.get(context).getAccountsByType(GOOGLE_ACCOUNT_TYPE)) {
				if (accountName.equals(account.name)) {
					return TOKEN_PREFIX + accountName;
				}
			}
		}
		throw new GoogleAuthException("unknown account");
	}

	public static void clearToken(Context context, String token) throws GoogleAuthException, IOException {
	}
}
