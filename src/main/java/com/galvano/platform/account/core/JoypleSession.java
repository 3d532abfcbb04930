package com.galvano.platform.account.core;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.galvano.platform.account.exception.JoypleException;

/**
 * 로그인 세션. 하나뿐이며 (getActiveSession 은 null 이 아니다), 상태가 바뀔 때마다 로컬 브로드캐스트를 보낸다.
 */
public class JoypleSession {
	public static final String SESSION_ACCESS_ACTION = "com.galvano.platform.account.SESSION_ACCESS";
	public static final String SESSION_OPEN_ACTION = "com.galvano.platform.account.SESSION_OPEN";
	public static final String SESSION_REISSUED_ACTION = "com.galvano.platform.account.SESSION_REISSUED";
	public static final String SESSION_CLOSED_ACTION = "com.galvano.platform.account.SESSION_CLOSED";
	public static final String SESSION_FAILED_ACTION = "com.galvano.platform.account.SESSION_FAILED";

	public static enum State {
		CLOSED, ACCESS, OPEN, JOIN, ACCESS_FAILED
	}

	public interface JoypleStatusCallback {
		void callback(JoypleSession session, State state, JoypleException exception);
	}

	private static final JoypleSession activeSession = new JoypleSession();
	private static volatile State state = State.CLOSED;

	public static JoypleSession getActiveSession() {
		return activeSession;
	}

	public static State getState() {
		return state;
	}

	public boolean isOpened() {
		return state == State.OPEN;
	}

	public String getAccessToken() {
		return TokenManager.getInstance().getAccessToken();
	}

	static void setState(State newState) {
		state = newState;
		String action = SESSION_CLOSED_ACTION;
		if (newState == State.ACCESS) {
			action = SESSION_ACCESS_ACTION;
		} else if (newState == State.OPEN || newState == State.JOIN) {
			action = SESSION_OPEN_ACTION;
		} else if (newState == State.ACCESS_FAILED) {
			action = SESSION_FAILED_ACTION;
		}
		LocalBroadcastManager.getInstance(Joyple.getContext()).sendBroadcast(new Intent(action));
	}
}
