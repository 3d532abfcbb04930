package com.galvano.platform.account.ui.view.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.Session;
import com.facebook.widget.WebDialog;
import com.galvano.Accounts;
import com.galvano.StandIn;
import com.galvano.platform.JR;
import com.galvano.platform.LogLevel;
import com.galvano.platform.account.api.Friends;
import com.galvano.platform.account.core.JoypleSession;
import com.galvano.platform.account.internal.JoypleLogger;
import com.galvano.platform.account.model.JoypleFriendsInfo;
import com.galvano.platform.account.ui.JoypleLoginActivity;
import com.galvano.platform.account.ui.service.SocialServiceProvider;
import com.galvano.platform.account.ui.view.friends.JoypleFriendsFragment.FriendsMenu;
import com.galvano.shining.DungeonTrackers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The friends page in the SDK's fragment host: friends and recommended users, the find tab, and invitations. */
@RunWith(RobolectricTestRunner.class)
public class FriendsPageTest {
	private DungeonTrackers game;
	private JoypleLoginActivity host;
	private String mage;
	private String rogue;

	/** the phone's contacts, as the contacts provider answers them */
	public static class Contacts extends ContentProvider {
		static final String[][] ROWS = { { "엄마", "010-1111-2222" }, { "Kim", "010-3333-4444" }, { "Lee", "010 5555 6666" } };

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			MatrixCursor cursor = new MatrixCursor(projection);
			for (String[] row : ROWS) {
				cursor.addRow(row);
			}
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return 0;
		}
	}

	@Before
	public void setUp() throws Exception {
		ShadowLog.stream = System.out;
		game = StandIn.startOnQa();
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		shadowOf(AccountManager.get(game)).addAccount(new Account("bard" + System.nanoTime() + "@gmail.example", "com.google"));
		// two users log in in turn: the rogue is the user of the page
		long n = System.nanoTime() % 1000000;
		mage = "mage" + n;
		rogue = "rogue" + n;
		assertEquals("JOIN", Accounts.join(mage + "@example.com"));
		assertEquals("JOIN", Accounts.join(rogue + "@example.com"));
		host = Robolectric.buildActivity(JoypleLoginActivity.class).setup().get();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private View show(JoypleFriendsFragment page) {
		host.showFragment(page);
		host.getSupportFragmentManager().executePendingTransactions();
		idle();
		return page.getView();
	}

	/** the row view of the list item that is the user with this nickname, or null */
	private static View rowOf(ListView list, String nickname) {
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof JoypleFriendsInfo && ((JoypleFriendsInfo) item).getNickName().equals(nickname)
					|| item instanceof JSONObject && ((JSONObject) item).optString("addr_name").equals(nickname)) {
				return list.getAdapter().getView(i, null, list);
			}
		}
		return null;
	}

	private static Button action(View row) {
		return row.findViewById(JR.id("friends_item_action_btn"));
	}

	private String string(String name) {
		return game.getString(JR.string(name));
	}

	@Test
	public void theFriendsTabListsRecommendedUsersAndAddsOne() throws Exception {
		View page = show(JoypleFriendsFragment.newInstance());
		ListView list = page.findViewById(JR.id("joyple_friends_lv"));
		StandIn.await(() -> rowOf(list, mage) != null);
		assertEquals(string("ui_friends_recommend_label_title"), list.getAdapter().getItem(0));
		assertEquals(string("ui_friends_add_btn_title"), action(rowOf(list, mage)).getText().toString());

		action(rowOf(list, mage)).performClick();
		StandIn.await(() -> rowOf(list, mage) == null);

		// the next list: the mage is a friend, recently added, on a row with no button
		View next = show(JoypleFriendsFragment.newInstance());
		ListView friends = next.findViewById(JR.id("joyple_friends_lv"));
		StandIn.await(() -> rowOf(friends, mage) != null);
		List<Object> items = new ArrayList<Object>();
		for (int i = 0; i < friends.getAdapter().getCount(); i++) {
			items.add(friends.getAdapter().getItem(i));
		}
		assertTrue(items.contains(string("ui_friends_recently_label_title")));
		assertTrue(items.contains(string("ui_friends_all_label_title")));
		assertEquals(View.GONE, action(rowOf(friends, mage)).getVisibility());
	}

	@Test
	public void theFindTabSearchesByNicknameAndRefusesWhatTheServerRefuses() throws Exception {
		View page = show(JoypleFriendsFragment.newInstance(FriendsMenu.FIND_FRIENDS));
		EditText search = page.findViewById(JR.id("search_et"));
		ListView found = page.findViewById(JR.id("joyple_find_user_lv"));
		Dialog before = ShadowDialog.getLatestDialog();
		JoypleLogger.setLogLevel(LogLevel.DEBUG); // each server error is logged just before the page gets it
		for (String nickname : new String[] { "m", "magemagemagemage", "admin", mage }) {
			search.setText(nickname);
			page.findViewById(JR.id("search_ib")).performClick();
		}
		// too long, too short and forbidden: once their answers and the found user's are handled, the page shows no message
		for (int refused : new int[] { -130, -131, -132 }) {
			StandIn.await(() -> ShadowLog.getLogsForTag("JoypleLog").stream().anyMatch(l -> l.msg.contains("API errorCode : " + refused + "\n")));
		}
		JoypleLogger.setLogLevel(LogLevel.RELEASE);
		StandIn.await(() -> rowOf(found, mage) != null);
		assertEquals(before, ShadowDialog.getLatestDialog());
		assertEquals(string("ui_friends_add_btn_title"), action(rowOf(found, mage)).getText().toString());

		// another error: the server status message
		com.galvano.platform.account.internal.JoypleSharedPreferenceManager.clearTokens(game);
		page.findViewById(JR.id("search_ib")).performClick();
		StandIn.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
		assertEquals(string("joyple_alert_server_status"), shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
	}

	@Test
	public void theInviteTabSendsSmsInvitationsAndTheKakaoAndFacebookLinks() throws Exception {
		View page = show(JoypleFriendsFragment.newInstance(FriendsMenu.INVITE_FRIENDS));
		ListView contacts = page.findViewById(JR.id("joyple_invite_user_lv"));
		StandIn.await(() -> rowOf(contacts, "Kim") != null);
		TextView count = page.findViewById(JR.id("joyple_social_invite_count_tv"));
		assertEquals("0", count.getText().toString());
		Button kim = action(rowOf(contacts, "Kim"));
		assertEquals("01033334444", kim.getContentDescription());
		assertTrue(kim.isEnabled());

		kim.performClick();
		StandIn.await(() -> "1".contentEquals(count.getText()));
		assertFalse(action(rowOf(contacts, "Kim")).isEnabled());
		action(rowOf(contacts, "엄마")).performClick();
		StandIn.await(() -> "2".contentEquals(count.getText()));
		Accounts.Answer invited = new Accounts.Answer();
		assertEquals("INVITED_USERS_COUNT {\"invited_count\":2}", invited.await(() -> Friends.requestInvitedUserCount(invited)));

		// KakaoTalk: not installed, nothing is sent; installed, the link goes to it
		page.findViewById(JR.id("joyple_social_kakao_iv")).performClick();
		assertNull(shadowOf(host).getNextStartedActivity());
		PackageInfo kakao = new PackageInfo();
		kakao.packageName = "com.kakao.talk";
		shadowOf(game.getPackageManager()).installPackage(kakao);
		page.findViewById(JR.id("joyple_social_kakao_iv")).performClick();
		Intent link = shadowOf(host).getNextStartedActivity();
		assertEquals("com.kakao.talk", link.getPackage());
		assertTrue(link.getStringExtra(Intent.EXTRA_TEXT).endsWith("http://dungeontrackers.example"));

		// Facebook, in the host's Facebook session: the first tap logs in, the next opens the feed dialog for the app
		Session.setActiveSession(null);
		SocialServiceProvider.getInstance().onCreate(host, null);
		page.findViewById(JR.id("joyple_social_facebook_iv")).performClick();
		StandIn.await(() -> "Facebook has been connected!".equals(ShadowToast.getTextOfLatestToast()));
		page.findViewById(JR.id("joyple_social_facebook_iv")).performClick();
		StandIn.await(() -> ShadowDialog.getLatestDialog() instanceof WebDialog);
		assertEquals(JoypleSession.State.OPEN, JoypleSession.getState());
	}

	@Test
	public void theInviteTabShowsTheContactsWhoseAnswerCameBeforeThePage() throws Exception {
		JoypleLogger.setLogLevel(LogLevel.DEBUG); // each answer is logged just before the page gets it
		JoypleFriendsFragment early = JoypleFriendsFragment.newInstance(FriendsMenu.INVITE_FRIENDS);
		StandIn.await(() -> ShadowLog.getLogsForTag("JoypleLog").stream().anyMatch(l -> l.msg.contains("/invitation/users")));
		JoypleLogger.setLogLevel(LogLevel.RELEASE);
		ListView contacts = show(early).findViewById(JR.id("joyple_invite_user_lv"));
		assertTrue(rowOf(contacts, "Kim") != null);
	}

	@Test
	public void aSearchBeforeTheListsCameShowsNothing() throws Exception {
		// the friends and invitation requests fail: their lists never come
		com.galvano.platform.account.internal.JoypleSharedPreferenceManager.clearTokens(game);
		for (FriendsMenu tab : new FriendsMenu[] { FriendsMenu.MY_FRIENDS, FriendsMenu.INVITE_FRIENDS }) {
			View page = show(JoypleFriendsFragment.newInstance(tab));
			((EditText) page.findViewById(JR.id("search_et"))).setText("Kim");
			ListView list = page.findViewById(tab == FriendsMenu.MY_FRIENDS ? JR.id("joyple_friends_lv") : JR.id("joyple_invite_user_lv"));
			assertEquals(0, list.getAdapter() == null ? 0 : list.getAdapter().getCount());
		}
	}
}
