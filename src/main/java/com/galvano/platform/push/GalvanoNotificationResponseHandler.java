/*
 * Turns an HTTP JSON response into one of a pair of events for a GalvanoEventReceiver:
 * pairEvent[0] on success, pairEvent[1] on any failure.
 */
package com.galvano.platform.push;

import com.galvano.android.http.OkHttpException;
import com.galvano.android.http.ResponseListener;
import com.galvano.platform.GalvanoEvent;
import com.galvano.platform.GalvanoEventReceiver;

import org.json.JSONObject;

public class GalvanoNotificationResponseHandler implements ResponseListener<JSONObject>{
	private GalvanoEventReceiver receiver;
	private GalvanoEvent[] pairEvent;
	
	GalvanoNotificationResponseHandler(GalvanoEvent[] pairEvent, GalvanoEventReceiver receiver){
		this.pairEvent = pairEvent;
		this.receiver = receiver;
	}

	@Override
	public void onComplete(JSONObject result) {
		int returnCode = result.optInt("status");
		// Only status 1 counts as success; any other value, including 0 for a missing status, is
		// read as a failure with details from the "error" object.
		if(returnCode == 1){
			receiver.onSuccessEvent(pairEvent[0], result);
		}else{
			JSONObject errorJSON = result.optJSONObject("error");
			int errorCode = errorJSON.optInt("errorCode");
			String errorType = errorJSON.optString("errorType");
			receiver.onFailedEvent(pairEvent[1], errorCode, errorType);		
		}
	}

	@Override
	public void onException(OkHttpException exception) {
		// A transport failure is reported with error code 0, and the exception message serves as
		// the error type.
		receiver.onFailedEvent(pairEvent[1],0, exception.getMessage());
	}
}
