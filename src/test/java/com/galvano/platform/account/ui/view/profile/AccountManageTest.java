package com.galvano.platform.account.ui.view.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galvano.Accounts;
import com.galvano.StandIn;
import com.galvano.platform.JR;
import com.galvano.platform.account.api.Profile;
import com.galvano.platform.account.core.AuthType;
import com.galvano.platform.account.core.JoypleSession;
import com.galvano.platform.account.ui.JoypleLoginActivity;
import com.galvano.shining.DungeonTrackers;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** Account management in the SDK's fragment host: connected accounts, email setup, and a guest's email enroll. */
@RunWith(RobolectricTestRunner.class)
public class AccountManageTest {
	private DungeonTrackers game;
	private String account;
	private JoypleLoginActivity host;

	@Before
	public void setUp() throws Exception {
		ShadowLog.stream = System.out;
		game = StandIn.startOnQa();
		account = "druid" + System.nanoTime() + "@gmail.example";
		shadowOf(AccountManager.get(game)).addAccount(new Account(account, "com.google"));
	}

	private String join(String name) throws Exception {
		String email = name + System.nanoTime() + "@example.com";
		assertEquals("JOIN", Accounts.join(email));
		return email;
	}

	/** the profile, then the manage page shown in the login screen */
	private View showManagePage() throws Exception {
		Accounts.profile();
		host = Robolectric.buildActivity(JoypleLoginActivity.class).setup().get();
		host.showFragment(GalvanoAccountManageFragment.newInstance());
		idle();
		return page("ACCOUNT_MANAGE_FRAGMENT");
	}

	private View page(String type) {
		View page = host.getSupportFragmentManager().findFragmentByTag(type).getView();
		StandIn.print(type, page);
		return page;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private static void click(View root, String id) {
		root.findViewById(JR.id(id)).performClick();
		idle();
	}

	private static void type(View root, String id, String text) {
		((EditText) root.findViewById(JR.id(id))).setText(text);
	}

	private static String text(View root, String id) {
		return ((TextView) root.findViewById(JR.id(id))).getText().toString();
	}

	private String string(String name) {
		return game.getString(JR.string(name));
	}

	private static String latestAlert() {
		AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
		return alert == null || !alert.isShowing() ? null : shadowOf(alert).getMessage().toString();
	}

	@Test
	public void theManagePageConnectsGoogleAndFacebookAndRefusesAnAccountConnectedElsewhere() throws Exception {
		String email = join("monk");
		View manage = showManagePage();
		assertEquals(email, text(manage, "account_manage_connected_email_value_tv"));

		click(manage, "account_manage_connect_google_ly");
		StandIn.await(() -> account.equals(text(manage, "account_manage_connected_google_value_tv")));
		click(manage, "account_manage_connect_facebook_ly");
		StandIn.await(() -> account.equals(text(manage, "account_manage_connected_facebook_value_tv")));

		join("warlock");
		View other = showManagePage();
		click(other, "account_manage_connect_google_ly");
		StandIn.await(() -> string("errorui_account_connected_label_title").equals(latestAlert()));
		assertEquals(JoypleSession.State.OPEN, JoypleSession.getState());
	}

	@Test
	public void emailSetupChecksThePasswordChangesItAndTheEmailAndSendsTheCertificationMail() throws Exception {
		String email = join("sage");
		click(showManagePage(), "account_manage_connected_email_btn");
		View setup = page("EMAIL_SETUP_FRAGMENT");
		assertEquals(string("ui_settingemail_beforeauth_label_title"), text(setup, "email_setup_email_auth_state_tv"));

		click(setup, "email_setup_password_edit_btn");
		type(setup, "email_setup_password_now_et", "wrong!!");
		type(setup, "email_setup_password_new_et", "secret2");
		type(setup, "email_setup_password_new_confirm_et", "secret2");
		click(setup, "email_setup_password_new_save_btn");
		StandIn.await(() -> string("errorui_login_differpw_label_title").equals(text(setup, "email_setup_password_now_err_text")));
		type(setup, "email_setup_password_now_et", "secret1");
		type(setup, "email_setup_password_new_et", "secret2");
		type(setup, "email_setup_password_new_confirm_et", "secret2");
		click(setup, "email_setup_password_new_save_btn");
		StandIn.await(() -> setup.findViewById(JR.id("email_setup_password_edit_state_ly")).getVisibility() == View.VISIBLE);
		assertEquals("OPEN", Accounts.authorize("login_type", AuthType.JOYPLE.getLoginType(), "uid", email, "pw", "secret2"));

		click(setup, "email_setup_email_edit_btn");
		type(setup, "profile_email_setup_email_et", "support.tester@dungeon.example");
		click(setup, "email_setup_email_edit_btn");
		StandIn.await(() -> string("errorui_common_duplemail_label_title").equals(text(setup, "email_setup_email_err_text")));
		String changed = "sage" + System.nanoTime() + "@example.org";
		type(setup, "profile_email_setup_email_et", changed);
		click(setup, "email_setup_email_edit_btn");
		StandIn.await(() -> changed.equals(text(setup, "email_setup_email_tv")) && setup.findViewById(JR.id("profile_email_setup_email_et")).getVisibility() == View.GONE);

		click(setup, "email_setup_email_auth_email_send_btn");
		StandIn.await(() -> string("alert_settingemail_sendmail_label_title").equals(latestAlert()));
		Accounts.profile();
		assertEquals(changed, Profile.getServices().get(0).getServiceId());
	}

	@Test
	public void aGuestAddsAnEmailAndThenTheAdditionalInfo() throws Exception {
		assertEquals("OPEN", Accounts.authorize("login_type", AuthType.GUEST.getLoginType()));
		View manage = showManagePage();
		click(manage, "account_manage_connect_email_ly");
		View enroll = page("EMAIL_ENROLL_FRAGMENT");
		String email = "guest" + System.nanoTime() + "@example.com";
		for (String address : new String[] { "support.tester@dungeon.example", email }) {
			type(enroll, "account_enroll_email_et", address);
			type(enroll, "account_enroll_password_et", "secret1");
			type(enroll, "account_enroll_password_repeat_et", "secret1");
			click(enroll, "account_enroll_next_confirm_ly");
			StandIn.await(() -> string("errorui_common_duplemail_label_title").equals(text(enroll, "account_enroll_email_err_text"))
					|| host.getSupportFragmentManager().findFragmentByTag("ADD_INFO_FRAGMENT") != null);
		}
		StandIn.await(() -> host.getSupportFragmentManager().findFragmentByTag("ADD_INFO_FRAGMENT") != null);
		View addInfo = page("ADD_INFO_FRAGMENT");
		click(addInfo, "add_info_men_radio");
		click(addInfo, "add_info_birth_ly");
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(1990, 4, 17);
		picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		idle();
		click(addInfo, "add_info_confirm_btn");
		StandIn.await(() -> host.getSupportFragmentManager().findFragmentByTag("EMAIL_SETUP_FRAGMENT") != null);
		assertEquals(email, text(page("EMAIL_SETUP_FRAGMENT"), "email_setup_email_tv"));

		Accounts.profile();
		JSONObject user = Profile.getLocalUser().getInnerJSONObject();
		assertEquals(email, user.getString("email"));
		assertEquals("19900517", Profile.getLocalUser().getBirthday());
		assertEquals(1, user.getInt("gender"));
		assertTrue(Profile.getServices().get(0).isConnected() == 1);
	}
}
