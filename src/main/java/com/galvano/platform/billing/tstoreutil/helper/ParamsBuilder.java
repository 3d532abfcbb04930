package com.galvano.platform.billing.tstoreutil.helper;

/**
 * 결제 요청 파라미터: key=value&amp;key=value
 */
public class ParamsBuilder {
	private final StringBuilder params = new StringBuilder();

	public ParamsBuilder put(String key, String value) {
		if (params.length() > 0) {
			params.append('&');
		}
		params.append(key).append('=').append(value);
		return this;
	}

	public String build() {
		return params.toString();
	}
}
