package com.galvano.platform.account.model;

import com.galvano.platform.account.model.common.JoypleObject;

import org.json.JSONObject;

/**
 * 로그인/가입 응답의 토큰: {"access_token","refresh_token","userkey"}
 */
public class JoypleToken extends JoypleObject {

	public JoypleToken(JSONObject json) {
		super(json);
	}

	public String getAccessToken() {
		return json.optString("access_token", null);
	}

	public String getRefreshToken() {
		return json.optString("refresh_token", null);
	}
}
