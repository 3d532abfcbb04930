package com.galvano.platform.account.net;

import org.json.JSONException;
import org.json.JSONObject;

public interface JoypleAppResponse {
	public void onComplete(JSONObject json, Response response) throws JSONException;

	public void onError(Response response);
}
