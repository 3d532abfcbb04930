package com.galvano.platform.billing;

import java.util.List;

/**
 * 상점별 인앱서비스 구현에 필요한 Callback 인터페이스 입니다.
 */
public interface IIabCallback {
	/**
	 * PurchaseFlow 결과값을 반환하는 Listener입니다.
	 */
	public interface OnPurchaseListener {

		/**
		 * The helper treats success as the trigger for saving the receipt and consuming the
		 * purchase.
		 */
		abstract void success(IabPurchase purchase);

		abstract void fail(IabResult result);

		/**
		 * Unlike fail, cancelled and alreadyOwned carry a purchase, which the helper passes on
		 * with codes 1 and 7.
		 */
		abstract void cancelled(IabPurchase purchase);

		abstract void alreadyOwned(IabPurchase purchase);
	}

	/**
	 * Inventory 결과값을 반환하는 Listener입니다.
	 */
	public interface OnQueryInventoryListener {

		abstract void success(IabInventory inventory);

		abstract void fail(IabResult result);

	}

	/**
	 * Consume 결과값을 반환하는 Listener입니다.
	 */
	public interface OnConsumeListener {

		abstract void OnConsumeFinishedListener(List<IabPurchase> purchase, List<IabResult> result);
	}

	/**
	 * Initialize 결과값을 반환하는 Listener입니다.
	 */
	public interface OnInitListener {

		abstract void success(IabResult result);

		abstract void fail(IabResult result);
	}

}
