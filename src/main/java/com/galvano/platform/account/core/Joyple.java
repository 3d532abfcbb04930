package com.galvano.platform.account.core;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;

import com.galvano.android.utils.DeviceUtilsManager;
import com.galvano.platform.Galvano;
import com.galvano.platform.GameInfoManager;
import com.galvano.platform.account.exception.JoypleException;
import com.galvano.platform.account.internal.JoypleSharedPreferenceManager;
import com.galvano.platform.account.internal.Logger;
import com.galvano.platform.account.model.JoypleToken;
import com.galvano.platform.account.ui.JoypleLoginActivity;
import com.galvano.platform.account.ui.common.GalvanoViewEventListener;
import com.galvano.platform.account.ui.view.accounts.GalvanoAgreementView;
import com.galvano.platform.account.ui.view.accounts.GalvanoQuickLoginView;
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
	/** 게임이 시작 화면을 띄울 때 넘긴 콜백 */
	private JoypleSession.JoypleStatusCallback externalStatusCallback;
	private GalvanoQuickLoginView quickLoginView;
	private boolean welcomeUIStatus;
	public static boolean isQuickLoginVisible;

	/** 시작 화면에서 세션이 열리면 게임의 콜백에 OPEN 을 넘긴다. 가입은 가입 페이지의 "게임 시작" 이 넘긴다. */
	private final BroadcastReceiver sessionOpenReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
			welcomeUIStatus = false;
			if (!AuthType.JOIN.name().equals(JoypleSharedPreferenceManager.getLoginType(context))) {
				externalStatusCallback.callback(JoypleSession.getActiveSession(), JoypleSession.State.OPEN, null);
			}
		}
	};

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

	/**
	 * 게임의 시작 화면: 약관에 동의하기 전이면 약관 (GalvanoAgreementView), 동의하면 빠른 로그인 (GalvanoQuickLoginView) 을
	 * 게임 화면 위에 띄운다. 빠른 로그인은 Google 마켓이면 Google Play 게스트, 아니면 게스트로 로그인하고, 계정 버튼은
	 * 로그인 화면 (JoypleLoginActivity) 을 연다. 세션이 열리면 callback 에 OPEN 을, 실패나 취소는 ACCESS_FAILED 를 넘긴다.
	 */
	public void showWelcomeUI(final Activity activity, JoypleSession.JoypleStatusCallback callback) {
		externalStatusCallback = callback;
		welcomeUIStatus = true;
		final ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(getContext());
		broadcastManager.unregisterReceiver(sessionOpenReceiver);
		broadcastManager.registerReceiver(sessionOpenReceiver, new IntentFilter(JoypleSession.SESSION_OPEN_ACTION));

		if (JoypleSharedPreferenceManager.getAgreementStatus(getContext())) {
			showQuickLoginView(activity, content);
		} else {
			final GalvanoAgreementView agreementView = new GalvanoAgreementView(activity);
			agreementView.setOnGalvanoViewEvent(new GalvanoViewEventListener() {
				@Override
				public void onReceiveEvent(GalvanoViewEvent event) {
					content.removeView(agreementView);
					showQuickLoginView(activity, content);
				}
			});
			content.addView(agreementView);
		}
	}

	private void showQuickLoginView(final Activity activity, ViewGroup content) {
		content.removeView(quickLoginView);
		quickLoginView = new GalvanoQuickLoginView(activity);
		quickLoginView.setOnGalvanoViewEvent(new GalvanoViewEventListener() {
			@Override
			public void onReceiveEvent(GalvanoViewEvent event) {
				if (event == GalvanoViewEvent.ACCOUNT_LOGIN) {
					activity.startActivity(new Intent(activity, JoypleLoginActivity.class));
				} else if (event == GalvanoViewEvent.QUICK_LOGIN) {
					// OPEN 은 세션 브로드캐스트로 넘어간다: 여기서는 진행 표시와 실패만
					JoypleSession.JoypleStatusCallback quickLoginCallback = new JoypleSession.JoypleStatusCallback() {
						@Override
						public void callback(JoypleSession session, JoypleSession.State state, JoypleException exception) {
							if (state == JoypleSession.State.ACCESS) {
								showProgress(activity);
							} else {
								hideProgress();
							}
							if (state == JoypleSession.State.ACCESS_FAILED) {
								externalStatusCallback.callback(session, state, exception);
							}
						}
					};
					if (Galvano.getMarket() == GameInfoManager.Market.GOOGLE) {
						AuthClient.getInstance(AuthType.GOOGLE_PLAY.getLoginType()).thirdPartyLogin(activity, 1, quickLoginCallback);
					} else {
						authorize(snsAccountInfo(AuthType.GUEST), quickLoginCallback);
					}
				}
			}
		});
		content.addView(quickLoginView);
		isQuickLoginVisible = true;
	}

	public JoypleSession.JoypleStatusCallback getExternalStatusCallback() {
		return externalStatusCallback;
	}

	public GalvanoQuickLoginView getQuickLoginView() {
		return quickLoginView;
	}

	public void setHideQuickLoginView(GalvanoQuickLoginView view) {
		view.setVisibility(View.GONE);
		isQuickLoginVisible = false;
	}

	/** 시작 화면 (약관, 빠른 로그인) 이 떠 있는 동안 true: 로그인 화면은 약관 페이지를 따로 띄우지 않는다. */
	public boolean isWelcomeUIStatus() {
		return welcomeUIStatus;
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
