package com.galvano.platform.account.model;

import com.galvano.platform.account.model.common.JoypleObject;

import org.json.JSONObject;

/**
 * 프로필의 user_info: {"userkey","email","nickname","email_cert","phone_cert","birthday","gender"}
 */
public class JoypleUser extends JoypleObject {

	public JoypleUser(JSONObject json) {
		super(json);
	}

	public int isEmailCert() {
		return json.optInt("email_cert");
	}

	public int isPhoneCert() {
		return json.optInt("phone_cert");
	}

	/** yyyyMMdd, 없으면 "null" */
	public String getBirthday() {
		return json.optString("birthday", "null");
	}
}
