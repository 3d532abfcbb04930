package com.galvano.platform.account;

import android.os.Handler;
import android.os.Looper;

import com.galvano.android.http.AbstractRequest;
import com.galvano.android.http.HttpMethod;
import com.galvano.android.http.OkHttpException;
import com.galvano.android.http.RequestRunner;
import com.galvano.android.http.ResponseListener;
import com.galvano.platform.GalvanoConfig;
import com.galvano.platform.account.core.JoypleSession;
import com.galvano.platform.account.core.ObjectCallback;
import com.galvano.platform.account.exception.JoypleException;
import com.galvano.platform.account.exception.type.JoypleExceptionType;
import com.galvano.platform.account.internal.JoypleLogger;
import com.galvano.platform.account.model.JoypleToken;
import com.galvano.platform.account.model.common.JoypleObject;
import com.galvano.platform.account.model.local.JoypleData;
import com.galvano.platform.account.net.Request;
import com.galvano.platform.account.net.Response;

import java.util.Map;

import org.json.JSONObject;

/**
 * 컨텐츠 서버 (GalvanoConfig.getContentsServer()) 의 API 주소와 요청 도우미.
 */
public class JoypleAPI {
	public static final String FRIENDS_URI = GalvanoConfig.getContentsServer() + "/friends/list";
	public static final String ADD_FRIENDS_URI = GalvanoConfig.getContentsServer() + "/friends/add";
	public static final String UPDATE_FRIENDS_STATUS_URI = GalvanoConfig.getContentsServer() + "/friends/status";
	public static final String INVITED_USER_COUNT = GalvanoConfig.getContentsServer() + "/friends/invited";
	public static final String SEARCH_FRIENDS_URI = GalvanoConfig.getContentsServer() + "/friends/search";
	public static final String PROFILE_URI = GalvanoConfig.getContentsServer() + "/profile/info";

	/** 로그인/가입 요청: 게임 정보만 싣고, 결과는 JoypleToken. */
	public static Request getAuthorizationRequest(String uri, Map<String, Object> accountInfo, ObjectCallback<JoypleToken> callback) {
		Request request = new Request(Request.Method.POST, JoypleSession.getActiveSession(), uri, callback, JoypleToken.class);
		request.setRequestType(Request.RequestType.AUTHORIZATION);
		request.setParams(accountInfo);
		return request;
	}

	/** 타입이 있는 API 요청: 결과를 type 으로 만들어 JoypleData 에 두고 callback 에 넘긴다. */
	public static <T extends JoypleObject> Request getAbstractRequest(Request.Method method, JoypleSession session, String uri, final ObjectCallback<T> callback, Class<T> type) {
		return new Request(method, session, uri, new ObjectCallback<T>() {
			@Override
			public void onComplete(T object, Response response) {
				JoypleData.getInstance().store(object);
				callback.onComplete(object, response);
			}

			@Override
			public void onError(Response response) {
				callback.onError(response);
			}
		}, type);
	}

	/** OkHttp 작업 스레드에서 요청하고, 결과는 메인 스레드에서 로그를 남긴 뒤 넘긴다 (로그 전송 요청은 남기지 않는다). */
	public static void requestAPI(final Request request) {
		AbstractRequest.Builder builder = new AbstractRequest.Builder(request.getApiPath())
				.method(request.getMethod() == Request.Method.GET ? HttpMethod.GET : HttpMethod.POST);
		for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
			builder.addHeader(header.getKey(), header.getValue());
		}
		if (request.getBodyType() == Request.BodyType.JSON) {
			builder.params(new JSONObject(request.getParams()));
		} else {
			for (Map.Entry<String, Object> param : request.getParams().entrySet()) {
				builder.addParameters(param.getKey(), param.getValue());
			}
		}

		new RequestRunner<String>(builder) {
			@Override
			protected String parse(String body) {
				return body;
			}
		}.call(new ResponseListener<String>() {
			@Override
			public void onComplete(String body) {
				deliver(new Response(request, body));
			}

			@Override
			public void onException(OkHttpException exception) {
				deliver(new Response(request, new JoypleException(JoypleExceptionType.NETWORK_ERROR.getErrorCode(), exception.getMessage())));
			}
		});
	}

	private static void deliver(final Response response) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Request request = response.getRequest();
				boolean logged = !request.getApiPath().equals(JoypleLogger.SERVER_LOG_URI);
				if (response.getAPIError() == null) {
					if (logged) {
						JoypleLogger.httpResponseLog(response);
					}
					request.getCallback().onComplete(response.getJoypleObject(), response);
				} else {
					if (logged) {
						JoypleLogger.httpErrorLog(response);
					}
					request.getCallback().onError(response);
				}
			}
		});
	}
}
