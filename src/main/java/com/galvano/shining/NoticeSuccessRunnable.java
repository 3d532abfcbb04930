/*
 * NoticeReceiver posts this runnable to the UI thread on success. It logs the response JSON when
 * DungeonTrackers.DEBUG_MODE is on, and otherwise does nothing.
 */
package com.galvano.shining;

import com.galvano.android.utils.Logger;

import org.json.JSONObject;

class NoticeSuccessRunnable implements Runnable{

	NoticeReceiver owner;
	
	private final JSONObject json;
	
	NoticeSuccessRunnable(NoticeReceiver owner, JSONObject json)
	{
		this.owner = owner;
		this.json = json;
	}
	
	@Override
	public void run() {
		if(DungeonTrackers.DEBUG_MODE) Logger.d(DungeonTrackers.TAG + ", showNotice, onSuccess = %s", json);
	}
}
