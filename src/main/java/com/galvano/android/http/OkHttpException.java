package com.galvano.android.http;

/**
 * OkHttp 요청이 응답을 주지 못했거나 응답을 읽지 못한 경우.
 */
public class OkHttpException extends Exception {

	private static final long serialVersionUID = 1L;

	public OkHttpException(String message) {
		super(message);
	}
}
