/*
 * NoticeReceiver posts this runnable to the UI thread on failure. It only logs the error message,
 * and only when DungeonTrackers.DEBUG_MODE is on.
 */
package com.galvano.shining;

import com.galvano.android.utils.Logger;

class NoticeFailureRunnable implements Runnable{
	
	NoticeReceiver owner;
	
	private final String errorMessage;
	
	NoticeFailureRunnable(NoticeReceiver owner, String errorMessage)
	{
		this.owner = owner;
		this.errorMessage = errorMessage;
	}
	
	@Override
	public void run() {
		if(DungeonTrackers.DEBUG_MODE) Logger.d(DungeonTrackers.TAG + ", showNotice, onFailed = %s", errorMessage);
	}
}
