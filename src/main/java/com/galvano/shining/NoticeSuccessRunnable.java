package com.galvano.shining;

import com.galvano.android.utils.Logger;

import org.json.JSONObject;

class NoticeSuccessRunnable implements Runnable{

	DungeonTrackersClosure7 owner;
	
	private final JSONObject json;
	
	NoticeSuccessRunnable(DungeonTrackersClosure7 owner, JSONObject json)
	{
		this.owner = owner;
		this.json = json;
	}
	
	@Override
	public void run() {
		if(DungeonTrackers.DEBUG_MODE) Logger.d(DungeonTrackers.TAG + ", showNotice, onSuccess = %s", json);
	}
}
