package com.galvano.platform.account.core;

/**
 * Naver 로그인. 이 빌드에는 Naver 로그인 SDK 가 없어 Joyple.getUseNaver() 가 false 이고, 연결되는 일이 없다.
 */
public class AuthClientNaver {
	/** Naver 로그인/연결이 성공했는지 */
	public static boolean isNaverConnect;
}
