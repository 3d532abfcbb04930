package com.galvano.platform.account;

import com.galvano.platform.GalvanoConfig;

/**
 * 계정 서버 (GalvanoConfig.getAccountServer()) 의 API 주소. 브랜치 응답으로 서버가 정해진 뒤에 쓴다.
 */
public class GalvanoAccounts {
	public static final String AUTHENTICATION_URI = GalvanoConfig.getAccountServer() + "/auth/login";
	public static final String JOIN_URI = GalvanoConfig.getAccountServer() + "/auth/join";
	public static final String FIND_PW_URI = GalvanoConfig.getAccountServer() + "/password/find";
	public static final String EMAIL_ADD_URI = GalvanoConfig.getAccountServer() + "/email/add";
	public static final String PASSWORD_CHECK_URI = GalvanoConfig.getAccountServer() + "/password/check";
	public static final String PASSWORD_CHANGE_URI = GalvanoConfig.getAccountServer() + "/password/change";
	public static final String AUTH_EMAIL_SEND_URI = GalvanoConfig.getAccountServer() + "/email/auth";
	public static final String FACEBOOK_SERVICE_VERIFY_URI = GalvanoConfig.getAccountServer() + "/facebook/verify";
	public static final String GOOGLE_SERVICE_VERIFY_URI = GalvanoConfig.getAccountServer() + "/google/verify";
}
