package com.galvano.platform.account.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.galvano.Accounts;
import com.galvano.StandIn;
import com.galvano.platform.JR;
import com.galvano.platform.account.core.AuthType;
import com.galvano.platform.account.core.Joyple;
import com.galvano.platform.account.core.JoypleSession;
import com.galvano.platform.account.internal.JoypleSharedPreferenceManager;
import com.galvano.platform.account.ui.view.accounts.GalvanoAgreementView;
import com.galvano.platform.account.ui.view.notice.JoypleWebFragment;
import com.galvano.shining.DungeonTrackers;
import com.galvano.shining.R;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** The login screens: the start's terms and quick login views over the game, and the login screen with its pages. */
@RunWith(RobolectricTestRunner.class)
public class LoginScreensTest {
	private DungeonTrackers game;
	private ViewGroup content;
	private ActivityController<JoypleLoginActivity> loginScreen;

	/** what the game's callback got last: "STATE" or "STATE code", and how many times it got OPEN */
	private volatile String status;
	private volatile int opens;
	private final JoypleSession.JoypleStatusCallback callback = (session, state, exception) -> {
		status = exception == null ? state.name() : state + " " + exception.getAPIError().getErrorCode();
		opens += state == JoypleSession.State.OPEN ? 1 : 0;
	};

	@Before
	public void setUp() throws Exception {
		ShadowLog.stream = System.out;
		game = StandIn.startOnQa();
		content = game.findViewById(android.R.id.content);
		shadowOf(AccountManager.get(game)).addAccount(new Account("ranger" + System.nanoTime() + "@gmail.example", "com.google"));
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private void click(View root, String id) {
		root.findViewById(JR.id(id)).performClick();
		idle();
	}

	/** the start, with the terms agreed before */
	private JoypleLoginActivity openLoginScreen() {
		JoypleSharedPreferenceManager.setAgreementStatus(game, true);
		Joyple.getInstance().showWelcomeUI(game, callback);
		click(Joyple.getInstance().getQuickLoginView(), "joyple_login_account_area");
		Intent started = shadowOf(game).getNextStartedActivity();
		assertEquals(JoypleLoginActivity.class.getName(), started.getComponent().getClassName());
		loginScreen = Robolectric.buildActivity(JoypleLoginActivity.class, started).setup();
		JoypleLoginActivity login = loginScreen.get();
		StandIn.print("login screen", login.getWindow().getDecorView());
		return login;
	}

	private String emailLogin(JoypleLoginActivity login, String email, String password) {
		((EditText) login.findViewById(JR.id("login_account_galvano_email_et"))).setText(email);
		((EditText) login.findViewById(JR.id("login_account_galvano_password_et"))).setText(password);
		click(login.getWindow().getDecorView(), "login_account_galvano_login_btn");
		return ((TextView) login.findViewById(JR.id("login_account_galvano_email_err_text"))).getText() + "|"
				+ ((TextView) login.findViewById(JR.id("login_account_galvano_password_err_text"))).getText();
	}

	/** how many receivers the app's LocalBroadcastManager holds */
	private int localReceivers() throws Exception {
		Field receivers = LocalBroadcastManager.class.getDeclaredField("mReceivers");
		receivers.setAccessible(true);
		return ((Map<?, ?>) receivers.get(LocalBroadcastManager.getInstance(game))).size();
	}

	private static String latestAlert() {
		AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
		return alert == null ? null : shadowOf(alert).getMessage().toString();
	}

	@Test
	public void theStartShowsTheTermsThenQuickLoginAndASecondStartSkipsTheTerms() throws Exception {
		JoypleSharedPreferenceManager.setAgreementStatus(game, false);
		Joyple.getInstance().showWelcomeUI(game, callback);
		GalvanoAgreementView terms = (GalvanoAgreementView) content.getChildAt(content.getChildCount() - 1);
		StandIn.print("terms", terms);
		click(terms, "private_terms_ly");
		click(terms, "mobile_terms_ly");
		assertTrue(JoypleSharedPreferenceManager.getAgreementStatus(game));
		assertTrue(Joyple.isQuickLoginVisible);
		assertEquals(Joyple.getInstance().getQuickLoginView(), content.getChildAt(content.getChildCount() - 1));
		StandIn.print("quick login", Joyple.getInstance().getQuickLoginView());

		int children = content.getChildCount();
		Joyple.getInstance().showWelcomeUI(game, callback);
		assertEquals(children, content.getChildCount());
		assertEquals(Joyple.getInstance().getQuickLoginView(), content.getChildAt(children - 1));
	}

	@Test
	public void theQuickButtonLogsInAndTheViewHidesItself() throws Exception {
		JoypleSharedPreferenceManager.setAgreementStatus(game, true);
		Joyple.getInstance().showWelcomeUI(game, callback);
		View quick = Joyple.getInstance().getQuickLoginView();
		click(quick, "joyple_login_guest_area");
		StandIn.await(() -> "OPEN".equals(status));
		assertEquals("GOOGLE_PLAY", JoypleSharedPreferenceManager.getLoginType(game));
		assertEquals(View.GONE, quick.getVisibility());
		assertFalse(Joyple.isQuickLoginVisible);
	}

	@Test
	public void theQuickLoginWithNoGoogleAccountGoesThroughTheAccountPickerOnTheGamesScreen() throws Exception {
		shadowOf(AccountManager.get(game)).removeAllAccounts();
		JoypleSharedPreferenceManager.setAgreementStatus(game, true);
		Joyple.getInstance().showWelcomeUI(game, callback);
		for (int result : new int[] { Activity.RESULT_CANCELED, Activity.RESULT_OK }) {
			click(Joyple.getInstance().getQuickLoginView(), "joyple_login_guest_area");
			StandIn.await(() -> shadowOf(game).peekNextStartedActivityForResult() != null);
			ShadowActivity.IntentForResult picker = shadowOf(game).getNextStartedActivityForResult();
			if (result == Activity.RESULT_OK) {
				shadowOf(AccountManager.get(game)).addAccount(new Account("scout" + System.nanoTime() + "@gmail.example", "com.google"));
			}
			shadowOf(game).receiveResult(picker.intent, result, new Intent());
			StandIn.await(() -> (result == Activity.RESULT_OK ? "OPEN" : "ACCESS_FAILED -1202").equals(status));
		}
		assertEquals(1, opens);
	}

	@Test
	public void theEmailLoginChecksItsFieldsShowsTheServersErrorAndHandsOpenToTheGame() throws Exception {
		JoypleLoginActivity login = openLoginScreen();
		assertEquals(game.getString(JR.string("errorui_common_emptyemail_label_title")) + "|", emailLogin(login, "", "secret1"));
		assertTrue(emailLogin(login, "hero@example.com", "").endsWith(game.getString(JR.string("errorui_common_emptypw_label_title"))));
		assertTrue(emailLogin(login, "hero-at-example", "secret1").startsWith(game.getString(JR.string("errorui_common_invalidemail_label_title"))));

		emailLogin(login, "support.tester@dungeon.example", "wrong!!");
		StandIn.await(() -> game.getString(JR.string("errorui_login_differpw_label_title")).equals(latestAlert()));
		assertFalse(login.isFinishing());

		status = null;
		emailLogin(login, "support.tester@dungeon.example", "secret1");
		StandIn.await(() -> "OPEN".equals(status));
		assertTrue(login.isFinishing());
	}

	@Test
	public void closingTheLoginScreenCancelsTheLogin() throws Exception {
		JoypleSharedPreferenceManager.setAgreementStatus(game, true);
		Joyple.getInstance().showWelcomeUI(game, callback);
		int receivers = localReceivers();
		JoypleLoginActivity login = openLoginScreen();
		click(login.getWindow().getDecorView(), "login_account_close_btn");
		assertEquals("ACCESS_FAILED -1001", status);
		assertTrue(login.isFinishing());
		// the closed screen and the quick login view the second start replaced keep no receiver
		loginScreen.pause().stop().destroy();
		assertEquals(receivers, localReceivers());

		// the game starts again: one quick login view, and one OPEN for the next login
		int children = content.getChildCount();
		emailLogin(openLoginScreen(), "support.tester@dungeon.example", "secret1");
		StandIn.await(() -> "OPEN".equals(status));
		assertEquals(children, content.getChildCount());
		assertEquals(1, opens);
	}

	@Test
	public void theGoogleAndFacebookButtonsLogInThroughTheSignInStandIns() throws Exception {
		JoypleLoginActivity login = openLoginScreen();
		click(login.getWindow().getDecorView(), "login_facebook_ly");
		StandIn.await(() -> "OPEN".equals(status) && login.isFinishing());
		assertEquals("FACEBOOK", JoypleSharedPreferenceManager.getLoginType(game));

		JoypleLoginActivity again = openLoginScreen();
		// a page left with the back key, then the Google login, which pauses the screen: no cancel
		click(again.getWindow().getDecorView(), "login_account_find_password_btn");
		again.onBackPressed();
		status = null;
		click(again.getWindow().getDecorView(), "login_google_ly");
		loginScreen.pause();
		assertNotEquals("ACCESS_FAILED -1001", status);
		StandIn.await(() -> "OPEN".equals(status) && again.isFinishing());
		assertEquals("GOOGLE", JoypleSharedPreferenceManager.getLoginType(game));
	}

	@Test
	public void findPasswordAnswersForAKnownAndAnUnknownEmailAndOpensTheFaq() throws Exception {
		JoypleLoginActivity login = openLoginScreen();
		click(login.getWindow().getDecorView(), "login_account_find_password_btn");
		View page = login.getSupportFragmentManager().findFragmentByTag("FIND_PASSWORD_FRAGMENT").getView();
		StandIn.print("find password", page);

		((EditText) page.findViewById(JR.id("password_find_email_et"))).setText("nobody@dungeon.example");
		click(page, "password_find_next_btn");
		TextView error = page.findViewById(JR.id("password_find_email_err_text"));
		StandIn.await(() -> game.getString(JR.string("errorui_findpw_notexist_label_title")).contentEquals(error.getText()));

		((EditText) page.findViewById(JR.id("password_find_email_et"))).setText("support.tester@dungeon.example");
		click(page, "password_find_next_btn");
		StandIn.await(() -> login.getSupportFragmentManager().findFragmentByTag("FIND_END_PASSWORD_FRAGMENT") != null);

		login.getSupportFragmentManager().popBackStackImmediate();
		idle();
		page = login.getSupportFragmentManager().findFragmentByTag("FIND_PASSWORD_FRAGMENT").getView();
		click(page, "password_find_emailfind_custom_btn");
		String url = faqUrl(login);
		assertTrue(url, url.startsWith("https://") && url.endsWith("type=faq&gameCode=10035"));
		// the same page after a rotation
		assertEquals(url, faqUrl(loginScreen.recreate().get()));
	}

	private static String faqUrl(JoypleLoginActivity login) {
		JoypleWebFragment faq = (JoypleWebFragment) login.getSupportFragmentManager().findFragmentByTag("WEB_FRAGMENT");
		assertNotNull(faq);
		return shadowOf((android.webkit.WebView) faq.getView().findViewById(JR.id("joyple_web_view"))).getLastLoadedUrl();
	}

	@Test
	public void theJoinPageCreatesAUserTakesTheAdditionalInfoAndStartsTheGame() throws Exception {
		JoypleLoginActivity login = openLoginScreen();
		click(login.getWindow().getDecorView(), "login_account_enroll_btn");
		View page = login.getSupportFragmentManager().findFragmentByTag("JOYPLE_JOIN_FRAGMENT").getView();
		StandIn.print("join", page);
		TextView emailError = page.findViewById(JR.id("account_enroll_email_err_text"));
		String duplicate = game.getString(JR.string("errorui_common_duplemail_label_title"));
		for (String email : new String[] { "support.tester@dungeon.example", "bard" + System.nanoTime() + "@example.com" }) {
			((EditText) page.findViewById(JR.id("account_enroll_email_et"))).setText(email);
			((EditText) page.findViewById(JR.id("account_enroll_password_et"))).setText("secret1");
			((EditText) page.findViewById(JR.id("account_enroll_password_repeat_et"))).setText("secret1");
			click(page, "account_enroll_next_confirm_ly");
			StandIn.await(() -> duplicate.contentEquals(emailError.getText()) && emailError.getVisibility() == View.VISIBLE || page.findViewById(JR.id("account_enroll_add_content_sv")).getVisibility() == View.VISIBLE);
		}
		assertEquals(duplicate, emailError.getText().toString());
		assertEquals(View.VISIBLE, page.findViewById(JR.id("account_enroll_add_content_sv")).getVisibility());
		assertEquals(JoypleSession.State.OPEN, JoypleSession.getState());

		click(page, "account_enroll_add_men_radio");
		click(page, "account_enroll_confirm_btn");
		StandIn.await(() -> page.findViewById(JR.id("account_enroll_complete_content_sv")).getVisibility() == View.VISIBLE);
		click(page, "account_enroll_complete_game_start_btn");
		assertEquals("OPEN", status);
		assertEquals(1, opens);
		assertTrue(login.isFinishing());
	}

	@Test
	public void theJoinPagesBirthdayPickerOutlivesARotation() throws Exception {
		JoypleLoginActivity login = openLoginScreen();
		click(login.getWindow().getDecorView(), "login_account_enroll_btn");
		View page = login.getSupportFragmentManager().findFragmentByTag("JOYPLE_JOIN_FRAGMENT").getView();
		((EditText) page.findViewById(JR.id("account_enroll_email_et"))).setText("skald" + System.nanoTime() + "@example.com");
		((EditText) page.findViewById(JR.id("account_enroll_password_et"))).setText("secret1");
		((EditText) page.findViewById(JR.id("account_enroll_password_repeat_et"))).setText("secret1");
		click(page, "account_enroll_next_confirm_ly");
		StandIn.await(() -> page.findViewById(JR.id("account_enroll_add_content_sv")).getVisibility() == View.VISIBLE);
		click(page, "account_enroll_add_birth_ly");

		login = loginScreen.recreate().get();
		DialogFragment picker = (DialogFragment) login.getSupportFragmentManager().findFragmentByTag("datePicker");
		((DatePickerDialog.OnDateSetListener) picker).onDateSet(null, 2000, 0, 2);
		View restored = login.getSupportFragmentManager().findFragmentByTag("JOYPLE_JOIN_FRAGMENT").getView();
		assertEquals("2000 . 1 . 2", ((TextView) restored.findViewById(JR.id("account_enroll_birth_value_tv"))).getText().toString());
	}

	@Test
	public void theLoginScreenOpenedByItselfShowsTheTermsPageUntilTheyAreAgreed() throws Exception {
		JoypleSharedPreferenceManager.setAgreementStatus(game, false);
		// a session opens, so no start screen is up
		assertEquals("OPEN", Accounts.authorize("login_type", AuthType.GUEST.getLoginType()));
		JoypleLoginActivity login = Robolectric.buildActivity(JoypleLoginActivity.class).setup().get();
		View terms = login.getSupportFragmentManager().findFragmentByTag("CLICK_WRAP_FRAGMENT").getView();
		StandIn.print("terms page", terms);
		click(terms, "private_terms_ly");
		click(terms, "mobile_terms_ly");
		assertTrue(JoypleSharedPreferenceManager.getAgreementStatus(game));
		assertNull(login.getSupportFragmentManager().findFragmentByTag("CLICK_WRAP_FRAGMENT"));
		login = Robolectric.buildActivity(JoypleLoginActivity.class).setup().get();
		assertNull(login.getSupportFragmentManager().findFragmentByTag("CLICK_WRAP_FRAGMENT"));
	}
}
