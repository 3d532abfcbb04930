package com.galvano.platform.account.core;

import android.util.Patterns;

public class JoypleUtil {

	public static boolean isValidateEmailAddress(String email) {
		return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	/** 6 ~ 16 자. 서버도 -124 로 거절한다. */
	public static boolean isValidatePassword(String password) {
		return password != null && password.length() >= 6 && password.length() <= 16;
	}
}
