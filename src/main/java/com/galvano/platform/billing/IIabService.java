package com.galvano.platform.billing;

import android.app.Activity;
import android.content.Intent;

import java.util.List;

/**
 * 상점별 인앱 결제 서비스가 구현하는 인터페이스 입니다.
 */
interface IIabService {

	boolean isIabServiceInitialized();

	void startIabService(IIabCallback.OnInitListener listener);

	/** listener 는 null 일 수 있습니다. */
	void stopIabService(IIabCallback.OnInitListener listener);

	void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus, IIabCallback.OnQueryInventoryListener listener);

	void launchPurchaseFlow(Activity act, String sku, int price, String itemType, IIabCallback.OnPurchaseListener listener, String extraData);

	boolean handleActivityResult(int requestCode, int resultCode, Intent data);

	void consume(List<IabPurchase> purchases, IIabCallback.OnConsumeListener listener);

	void callThirdpartyAPI(Activity activity);
}
