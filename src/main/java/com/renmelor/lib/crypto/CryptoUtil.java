package com.renmelor.lib.crypto;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * 키와 XOR 한 뒤 URL-safe Base64 로 감싼다. 쿠키 값으로 그대로 쓸 수 있다.
 */
public class CryptoUtil
{
	public static String XOREncrypt(String key, String value)
	{
		return Base64.getUrlEncoder().withoutPadding().encodeToString(xor(key, value.getBytes(StandardCharsets.UTF_8)));
	}

	public static String XORDecrypt(String key, String value)
	{
		return new String(xor(key, Base64.getUrlDecoder().decode(value)), StandardCharsets.UTF_8);
	}

	private static byte[] xor(String key, byte[] data)
	{
		byte[] k = key.getBytes(StandardCharsets.UTF_8);
		byte[] out = new byte[data.length];
		for (int i = 0; i < data.length; i++)
		{
			out[i] = (byte) (data[i] ^ k[i % k.length]);
		}
		return out;
	}
}
