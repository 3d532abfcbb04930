/*
 * Receives notice request results and posts a success or failure runnable to the activity's UI
 * thread. Both runnables only write debug logs, so nothing visible is shown.
 */
package com.galvano.shining;

import com.galvano.platform.GalvanoEvent;
import com.galvano.platform.GalvanoEventReceiver;

import org.json.JSONObject;

class NoticeReceiver implements GalvanoEventReceiver{

	@Override
	public void onSuccessEvent(GalvanoEvent event, JSONObject response) {
		DungeonTrackers._activity.runOnUiThread(new NoticeSuccessRunnable(this, response));
	}

	@Override
	public void onFailedEvent(GalvanoEvent event, int errorCode, String errorMessage) {
		DungeonTrackers._activity.runOnUiThread(new NoticeFailureRunnable(this, errorMessage));
	}
}
