/*
 * Handles push token results. On success it toasts Push ON for registration or Push OFF for
 * unregistration, then posts the raw response as a debug toast. Failures are only logged, and only
 * in debug mode.
 */
package com.galvano.shining;

import android.util.Log;

import com.galvano.platform.GalvanoEvent;
import com.galvano.platform.GalvanoEventReceiver;
import com.galvano.platform.account.internal.MessageUtils;

import org.json.JSONObject;

/**
 * 푸시 토큰 등록 / 해제 결과 수신
 */
class PushTokenReceiver implements GalvanoEventReceiver {
	
	@Override
	public void onSuccessEvent(GalvanoEvent event, JSONObject response) {

		if(DungeonTrackers.DEBUG_MODE) Log.i(DungeonTrackers.SOCIAL_TAG, "--> GCM registPushTokenReceiver Success : "+event.toString());
		
		// These two toasts are called directly on the callback's thread, unlike the debug toast
		// posted below through runOnUiThread. Any other success event shows only the debug toast.
		if(event.equals(GalvanoEvent.REGISTER_PUSH_TOKEN)) {
			MessageUtils.toast(DungeonTrackers._activity, "--> Push ON");
			
		} else if(event.equals(GalvanoEvent.UNREGISTER_PUSH_TOKEN)) {
			MessageUtils.toast(DungeonTrackers._activity, "--> Push OFF");
		}

		DungeonTrackers._activity.runOnUiThread(new PushJsonToastRunnable(this, response));
	}

	@Override
	public void onFailedEvent(GalvanoEvent event, int errorCode, String errorMessage) {
		
		if(DungeonTrackers.DEBUG_MODE) Log.i(DungeonTrackers.SOCIAL_TAG, "--> GCM registPushTokenReceiver Failed : " + errorMessage);
	}
}
