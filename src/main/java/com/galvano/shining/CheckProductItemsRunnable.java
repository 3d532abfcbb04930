/*
 * Starts an inventory query for the configured items and hands the results to a
 * QueryInventoryListener. If starting the query throws, it reports result code 3 through
 * productItemResult instead.
 */
package com.galvano.shining;

import android.util.Log;

/**
 * 미소비 인앱 상품 조회 수행
 */
class CheckProductItemsRunnable implements Runnable{
	
	@Override
	public void run() {
		try {
			DungeonTrackers.m_joypleIAP.queryInventoryItems(true, 
					DungeonTrackers.m_checkItems, new QueryInventoryListener(this));
		
		} catch(Exception e) {
			if(DungeonTrackers.DEBUG_MODE) Log.e(DungeonTrackers.TAG_GMS, "  --> queryInventoryItems Err: " + e.toString());
			DungeonTrackers.productItemResult(3, "check product item failure -- exception");
		}
	}
}
