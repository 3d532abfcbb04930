package com.galvano.platform.account.model;

import com.galvano.platform.account.model.common.JoypleObject;

import java.util.List;

import org.json.JSONObject;

/**
 * 친구 목록: {"friends":[..],"game_friends":[..],"recommend_users":[..]}
 */
public class JoypleFriends extends JoypleObject {

	public JoypleFriends(JSONObject json) {
		super(json);
	}

	public List<JoypleFriendsInfo> getAllFriends() {
		return JoypleFriendsInfo.listOf(json.optJSONArray("friends"));
	}

	public List<JoypleFriendsInfo> getGameFriends() {
		return JoypleFriendsInfo.listOf(json.optJSONArray("game_friends"));
	}

	public List<JoypleFriendsInfo> getRecommendUsers() {
		return JoypleFriendsInfo.listOf(json.optJSONArray("recommend_users"));
	}
}
