package com.galvano.shining;

import com.galvano.android.utils.Logger;

class NoticeFailureRunnable implements Runnable{
	
	DungeonTrackersClosure7 owner;
	
	private final String errorMessage;
	
	NoticeFailureRunnable(DungeonTrackersClosure7 owner, String errorMessage)
	{
		this.owner = owner;
		this.errorMessage = errorMessage;
	}
	
	@Override
	public void run() {
		if(DungeonTrackers.DEBUG_MODE) Logger.d(DungeonTrackers.TAG + ", showNotice, onFailed = %s", errorMessage);
	}
}
