package com.galvano.platform.account.model.common;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * {"errorCode":int,"errorType":String}
 */
public class JoypleAPIError extends JoypleObject {

	public JoypleAPIError(JSONObject json) {
		super(json);
	}

	public JoypleAPIError(int errorCode, String errorType) {
		super(new JSONObject());
		try {
			json.put("errorCode", errorCode).put("errorType", errorType);
		} catch (JSONException e) {
		}
	}

	public int getErrorCode() {
		return json.optInt("errorCode");
	}

	public String getErrorType() {
		return json.optString("errorType");
	}
}
