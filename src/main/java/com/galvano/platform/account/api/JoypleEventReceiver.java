/*
 * Callback pair through which the friends API reports each request's success or failure.
 */
package com.galvano.platform.account.api;

import org.json.JSONObject;

public interface JoypleEventReceiver {
    public void onSuccessEvent(final JoypleEvent joypleEvent, JSONObject data);
    public void onFailedEvent(final JoypleEvent joypleEvent, int statusCode, String errorCode, int faceBookErrorCode);
}
