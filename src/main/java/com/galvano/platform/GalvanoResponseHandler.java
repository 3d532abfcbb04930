/*
 * Turns an HTTP JSON response into a success or failure callback on a receiver, using a
 * two-element event pair: index 0 for success, index 1 for failure.
 */
package com.galvano.platform;

import com.galvano.android.http.OkHttpException;
import com.galvano.android.http.ResponseListener;

import org.json.JSONObject;

public class GalvanoResponseHandler implements ResponseListener<JSONObject> {

    private GalvanoEvent[] pairEvent;
    private GalvanoEventReceiver receiver;

    public GalvanoResponseHandler(GalvanoEvent[] pairEvent, GalvanoEventReceiver _receiver) {
        this.pairEvent = pairEvent;
        this.receiver = _receiver;
    }

    @Override
    public void onComplete(JSONObject responseObject) {
        // optInt yields 0 when "result" is missing or not numeric, so such a response is reported
        // as a failure with code 0.
        int returnCode = responseObject.optInt("result");

        if (returnCode == 1) {
            receiver.onSuccessEvent(this.pairEvent[0], responseObject);
        } else {
            receiver.onFailedEvent(this.pairEvent[1], returnCode, "result value was not success value, please refernce to errorCode.");
        }
    }

    @Override
    public void onException(OkHttpException exception) {
        receiver.onFailedEvent(this.pairEvent[1], 0, exception.getMessage());
    }
}
