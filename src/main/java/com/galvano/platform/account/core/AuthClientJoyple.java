/*
 * Base client for accounts authorized by the platform's own server. authorize sends the account
 * info to AUTHENTICATION_URI and hands the returned tokens to the listener through doTokenRestore.
 * notifySessionStatus then reports the session with its auth type. The third-party hooks do
 * nothing here: getToken gives null and isLogin gives false. AuthClientGuest and AuthClientJoin
 * extend it.
 */
package com.galvano.platform.account.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.galvano.platform.account.GalvanoAccounts;
import com.galvano.platform.account.JoypleAPI;
import com.galvano.platform.account.exception.JoypleRuntimeException;
import com.galvano.platform.account.model.JoypleToken;
import com.galvano.platform.account.net.Request;
import com.galvano.platform.account.net.Response;

import java.util.Map;

class AuthClientJoyple extends AuthClient {

	/**
	 * Returns the holder's instance, which is created lazily on first use.
	 */
	public static AuthClientJoyple getInstance() {
		return AuthClientHolder.instance;
	}

	/**
	 * Both checks run before any network call, so a null argument throws JoypleRuntimeException
	 * and sends no request. The context is stored before the request so the inherited callbacks
	 * can use it.
	 */
	@Override
	void authorize(Context context, Map<String, Object> accountInfo, final TokenManager.TokenListener tokenListener) {

		if (accountInfo == null) {
			throw new JoypleRuntimeException("Unable authorize! User account info is NULL.");
		}

		if (tokenListener == null) {
			throw new JoypleRuntimeException("Unable authorize! TokenListener is NULL.");
		}

		this.context = context;

		Request request = JoypleAPI.getAuthorizationRequest(
				GalvanoAccounts.AUTHENTICATION_URI,
				accountInfo,
				new ObjectCallback<JoypleToken>() {
					@Override
					public void onComplete(JoypleToken tokens, Response response) {
						doTokenRestore(tokens, tokenListener);
					}

					@Override
					public void onError(Response response) {
						// Errors go through handleException, which subclasses may override to add
						// their own clean-up.
						handleException(response);
					}
				});

		JoypleAPI.requestAPI(request);
	}

	@Override
	AuthType getAuthType() {
		return AuthType.JOYPLE;
	}

	/**
	 * Sets the auth type first so listeners see the right type when the callback runs.
	 */
	@Override
	void notifySessionStatus() {
		joyple.setAuthType(getAuthType());
		joypleStatusCallback.callback(JoypleSession.getActiveSession(), JoypleSession.getState(), null);
	}

	/**
	 * This client keeps no third-party token.
	 */
	@Override
	public String getToken() {
		return null;
	}

	/**
	 * Always false, since this client keeps no third-party connection.
	 */
	@Override
	public boolean isLogin() {
		return false;
	}

	@Override
	public void thirdPartyLogin(Activity activity, int type, JoypleSession.JoypleStatusCallback joypleStatusCallback) {

	}

	@Override
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

	}

	private static final class AuthClientHolder {

		public static final AuthClientJoyple instance = new AuthClientJoyple();
	}
}
