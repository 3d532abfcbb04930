package com.galvano.platform.account.core;

import com.galvano.platform.account.net.Response;

public interface ObjectCallback<T> {
	public void onComplete(T object, Response response);

	public void onError(Response response);
}
