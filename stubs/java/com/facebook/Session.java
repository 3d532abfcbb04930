/*
 * STAND-IN for the Facebook Android SDK 3.x class com.facebook.Session, which no registry serves.
 * Only what the project's callers call (AuthClientFacebook, FBServiceProvider, SocialServiceProvider),
 * written from them. There is no Facebook app or web login: opening a session logs in as the device's
 * Facebook account, the first android.accounts.Account of type "com.facebook.auth.login", or else the
 * first of type "com.google"; with neither, the login fails with FacebookException("no account on the
 * device"). The access token is "fbtoken-" + that account's name, and the permissions granted are the
 * ones requested.
 *
 * Callbacks are posted to the main looper: call(session, OPENING, null), then call(session, OPENED, null),
 * or call(session, CLOSED_LOGIN_FAILED, exception) when the login fails. What the next login answers is
 * set by answerLogin (the one hook this stand-in adds): OPEN (the default), CANCEL (the user canceled:
 * FacebookOperationCanceledException "facebook user canceled") or DENY (FacebookException "facebook user denied");
 * an answer is used by one login, then it goes back to OPEN. Opening a session restored with a saved
 * token (CREATED_TOKEN_LOADED) asks nothing and reopens with that token.
 */
package com.facebook;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.internal.Utility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Session {

	/** answerLogin: the next login succeeds (the default). */
	public static final int OPEN = 0;
	/** answerLogin: the user cancels the next login. */
	public static final int CANCEL = 1;
	/** answerLogin: the user denies the next login. */
	public static final int DENY = 2;

	static final String FACEBOOK_ACCOUNT_TYPE = "com.facebook.auth.login";
	static final String GOOGLE_ACCOUNT_TYPE = "com.google";
	static final String TOKEN_PREFIX = "fbtoken-";

	private static final String SAVED_TOKEN = "com.facebook.Session.token";
	private static final String SAVED_PERMISSIONS = "com.facebook.Session.permissions";

	private static volatile Session activeSession;
	private static int nextLoginAnswer = OPEN;

	private final Context context;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final CopyOnWriteArrayList<StatusCallback> callbacks = new CopyOnWriteArrayList<StatusCallback>();

	private SessionState state = SessionState.CREATED;
	private String accessToken;
	private List<String> permissions = Collections.emptyList();
	/** Bumped by every open and close, so callbacks posted for an earlier one are dropped. */
	private int generation;

	public Session(Context context) {
		Context app = context.getApplicationContext();
		this.context = app != null ? app : context;
	}

	/** Sets what the next login answers: OPEN, CANCEL or DENY. Used once, then back to OPEN. */
	public static synchronized void answerLogin(int answer) {
		if (answer != OPEN && answer != CANCEL && answer != DENY) {
			throw new IllegalArgumentException("answerLogin: " + answer);
		}
		nextLoginAnswer = answer;
	}

	private static synchronized int takeLoginAnswer() {
		int answer = nextLoginAnswer;
		nextLoginAnswer = OPEN;
		return answer;
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	public static void setActiveSession(Session session) {
		activeSession = session;
	}

	/**
	 * Makes a new session the active one and opens it (no permissions requested). Without allowLoginUI
	 * there is no cached token to open from, so nothing happens and null is returned.
	 */
	public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
		if (!allowLoginUI) {
			return null;
		}
		Session session = new Session(activity);
		setActiveSession(session);
		if (callback != null) {
			session.addCallback(callback);
		}
		session.open(null);
		return session;
	}

	/** A session in state CREATED_TOKEN_LOADED with the token saved by saveSession, or null if none. */
	public static Session restoreSession(Context context, TokenCachingStrategy cachingStrategy,
			StatusCallback callback, Bundle bundle) {
		if (bundle == null) {
			return null;
		}
		String token = bundle.getString(SAVED_TOKEN);
		if (token == null) {
			return null;
		}
		Session session = new Session(context);
		synchronized (session) {
			session.state = SessionState.CREATED_TOKEN_LOADED;
			session.accessToken = token;
			List<String> saved = bundle.getStringArrayList(SAVED_PERMISSIONS);
			session.permissions = saved == null ? Collections.<String>emptyList()
					: Collections.unmodifiableList(new ArrayList<String>(saved));
		}
		if (callback != null) {
			session.addCallback(callback);
		}
		return session;
	}

	/** Saves the session's token (if it has one) for restoreSession. A null session saves nothing. */
	public static void saveSession(Session session, Bundle bundle) {
		if (bundle == null) {
			return;
		}
		bundle.remove(SAVED_TOKEN);
		bundle.remove(SAVED_PERMISSIONS);
		if (session == null) {
			return;
		}
		synchronized (session) {
			if (session.accessToken != null) {
				bundle.putString(SAVED_TOKEN, session.accessToken);
				bundle.putStringArrayList(SAVED_PERMISSIONS, new ArrayList<String>(session.permissions));
			}
		}
	}

	public final void openForRead(OpenRequest openRequest) {
		if (openRequest.callback != null) {
			addCallback(openRequest.callback);
		}
		open(openRequest.permissions);
	}

	private void open(List<String> requested) {
		final int gen;
		final boolean fromToken;
		final int answer;
		synchronized (this) {
			if (state != SessionState.CREATED && state != SessionState.CREATED_TOKEN_LOADED) {
				throw new UnsupportedOperationException("Session: cannot open a session that is " + state);
			}
			gen = ++generation;
			fromToken = state == SessionState.CREATED_TOKEN_LOADED;
			answer = fromToken ? OPEN : takeLoginAnswer();
			state = SessionState.OPENING;
		}
		final List<String> granted = requested == null ? Collections.<String>emptyList()
				: Collections.unmodifiableList(new ArrayList<String>(requested));
		post(gen, SessionState.OPENING, null);
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				finishLogin(gen, fromToken, answer, granted);
			}
		});
	}

	private void finishLogin(int gen, boolean fromToken, int answer, List<String> granted) {
		Exception error = null;
		SessionState result;
		synchronized (this) {
			if (gen != generation) {
				return;
			}
			if (fromToken) {
				result = SessionState.OPENED;
			} else if (answer == CANCEL) {
				error = new FacebookOperationCanceledException();
				result = SessionState.CLOSED_LOGIN_FAILED;
			} else if (answer == DENY) {
				error = new FacebookException("facebook user denied");
				result = SessionState.CLOSED_LOGIN_FAILED;
			} else {
				String accountName = deviceAccountName();
				if (accountName == null) {
					error = new FacebookException("no account on the device");
					result = SessionState.CLOSED_LOGIN_FAILED;
				} else {
					accessToken = TOKEN_PREFIX + accountName;
					permissions = granted;
					result = SessionState.OPENED;
				}
			}
			state = result;
		}
		notifyCallbacks(result, error);
	}

	private String deviceAccountName() {
		AccountManager accountManager = AccountManager.get(context);
		for (String type : new String[] { FACEBOOK_ACCOUNT_TYPE, GOOGLE_ACCOUNT_TYPE }) {
			Account[] accounts = accountManager.getAccountsByType(type);
			if (accounts != null && accounts.length > 0) {
				return accounts[0].name;
			}
		}
		return null;
	}

	/** Posts the callbacks for a state, unless another open or close came in between. */
	private void post(final int gen, final SessionState state, final Exception error) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				synchronized (Session.this) {
					if (gen != generation) {
						return;
					}
				}
				notifyCallbacks(state, error);
			}
		});
	}

	private void notifyCallbacks(SessionState state, Exception error) {
		for (StatusCallback callback : callbacks) {
			callback.call(this, state, error);
		}
	}

	public final synchronized boolean isOpened() {
		return state == SessionState.OPENED || state == SessionState.OPENED_TOKEN_UPDATED;
	}

	public final synchronized boolean isClosed() {
		return state == SessionState.CLOSED || state == SessionState.CLOSED_LOGIN_FAILED;
	}

	public final synchronized SessionState getState() {
		return state;
	}

	public final synchronized String getAccessToken() {
		return accessToken;
	}

	public final String getApplicationId() {
		return Utility.getMetadataApplicationId(context);
	}

	public final synchronized List<String> getPermissions() {
		return permissions;
	}

	/** There is no login activity to return from: nothing to handle. */
	public final boolean onActivityResult(Activity currentActivity, int requestCode, int resultCode, Intent data) {
		return false;
	}

	public final void addCallback(StatusCallback callback) {
		callbacks.addIfAbsent(callback);
	}

	public final void removeCallback(StatusCallback callback) {
		callbacks.remove(callback);
	}

	/** Closes the session (state CLOSED) and forgets its token; the remaining callbacks hear CLOSED. */
	public final void closeAndClearTokenInformation() {
		int gen;
		synchronized (this) {
			gen = ++generation;
			state = SessionState.CLOSED;
			accessToken = null;
			permissions = Collections.emptyList();
		}
		post(gen, SessionState.CLOSED, null);
	}

	final Context getContext() {
		return context;
	}

	@Override
	public synchronized String toString() {
		return "{Session state:" + state + ", token:" + accessToken + ", permissions:" + permissions + "}";
	}

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static final class OpenRequest {
		private StatusCallback callback;
		private List<String> permissions;

		public OpenRequest(Activity activity) {
		}

		/** There is only one way to log in here, so the behavior is not used. */
		public final OpenRequest setLoginBehavior(SessionLoginBehavior loginBehavior) {
			return this;
		}

		public final OpenRequest setPermissions(List<String> permissions) {
			this.permissions = permissions;
			return this;
		}

		public final OpenRequest setCallback(StatusCallback statusCallback) {
			this.callback = statusCallback;
			return this;
		}
	}
}
