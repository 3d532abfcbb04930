package com.galvano.platform.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvano.StandIn;
import com.galvano.platform.Galvano;
import com.galvano.platform.GalvanoEvent;
import com.galvano.platform.GalvanoEventReceiver;
import com.galvano.platform.GameInfoManager.Market;
import com.galvano.platform.LogLevel;
import com.galvano.platform.notice.internal.RepositoryMaster;
import com.galvano.platform.notice.model.Notice;
import com.galvano.platform.notice.model.NoticeManager;
import com.galvano.platform.notice.widget.NoticeDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Notices: the four requests, the three dialogs, and the "don't show today" / frequency store. */
@RunWith(RobolectricTestRunner.class)
public class NoticeTest {
	private Activity game;
	private final Map<GalvanoEvent, Object> answers = new ConcurrentHashMap<GalvanoEvent, Object>();
	private final GalvanoEventReceiver receiver = new GalvanoEventReceiver() {
		@Override
		public void onSuccessEvent(GalvanoEvent event, JSONObject response) {
			answers.put(event, response);
		}

		@Override
		public void onFailedEvent(GalvanoEvent event, int statusCode, String response) {
			answers.put(event, statusCode);
		}
	};

	@Before
	public void setUp() throws Exception {
		StandIn.pointServers();
		game = Robolectric.buildActivity(com.galvano.shining.DungeonTrackers.class).setup().get();
		ShadowDialog.getLatestDialog().dismiss();
		db().delete("notice", null, null);
		NoticeManager.getInstance().getNotices().clear();
	}

	@After
	public void tearDown() {
		Locale.setDefault(Locale.US);
		Galvano.configureWithGlobalGameInfo(game, "dt-5c1e9a7f3b2d", 10035, Market.GOOGLE, LogLevel.DEBUG);
	}

	private static SQLiteDatabase db() {
		return RepositoryMaster.getInstance().getDatabase();
	}

	private NoticeDialog show(Runnable request) throws Exception {
		Dialog before = ShadowDialog.getLatestDialog();
		request.run();
		StandIn.await(() -> ShadowDialog.getLatestDialog() != before);
		NoticeDialog dialog = (NoticeDialog) ShadowDialog.getLatestDialog();
		StandIn.print("notice", dialog.getWindow().getDecorView());
		return dialog;
	}

	private NoticeDialog showNotice() throws Exception {
		return show(() -> GalvanoNoticeService.getInstance().showNotice(game, receiver));
	}

	private static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	private static String stored(int idx, String column) {
		Cursor c = db().rawQuery("SELECT " + column + " FROM notice WHERE idx = " + idx, null);
		try {
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			c.close();
		}
	}

	private static List<Integer> shown() {
		List<Integer> idx = new ArrayList<Integer>();
		for (Notice n : NoticeManager.getInstance().getNotices()) {
			idx.add(n.getIdx());
		}
		return idx;
	}

	@Test
	public void theFourRequestsReturnTheStandInItems() throws Exception {
		GalvanoNoticeService service = GalvanoNoticeService.getInstance();
		service.requestNotice(receiver);
		service.requestUrgencyNotice(receiver);
		service.requestImageNotice(receiver);
		service.requestEventBanner(receiver);
		StandIn.await(() -> answers.size() == 4);
		assertEquals(3, ((JSONObject) answers.get(GalvanoEvent.NOTICE)).getJSONArray("notice").length());
		assertEquals(10, ((JSONObject) answers.get(GalvanoEvent.URGENCY_NOTICE)).getJSONObject("info").getInt("idx"));
		assertTrue(((JSONObject) answers.get(GalvanoEvent.IMAGE_NOTICE)).getJSONArray("imageNotice").getJSONObject(0).getString("image_path").startsWith("http://127.0.0.1:"));
		assertEquals(30, ((JSONObject) answers.get(GalvanoEvent.EVENT_BANNER)).getJSONArray("banner").getJSONObject(0).getInt("idx"));
	}

	@Test
	public void theGameShowsNoticesThatStepWithNextAndCloseOnTheLast() throws Exception {
		NoticeDialog dialog = show(() -> com.galvano.shining.DungeonTrackers.showNotice());
		assertEquals("공지사항", text(dialog, R.id.notice_title_text));
		assertEquals(View.GONE, dialog.findViewById(R.id.image_notice_content_iv).getVisibility());
		// the Android (1) and all-device (0) notices; the iOS one (platform 2) is left out
		assertEquals("[1, 2]", shown().toString());
		assertEquals("12월 12일 새벽 4시부터 6시까지 서버 점검이 있습니다.", text(dialog, R.id.notice_content_text));
		Button confirm = dialog.findViewById(R.id.notice_confirm_btn);
		assertEquals("다음", confirm.getText().toString());
		confirm.performClick();
		assertEquals("매일 접속하면 보상을 드립니다.", text(dialog, R.id.notice_content_text));
		assertEquals("닫기", confirm.getText().toString());
		confirm.performClick();
		assertTrue(!dialog.isShowing());
	}

	@Test
	public void dontShowTodayHidesANoticeUntilTheNextDay() throws Exception {
		NoticeDialog dialog = showNotice();
		dialog.findViewById(R.id.notice_uncheck_image).performClick();
		dialog.findViewById(R.id.notice_confirm_btn).performClick();
		dialog.findViewById(R.id.notice_confirm_btn).performClick();
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		assertEquals(today, stored(1, "update_time"));

		showNotice();
		assertEquals("[2]", shown().toString());

		db().execSQL("UPDATE notice SET update_time = '" + new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - 86400000L)) + "' WHERE idx = 1");
		showNotice();
		assertEquals("[1, 2]", shown().toString());
	}

	@Test
	public void aFrequencyNoticeCountsItsShowings() throws Exception {
		for (int showing = 1; showing <= 2; showing++) {
			NoticeDialog dialog = showNotice();
			assertTrue(shown().contains(2));
			dialog.findViewById(R.id.notice_confirm_btn).performClick();
			dialog.findViewById(R.id.notice_confirm_btn).performClick();
			assertEquals(String.valueOf(showing), stored(2, "frequency_count"));
		}
		showNotice();
		assertEquals("[1]", shown().toString());
	}

	@Test
	public void aNoticeTheServerNoLongerSendsIsDeletedFromTheStore() throws Exception {
		Locale.setDefault(Locale.KOREA);
		NoticeDialog dialog = showNotice();
		assertEquals("[1, 2, 4]", shown().toString());
		dialog.findViewById(R.id.notice_confirm_btn).performClick();
		dialog.findViewById(R.id.notice_confirm_btn).performClick();
		dialog.findViewById(R.id.notice_uncheck_image).performClick();
		dialog.findViewById(R.id.notice_confirm_btn).performClick();
		assertNotNull(stored(4, "update_time"));

		Locale.setDefault(Locale.US);
		showNotice();
		assertNull(stored(4, "update_time"));
		assertNotNull(stored(2, "update_time"));
	}

	@Test
	public void theUrgentNoticeOpensItsDetailPage() throws Exception {
		NoticeDialog dialog = show(() -> GalvanoNoticeService.getInstance().showUrgencyNotice(game, receiver));
		assertEquals("긴급 공지", text(dialog, R.id.notice_title_text));
		assertEquals("긴급 점검 중입니다.", text(dialog, R.id.notice_content_text));
		assertEquals(View.GONE, dialog.findViewById(R.id.notice_check_layout).getVisibility());
		Button detail = dialog.findViewById(R.id.notice_confirm_btn);
		assertEquals("자세히 보기", detail.getText().toString());
		detail.performClick();
		Intent view = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://127.0.0.1/maintenance", view.getDataString());
		assertTrue(!dialog.isShowing());
	}

	@Test
	public void theImageNoticeLoadsItsImage() throws Exception {
		NoticeDialog dialog = show(() -> GalvanoNoticeService.getInstance().showImageNotice(game, receiver));
		ImageView image = dialog.findViewById(R.id.image_notice_content_iv);
		assertEquals(View.VISIBLE, image.getVisibility());
		assertEquals(View.GONE, dialog.findViewById(R.id.notice_content_bg_layout).getVisibility());
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.image_notice_check_layout).getVisibility());
		StandIn.await(() -> image.getDrawable() != null);
		Button close = dialog.findViewById(R.id.image_notice_confirm_btn);
		assertEquals("닫기", close.getText().toString());
		close.performClick();
		assertTrue(!dialog.isShowing());
	}

	@Test
	public void aFailedRequestReachesTheGameWithTheUiEvent() throws Exception {
		Galvano.configureWithGlobalGameInfo(game, "x", 99999, Market.GOOGLE, LogLevel.DEBUG);
		GalvanoNoticeService.getInstance().showNotice(game, receiver);
		GalvanoNoticeService.getInstance().showUrgencyNotice(game, receiver);
		GalvanoNoticeService.getInstance().showImageNotice(game, receiver);
		StandIn.await(() -> answers.size() == 3);
		assertEquals(101, answers.get(GalvanoEvent.UI_NOTICE_FAILED));
		assertNotNull(answers.get(GalvanoEvent.UI_URGENCY_NOTICE_FAILED));
		assertNotNull(answers.get(GalvanoEvent.UI_IMAGE_NOTICE_FAILED));
	}
}
