/*
 * DebugToastReceiver posts this runnable on failure. It shows one debug toast joining the event
 * name, error code and message, for example UPDATE_PUSH_STATUS_FAILED with errorCode =-1 for a
 * refused request.
 */
package com.galvano.shining;

import com.galvano.platform.GalvanoEvent;
import com.galvano.platform.account.internal.MessageUtils;

class ShowFailureToastRunnable implements Runnable{
	
	DebugToastReceiver owner;
	
	private final GalvanoEvent event;
	private final int errorCode;
	private final String errorMessage;
	
	ShowFailureToastRunnable(DebugToastReceiver owner, GalvanoEvent event, int errorCode, String errorMessage)
	{
		this.owner = owner;
		this.event = event;
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
	}

	@Override
	public void run() {
		MessageUtils.toastForDebug(DungeonTrackers._activity, event.name() + ", errorCode =" + errorCode + ", errerrorMessage = " + errorMessage); //for debug		
	}
}
