package com.galvano.platform.billing;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 상점에서 조회한 상품 정보와 아직 소비하지 않은 구매 목록.
 */
public class IabInventory {

	private final Map<String, IabSkuDetails> mSkuMap = new LinkedHashMap<String, IabSkuDetails>();
	private final Map<String, IabPurchase> mPurchaseMap = new LinkedHashMap<String, IabPurchase>();

	public IabInventory() {
	}

	public void addPurchase(IabPurchase purchase) {
		mPurchaseMap.put(purchase.getSku(), purchase);
	}

	void addSkuDetails(IabSkuDetails details) {
		mSkuMap.put(details.getSku(), details);
	}

	/**
	 * @param ownedOnly true 면 구매 내역이 있는 상품만, false 면 조회한 모든 상품
	 */
	public List<String> getAllQueriedSkus(boolean ownedOnly) {
		Set<String> skus = new LinkedHashSet<String>(mPurchaseMap.keySet());
		if (!ownedOnly) {
			skus.addAll(mSkuMap.keySet());
		}
		return new ArrayList<String>(skus);
	}

	public List<IabPurchase> getAllPurchases() {
		return new ArrayList<IabPurchase>(mPurchaseMap.values());
	}
}
