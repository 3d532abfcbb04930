/*
 * DebugToastReceiver posts this runnable on success. It shows the whole response JSON as a debug
 * toast from the activity's UI thread.
 */
package com.galvano.shining;

import com.galvano.platform.account.internal.MessageUtils;

import org.json.JSONObject;

class ShowJsonToastRunnable implements Runnable{
	
	DebugToastReceiver owner;
	
	private final JSONObject json;
	
	ShowJsonToastRunnable(DebugToastReceiver owner, JSONObject json)
	{
		this.owner = owner;
		this.json = json;
	}

	@Override
	public void run() {
		MessageUtils.toastForDebug(DungeonTrackers._activity, json); //for debug 		
	}
}
