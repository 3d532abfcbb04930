package com.galvano.platform.account.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.os.Looper;

import com.facebook.Session;
import com.galvano.Accounts;
import com.galvano.StandIn;
import com.galvano.platform.account.api.Profile;
import com.galvano.platform.account.internal.JoypleSharedPreferenceManager;
import com.galvano.platform.account.model.JoypleService;
import com.galvano.shining.DungeonTrackers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowLog;

/** Google, Google Play and Facebook sign-in from the game's activity, and connecting SNS accounts to an email login. */
@RunWith(RobolectricTestRunner.class)
public class SnsSignInTest {
	private DungeonTrackers game;
	private String account;

	private final Accounts.Status callback = new Accounts.Status();

	/** what a connect answered: "success" or "failed code" */
	private volatile String connect;
	private final AuthClient.ThirdConnectServiceCallback connectCallback = new AuthClient.ThirdConnectServiceCallback() {
		@Override
		public void success(JSONObject json) {
			connect = "success";
		}

		@Override
		public void failed(int status, String error) {
			connect = "failed " + status;
		}
	};

	@Before
	public void setUp() throws Exception {
		ShadowLog.stream = System.out;
		game = StandIn.startOnQa();
		// the device's Google account, which the Play services and Facebook stand-ins sign in with
		account = "knight" + System.nanoTime() + "@gmail.example";
		shadowOf(AccountManager.get(game)).addAccount(new Account(account, "com.google"));
	}

	private String thirdPartyLogin(AuthType type, int serviceType) throws Exception {
		callback.last = null;
		AuthClient.getInstance(type.getLoginType()).thirdPartyLogin(game, serviceType, callback);
		return callback.await();
	}

	private String connect(AuthType type) throws Exception {
		connect = null;
		AuthClient client = AuthClient.getInstance(type.getLoginType());
		client.setConnectServiceCallback(connectCallback);
		client.thirdPartyLogin(game, 2, callback);
		StandIn.await(() -> connect != null);
		return connect;
	}

	private Map<String, String> services() throws Exception {
		Accounts.profile();
		Map<String, String> services = new HashMap<String, String>();
		for (JoypleService service : Profile.getServices()) {
			services.put(service.getServiceType(), service.getServiceId());
		}
		return services;
	}

	@Test
	public void googleGooglePlayAndFacebookLogTheDevicesAccountIn() throws Exception {
		assertEquals("OPEN", thirdPartyLogin(AuthType.GOOGLE, 1));
		assertEquals("GOOGLE", JoypleSharedPreferenceManager.getLoginType(game));
		assertTrue(AuthClient.getInstance(AuthType.GOOGLE.getLoginType()).isLogin());

		assertEquals("OPEN", thirdPartyLogin(AuthType.GOOGLE_PLAY, 1));
		assertEquals("GOOGLE_PLAY", JoypleSharedPreferenceManager.getLoginType(game));

		assertEquals("OPEN", thirdPartyLogin(AuthType.FACEBOOK, 1));
		assertEquals("FACEBOOK", JoypleSharedPreferenceManager.getLoginType(game));
		assertTrue(JoypleSession.getActiveSession().isOpened());
		// the Facebook login's platform user has the device's account as its Facebook service
		assertEquals(account, services().get("facebook"));
	}

	@Test
	public void aCancelledOrFailingSignInFailsTheLogin() throws Exception {
		Session.answerLogin(Session.CANCEL);
		assertEquals("ACCESS_FAILED -1101", thirdPartyLogin(AuthType.FACEBOOK, 1));
		Session.answerLogin(Session.DENY);
		assertEquals("ACCESS_FAILED -1103", thirdPartyLogin(AuthType.FACEBOOK, 1));

		// the account leaves the device between the Google sign-in and its token: the login fails, once
		PausedExecutorService background = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(background);
		List<String> states = new CopyOnWriteArrayList<String>();
		AuthClient.getInstance(AuthType.GOOGLE.getLoginType()).thirdPartyLogin(game, 1,
				(session, state, exception) -> states.add(state + " " + exception.getAPIError().getErrorCode()));
		StandIn.await(background::hasQueuedTasks);
		shadowOf(AccountManager.get(game)).removeAllAccounts();
		background.runAll();
		StandIn.await(() -> !states.isEmpty());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[ACCESS_FAILED -1201]", states.toString());

		// no Google account on the device: the account picker opens, and the user leaves it
		shadowOf(AccountManager.get(game)).removeAllAccounts();
		callback.last = null;
		AuthClient.getInstance(AuthType.GOOGLE.getLoginType()).thirdPartyLogin(game, 1, callback);
		StandIn.await(() -> shadowOf(game).peekNextStartedActivityForResult() != null);
		assertEquals(1, shadowOf(game).getNextStartedActivityForResult().requestCode);
		Joyple.getInstance().onActivityResult(game, AuthType.GOOGLE, 1, Activity.RESULT_CANCELED, null);
		assertEquals("ACCESS_FAILED -1201", callback.last);
	}

	@Test
	public void anEmailUserConnectsGoogleAndFacebookAndASecondUserCannot() throws Exception {
		assertEquals("JOIN", Accounts.join("paladin" + System.nanoTime() + "@example.com"));
		assertEquals("success", connect(AuthType.GOOGLE));
		assertEquals("success", connect(AuthType.FACEBOOK));
		Map<String, String> services = services();
		assertEquals(account, services.get("google"));
		assertEquals(account, services.get("facebook"));
		assertTrue(services.containsKey("joyple"));

		// signing the SNS SDKs out leaves the platform session open
		AuthClient.do3rdPartyExpires(AuthType.GOOGLE.getLoginType());
		AuthClient.getInstance(AuthType.FACEBOOK.getLoginType()).expires();
		assertFalse(AuthClient.getInstance(AuthType.GOOGLE.getLoginType()).isLogin());
		assertFalse(AuthClient.getInstance(AuthType.FACEBOOK.getLoginType()).isLogin());
		assertEquals(JoypleSession.State.OPEN, JoypleSession.getState());

		assertEquals("JOIN", Accounts.join("cleric" + System.nanoTime() + "@example.com"));
		assertEquals("failed -121", connect(AuthType.GOOGLE));
		assertEquals("failed -122", connect(AuthType.FACEBOOK));
		assertNull(services().get("google"));
	}
}
