package com.galvano.platform.account.model;

import com.galvano.platform.account.model.common.JoypleObject;

import java.util.List;

import org.json.JSONObject;

/**
 * 닉네임 검색 결과: {"users":[..]}
 */
public class JoypleUsers extends JoypleObject {

	public JoypleUsers(JSONObject json) {
		super(json);
	}

	public List<JoypleFriendsInfo> getUsers() {
		return JoypleFriendsInfo.listOf(json.optJSONArray("users"));
	}
}
