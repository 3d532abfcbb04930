package com.galvano.platform.billing;

import com.galvano.android.utils.ObjectUtils;

import org.json.JSONException;
import org.json.JSONObject;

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

	/**
	 * Naver 결제 결과 (또는 유효 상품 정보) JSON 과 그 extra value.
	 * @param itemInfo productCode, paymentSeq, extraValue(결제 키) 를 담은 JSON
	 * @param extraData 서명(signature)을 담은 JSON
	 */
	public IabPurchase(String itemInfo, String extraData) throws JSONException {
		JSONObject item = new JSONObject(itemInfo);
		mSku = item.getString("productCode");
		mOrderId = item.optString("paymentSeq");
		mToken = item.optString("paymentSeq");
		mReceipt = itemInfo;
		mDeveloperPayload = item.optString("extraValue");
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
