package com.galvano.android.http;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Response;

/**
 * 요청을 OkHttp 작업 스레드에서 실행하고, 결과를 그 스레드에서 listener 에 넘긴다.
 */
public abstract class RequestRunner<T> {

	private static final OkHttpClient client = new OkHttpClient();

	private final AbstractRequest request;

	protected RequestRunner(AbstractRequest.Builder builder) {
		this.request = builder.build();
	}

	protected abstract T parse(String body) throws Exception;

	public void call(final ResponseListener<T> listener) {
		try {
			client.newCall(request.toRequest()).enqueue(new Callback() {
				@Override
				public void onFailure(Call call, IOException e) {
					listener.onException(new OkHttpException(e.toString()));
				}

				@Override
				public void onResponse(Call call, Response response) {
					T result;
					try {
						if (!response.isSuccessful()) {
							throw new IOException("HTTP " + response.code());
						}
						result = parse(response.body().string());
					} catch (Exception e) {
						listener.onException(new OkHttpException(e.toString()));
						return;
					} finally {
						response.close();
					}
					listener.onComplete(result);
				}
			});
		} catch (IllegalArgumentException e) {
			listener.onException(new OkHttpException(e.toString()));
		}
	}
}
