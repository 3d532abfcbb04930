package com.nhn.android.appstore.iap.result;

import org.json.JSONObject;

/**
 * STAND-IN for Naver App Store's IAP result, which no registry serves: the request type, the result JSON and
 * the extra value.
 */
public class NIAPResult {

	public enum RequestType {
		PAYMENT("REQ004", "payment"), PRODUCT_INFOS("REQ002", "product infos"), LICENSES("REQ007", "licenses");

		private final String code;
		private final String desc;

		RequestType(String code, String desc) {
			this.code = code;
			this.desc = desc;
		}

		public String getCode() {
			return code;
		}

		public String getDesc() {
			return desc;
		}
	}

	private final RequestType requestType;
	private final String result;
	private final String extraValue;

	public NIAPResult(RequestType requestType, String result, String extraValue) {
		this.requestType = requestType;
		this.result = result;
		this.extraValue = extraValue;
	}

	public RequestType getRequestType() {
		return requestType;
	}

	public String getResult() {
		return result;
	}

	public String getExtraValue() {
		return extraValue;
	}

	/** a value of the result JSON, as text */
	public String getValueFromJsonResult(String key) {
		try {
			return new JSONObject(result).get(key).toString();
		} catch (Exception e) {
			return null;
		}
	}
}
