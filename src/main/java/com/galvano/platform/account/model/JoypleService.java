package com.galvano.platform.account.model;

import com.galvano.platform.account.model.common.JoypleObject;

import org.json.JSONObject;

/**
 * 프로필의 services 항목: {"service_type":joyple|google|facebook|..,"service_id","is_connected":0|1}
 */
public class JoypleService extends JoypleObject {

	public JoypleService(JSONObject json) {
		super(json);
	}

	public String getServiceType() {
		return json.optString("service_type");
	}

	public String getServiceId() {
		return json.optString("service_id");
	}

	public int isConnected() {
		return json.optInt("is_connected");
	}
}
