package com.galvano.platform.account.api.ui;

import android.app.Activity;
import android.app.AlertDialog;

import com.galvano.platform.JR;

/**
 * 에러 알림창. 네트워크 콜백에서도 부르므로 UI 스레드에서 띄운다. show(errorCode) 는 서버 에러 코드의 문구를 보여준다.
 */
public class AsyncErrorDialog {
	private final Activity activity;
	private final int msgResId;

	public AsyncErrorDialog(Activity activity) {
		this(activity, JR.string("ui_main_default_error"));
	}

	public AsyncErrorDialog(Activity activity, int msgResId) {
		this.activity = activity;
		this.msgResId = msgResId;
	}

	public void show() {
		alert(msgResId);
	}

	public void show(int errorCode) {
		alert(messageOf(errorCode));
	}

	static int messageOf(int errorCode) {
		switch (errorCode) {
		case -100:
			return JR.string("errorui_findpw_notexist_label_title");
		case -113:
		case -137:
			return JR.string("errorui_common_duplemail_label_title");
		case -114:
			return JR.string("errorui_login_differpw_label_title");
		case -115:
			return JR.string("errorui_common_invalidemail_label_title");
		case -121:
		case -122:
			return JR.string("errorui_account_connected_label_title");
		case -124:
			return JR.string("errorui_common_invalidpw_label_title");
		case -127:
			return JR.string("errorui_findpw_withdraw_label_title");
		case -141:
			return JR.string("errorui_findpw_notcert_label_title");
		default:
			return JR.string("joyple_alert_server_status");
		}
	}

	private void alert(final int resId) {
		if (activity == null || activity.isFinishing()) {
			return;
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new AlertDialog.Builder(activity).setMessage(resId).setPositiveButton(android.R.string.ok, null).show();
			}
		});
	}
}
