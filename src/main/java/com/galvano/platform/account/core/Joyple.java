package com.galvano.platform.account.core;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.galvano.android.utils.DeviceUtilsManager;
import com.galvano.platform.Galvano;
import com.galvano.platform.account.internal.JoypleSharedPreferenceManager;
import com.galvano.platform.account.internal.Logger;
import com.galvano.platform.account.model.JoypleToken;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 계정 기능의 입구. 게임이 부르는 로그인 (이메일, 가입, 게스트, SNS) 과 로그인 방식 설정.
 */
public class Joyple {
	/** Facebook 로그인을 쓰는 앱은 매니페스트에 Facebook 앱 ID 를 둔다. */
	static final String FACEBOOK_APPLICATION_ID = "com.facebook.sdk.ApplicationId";

	private final TokenManager.TokenListener tokenListener = new TokenManager.TokenListener() {
		@Override
		public void onTokenReceived(JoypleToken tokens) {
			TokenManager.getInstance().setTokens(tokens);
		}
	};

	private ProgressDialog progressDialog;

	private static final class JoypleHolder {
		public static final Joyple instance = new Joyple();
	}

	public static Joyple getInstance() {
		return JoypleHolder.instance;
	}

	public static Context getContext() {
		return Galvano.getStaticContext();
	}

	/**
	 * accountInfo 의 login_type (AuthType.getLoginType()) 으로 로그인한다. 세션은 ACCESS 를 거쳐
	 * OPEN (가입은 JOIN) 또는 ACCESS_FAILED 가 되고, 그때마다 callback 이 불린다.
	 */
	public void authorize(Map<String, Object> accountInfo, JoypleSession.JoypleStatusCallback callback) {
		authorize(AuthClient.getInstance((Integer) accountInfo.get("login_type")), accountInfo, callback);
	}

	/** SNS 로그인: SNS 의 토큰 (과 비밀값) 으로 로그인한다. */
	public void authorize(AuthType authType, String token, String tokenSecret, JoypleSession.JoypleStatusCallback callback) {
		Map<String, Object> accountInfo = snsAccountInfo(authType);
		accountInfo.put("access_token", token);
		if (tokenSecret != null) {
			accountInfo.put("token_secret", tokenSecret);
		}
		authorize(AuthClient.getInstance(authType.getLoginType()), accountInfo, callback);
	}

	/** Google Play 게스트 로그인: 단말의 Google 계정으로 로그인한다. */
	public void authorize(AuthType authType, String accountName, JoypleSession.JoypleStatusCallback callback) {
		Map<String, Object> accountInfo = snsAccountInfo(authType);
		accountInfo.put("account", accountName);
		authorize(AuthClient.getInstance(authType.getLoginType()), accountInfo, callback);
	}

	private static Map<String, Object> snsAccountInfo(AuthType authType) {
		Map<String, Object> accountInfo = new HashMap<String, Object>();
		accountInfo.put("login_type", authType.getLoginType());
		accountInfo.put("mcc", DeviceUtilsManager.getInstance().getMcc());
		return accountInfo;
	}

	private void authorize(AuthClient client, Map<String, Object> accountInfo, JoypleSession.JoypleStatusCallback callback) {
		client.joypleStatusCallback = callback;
		JoypleSession.setState(JoypleSession.State.ACCESS);
		callback.callback(JoypleSession.getActiveSession(), JoypleSession.State.ACCESS, null);
		client.authorize(getContext(), accountInfo, tokenListener);
	}

	public void onActivityResult(Activity activity, AuthType authType, int requestCode, int resultCode, Intent data) {
		AuthClient.getInstance(authType.getLoginType()).onActivityResult(activity, requestCode, resultCode, data);
	}

	public void showProgress(Activity activity) {
		hideProgress();
		progressDialog = ProgressDialog.show(activity, null, null, true);
	}

	public void hideProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		progressDialog = null;
	}

	void setAuthType(AuthType authType) {
		Logger.d("setAuthType : %s", authType);
		JoypleSharedPreferenceManager.setLoginType(getContext(), authType);
	}

	public String getGameLanguage() {
		String language = JoypleSharedPreferenceManager.getGameLanguageStatus(getContext());
		return language != null ? language : DeviceUtilsManager.getInstance().getLanguage();
	}

	public boolean getUseFacebook() {
		try {
			ApplicationInfo info = getContext().getPackageManager().getApplicationInfo(getContext().getPackageName(), PackageManager.GET_META_DATA);
			return info.metaData != null && info.metaData.getString(FACEBOOK_APPLICATION_ID) != null;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public boolean getUseGooglePlus() {
		return GooglePlayServicesUtil.isGooglePlayServicesAvailable(getContext()) == ConnectionResult.SUCCESS;
	}

	/** Naver, Twitter, Kakao 로그인 SDK 는 이 빌드에 없다. */
	public boolean getUseNaver() {
		return false;
	}

	public boolean getUseTwitter() {
		return false;
	}

	public boolean getUseKakao() {
		return false;
	}
}
