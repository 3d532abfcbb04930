package com.galvano.platform.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.galvano.Accounts;
import com.galvano.StandIn;
import com.galvano.platform.LogLevel;
import com.galvano.platform.account.api.Friends;
import com.galvano.platform.account.api.Profile;
import com.galvano.platform.account.core.AuthType;
import com.galvano.platform.account.core.JoypleSession;
import com.galvano.platform.account.exception.type.JoypleExceptionType;
import com.galvano.platform.account.internal.JoypleLogger;
import com.galvano.platform.account.internal.JoypleSharedPreferenceManager;
import com.galvano.platform.account.net.JoypleAppRequest;
import com.galvano.platform.account.net.JoypleAppResponse;
import com.galvano.platform.account.net.Response;
import com.galvano.standin.PlatformServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Accounts core: the game logs a user in (email, join) and calls the friends and profile APIs. */
@RunWith(RobolectricTestRunner.class)
public class JoypleAccountsTest {
	private PlatformServer server;
	private Context app;

	private final Accounts.Answer receiver = new Accounts.Answer();

	@Before
	public void setUp() throws Exception {
		ShadowLog.stream = System.out;
		server = StandIn.server();
		app = StandIn.startOnQa().getApplicationContext();
	}

	private String awaitEvent(Runnable call) throws Exception {
		return receiver.await(call);
	}

	@Test
	public void emailJoinLoginAndTheServersErrors() throws Exception {
		String email = "hero" + System.nanoTime() + "@example.com";
		assertEquals("JOIN", Accounts.authorize("login_type", AuthType.JOIN.getLoginType(), "email", email, "pw", "secret1", "mcc", "450", "device_collect_state", 1));
		assertTrue(JoypleSession.getActiveSession().isOpened());
		assertEquals("JOIN", JoypleSharedPreferenceManager.getLoginType(app));
		assertEquals("ACCESS_FAILED -113", Accounts.join(email));

		JoypleSharedPreferenceManager.clearTokens(app);
		assertEquals("OPEN", Accounts.authorize("login_type", AuthType.JOYPLE.getLoginType(), "uid", email, "pw", "secret1", "mcc", "450", "device_collect_state", 1));
		assertEquals(JoypleSession.State.OPEN, JoypleSession.getState());
		assertEquals("JOYPLE", JoypleSharedPreferenceManager.getLoginType(app));
		assertNotNull(JoypleSharedPreferenceManager.getAccessToken(app));
		assertNotNull(JoypleSharedPreferenceManager.getRefreshToken(app));

		assertEquals("ACCESS_FAILED -114", Accounts.authorize("login_type", AuthType.JOYPLE.getLoginType(), "uid", email, "pw", "wrong!!"));
		assertEquals(JoypleSession.State.ACCESS_FAILED, JoypleSession.getState());
	}

	@Test
	public void friendsAndProfileAnswerWithWhatTheServerHoldsForTheUser() throws Exception {
		long n = System.nanoTime() % 100000;
		assertEquals("JOIN", Accounts.join("mage" + n + "@example.com"));
		assertEquals("JOIN", Accounts.join("rogue" + n + "@example.com"));

		String profile = awaitEvent(() -> Profile.requestProfileUserInfoServices(receiver));
		assertTrue(profile, profile.startsWith("PROFILE {"));
		assertEquals("rogue" + n, new JSONObject(profile.substring(8)).getJSONObject("user_info").getString("nickname"));
		assertEquals("joyple", Profile.getServices().get(0).getServiceType());
		assertEquals("rogue" + n + "@example.com", Profile.getServices().get(0).getServiceId());
		assertEquals(0, Profile.getLocalUser().isEmailCert());

		// the mage is recommended to the rogue, is added, and then is a friend with the status set
		awaitEvent(() -> Friends.requestFriends(receiver));
		int mage = -1;
		for (int i = 0; i < Friends.getRecommendUsers().size(); i++) {
			JSONObject user = Friends.getRecommendUsers().get(i).getInnerJSONObject();
			if (user.getString("nickname").equals("mage" + n)) {
				mage = user.getInt("userkey");
			}
		}
		assertTrue(mage > 0);
		int key = mage;
		assertEquals("ADD_FRIEND null", awaitEvent(() -> Friends.requestAddFriends(key, receiver)));
		assertEquals("ADD_FRIEND_FAILED -116", awaitEvent(() -> Friends.requestAddFriends(key, receiver)));
		assertEquals("UPDATE_FRIEND_STATUS null", awaitEvent(() -> Friends.requestUpdateFriendsStatus(key, 2, receiver)));
		assertEquals("UPDATE_FRIEND_STATUS_FAILED -100", awaitEvent(() -> Friends.requestUpdateFriendsStatus(1, 2, receiver)));
		assertTrue(awaitEvent(() -> Friends.requestFriends(receiver)).startsWith("FRIENDS {"));
		assertEquals(1, Friends.getAllFriends().size());
		assertEquals("mage" + n, Friends.getAllFriends().get(0).getNickName());
		assertEquals(2, Friends.getAllFriends().get(0).getInnerJSONObject().getInt("status"));
		assertEquals(1, Friends.getGameFriends().size());

		assertTrue(awaitEvent(() -> Friends.requestSearchedUsers("mage" + n, receiver)).startsWith("SEARCH_USERS {"));
		assertEquals("mage" + n, Friends.getSearchedUsers().get(0).getNickName());

		// without a token the server refuses the user's APIs
		JoypleSharedPreferenceManager.clearTokens(app);
		assertEquals("FRIENDS_FAILED -103", awaitEvent(() -> Friends.requestFriends(receiver)));
	}

	@Test
	public void anUnreadableAnswerIsReportedToTheServerANetworkErrorIsNot() throws Exception {
		int before = server.clientErrorLogs().size();
		// a network error is not reported: the unreadable answer after it is the next report
		AtomicResponse unreachable = new AtomicResponse();
		new JoypleAppRequest("http://127.0.0.1:1/friends/list").get(unreachable);
		StandIn.await(() -> unreachable.error != null);
		assertEquals(-400, unreachable.error.getAPIError().getErrorCode());
		assertNull(unreachable.json);
		// the notice list answers in the platform's other envelope, which the account client can't read;
		// the client's log holds the request's body as it is sent, its values encoded
		JoypleLogger.setLogLevel(LogLevel.DEBUG);
		AtomicResponse unreadable = new AtomicResponse();
		JoypleAppRequest request = new JoypleAppRequest(server.base() + "/sys/notice/list");
		request.addParameter("nickname", "kim&lee=1");
		request.get(unreadable);
		StandIn.await(() -> unreadable.error != null);
		JoypleLogger.setLogLevel(LogLevel.RELEASE);
		assertEquals(-401, unreadable.error.getAPIError().getErrorCode());
		assertTrue(ShadowLog.getLogsForTag("JoypleLog").stream().anyMatch(l -> l.msg.contains("RequestBody: nickname=kim%26lee%3D1")));
		StandIn.await(() -> server.clientErrorLogs().stream().skip(before).anyMatch(log -> log.contains(JoypleExceptionType.RESPONSE_ERROR.getErrorMessage())));
		assertEquals(before + 1, server.clientErrorLogs().size());
		assertTrue(server.clientErrorLogs().get(before).contains("com.galvano.platform.account.net.Response"));
	}

	static class AtomicResponse implements JoypleAppResponse {
		volatile JSONObject json;
		volatile Response error;

		@Override
		public void onComplete(JSONObject json, Response response) {
			this.json = json;
		}

		@Override
		public void onError(Response response) {
			error = response;
		}
	}
}
