package com.galvano.platform.account.internal;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Toast;

import com.galvano.platform.GalvanoLogger;

/**
 * 사용자 메시지. 어느 스레드에서 불러도 UI 스레드에서 보여준다.
 */
public class MessageUtils {

	public static void toast(final Activity activity, final String message) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/** 디버그 로그 레벨에서만 보여준다. */
	public static void toastForDebug(Activity activity, Object message) {
		if (GalvanoLogger.isDebug()) {
			toast(activity, String.valueOf(message));
		}
	}

	/** 확인 버튼 하나의 알림창. msgResId 가 0 이면 보여줄 문구가 없으므로 띄우지 않는다. */
	public static void alert(Activity activity, int msgResId) {
		if (msgResId != 0) {
			new AlertDialog.Builder(activity).setMessage(msgResId).setPositiveButton(android.R.string.ok, null).show();
		}
	}

	/** 확인 (onOk) 과 취소가 있는 알림창 */
	public static void alertAvailableCancel(Activity activity, int msgResId, DialogInterface.OnClickListener onOk) {
		new AlertDialog.Builder(activity).setMessage(msgResId).setPositiveButton(android.R.string.ok, onOk)
				.setNegativeButton(android.R.string.cancel, null).show();
	}
}
