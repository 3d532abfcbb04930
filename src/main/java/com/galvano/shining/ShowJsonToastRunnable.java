package com.galvano.shining;

import com.galvano.platform.account.internal.MessageUtils;

import org.json.JSONObject;

class ShowJsonToastRunnable implements Runnable{
	
	DungeonTrackersClosure20 owner;
	
	private final JSONObject json;
	
	ShowJsonToastRunnable(DungeonTrackersClosure20 owner, JSONObject json)
	{
		this.owner = owner;
		this.json = json;
	}

	@Override
	public void run() {
		MessageUtils.toastForDebug(DungeonTrackers._activity, json); //for debug 		
	}
}
