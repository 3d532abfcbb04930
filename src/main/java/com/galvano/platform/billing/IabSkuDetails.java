package com.galvano.platform.billing;

/**
 * 상점의 상품 정보 한 건.
 */
class IabSkuDetails {

	private final String mType;
	private final String mSku;
	private final String mTitle;
	private final String mKind;
	private final String mPrice;
	private final int mValidity;

	IabSkuDetails(String type, String sku, String title, String kind, String price, int validity) {
		mType = type;
		mSku = sku;
		mTitle = title;
		mKind = kind;
		mPrice = price;
		mValidity = validity;
	}

	String getSku() {
		return mSku;
	}
}
