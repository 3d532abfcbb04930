package com.galvano.platform.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Base64;

import com.android.vending.billing.IInAppBillingService;
import com.galvano.android.utils.Logger;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * Google Play 인앱 결제 (In-app Billing v3) 서비스.
 * Play 의 결제 서비스에 바인드하고, 구매마다 마켓 정보의 공개키로 서명을 확인합니다.
 */
class GoogleIabService implements IIabService {

	private static final String TAG = "[GoogleIabService]";

	private static final int API_VERSION = 3;
	private static final String ITEM_TYPE_INAPP = "inapp";
	private static final String BIND_ACTION = "com.android.vending.billing.InAppBillingService.BIND";
	/** Play 스토어 패키지. 시스템 프로퍼티 galvano.billing.package 로 바꿀 수 있습니다. */
	private static final String VENDING_PACKAGE = "com.android.vending";

	private static final String RESPONSE_CODE = "RESPONSE_CODE";
	private static final String BUY_INTENT = "BUY_INTENT";
	private static final String ITEM_ID_LIST = "ITEM_ID_LIST";
	private static final String DETAILS_LIST = "DETAILS_LIST";
	private static final String INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
	private static final String INAPP_DATA_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";
	private static final String INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
	private static final String INAPP_DATA_SIGNATURE = "INAPP_DATA_SIGNATURE";

	private final Context mContext;
	private final String mPublicKey;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	// 상점 호출은 한 작업 스레드에서 차례로 합니다.
	private final ExecutorService mWorker = Executors.newSingleThreadExecutor();

	private IInAppBillingService mService;
	private ServiceConnection mConnection;
	private IIabCallback.OnPurchaseListener mPurchaseListener;

	GoogleIabService(Context context, String base64PublicKey) {
		mContext = context;
		mPublicKey = base64PublicKey;
	}

	@Override
	public boolean isIabServiceInitialized() {
		return mService != null;
	}

	@Override
	public void startIabService(final IIabCallback.OnInitListener listener) {
		mConnection = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder binder) {
				mService = IInAppBillingService.Stub.asInterface(binder);
				try {
					int response = mService.isBillingSupported(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP);
					Logger.d(TAG + " isBillingSupported : " + response);
					if (response == 0) {
						listener.success(new IabResult(0, "", mContext));
					} else {
						listener.fail(new IabResult(3, "Billing v3 not supported : " + response, mContext));
					}
				} catch (Exception e) {
					listener.fail(new IabResult(3, "Billing service unavailable : " + e, mContext));
				}
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
				mService = null;
			}
		};

		Intent intent = new Intent(BIND_ACTION).setPackage(System.getProperty("galvano.billing.package", VENDING_PACKAGE));
		boolean bound;
		try {
			bound = mContext.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
		} catch (SecurityException e) {
			bound = false;
		}
		if (!bound) {
			mConnection = null;
			listener.fail(new IabResult(3, "Billing service unavailable", mContext));
		}
	}

	@Override
	public void stopIabService(IIabCallback.OnInitListener listener) {
		if (mConnection != null) {
			mContext.unbindService(mConnection);
			mConnection = null;
		}
		mService = null;
		mWorker.shutdown();
		if (listener != null) {
			listener.success(new IabResult(0, "", mContext));
		}
	}

	@Override
	public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreSkus,
			final IIabCallback.OnQueryInventoryListener listener) {
		mWorker.execute(new Runnable() {
			@Override
			public void run() {
				final IabInventory inventory = new IabInventory();
				int response;
				try {
					String packageName = mContext.getPackageName();
					Bundle owned = mService.getPurchases(API_VERSION, packageName, ITEM_TYPE_INAPP, null);
					response = owned.getInt(RESPONSE_CODE);
					if (response == 0) {
						ArrayList<String> dataList = owned.getStringArrayList(INAPP_PURCHASE_DATA_LIST);
						ArrayList<String> signatureList = owned.getStringArrayList(INAPP_DATA_SIGNATURE_LIST);
						for (int i = 0; i < dataList.size(); i++) {
							if (verify(dataList.get(i), signatureList.get(i))) {
								inventory.addPurchase(purchaseOf(dataList.get(i)));
							} else {
								Logger.d(TAG + " purchase signature verification failed : " + dataList.get(i));
							}
						}
					}
					if (response == 0 && querySkuDetails) {
						ArrayList<String> skus = new ArrayList<String>(inventory.getAllQueriedSkus(true));
						if (moreSkus != null) {
							skus.addAll(moreSkus);
						}
						if (skus.size() > 0) {
							Bundle query = new Bundle();
							query.putStringArrayList(ITEM_ID_LIST, skus);
							Bundle details = mService.getSkuDetails(API_VERSION, packageName, ITEM_TYPE_INAPP, query);
							response = details.getInt(RESPONSE_CODE);
							if (response == 0) {
								for (String json : details.getStringArrayList(DETAILS_LIST)) {
									JSONObject o = new JSONObject(json);
									inventory.addSkuDetails(new IabSkuDetails(o.optString("type"), o.optString("productId"),
											o.optString("title"), "", o.optString("price"), 0));
								}
							}
						}
					}
				} catch (Exception e) {
					Logger.d(TAG + " queryInventory exception : " + e);
					response = 6;
				}

				final IabResult result = new IabResult(response, "", mContext);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (result.isSuccess()) {
							listener.success(inventory);
						} else {
							listener.fail(result);
						}
					}
				});
			}
		});
	}

	@Override
	public void launchPurchaseFlow(Activity act, String sku, int price, String itemType,
			IIabCallback.OnPurchaseListener listener, String extraData) {
		try {
			Bundle buy = mService.getBuyIntent(API_VERSION, mContext.getPackageName(), sku, itemType, extraData);
			int response = buy.getInt(RESPONSE_CODE);
			Logger.d(TAG + " getBuyIntent : " + response);
			if (response == 7) {
				listener.alreadyOwned(null);
				return;
			}
			if (response != 0) {
				listener.fail(new IabResult(response, "", mContext));
				return;
			}
			mPurchaseListener = listener;
			PendingIntent pendingIntent = buy.getParcelable(BUY_INTENT);
			act.startIntentSenderForResult(pendingIntent.getIntentSender(), GalvanoIabService.GOOGLE_PAYMENT_RC_CODE,
					new Intent(), 0, 0, 0);
		} catch (Exception e) {
			mPurchaseListener = null;
			listener.fail(new IabResult(6, "launchPurchaseFlow : " + e, mContext));
		}
	}

	@Override
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != GalvanoIabService.GOOGLE_PAYMENT_RC_CODE) {
			return false;
		}
		IIabCallback.OnPurchaseListener listener = mPurchaseListener;
		mPurchaseListener = null;
		if (listener == null) {
			return true;
		}
		if (resultCode == Activity.RESULT_CANCELED) {
			listener.cancelled(null);
			return true;
		}

		int response = data == null ? 6 : data.getIntExtra(RESPONSE_CODE, 0);
		String purchaseData = data == null ? null : data.getStringExtra(INAPP_PURCHASE_DATA);
		String signature = data == null ? null : data.getStringExtra(INAPP_DATA_SIGNATURE);
		Logger.d(TAG + " purchase result : " + resultCode + ", " + response + ", " + purchaseData);
		if (resultCode != Activity.RESULT_OK || response != 0 || purchaseData == null) {
			listener.fail(new IabResult(response != 0 ? response : 6, "", mContext));
		} else if (!verify(purchaseData, signature)) {
			listener.fail(new IabResult(6, "Signature verification failed", mContext));
		} else {
			try {
				listener.success(purchaseOf(purchaseData));
			} catch (Exception e) {
				listener.fail(new IabResult(6, "Bad purchase data : " + e, mContext));
			}
		}
		return true;
	}

	@Override
	public void consume(final List<IabPurchase> purchases, final IIabCallback.OnConsumeListener listener) {
		mWorker.execute(new Runnable() {
			@Override
			public void run() {
				final List<IabResult> results = new ArrayList<IabResult>();
				for (IabPurchase purchase : purchases) {
					int response;
					try {
						response = mService.consumePurchase(API_VERSION, mContext.getPackageName(), purchase.getToken());
					} catch (Exception e) {
						Logger.d(TAG + " consume exception : " + e);
						response = 6;
					}
					results.add(new IabResult(response, "", mContext));
				}
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						listener.OnConsumeFinishedListener(purchases, results);
					}
				});
			}
		});
	}

	@Override
	public void callThirdpartyAPI(Activity activity) {
	}

	private static IabPurchase purchaseOf(String purchaseData) throws Exception {
		JSONObject o = new JSONObject(purchaseData);
		return new IabPurchase(o.optString("productId"), o.optString("orderId"), o.optString("purchaseToken"),
				purchaseData, o.optString("developerPayload"));
	}

	/** 구매 정보가 마켓 정보의 공개키로 서명되었는지 (SHA1withRSA) 확인합니다. */
	private boolean verify(String purchaseData, String signature) {
		try {
			PublicKey key = KeyFactory.getInstance("RSA")
					.generatePublic(new X509EncodedKeySpec(Base64.decode(mPublicKey, Base64.DEFAULT)));
			Signature sig = Signature.getInstance("SHA1withRSA");
			sig.initVerify(key);
			sig.update(purchaseData.getBytes("UTF-8"));
			return sig.verify(Base64.decode(signature, Base64.DEFAULT));
		} catch (Exception e) {
			Logger.d(TAG + " verify exception : " + e);
			return false;
		}
	}
}
