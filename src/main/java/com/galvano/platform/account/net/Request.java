package com.galvano.platform.account.net;

import com.galvano.android.utils.DeviceUtilsManager;
import com.galvano.platform.Galvano;
import com.galvano.platform.GalvanoConfig;
import com.galvano.platform.account.core.JoypleSession;
import com.galvano.platform.account.core.ObjectCallback;
import com.galvano.platform.account.model.common.JoypleObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 계정/컨텐츠 서버로 가는 요청 하나. JoypleAPI.requestAPI 가 실행한다.
 * AUTHORIZATION 과 GUEST 는 게임 정보만, API 는 세션의 access token 도 헤더에 싣는다.
 */
public class Request {

	public static enum Method {
		GET, POST
	}

	public static enum RequestType {
		AUTHORIZATION, API, GUEST
	}

	public static enum BodyType {
		PARAMETER, JSON
	}

	private final Method method;
	private final JoypleSession session;
	private final String apiPath;
	private final ObjectCallback<JoypleObject> callback;
	private final Class<? extends JoypleObject> type;
	private RequestType requestType = RequestType.API;
	private BodyType bodyType = BodyType.PARAMETER;
	private final Map<String, Object> params = new LinkedHashMap<String, Object>();

	@SuppressWarnings("unchecked")
	public <T extends JoypleObject> Request(Method method, JoypleSession session, String apiPath, ObjectCallback<T> callback, Class<T> type) {
		this.method = method;
		this.session = session;
		this.apiPath = apiPath;
		this.callback = (ObjectCallback<JoypleObject>) callback;
		this.type = type;
	}

	public void setRequestType(RequestType requestType) {
		this.requestType = requestType;
	}

	public void setBodyType(BodyType bodyType) {
		this.bodyType = bodyType;
	}

	public BodyType getBodyType() {
		return bodyType;
	}

	public void setParams(Map<String, Object> params) {
		this.params.putAll(params);
	}

	public void appendParam(String key, Object value) {
		params.put(key, value);
	}

	public Map<String, Object> getParams() {
		return params;
	}

	public String getApiPath() {
		return apiPath;
	}

	public Method getMethod() {
		return method;
	}

	public ObjectCallback<JoypleObject> getCallback() {
		return callback;
	}

	Class<? extends JoypleObject> getType() {
		return type;
	}

	public Map<String, String> getHeaders() {
		Map<String, String> headers = new LinkedHashMap<String, String>();
		headers.put("client_secret", String.valueOf(Galvano.getClientSecret()));
		headers.put("gcode", String.valueOf(Galvano.getGameCode()));
		headers.put("market_code", String.valueOf(Galvano.getMarketCode()));
		headers.put("udid", String.valueOf(DeviceUtilsManager.getInstance().getDeviceId()));
		headers.put("sdk_version", GalvanoConfig.JOYPLE_SDK_VERSION);
		headers.put("api_version", GalvanoConfig.JOYPLE_API_VERSION);
		if (requestType == RequestType.API) {
			headers.put("Authorization", "Bearer " + session.getAccessToken());
		}
		return headers;
	}

	public String getRequestBody() throws UnsupportedEncodingException {
		if (bodyType == BodyType.JSON) {
			return new JSONObject(params).toString();
		}
		StringBuilder body = new StringBuilder();
		for (Map.Entry<String, Object> e : params.entrySet()) {
			body.append(body.length() > 0 ? "&" : "").append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
		}
		return body.toString();
	}
}
