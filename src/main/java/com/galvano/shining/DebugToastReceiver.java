/*
 * Turns every platform event result into a debug toast. Each callback posts a runnable to the
 * activity's UI thread, so the toast is shown there whatever thread the callback came on.
 */
package com.galvano.shining;

import com.galvano.platform.GalvanoEvent;
import com.galvano.platform.GalvanoEventReceiver;

import org.json.JSONObject;

/**
 * 결과를 디버그 Toast 로 표시하는 receiver
 */
class DebugToastReceiver implements GalvanoEventReceiver {
	
	@Override
	public void onSuccessEvent(GalvanoEvent event, JSONObject response) {

		DungeonTrackers._activity.runOnUiThread(new ShowJsonToastRunnable(this, response));
	}

	@Override
	public void onFailedEvent(GalvanoEvent event, int errorCode, String errorMessage) {
		
		DungeonTrackers._activity.runOnUiThread(new ShowFailureToastRunnable(this, event, errorCode, errorMessage));
	}
}
