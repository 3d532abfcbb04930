/*
 * Part of the STAND-IN for Google Play services' GoogleApiClient (not an SDK class): the client that
 * GoogleApiClient.Builder builds. See GoogleApiClient for what it does. accountName() and
 * clearDefaultAccount() are what Plus.AccountApi reads and does.
 */
package com.google.android.gms.common.api.internal;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.List;

public final class SignInClient extends GoogleApiClient {
	static final String GOOGLE_ACCOUNT_TYPE = "com.google";

	private final Context context;
	private final List<ConnectionCallbacks> connectionCallbacks;
	private final List<OnConnectionFailedListener> failedListeners;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	private boolean connecting;
	private boolean connected;
	private String accountName;
	/** Bumped by every connect and disconnect, so an answer posted for an earlier one is dropped. */
	private int generation;

	public SignInClient(Context context, List<ConnectionCallbacks> connectionCallbacks,
			List<OnConnectionFailedListener> failedListeners) {
		Context app = context.getApplicationContext();
		this.context = app != null ? app : context;
		this.connectionCallbacks = new ArrayList<ConnectionCallbacks>(connectionCallbacks);
		this.failedListeners = new ArrayList<OnConnectionFailedListener>(failedListeners);
	}

	@Override
	public synchronized boolean isConnected() {
		return connected;
	}

	@Override
	public synchronized boolean isConnecting() {
		return connecting;
	}

	@Override
	public void connect() {
		final int gen;
		synchronized (this) {
			if (connected || connecting) {
				return;
			}
			connecting = true;
			gen = ++generation;
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				finishConnect(gen);
			}
		});
	}

	private void finishConnect(int gen) {
		String name;
		synchronized (this) {
			if (gen != generation) {
				return;
			}
			connecting = false;
			Account[] accounts = AccountManager.get(context).getAccountsByType(GOOGLE_ACCOUNT_TYPE);
			name = accounts != null && accounts.length > 0 ? accounts[0].name : null;
			connected = name != null;
			accountName = name;
		}
		if (name != null) {
			for (ConnectionCallbacks callbacks : connectionCallbacks) {
				callbacks.onConnected(null);
			}
		} else {
			ConnectionResult result = new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED);
			for (OnConnectionFailedListener listener : failedListeners) {
				listener.onConnectionFailed(result);
			}
		}
	}

	@Override
	public synchronized void disconnect() {
		generation++;
		connecting = false;
		connected = false;
		accountName = null;
	}

	/** The signed-in account's name, or null when not connected. */
	public synchronized String accountName() {
		return connected ? accountName : null;
	}

	/** Forgets the signed-in account: accountName() is null until the next connect. */
	public synchronized void clearDefaultAccount() {
		accountName = null;
	}
}
