package com.renmelor.lib.config;

/**
 * 웹 설정값. 시스템 프로퍼티(-Dkey=value)에서 읽고, 없으면 기본값을 준다.
 */
public class WebConfig
{
	public static String get(String key, String defaultValue)
	{
		return System.getProperty(key, defaultValue);
	}
}
