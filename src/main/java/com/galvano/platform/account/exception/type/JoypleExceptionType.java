package com.galvano.platform.account.exception.type;

/**
 * 클라이언트에서 생기는 에러. 서버 에러 코드 (-100 ~ -236) 와 겹치지 않는다.
 */
public enum JoypleExceptionType {
	NETWORK_ERROR(-400, "network error"),
	RESPONSE_ERROR(-401, "response could not be read"),
	USER_LOGIN_CANCELED(-1001, "user login canceled"),
	SESSION_INVALID(-1002, "session is invalid"),
	FACEBOOK_USER_CANCELED(-1101, "facebook user canceled"),
	FACEBOOK_USER_DENIED(-1102, "facebook user denied"),
	FACEBOOK_ERROR(-1103, "facebook error"),
	GOOGLE_ERROR(-1201, "google error"),
	GOOGLE_PLAY_ERROR(-1202, "google play error");

	private int errorCode;
	private String errorMessage;

	JoypleExceptionType(int errorCode, String errorMessage) {
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}
}
