package com.galvano.platform.account.ui.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * 카카오톡으로 URL 링크를 보낸다. 카카오톡 앱이 없으면 NameNotFoundException.
 */
public class KakaoLinkServiceProvider {
	static final String KAKAOTALK_PACKAGE = "com.kakao.talk";

	private final Context context;

	private KakaoLinkServiceProvider(Context context) {
		this.context = context;
	}

	public static KakaoLinkServiceProvider getLink(Context context) {
		return new KakaoLinkServiceProvider(context);
	}

	public void KakaoSendUrlLink(Activity activity, String url, String message, String appName) throws PackageManager.NameNotFoundException {
		context.getPackageManager().getPackageInfo(KAKAOTALK_PACKAGE, 0);
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.setPackage(KAKAOTALK_PACKAGE);
		intent.putExtra(Intent.EXTRA_SUBJECT, appName);
		intent.putExtra(Intent.EXTRA_TEXT, message + "\n" + url);
		activity.startActivity(intent);
	}
}
