package com.galvano.platform.billing;

import android.content.Context;

/**
 * 결제 결과. 코드 0 이 성공이며, 메시지가 비어 있으면 코드에 맞는 결제 문구를 씁니다.
 */
public class IabResult {

	private final int mResponse;
	private final String mMessage;

	public IabResult(int response, String message, Context context) {
		mResponse = response;
		if ((message == null || message.length() == 0) && context != null) {
			message = context.getString(textOf(response));
		}
		mMessage = message;
	}

	private static int textOf(int response) {
		switch (response) {
		case 0:
			return R.string.ui_iab_purchase_success_label_title;
		case 1:
			return R.string.errorui_iab_cancelbuy_item_table_title;
		case 4:
			return R.string.errorui_iab_cannotbuy_item_label_title;
		case 7:
			return R.string.errorui_iab_existbuy_item_label_title;
		case 9:
			return R.string.errorui_iab_notsupport_market_label_title;
		default:
			return R.string.errorui_iab_purchase_default_label_title;
		}
	}

	public int getResponse() {
		return mResponse;
	}

	public String getMessage() {
		return mMessage;
	}

	public boolean isSuccess() {
		return mResponse == 0;
	}

	public boolean isFailure() {
		return !isSuccess();
	}

	@Override
	public String toString() {
		return "IabResult: " + mResponse + ", " + mMessage;
	}
}
