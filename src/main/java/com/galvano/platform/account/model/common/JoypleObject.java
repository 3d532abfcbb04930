package com.galvano.platform.account.model.common;

import org.json.JSONObject;

/**
 * 서버 응답 JSON 을 읽기만 하는 모델. 하위 모델은 (JSONObject) 생성자를 가진다.
 */
public class JoypleObject {
	protected final JSONObject json;

	public JoypleObject(JSONObject json) {
		this.json = json == null ? new JSONObject() : json;
	}

	public JSONObject getInnerJSONObject() {
		return json;
	}

	@Override
	public String toString() {
		return json.toString();
	}
}
