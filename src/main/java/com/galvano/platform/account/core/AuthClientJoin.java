/*
 * Sign-up client: the same authorization flow as AuthClientJoyple, except that account info is
 * posted to JOIN_URI and the session is always reported in the JOIN state.
 */
package com.galvano.platform.account.core;

import android.content.Context;

import com.galvano.platform.account.GalvanoAccounts;
import com.galvano.platform.account.JoypleAPI;
import com.galvano.platform.account.exception.JoypleRuntimeException;
import com.galvano.platform.account.model.JoypleToken;
import com.galvano.platform.account.net.Request;
import com.galvano.platform.account.net.Response;

import java.util.Map;

final class AuthClientJoin extends AuthClientJoyple {

	/**
	 * Holder idiom: the instance is created on the first getInstance call.
	 */
	private static final class AuthClientHolder {

		public static final AuthClientJoin instance = new AuthClientJoin();
	}

	public static AuthClientJoin getInstance() {
		return AuthClientHolder.instance;
	}

	/**
	 * Throws JoypleRuntimeException before sending anything if either argument is null. A token
	 * response goes through doTokenRestore to the listener, and an error goes to handleException.
	 */
	@Override
	final void authorize(Context context, Map<String, Object> accountInfo, final TokenManager.TokenListener tokenListener) {

		if (accountInfo == null) {
			throw new JoypleRuntimeException("Unable authorize: user account info is NULL.");
		}

		if (tokenListener == null) {
			throw new JoypleRuntimeException("Unable authorize: tokenListener is NULL.");
		}

		this.context = context;

		Request request = JoypleAPI.getAuthorizationRequest(
				GalvanoAccounts.JOIN_URI,
				accountInfo,
				new ObjectCallback<JoypleToken>() {
					@Override
					public void onComplete(JoypleToken tokens, Response response) {
						doTokenRestore(tokens, tokenListener);
					}

					@Override
					public void onError(Response response) {
						handleException(response);
					}
				});

		JoypleAPI.requestAPI(request);
	}

	@Override
	AuthType getAuthType() {
		return AuthType.JOIN;
	}

	/**
	 * Reports State.JOIN instead of the session's current state, so listeners can tell a new
	 * account from a login.
	 */
	@Override
	final void notifySessionStatus() {
		joyple.setAuthType(getAuthType());
		joypleStatusCallback.callback(JoypleSession.getActiveSession(), JoypleSession.State.JOIN, null);
	}
}
