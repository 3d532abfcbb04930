package com.galvano.android.utils;

import android.util.Base64;

/**
 * 서버가 내려주는 암호문을 푼다. 암호문은 평문을 key 로 XOR 한 뒤 Base64 로 쓴 것이다.
 */
public class CryptUtil {

	public static String deCrypt(String data, String key) throws Exception {
		byte[] bytes = Base64.decode(data, Base64.DEFAULT);
		byte[] keyBytes = key.getBytes("UTF-8");
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] ^= keyBytes[i % keyBytes.length];
		}
		return new String(bytes, "UTF-8");
	}
}
