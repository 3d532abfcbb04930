package com.android.vending.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.galvano.standin.StandInKeys;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

/**
 * STAND-IN for Google Play's in-app billing service and its purchase screen (the Play Store app), which can't
 * be had here. Declared in the manifest for the action GoogleIabService binds. Unpaid by default: the purchase
 * screen ends cancelled and nothing is bought. After a test's setPaying(true) it pays: the purchase is signed
 * with the stand-in key pair (StandInKeys) and owned until consumed. Purchases are kept in memory.
 */
public class InAppBillingService extends Service {

	private static boolean paying;
	/** owned purchases by token: {purchase data, signature} */
	private static final Map<String, String[]> owned = new LinkedHashMap<String, String[]>();

	/** For tests only: purchases are paid (true) or end cancelled (false, the default). */
	public static void setPaying(boolean pay) {
		paying = pay;
	}

	/** For tests: how many purchases are owned and not consumed. */
	public static synchronized int ownedCount() {
		return owned.size();
	}

	private static synchronized boolean owns(String sku) throws Exception {
		for (String[] purchase : owned.values()) {
			if (new JSONObject(purchase[0]).getString("productId").equals(sku)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return new IInAppBillingService.Stub() {
			@Override
			public int isBillingSupported(int apiVersion, String packageName, String type) {
				return apiVersion == 3 && "inapp".equals(type) ? 0 : 3;
			}

			@Override
			public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
				ArrayList<String> details = new ArrayList<String>();
				try {
					for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
						details.add(new JSONObject().put("productId", sku).put("type", type).put("title", sku)
								.put("price", "₩1,100").toString());
					}
				} catch (Exception e) {
					return answer(6);
				}
				Bundle answer = answer(0);
				answer.putStringArrayList("DETAILS_LIST", details);
				return answer;
			}

			@Override
			public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
				try {
					if (owns(sku)) {
						return answer(7);
					}
				} catch (Exception e) {
					return answer(6);
				}
				Intent buy = new Intent(InAppBillingService.this, BuyActivity.class).putExtra("packageName", packageName)
						.putExtra("productId", sku).putExtra("developerPayload", developerPayload);
				Bundle answer = answer(0);
				answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(InAppBillingService.this, 0, buy,
						PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
				return answer;
			}

			@Override
			public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
				ArrayList<String> data = new ArrayList<String>();
				ArrayList<String> signatures = new ArrayList<String>();
				synchronized (InAppBillingService.class) {
					for (String[] purchase : owned.values()) {
						data.add(purchase[0]);
						signatures.add(purchase[1]);
					}
				}
				Bundle answer = answer(0);
				answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
				answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
				return answer;
			}

			@Override
			public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
				synchronized (InAppBillingService.class) {
					return owned.remove(purchaseToken) != null ? 0 : 8;
				}
			}
		};
	}

	private static Bundle answer(int responseCode) {
		Bundle bundle = new Bundle();
		bundle.putInt("RESPONSE_CODE", responseCode);
		return bundle;
	}

	/** The purchase screen: pays and returns the signed purchase, or ends cancelled when unpaid. */
	public static class BuyActivity extends Activity {
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			if (!paying) {
				setResult(RESULT_CANCELED, new Intent().putExtra("RESPONSE_CODE", 1));
				finish();
				return;
			}
			try {
				String token = UUID.randomUUID().toString();
				String data = new JSONObject().put("orderId", "GPA.STANDIN-" + token.substring(0, 8))
						.put("packageName", getIntent().getStringExtra("packageName"))
						.put("productId", getIntent().getStringExtra("productId"))
						.put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
						.put("developerPayload", getIntent().getStringExtra("developerPayload"))
						.put("purchaseToken", token).toString();
				String signature = StandInKeys.sign(data);
				synchronized (InAppBillingService.class) {
					owned.put(token, new String[] { data, signature });
				}
				setResult(RESULT_OK, new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", data)
						.putExtra("INAPP_DATA_SIGNATURE", signature));
			} catch (Exception e) {
				setResult(RESULT_OK, new Intent().putExtra("RESPONSE_CODE", 6));
			}
			finish();
		}
	}
}
