package com.galvano.platform.account.core;

import com.galvano.platform.account.internal.JoypleSharedPreferenceManager;
import com.galvano.platform.account.model.JoypleToken;

/**
 * 로그인/가입으로 받은 access/refresh token 을 단말에 저장하고 꺼내 준다.
 */
public class TokenManager {

	public interface TokenListener {
		void onTokenReceived(JoypleToken tokens);
	}

	private static final class TokenManagerHolder {
		public static final TokenManager instance = new TokenManager();
	}

	public static TokenManager getInstance() {
		return TokenManagerHolder.instance;
	}

	void setTokens(JoypleToken tokens) {
		JoypleSharedPreferenceManager.setTokens(Joyple.getContext(), tokens.getAccessToken(), tokens.getRefreshToken());
	}

	public String getAccessToken() {
		return JoypleSharedPreferenceManager.getAccessToken(Joyple.getContext());
	}

	void clearTokens() {
		JoypleSharedPreferenceManager.clearTokens(Joyple.getContext());
	}
}
