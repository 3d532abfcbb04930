package com.galvano.android.http;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONObject;

/**
 * 요청 정보. GET 은 파라미터를 쿼리로, POST 는 JSON 파라미터가 있으면 JSON 본문으로, 없으면 폼으로 보낸다.
 * 시스템 프로퍼티 galvano.host.&lt;host&gt; 가 있으면 그 호스트로 가는 요청을 그 주소(scheme://host:port)로 돌린다.
 */
public abstract class AbstractRequest {

	private static final MediaType JSON_TYPE = MediaType.get("application/json; charset=utf-8");

	private final String url;
	private final HttpMethod method;
	private final Map<String, Object> parameters;
	private final JSONObject jsonParams;
	private final Map<String, String> headers;

	protected AbstractRequest(Builder builder) {
		this.url = builder.url;
		this.method = builder.method;
		this.parameters = builder.parameters;
		this.jsonParams = builder.jsonParams;
		this.headers = builder.headers;
	}

	Request toRequest() {
		HttpUrl httpUrl = HttpUrl.get(url);
		String route = System.getProperty("galvano.host." + httpUrl.host());
		if (route != null) {
			HttpUrl to = HttpUrl.get(route);
			httpUrl = httpUrl.newBuilder().scheme(to.scheme()).host(to.host()).port(to.port()).build();
		}

		if (method == HttpMethod.GET) {
			HttpUrl.Builder query = httpUrl.newBuilder();
			for (Map.Entry<String, Object> e : parameters.entrySet()) {
				query.addQueryParameter(e.getKey(), String.valueOf(e.getValue()));
			}
			return new Request.Builder().url(query.build()).headers(Headers.of(headers)).get().build();
		}

		RequestBody body;
		if (jsonParams != null) {
			body = RequestBody.create(jsonParams.toString(), JSON_TYPE);
		} else {
			FormBody.Builder form = new FormBody.Builder();
			for (Map.Entry<String, Object> e : parameters.entrySet()) {
				form.add(e.getKey(), String.valueOf(e.getValue()));
			}
			body = form.build();
		}
		return new Request.Builder().url(httpUrl).headers(Headers.of(headers)).post(body).build();
	}

	public static class Builder {
		private final String url;
		private HttpMethod method = HttpMethod.GET;
		private final Map<String, Object> parameters = new LinkedHashMap<String, Object>();
		private JSONObject jsonParams;
		private final Map<String, String> headers = new LinkedHashMap<String, String>();

		public Builder(String url) {
			this.url = url;
		}

		public Builder method(HttpMethod method) {
			this.method = method;
			return this;
		}

		public Builder addParameters(String key, Object value) {
			parameters.put(key, value);
			return this;
		}

		public Builder addHeader(String name, String value) {
			headers.put(name, value);
			return this;
		}

		public Builder params(JSONObject params) {
			this.jsonParams = params;
			return this;
		}

		AbstractRequest build() {
			return new AbstractRequest(this) {};
		}
	}
}
