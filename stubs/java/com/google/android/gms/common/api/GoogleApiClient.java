/*
 * STAND-IN for Google Play services' com.google.android.gms.common.api.GoogleApiClient, which no registry
 * serves. Only what the sign-in code (AuthClientGoogle, AuthClientGPlayGuest) calls, written from it.
 * connect() signs in with the device's Google account, the first android.accounts.Account of type
 * "com.google": the answer is posted to the main looper, onConnected(null) to the ConnectionCallbacks, or,
 * with no such account, onConnectionFailed(ConnectionResult SIGN_IN_REQUIRED) to the failure listeners.
 * isConnected() is true from onConnected until disconnect(). onConnectionSuspended is never called.
 * Builder.build() makes the stand-in client, internal.SignInClient, which Plus.AccountApi reads.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.internal.SignInClient;

import java.util.ArrayList;
import java.util.List;

public abstract class GoogleApiClient {

	public abstract boolean isConnected();

	public abstract boolean isConnecting();

	public abstract void connect();

	public abstract void disconnect();

	public interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);

		void onConnectionSuspended(int cause);
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	public static final class Builder {
		private final Context context;
		private final List<ConnectionCallbacks> connectionCallbacks = new ArrayList<ConnectionCallbacks>();
		private final List<OnConnectionFailedListener> failedListeners = new ArrayList<OnConnectionFailedListener>();

		public Builder(Context context) {
			this.context = context;
		}

		/** The one sign-in does for every API, so the API only has to be named. */
		public Builder addApi(Api<?> api) {
			return this;
		}

		/** Scopes are not checked: the token GoogleAuthUtil hands out is for any scope. */
		public Builder addScope(Scope scope) {
			return this;
		}

		public Builder addConnectionCallbacks(ConnectionCallbacks listener) {
			connectionCallbacks.add(listener);
			return this;
		}

		public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
			failedListeners.add(listener);
			return this;
		}

		public GoogleApiClient build() {
			return new SignInClient(context, connectionCallbacks, failedListeners);
		}
	}
}
