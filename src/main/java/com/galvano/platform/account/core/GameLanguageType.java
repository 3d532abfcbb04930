package com.galvano.platform.account.core;

/**
 * 게임 언어. valueOf 는 약관 주소에 쓰는 ISO 코드를 준다.
 */
public class GameLanguageType {
	public static final int GameLanguageEnglish = 1;

	public static String valueOf(int gameLanguage) {
		return gameLanguage == GameLanguageEnglish ? "en" : "ko";
	}
}
