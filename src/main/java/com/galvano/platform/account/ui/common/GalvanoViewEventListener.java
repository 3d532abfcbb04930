/*
 * Lets views report one of three outcome events to a listener.
 */
package com.galvano.platform.account.ui.common;

public interface GalvanoViewEventListener {
	
	public enum GalvanoViewEvent {
		SUCCESS_AGREEMENT,
		QUICK_LOGIN,
		ACCOUNT_LOGIN
	}

	void onReceiveEvent(GalvanoViewEvent event);
}
