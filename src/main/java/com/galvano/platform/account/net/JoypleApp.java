package com.galvano.platform.account.net;

import com.galvano.platform.GalvanoConfig;

/**
 * 컨텐츠 서버 (GalvanoConfig.getContentsServer()) 의 앱 API 주소.
 */
public class JoypleApp {
	public static final String SNS_SERVICE_ON_OFF_URI = GalvanoConfig.getContentsServer() + "/sns/onoff";
	public static final String ADDITIONAL_INFO_CHANGE_URI = GalvanoConfig.getContentsServer() + "/profile/additional";
	public static final String EMAIL_CHANGE_URI = GalvanoConfig.getContentsServer() + "/profile/email";
	public static final String INVITATION_USERS_URI = GalvanoConfig.getContentsServer() + "/invitation/users";
	public static final String INVITATION_SMS_SEND_URL = GalvanoConfig.getContentsServer() + "/invitation/sms";
}
