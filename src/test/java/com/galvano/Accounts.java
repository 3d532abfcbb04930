package com.galvano;

import com.galvano.platform.account.api.JoypleEvent;
import com.galvano.platform.account.api.JoypleEventReceiver;
import com.galvano.platform.account.api.Profile;
import com.galvano.platform.account.core.AuthType;
import com.galvano.platform.account.core.Joyple;
import com.galvano.platform.account.core.JoypleSession;
import com.galvano.platform.account.exception.JoypleException;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/** The account tests' logins, and the callbacks that keep their last answer. */
public class Accounts {

	/** A status callback that keeps what it saw last: "STATE" or "STATE code". */
	public static class Status implements JoypleSession.JoypleStatusCallback {
		public volatile String last;

		@Override
		public void callback(JoypleSession session, JoypleSession.State state, JoypleException exception) {
			last = exception == null ? state.name() : state + " " + exception.getAPIError().getErrorCode();
		}

		/** Waits for the state after ACCESS and returns it. */
		public String await() throws InterruptedException {
			StandIn.await(() -> last != null && !"ACCESS".equals(last));
			return last;
		}
	}

	/** An event receiver that keeps what it got last: "EVENT json" or "EVENT code". */
	public static class Answer implements JoypleEventReceiver {
		public volatile String last;

		@Override
		public void onSuccessEvent(JoypleEvent joypleEvent, JSONObject data) {
			last = joypleEvent + " " + data;
		}

		@Override
		public void onFailedEvent(JoypleEvent joypleEvent, int statusCode, String errorCode, int faceBookErrorCode) {
			last = joypleEvent + " " + statusCode;
		}

		/** Makes the call with this receiver and waits for its answer. */
		public String await(Runnable call) throws InterruptedException {
			last = null;
			call.run();
			StandIn.await(() -> last != null);
			return last;
		}
	}

	/** Logs in with Joyple.authorize(info) for the given key/value pairs, and returns the state it ends in. */
	public static String authorize(Object... pairs) throws InterruptedException {
		Map<String, Object> info = new HashMap<String, Object>();
		for (int i = 0; i < pairs.length; i += 2) {
			info.put((String) pairs[i], pairs[i + 1]);
		}
		Status status = new Status();
		Joyple.getInstance().authorize(info, status);
		return status.await();
	}

	/** Joins a new user with the email and the password "secret1": "JOIN". */
	public static String join(String email) throws InterruptedException {
		return authorize("login_type", AuthType.JOIN.getLoginType(), "email", email, "pw", "secret1");
	}

	/** Reads the logged-in user's profile (Profile.getLocalUser / getServices then hold it). */
	public static String profile() throws InterruptedException {
		Answer answer = new Answer();
		return answer.await(() -> Profile.requestProfileUserInfoServices(answer));
	}
}
