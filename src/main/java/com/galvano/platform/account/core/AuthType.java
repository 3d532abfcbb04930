package com.galvano.platform.account.core;

/**
 * 로그인 종류. getLoginType() 은 서버의 login_type 값이다.
 */
public enum AuthType {
	JOYPLE(1),
	GUEST(2),
	GOOGLE(3),
	FACEBOOK(4),
	TWITTER(5),
	NAVER(6),
	GOOGLE_PLAY(8),
	JOIN(9);

	private int loginType;

	AuthType(int loginType) {
		this.loginType = loginType;
	}

	public int getLoginType() {
		return loginType;
	}

	public static AuthType fromLoginType(int loginType) {
		for (AuthType type : values()) {
			if (type.loginType == loginType) {
				return type;
			}
		}
		return null;
	}
}
