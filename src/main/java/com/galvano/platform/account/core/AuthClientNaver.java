package com.galvano.platform.account.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.Map;

/**
 * Naver 로그인. 이 빌드에는 Naver 로그인 SDK 가 없어 Joyple.getUseNaver() 가 false 이고, 연결되는 일이 없다.
 */
public class AuthClientNaver extends AuthClient {
	/** Naver 로그인/연결이 성공했는지 */
	public static boolean isNaverConnect;

	private static final class AuthClientHolder {
		public static final AuthClientNaver instance = new AuthClientNaver();
	}

	public static AuthClientNaver getInstance() {
		return AuthClientHolder.instance;
	}

	@Override
	void authorize(Context context, Map<String, Object> accountInfo, TokenManager.TokenListener tokenListener) {
	}

	@Override
	AuthType getAuthType() {
		return AuthType.NAVER;
	}

	@Override
	void notifySessionStatus() {
	}

	@Override
	String getToken() {
		return null;
	}

	@Override
	public void thirdPartyLogin(Activity activity, int type, JoypleSession.JoypleStatusCallback joypleStatusCallback) {
	}

	@Override
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
	}

	@Override
	public boolean isLogin() {
		return isNaverConnect;
	}
}
