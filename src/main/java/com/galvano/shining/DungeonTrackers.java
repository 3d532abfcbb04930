package com.galvano.shining;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.galvano.platform.Galvano;
import com.galvano.platform.GameInfoManager.Market;
import com.galvano.platform.LogLevel;
import com.galvano.platform.account.core.AuthType;
import com.galvano.platform.account.core.Joyple;
import com.galvano.platform.notice.GalvanoNoticeService;
import com.galvano.platform.push.GalvanoNotificationService;
import com.galvano.platform.billing.GalvanoIabHelper;
import com.galvano.platform.billing.GalvanoIabService;
import com.galvano.platform.billing.IabPurchase;
import com.galvano.platform.billing.IabResult;
import com.galvano.shining.socialUtils.GlobalServerDialog;
import com.google.android.gcm.GCMRegistrar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * DungeonTrackers 의 시작 액티비티. 게임(네이티브 코드)이 부르던 static 메서드를 모은다.
 */
public class DungeonTrackers extends Activity {

	static final String TAG = "DungeonTrackers";
	static final String TAG_GMS = "DungeonTrackers GMS";
	static final String SOCIAL_TAG = "DungeonTrackers Social";
	static final boolean DEBUG_MODE = BuildConfig.DEBUG;

	static final int GAME_CODE = 10035;
	static final String CLIENT_SECRET = "dt-5c1e9a7f3b2d";

	static Activity _activity;
	static String GCM_ID = "";

	static GalvanoIabService m_joypleIAP = GalvanoIabService.getInstance();

	// 미소비 확인 대상 인앱 상품
	static ArrayList<String> m_checkItems = new ArrayList<String>(Arrays.asList("dt_gem_100", "dt_gem_500"));

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		_activity = this;

		Galvano.configureWithGlobalGameInfo(this, CLIENT_SECRET, GAME_CODE, Market.GOOGLE, LogLevel.DEBUG);

		// 푸시: 플랫폼 GCM 등록과 게임의 (구) GCM 등록. onRegistered 가 GCM_ID 를 채운다.
		GalvanoNotificationService.getInstance().init(this);
		GCMRegistrar.register(this, getString(R.string.gcm_sender_id));

		new GlobalServerDialog(this).show();
	}

	/** 게임이 공지를 띄운다. */
	public static void showNotice() {
		GalvanoNoticeService.getInstance().showNotice(_activity, new NoticeReceiver());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 결제 결과는 결제 서비스로, 나머지는 이 화면에서 시작한 (빠른 로그인의) Google Play 로그인으로
		if (requestCode != GalvanoIabService.GOOGLE_PAYMENT_RC_CODE || !m_joypleIAP.handleActivityResult(requestCode, resultCode, data)) {
			Joyple.getInstance().onActivityResult(this, AuthType.GOOGLE_PLAY, requestCode, resultCode, data);
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/** 게임이 유저 키로 결제 서비스를 시작한다 (마켓 정보를 받아 상점을 연다). */
	public static void startBilling(String userKey) {
		m_joypleIAP.startService(userKey, _activity, new GalvanoIabHelper.OnIabSetupFinishedListener() {
			@Override
			public void onIabSetupFinished(IabResult result) {
				Log.i(TAG, "billingSetupResult " + result.getResponse() + " : " + result.getMessage());
			}
		});
	}

	/** 미소비 인앱 상품을 확인해 소비한다. 결과는 productItemResult 로 간다. */
	public static void checkProductItems() {
		_activity.runOnUiThread(new CheckProductItemsRunnable());
	}

	/** 상품을 산다: 결제 키, 상점 결제, 영수증 저장, 소비. */
	public static void buyItem(String productId) {
		m_joypleIAP.buyItem(_activity, productId, GalvanoIabService.GOOGLE_PAYMENT_RC_CODE, "inapp",
				new GalvanoIabHelper.OnIabPurchaseFinishedListener() {
					@Override
					public void onIabPurchaseFinished(IabResult result, IabPurchase purchase) {
						Log.i(TAG, "buyItemResult " + result.getResponse() + " : " + result.getMessage()
								+ (purchase == null ? "" : " : " + purchase.getSku() + " " + purchase.getPaymentKey()));
					}
				});
	}

	/** 결제 키를 받고 끝나지 않은 결제를 찾는다. */
	public static void restoreItems() {
		m_joypleIAP.restoreItems(new GalvanoIabHelper.OnRestoreItemsFinishedListener() {
			@Override
			public void onRestoreItemsFinished(IabResult result, List<String> paymentKeys) {
				Log.i(TAG, "restoreItemsResult " + result.getResponse() + " : " + result.getMessage() + " : " + paymentKeys);
			}
		});
	}

	/** 게임이 인앱 웹 페이지를 연다. */
	public static void openWebView(String url) {
		_activity.startActivity(new Intent(_activity, WebViewActivity.class).putExtra("url", url));
	}

	/** 게임이 유저의 푸시 토큰을 등록한다. */
	public static void registerPushToken(String userKey) {
		GalvanoNotificationService.getInstance().requestRegisterPushToken(userKey, new PushTokenReceiver());
	}

	/** 게임이 유저의 푸시 토큰을 해제한다. */
	public static void unregisterPushToken(String userKey) {
		GalvanoNotificationService.getInstance().requestUnregisterPushToken(userKey, new PushTokenReceiver());
	}

	/** 푸시 수신 설정 (1: on, 0: off). */
	public static void setPushStatus(String userKey, int pushStatus) {
		GalvanoNotificationService.getInstance().requestUpdatePushStatus(userKey, pushStatus, new DebugToastReceiver());
	}

	/** 유저에게 푸시 메시지를 보낸다. */
	public static void sendPushMessage(String userKey, String title, String msg) {
		GalvanoNotificationService.getInstance().requestSendMessage(userKey, title, msg, new DebugToastReceiver());
	}

	/** 인앱 상품 확인 결과를 게임에 넘긴다 (3: 실패, 4: 성공 / 없음). */
	static void productItemResult(int code, String msg) {
		Log.i(TAG, "productItemResult " + code + " : " + msg);
	}
}
