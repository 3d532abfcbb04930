package com.galvano.platform.account.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.galvano.platform.account.exception.JoypleException;
import com.galvano.platform.account.model.JoypleToken;
import com.galvano.platform.account.model.common.JoypleAPIError;
import com.galvano.platform.account.net.Response;

import java.util.Map;

import org.json.JSONObject;

/**
 * 로그인 방식 하나 (이메일, 가입, 게스트, SNS). Joyple 이 고르고 상태 콜백을 넘겨 준다.
 */
public abstract class AuthClient {
	Context context;
	Joyple joyple = Joyple.getInstance();
	JoypleSession.JoypleStatusCallback joypleStatusCallback;
	ThirdConnectServiceCallback callback;

	/** SNS 계정 연결 (thirdPartyLogin type 2) 의 결과 */
	public interface ThirdConnectServiceCallback {
		void success(JSONObject json);

		void failed(int status, String error);
	}

	public static AuthClient getInstance(int loginType) {
		AuthType type = AuthType.fromLoginType(loginType);
		if (type == AuthType.JOYPLE) {
			return AuthClientJoyple.getInstance();
		} else if (type == AuthType.GUEST) {
			return AuthClientGuest.getInstance();
		} else if (type == AuthType.JOIN) {
			return AuthClientJoin.getInstance();
		} else if (type == AuthType.GOOGLE) {
			return AuthClientGoogle.getInstance();
		} else if (type == AuthType.GOOGLE_PLAY) {
			return AuthClientGPlayGuest.getInstance();
		} else if (type == AuthType.FACEBOOK) {
			return AuthClientFacebook.getInstance();
		}
		return null;
	}

	/** SNS 계정 연결에 실패했을 때: SNS SDK 만 로그아웃하고, 로그인된 세션은 그대로 둔다. */
	public static void do3rdPartyExpires(int loginType) {
		getInstance(loginType).expires();
	}

	abstract void authorize(Context context, Map<String, Object> accountInfo, TokenManager.TokenListener tokenListener);

	abstract AuthType getAuthType();

	abstract void notifySessionStatus();

	abstract String getToken();

	public abstract void thirdPartyLogin(Activity activity, int type, JoypleSession.JoypleStatusCallback joypleStatusCallback);

	public abstract void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

	public abstract boolean isLogin();

	public void onCreate(Activity activity, Bundle savedInstanceState, JoypleSession.JoypleStatusCallback joypleStatusCallback) {
	}

	public void setConnectServiceCallback(ThirdConnectServiceCallback callback) {
		this.callback = callback;
	}

	/** SNS SDK 의 로그아웃 */
	public void expires() {
	}

	/** 받은 토큰을 저장하고 세션을 연 뒤 상태를 알린다. */
	void doTokenRestore(JoypleToken tokens, TokenManager.TokenListener tokenListener) {
		tokenListener.onTokenReceived(tokens);
		JoypleSession.setState(JoypleSession.State.OPEN);
		notifySessionStatus();
	}

	/** 세션을 닫고 저장된 토큰을 지운다. */
	void doExpiresSession() {
		TokenManager.getInstance().clearTokens();
		JoypleSession.setState(JoypleSession.State.CLOSED);
	}

	/** 요청 실패: 세션은 ACCESS_FAILED, 서버 (또는 클라이언트) 에러를 콜백에 넘긴다. */
	void handleException(Response response) {
		JoypleAPIError apiError = response.getAPIError();
		JoypleException exception = new JoypleException(apiError.getErrorCode(), apiError.getErrorType());
		JoypleSession.setState(JoypleSession.State.ACCESS_FAILED);
		if (joypleStatusCallback != null) {
			joypleStatusCallback.callback(JoypleSession.getActiveSession(), JoypleSession.State.ACCESS_FAILED, exception);
		}
	}
}
