package com.galvano.platform.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.galvano.android.utils.Logger;
import com.galvano.android.utils.ObjectUtils;
import com.galvano.platform.GameInfoManager.Market;
import com.galvano.platform.Galvano;
import com.galvano.platform.GalvanoEvent;
import com.galvano.platform.GalvanoEventReceiver;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * SDK Api에서 사용하기 위한 결제 모듈입니다.
 */
public class GalvanoIabHelper {

	private static final String TAG = "[JoypleIabHelper]";

	/**
	 * Static, so every helper instance shares one service: startSetup on any instance replaces it
	 * and dispose clears it for all.
	 */
	private static IIabService mBillingService;

	private String mUserKey;

	private Activity mActivity;

	public interface OnIabSetupFinishedListener {

		abstract void onIabSetupFinished(IabResult result);
	}

	public interface OnQueryInventoryFinishedListener {

		abstract void onQueryInventoryFinished(IabResult result, IabInventory inventory);
	}

	public interface OnIabPurchaseFinishedListener {

		abstract void onIabPurchaseFinished(IabResult result, IabPurchase purchase);
	}

	public interface OnConsumeMultiFinishedListener {

		abstract void onConsumeMultiFinished(List<IabPurchase> purchase, List<IabResult> result);
	}

	public interface OnRestoreItemsFinishedListener {

		abstract void onRestoreItemsFinished(IabResult result, List<String> skus);
	}

	/**
	 * GalvanoIabHelper 생성자입니다.
	 * 
	 * @param activity
	 */
	public GalvanoIabHelper(Activity activity, String userKey) {

		mActivity = activity;
		mUserKey = userKey;

	}

	/**
	 * 마켓에 따라서 인증된 설정값을 가져온 후 InAppBilling을 초기화합니다. 이 프로세스는 게임의 시작과 함께 수행되어야합니다.
	 * 
	 * @param listener
	 */
	public void startSetup(final OnIabSetupFinishedListener listener) {
		// The application context goes to the Naver and Google services, while the TStore service
		// gets the Activity itself.
		Context context = mActivity.getApplicationContext();

		if (listener == null) {
			throw new IllegalArgumentException("Setup listener must be not null!");
		}

		Market market = Galvano.getMarket();
		Logger.d(TAG + " mActivity:" + mActivity + " AppId:" + GalvanoIabService.getInstance().gettAppId());

		Logger.d(TAG + " getMarketCode:" + market);
		if (market == Market.NAVER) {
			Logger.d(TAG + " getnAppCode:" + GalvanoIabService.getInstance().getnAppCode());
			Logger.d(TAG + " getnPublicKey:" + GalvanoIabService.getInstance().getnPublicKey());
			mBillingService = new NStoreIabService(context, GalvanoIabService.getInstance().getnAppCode(),
					GalvanoIabService.getInstance().getnIapKey(), GalvanoIabService.getInstance().getnPublicKey());
		} else if (market == Market.TSTORE) {
			mBillingService = new TStoreIabService(mActivity, GalvanoIabService.getInstance().gettAppId());
		} else if (market == Market.GOOGLE || market == Market.GOOGLE_BETA) {
			mBillingService = new GoogleIabService(context, GalvanoIabService.getInstance().getgPublicKey());
		}

		// Result code 9 tells the caller that no service exists for this market; the listener is
		// still called, then setup stops.
		if (mBillingService == null) {
			listener.onIabSetupFinished(new IabResult(9,
					"Not Supported Market. Please, Check your market code", mActivity));
			return;
		}

		mBillingService.startIabService(new IIabCallback.OnInitListener() {

			@Override
			public void success(IabResult result) {
				Logger.d(TAG + "billingService startIabService Start!!!");
				listener.onIabSetupFinished(result);
			}

			@Override
			public void fail(IabResult result) {
				Logger.d(TAG + "billingService startIabService fail!!!");
				listener.onIabSetupFinished(result);
			}
		});

	}

	/**
	 * 상품을 구매하는 메소드입니다. 이 메소드는 결제창을 띄우는 즉시 리턴되며,, 결제건에 대한 결과는 전달받은 Listener를 통해 반환됩니다.
	 * 콜백을 받는 Listener를 시작하는 메소드 내에서로 지정하면 호출된 메소드에서 콜백을 받을 수 있습니다.
	 * 
	 * @param extraData
	 *            이 파라미터는 콜백함수에서 다시 리턴 받습니다. 별도의 동작을 하지 않고 결제 전달과정이상없을때 리턴 받아 게임에서 별도의 추가작업을
	 *            합니다. 기본적으로는 parameter값인 paymentkey 값이 들어가나, 값이 변경될 수 있습니다.
	 * @param listener
	 *            구매 완료 혹은 실패 시 호출되는 Callback Listener
	 */
	public void launchPurchaseFlow(String sku, int price, String itemType, final String extraData,
			final OnIabPurchaseFinishedListener listener) {
		// Requires a service created by startSetup and not yet disposed, otherwise this
		// dereferences null.
		mBillingService.launchPurchaseFlow(mActivity, sku, price, itemType, new IIabCallback.OnPurchaseListener() {

			@Override
			public void success(final IabPurchase purchase) {
				Logger.d(TAG + "requestSaveReceipt = %s", mUserKey);
				String payload = purchase.getDeveloperPayload();
				String orderid = purchase.getOrderId();
				Logger.d(TAG + "For Promo code payload:" + payload + " , orderId:" + orderid);
				// A purchase with neither payload nor order id is treated as a promo code. The
				// payment key becomes extraData and the order id is built from it, e.g. extraData
				// "pk1" and userKey "u9" give "pk1.u9".
				if (ObjectUtils.isEmpty(payload) && ObjectUtils.isEmpty(orderid)) {
					Logger.d(TAG + "For Promo code");
					purchase.setPaymentKey(extraData);
					String customOrderId = extraData + "." + mUserKey;
					purchase.setCustomOrderId(customOrderId);
				}
				// mUserKey is read when the store reports success, so an updateUserKey call during
				// the purchase flow changes which user the receipt is saved under.
				GalvanoIabService.getInstance().requestSaveReceipt(mUserKey, purchase,
						new GalvanoEventReceiver() {

							@Override
							public void onSuccessEvent(GalvanoEvent code, JSONObject response) {
								Logger.d(TAG + "requestSaveReceipt onSuccessEvent = %s, response = %s", code.name(), response);
								// Success is reported as code 0 with an empty message; the
								// response body is only logged.
								listener.onIabPurchaseFinished(new IabResult(0, "", mActivity), purchase);

							}

							@Override
							public void onFailedEvent(GalvanoEvent code, int errorCode, String errorMessage) {
								Logger.d(TAG + "requestSaveReceipt onFailedEvent = %s, response = %s", code.name(),
										errorMessage);
								listener.onIabPurchaseFinished(new IabResult(errorCode, errorMessage, mActivity),
										purchase);

							}
						});

				// Consumption starts right after the save request, without waiting for its
				// callback, and its result is ignored. The listener only reports the receipt save
				// outcome.
				ArrayList<IabPurchase> purchaseList = new ArrayList<IabPurchase>();
				purchaseList.add(purchase);
				mBillingService.consume(purchaseList, new IIabCallback.OnConsumeListener() {

					@Override
					public void OnConsumeFinishedListener(List<IabPurchase> purchaseList, List<IabResult> result) {
					}
				});
				Logger.d(TAG + "launchPurchaseFlow!!!");
			}

			@Override
			public void fail(IabResult result) {
				// On failure the listener always receives a null purchase.
				listener.onIabPurchaseFinished(result, null);

			}

			@Override
			public void cancelled(IabPurchase purchase) {
				Logger.d(TAG + "Cancelled!!!");
				// Code 1 means cancelled and code 7 means already owned; both pass the store's
				// purchase object through.
				listener.onIabPurchaseFinished(new IabResult(1, "", mActivity), purchase);

			}

			@Override
			public void alreadyOwned(IabPurchase purchase) {
				listener.onIabPurchaseFinished(new IabResult(7, "", mActivity), purchase);
			}
		}, extraData);

	}

	/**
	 * 게임에서 존재하는 상품들에 대한 메타데이터 및 사용자의 구매 정보를 조회합니다. 마켓 별로 API 작동 방식에 차이가 있어 옵션이 다릅니다. 마켓에
	 * 연결하여 상품 정보를 다 가져오는 시간이 소요 되기 때문에 UI 작업은 메소드 사용 전과 호출된 Listener의 메소드에서 실행됩니다.
	 * 
	 * @param querySkuDetails
	 * @param moreItemSkus
	 * @param listener
	 */
	public void queryInventory(boolean querySkuDetails, ArrayList<String> moreItemSkus,
			final OnQueryInventoryFinishedListener listener) {

		mBillingService.queryInventoryAsync(querySkuDetails, moreItemSkus, new IIabCallback.OnQueryInventoryListener() {

			@Override
			public void success(IabInventory inventory) {
				Logger.d(TAG + "success Query Inventory");
				IabResult result = new IabResult(0, "success", mActivity);

				listener.onQueryInventoryFinished(result, inventory);

			}

			@Override
			public void fail(IabResult result) {
				Logger.d(TAG + "failed Query Inventory");

				// On failure the listener always receives a null inventory.
				listener.onQueryInventoryFinished(result, null);

			}
		});
	}

	/** 구매정보와 관련없이 모든 제품에 상세 정보와 구매 정보를 가져옵니다 */
	public void queryInventory(final OnQueryInventoryFinishedListener listener) {
		// Asks for SKU details with no extra SKUs.
		queryInventory(true, null, listener);
	}

	/**
	 * 소모성 상품의 구매내역 리스트를 소비하고, 구매내역과 결과에 대한 리스트를 리스너로 반환합니다.
	 * 
	 * @param purchaseList
	 *            소비할 구매내역 리스트
	 * @param listener
	 *            소비 결과를 받는 Listener
	 * */
	public void consume(ArrayList<IabPurchase> purchaseList, final OnConsumeMultiFinishedListener listener) {

		mBillingService.consume(purchaseList, new IIabCallback.OnConsumeListener() {

			@Override
			public void OnConsumeFinishedListener(List<IabPurchase> purchase, List<IabResult> result) {

				listener.onConsumeMultiFinished(purchase, result);
			}
		});

	}

	/**
	 * 
	 * TStore 구매자인증 서비스에서 오류 발생 시 사용합니다. TStore 인증 요청 및 다시 TStore 서버로부터 이벤트 수신체크하는 기능을 포함하고
	 * 있도록 AndroidManifest.xml 파일에 TstoreAuthActivity 명시하는 코드를 추가해야합니다.
	 * */
	public void callThirdpartyAPI() {
		mBillingService.callThirdpartyAPI(mActivity);
	}

	/**
	 * Activity에 onActivityResult를 받게 처리합니다.
	 * 
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return mBillingService.handleActivityResult(requestCode, resultCode, data);
	}

	/**
	 * UIThread에서 관리되는 다른 UI 결제를 진행할 수 있도록 교환하여 줍니다.
	 * 
	 * @param activity
	 *            최신 UI Thread
	 */
	public void setResultActivity(Activity activity) {
		// Later purchases and result objects use this Activity. The service created in startSetup
		// keeps the context it was given then.
		this.mActivity = activity;
	}

	/**
	 * UserKey의 교환이 필요한 경우 수정하여 줍니다.
	 * 
	 * @param userKey
	 *            새 UserKey
	 */
	public void updateUserKey(String userKey) {
		this.mUserKey = userKey;
	}

	/** 핼퍼를 해제합니다 */
	public void dispose() {

		// A null callback means the stop result is not observed. Because the field is static,
		// every helper needs startSetup again after this.
		mBillingService.stopIabService(null);

		mBillingService = null;
	}
}
