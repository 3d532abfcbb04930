package com.galvano.platform.account.net;

import com.galvano.platform.account.exception.JoypleException;
import com.galvano.platform.account.exception.type.JoypleExceptionType;
import com.galvano.platform.account.model.common.JoypleAPIError;
import com.galvano.platform.account.model.common.JoypleObject;

import java.util.Map;

import org.json.JSONObject;

/**
 * 요청의 결과. 서버 응답은 {"status":1,"result":{..}} 또는 {"status":0,"error":{"errorCode","errorType"}}.
 * 실패면 getAPIError() 가 항상 있고, 응답을 받지 못했거나 읽지 못한 클라이언트 에러면 getException() 도 있다.
 */
public class Response {
	private final Request request;
	private int responseCode;
	private String responseBody;
	private JoypleObject joypleObject;
	private JoypleAPIError apiError;
	private JoypleException exception;

	public Response(Request request, String body) {
		this.request = request;
		this.responseCode = 200;
		this.responseBody = body;
		try {
			JSONObject envelope = new JSONObject(body);
			if (envelope.optInt("status") == 1) {
				JSONObject result = envelope.optJSONObject("result");
				joypleObject = request.getType().getConstructor(JSONObject.class).newInstance(result == null ? new JSONObject() : result);
			} else {
				apiError = new JoypleAPIError(envelope.getJSONObject("error"));
			}
		} catch (Exception e) {
			setException(new JoypleException(JoypleExceptionType.RESPONSE_ERROR.getErrorCode(), JoypleExceptionType.RESPONSE_ERROR.getErrorMessage() + ": " + e));
		}
	}

	public Response(Request request, JoypleException exception) {
		this.request = request;
		setException(exception);
	}

	private void setException(JoypleException exception) {
		this.exception = exception;
		this.apiError = exception.getAPIError();
	}

	public JoypleAPIError getAPIError() {
		return apiError;
	}

	public JoypleException getException() {
		return exception;
	}

	public Request getRequest() {
		return request;
	}

	public int getResponseCode() {
		return responseCode;
	}

	public String getResponseBody() {
		return responseBody;
	}

	public JoypleObject getJoypleObject() {
		return joypleObject;
	}

	public static String getArrangeHeaders(Map<String, String> headers) {
		StringBuilder arranged = new StringBuilder();
		for (Map.Entry<String, String> e : headers.entrySet()) {
			arranged.append("   ").append(e.getKey()).append(": ").append(e.getValue()).append('\n');
		}
		return arranged.toString();
	}

	@Override
	public String toString() {
		return "Response{" + request.getApiPath() + ", code=" + responseCode + ", body=" + responseBody + ", error=" + apiError + "}";
	}
}
