package com.galvano.shining;

import android.util.Log;

import com.galvano.platform.billing.IabInventory;
import com.galvano.platform.billing.IabPurchase;
import com.galvano.platform.billing.IabResult;
import com.galvano.platform.billing.GalvanoIabHelper;
import com.galvano.platform.billing.GalvanoIabService;

import java.util.ArrayList;
import java.util.List;

/**
 * 미소비 인앱 상품 조회 리스너
 */
class QueryInventoryListener implements GalvanoIabHelper.OnQueryInventoryFinishedListener{
	
	CheckProductItemsRunnable owner;
	
	QueryInventoryListener(CheckProductItemsRunnable owner)
	{
		this.owner = owner;
	}
	
	/**
	 * 미소비 인앱 상품 조회 callback
	 */
	@Override
	public void onQueryInventoryFinished(IabResult res, IabInventory inv) {
		
		// Result codes sent to DungeonTrackers: 4 after consuming, 3 when no SKUs were queried,
		// and 4 again when the query itself failed.
		if (res.isSuccess()) {
			
			// A successful result with a null inventory reports nothing to DungeonTrackers.
			if(inv != null) {
				
				List<String> itemList = inv.getAllQueriedSkus(true);	//조회 성공한 인앱 상품 리스트
					
				if(itemList.size() > 0) {	//인앱 상품 구매한 상품이 있는 경우
					
					// Every purchase in the inventory is consumed, copied into a new list first.
					ArrayList<IabPurchase> getPurchaseList = new ArrayList<IabPurchase>(inv.getAllPurchases());
					
					GalvanoIabService.getInstance().consumePurchaseItem(getPurchaseList);	//미소비 상품 소비
					if(DungeonTrackers.DEBUG_MODE) Log.d(DungeonTrackers.SOCIAL_TAG, " --> consume success");
					DungeonTrackers.productItemResult(4, "check product success");
					
				} else {	//인앱 상품 구매한 상품 없음
					if(DungeonTrackers.DEBUG_MODE) Log.d(DungeonTrackers.SOCIAL_TAG, "\t\t--> failed");
					DungeonTrackers.productItemResult(3, "check product item failure");
				}
			}
		
		} else {
			// A query failure reports code 4, the same code as the consume path.
			DungeonTrackers.productItemResult(4, "check product item none");
		}
    }
}
