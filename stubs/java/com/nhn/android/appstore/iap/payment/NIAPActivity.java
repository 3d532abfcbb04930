package com.nhn.android.appstore.iap.payment;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.galvano.standin.StandInKeys;
import com.nhn.android.appstore.iap.result.NIAPResult;
import com.nhn.android.appstore.iap.result.NIAPResult.RequestType;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * STAND-IN for Naver App Store's IAP activity, a store that can't be had here. It answers on the main thread
 * after the request returns; every product asked for is on sale at 1100. Payments answer unpaid (cancelled)
 * unless a test's own call to {@link #answerPayment(String)}
 * sets PAY (paid, signed with the stand-in key pair whose public half the platform stand-in hands out),
 * FORGED (paid, with a signature that does not verify) or a Naver error code such as "ERV010".
 */
public abstract class NIAPActivity extends Activity {

	public static final String CANCEL = "CANCEL", PAY = "PAY", FORGED = "FORGED";
	private static String payment = CANCEL;
	private static int payments;

	public static void answerPayment(String answer) {
		payment = answer;
	}

	public abstract void onPaymentCompleted(NIAPResult result);

	public abstract void onReceivedProductInfos(NIAPResult result);

	public abstract void onReceivedPaymentSeq(NIAPResult result);

	public abstract void onReceivedReceipt(NIAPResult result);

	public abstract void onPaymentCanceled(NIAPResult result);

	public abstract void onReceivedLicenses(NIAPResult result);

	public abstract void onError(NIAPResult result);

	protected void initialize(String appCode, String iapKey) {
	}

	/** the store answers after the request returns, on the main thread */
	private static void answer(Runnable callback) {
		new Handler(Looper.getMainLooper()).post(callback);
	}

	protected void requestAllProductLicenses() {
		answer(() -> onReceivedLicenses(new NIAPResult(RequestType.LICENSES, "{\"licenses\":[]}", "")));
	}

	protected void requestProductInfos(ArrayList<String> productCodes) {
		try {
			JSONArray valid = new JSONArray();
			for (String code : productCodes) {
				valid.put(new JSONObject().put("productCode", code).put("productName", code).put("productPrice", 1100));
			}
			NIAPResult result = new NIAPResult(RequestType.PRODUCT_INFOS, new JSONObject().put("valid", valid).put("invalid", new JSONArray()).toString(), "");
			answer(() -> onReceivedProductInfos(result));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	protected void requestPayment(String productCode, int price, String extraValue) {
		try {
			if (CANCEL.equals(payment)) {
				NIAPResult result = new NIAPResult(RequestType.PAYMENT, "{\"productCode\":\"" + productCode + "\"}", extraValue);
				answer(() -> onPaymentCanceled(result));
			} else if (PAY.equals(payment) || FORGED.equals(payment)) {
				String result = new JSONObject().put("paymentSeq", "NP" + (++payments)).put("productCode", productCode).put("paymentPrice", price)
						.put("extraValue", extraValue).toString();
				String signature = StandInKeys.sign(FORGED.equals(payment) ? result + " " : result);
				NIAPResult completed = new NIAPResult(RequestType.PAYMENT, result, new JSONObject().put("signature", signature).toString());
				answer(() -> onPaymentCompleted(completed));
			} else {
				NIAPResult error = new NIAPResult(RequestType.PAYMENT, new JSONObject().put("code", payment).put("message", "Naver error " + payment).toString(), extraValue);
				answer(() -> onError(error));
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
