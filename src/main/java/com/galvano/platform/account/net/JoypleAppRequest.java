package com.galvano.platform.account.net;

import com.galvano.platform.account.JoypleAPI;
import com.galvano.platform.account.core.JoypleSession;
import com.galvano.platform.account.core.ObjectCallback;
import com.galvano.platform.account.internal.JoypleLogger;
import com.galvano.platform.account.model.common.JoypleObject;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * 타입 없는 앱 API 요청. 응답의 result JSON 을 그대로 넘긴다. 기본은 API / PARAMETER.
 */
public class JoypleAppRequest {
	private final String url;
	private final Map<String, Object> params = new LinkedHashMap<String, Object>();
	private Request.RequestType requestType = Request.RequestType.API;
	private Request.BodyType bodyType = Request.BodyType.PARAMETER;

	public JoypleAppRequest(String url) {
		this.url = url;
	}

	public void addParameter(String key, Object value) {
		params.put(key, value);
	}

	public void setRequestType(Request.RequestType requestType) {
		this.requestType = requestType;
	}

	public void setBodyType(Request.BodyType bodyType) {
		this.bodyType = bodyType;
	}

	public void get(JoypleAppResponse appResponse) {
		request(Request.Method.GET, appResponse);
	}

	public void post(JoypleAppResponse appResponse) {
		request(Request.Method.POST, appResponse);
	}

	private void request(Request.Method method, final JoypleAppResponse appResponse) {
		Request request = JoypleAPI.getAbstractRequest(method, JoypleSession.getActiveSession(), url, new ObjectCallback<JoypleObject>() {
			@Override
			public void onComplete(JoypleObject object, Response response) {
				try {
					appResponse.onComplete(object.getInnerJSONObject(), response);
				} catch (JSONException e) {
					JoypleLogger.clientErrorToServer(response.getRequest(), e);
				}
			}

			@Override
			public void onError(Response response) {
				appResponse.onError(response);
			}
		}, JoypleObject.class);
		request.setRequestType(requestType);
		request.setBodyType(bodyType);
		request.setParams(params);
		JoypleAPI.requestAPI(request);
	}
}
