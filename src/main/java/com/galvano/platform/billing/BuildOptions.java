package com.galvano.platform.billing;

/**
 * 빌링 빌드시 빌딩 설정을 위한 Class 입니다.
 */
public class BuildOptions {

	/** 구글 인앱 적용 */
	public static final boolean SUPPORT_GOOGLE_STORE = true;

	/** 네이버 스토어 적용 */
	static final boolean SUPPORT_NSTORE = true;

	/** T 스토어 적용 */
	static final boolean SUPPORT_TSTORE = true;

	/** 프로젝트 인앱 라이브러리 버전 */
	public static final String IN_APP_VERSION = "0.7.0";

}
