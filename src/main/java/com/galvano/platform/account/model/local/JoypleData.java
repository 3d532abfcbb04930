package com.galvano.platform.account.model.local;

import com.galvano.platform.account.model.JoypleFriends;
import com.galvano.platform.account.model.JoypleFriendsInfo;
import com.galvano.platform.account.model.JoypleService;
import com.galvano.platform.account.model.JoypleUser;
import com.galvano.platform.account.model.JoypleUsers;
import com.galvano.platform.account.model.common.JoypleObject;

import java.util.List;

/**
 * 마지막으로 받은 친구 목록, 검색 결과, 프로필을 메모리에 둔다.
 */
public class JoypleData {
	private JoypleFriends friends = new JoypleFriends(null);
	private List<JoypleFriendsInfo> searchedUsers;
	private JoypleUser user = new JoypleUser(null);
	private List<JoypleService> services;

	private static final class JoypleDataHolder {
		public static final JoypleData instance = new JoypleData();
	}

	public static JoypleData getInstance() {
		return JoypleDataHolder.instance;
	}

	/** 타입이 있는 응답을 저장한다. */
	public void store(JoypleObject object) {
		if (object instanceof JoypleFriends) {
			friends = (JoypleFriends) object;
		} else if (object instanceof JoypleUsers) {
			searchedUsers = ((JoypleUsers) object).getUsers();
		}
	}

	public void setProfile(JoypleUser user, List<JoypleService> services) {
		this.user = user;
		this.services = services;
	}

	public JoypleFriends getFriends() {
		return friends;
	}

	public List<JoypleFriendsInfo> getSearchedUsers() {
		return searchedUsers;
	}

	public JoypleUser getUser() {
		return user;
	}

	public List<JoypleService> getServices() {
		return services;
	}
}
