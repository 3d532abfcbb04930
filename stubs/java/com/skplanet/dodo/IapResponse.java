package com.skplanet.dodo;

/**
 * STAND-IN for T store's IAP SDK response (com.skplanet.dodo), which no registry serves: the JSON body of an answer.
 */
public class IapResponse {
	private final String content;

	IapResponse(String content) {
		this.content = content;
	}

	public int getContentLength() {
		return content.length();
	}

	public String getContentToString() {
		return content;
	}
}
