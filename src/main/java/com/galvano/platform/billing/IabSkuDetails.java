package com.galvano.platform.billing;

/**
 * 상점의 상품 정보 한 건.
 */
class IabSkuDetails {

	private final String mSku;

	IabSkuDetails(String type, String sku, String title, String kind, String price, int validity) {
		mSku = sku;
	}

	String getSku() {
		return mSku;
	}
}
