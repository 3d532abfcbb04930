package com.skplanet.dodo;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * STAND-IN for T store's IAP plugin (com.skplanet.dodo), a store that can't be had here. It answers on the caller's
 * thread before it returns the request Bundle ("req.id", "req.rescode"), as TStoreIabService reads it. Payments
 * answer unpaid (error "-1", cancelled) unless a test's own call sets {@link #answerPayment(String)} to null (pay)
 * or another error code. Paid products are kept until a subtract_points command consumes them.
 */
public class IapPlugin {

	public interface RequestCallback {
		void onResponse(IapResponse data);

		void onError(String reqid, String errcode, String errmsg);
	}

	public static final String CANCELED = "-1";
	private static String paymentError = CANCELED;
	private static final List<String> purchased = new ArrayList<String>();
	private static int requests;

	/** null: the next payments are paid; else they fail with this error code. */
	public static void answerPayment(String errcode) {
		paymentError = errcode;
	}

	public static IapPlugin getPlugin(Context context, String mode) {
		return new IapPlugin();
	}

	public void exit() {
	}

	public Bundle sendPaymentRequest(String params, RequestCallback callback) {
		String reqId = "TS" + (++requests);
		String productId = "";
		for (String pair : params.split("&")) {
			if (pair.startsWith("product_id=")) {
				productId = pair.substring("product_id=".length());
			}
		}
		if (paymentError != null) {
			callback.onError(reqId, paymentError, CANCELED.equals(paymentError) ? "결제가 취소되었습니다." : "결제에 실패했습니다.");
		} else {
			purchased.add(productId);
			callback.onResponse(answer(reqId, new JSONArray().put(productId), "TX" + reqId, "receipt-" + reqId));
		}
		return request(reqId);
	}

	public Bundle sendCommandRequest(String json, RequestCallback callback) {
		String reqId = "TS" + (++requests);
		try {
			JSONObject command = new JSONObject(json);
			JSONArray ids = command.getJSONObject("param").getJSONArray("product_id"), found = new JSONArray();
			for (int i = 0; i < ids.length(); i++) {
				if (purchased.contains(ids.getString(i))) {
					found.put(ids.getString(i));
				}
			}
			if ("subtract_points".equals(command.getJSONObject("param").optString("action"))) {
				for (int i = 0; i < found.length(); i++) {
					purchased.remove(found.getString(i));
				}
			}
			callback.onResponse(answer(reqId, found, "", ""));
		} catch (Exception e) {
			callback.onError(reqId, "100", e.toString());
		}
		return request(reqId);
	}

	private static IapResponse answer(String reqId, JSONArray productIds, String txid, String receipt) {
		try {
			JSONArray products = new JSONArray();
			for (int i = 0; i < productIds.length(); i++) {
				products.put(new JSONObject().put("id", productIds.getString(i)).put("name", productIds.getString(i)).put("type", "item")
						.put("kind", "consumable").put("price", 1100).put("validity", 0));
			}
			JSONObject result = new JSONObject().put("code", "0000").put("message", "성공").put("txid", txid).put("receipt", receipt).put("product", products);
			return new IapResponse(new JSONObject().put("identifier", reqId).put("result", result).toString());
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static Bundle request(String reqId) {
		Bundle req = new Bundle();
		req.putString("req.id", reqId);
		req.putString("req.rescode", "0");
		return req;
	}
}
