package com.galvano.platform.billing;

import com.galvano.android.utils.ObjectUtils;

/**
 * 상점에서 받은 구매 한 건. developerPayload 에는 결제 키(payment key)가 들어갑니다.
 */
public class IabPurchase {

	private final String mSku;
	private final String mOrderId;
	private final String mToken;
	private final String mReceipt;
	private final String mDeveloperPayload;
	private String mPaymentKey;
	private String mCustomOrderId;

	/**
	 * @param sku 상품 아이디
	 * @param orderId 상점 주문 번호
	 * @param token 구매 토큰 (소비에 쓰임)
	 * @param receipt 상점의 구매 정보 원문
	 * @param developerPayload 결제 키
	 */
	public IabPurchase(String sku, String orderId, String token, String receipt, String developerPayload) {
		mSku = sku;
		mOrderId = orderId;
		mToken = token;
		mReceipt = receipt;
		mDeveloperPayload = developerPayload;
	}

	public String getSku() {
		return mSku;
	}

	/** 상점 주문 번호가 없으면 (프로모션 코드 구매) 따로 정한 주문 번호 */
	public String getOrderId() {
		return ObjectUtils.isEmpty(mOrderId) ? mCustomOrderId : mOrderId;
	}

	public String getToken() {
		return mToken;
	}

	public String getReceipt() {
		return mReceipt;
	}

	public String getDeveloperPayload() {
		return mDeveloperPayload;
	}

	/** 따로 정한 결제 키가 없으면 developerPayload */
	public String getPaymentKey() {
		return mPaymentKey != null ? mPaymentKey : mDeveloperPayload;
	}

	public void setPaymentKey(String paymentKey) {
		mPaymentKey = paymentKey;
	}

	public void setCustomOrderId(String customOrderId) {
		mCustomOrderId = customOrderId;
	}
}
