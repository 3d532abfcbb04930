package com.galvano.platform.account.model;

import com.galvano.platform.account.model.common.JoypleObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 친구 (또는 추천/검색된 사용자) 한 명: {"userkey","nickname","reg_date","status"}
 */
public class JoypleFriendsInfo extends JoypleObject {
	private int idx;

	public JoypleFriendsInfo(JSONObject json) {
		super(json);
	}

	public int getUserKey() {
		return json.optInt("userkey");
	}

	public String getNickName() {
		return json.optString("nickname");
	}

	/** 등록일 (epoch 초) */
	public int getRegDate() {
		return json.optInt("reg_date");
	}

	public void setIdx(int idx) {
		this.idx = idx;
	}

	static List<JoypleFriendsInfo> listOf(JSONArray array) {
		List<JoypleFriendsInfo> list = new ArrayList<JoypleFriendsInfo>();
		for (int i = 0; array != null && i < array.length(); i++) {
			list.add(new JoypleFriendsInfo(array.optJSONObject(i)));
		}
		return list;
	}
}
