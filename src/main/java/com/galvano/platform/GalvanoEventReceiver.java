package com.galvano.platform;

import org.json.JSONObject;

public interface GalvanoEventReceiver {

	/**
	 * 요청에 성공한 경우 호출됩니다.
	 */
	void onSuccessEvent(GalvanoEvent event, JSONObject response);
	
	/**
	 * 요청에 실패한 경우 호출됩니다. 주어진 GalvanoEvent에 따라 이벤트를 처리한다.
	 */
	void onFailedEvent(GalvanoEvent event, int statusCode, String response);
	
}
