package com.galvano.shining;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.galvano.StandIn;
import com.galvano.platform.Galvano;
import com.galvano.platform.GalvanoConfig;
import com.galvano.platform.LogLevel;
import com.galvano.platform.push.GalvanoNotificationService;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Push: GCM registration, the push token API through the game's closures, incoming messages, the alarm. */
@RunWith(RobolectricTestRunner.class)
public class DungeonTrackersPushTest {
	private static final String RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
	private Application app;
	private NotificationManager nm;

	@Before
	public void setUp() throws Exception {
		ShadowLog.stream = System.out;
		GalvanoConfig.setPushServer(StandIn.server().base() + "/push");
		app = RuntimeEnvironment.getApplication();
		nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/** Launches the game and waits for the platform GCM registration to be stored. */
	private DungeonTrackers launch() throws Exception {
		DungeonTrackers game = Robolectric.buildActivity(DungeonTrackers.class).setup().get();
		SharedPreferences prefs = Galvano.getCommonPreferences(game);
		StandIn.await(() -> prefs.contains("appVersion"));
		return game;
	}

	/** Runs the game's call and returns the last toast once n more toasts were shown. */
	private static String toasts(int n, Runnable call) throws Exception {
		int before = ShadowToast.shownToastCount();
		call.run();
		StandIn.await(() -> ShadowToast.shownToastCount() >= before + n);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void launchRegistersWithGcm() throws Exception {
		DungeonTrackers game = launch();
		String regId = GalvanoNotificationService.getInstance().getRegistrationId();
		assertTrue(regId, regId.contains("381920456712"));
		SharedPreferences prefs = Galvano.getCommonPreferences(game);
		assertEquals(regId, prefs.getString("registration_id", null));
		assertEquals(1, prefs.getInt("appVersion", 0));

		// the legacy registration comes back through the game's receiver to its service: onRegistered sets GCM_ID
		DungeonTrackers.GCM_ID = "";
		Intent registration = shadowOf(app).getNextStartedService();
		assertEquals(GcmIntentService.class.getName(), registration.getComponent().getClassName());
		Robolectric.buildIntentService(GcmIntentService.class, registration).create().startCommand(0, 1);
		StandIn.await(() -> DungeonTrackers.GCM_ID.contains("381920456712"));
	}

	@Test
	public void theGamesPushCallsReachTheServerAndComeBack() throws Exception {
		launch();
		String ok = "{\"status\":1}";
		assertEquals(ok, toasts(2, () -> DungeonTrackers.registerPushToken("pusher")));
		assertTrue(ShadowToast.showedToast("--> Push ON"));
		assertEquals(ok, toasts(1, () -> DungeonTrackers.setPushStatus("pusher", GalvanoNotificationService.PUSH_OFF)));
		assertEquals(ok, toasts(1, () -> DungeonTrackers.setPushStatus("pusher", GalvanoNotificationService.PUSH_ON)));
		assertEquals("{\"status\":1,\"count\":1}", toasts(1, () -> DungeonTrackers.sendPushMessage("pusher", "Raid", "Boss at 9")));
		assertEquals("SEND_PUSH_MESSAGE_FAILED, errorCode =303, errerrorMessage = UNKNOWN_USER",
				toasts(1, () -> DungeonTrackers.sendPushMessage("nobody", "Raid", "Boss at 9")));
		assertEquals(ok, toasts(2, () -> DungeonTrackers.unregisterPushToken("pusher")));
		assertTrue(ShadowToast.showedToast("--> Push OFF"));
		assertEquals("UPDATE_PUSH_STATUS_FAILED, errorCode =302, errerrorMessage = UNKNOWN_TOKEN",
				toasts(1, () -> DungeonTrackers.setPushStatus("pusher", GalvanoNotificationService.PUSH_ON)));

		// another status fails at once, before any request
		DungeonTrackers.setPushStatus("pusher", 2);
		assertEquals("UPDATE_PUSH_STATUS_FAILED, errorCode =0, errerrorMessage = 2 status values is not valid.",
				ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void anExplicitSenderIdRegistersAndPushIsReadyOnceTheRegistrationComes() throws Exception {
		DungeonTrackers game = launch();
		SharedPreferences prefs = Galvano.getCommonPreferences(game);
		// a start with its own sender id and no registration kept: the token is asked for before the registration comes
		prefs.edit().clear().commit();
		GalvanoNotificationService.getInstance().init(game, "120000000007");
		StandIn.Answer early = new StandIn.Answer();
		GalvanoNotificationService.getInstance().requestRegisterPushToken("pusher", early);
		assertEquals("REGISTER_PUSH_TOKEN_FAILED -1", early.last);
		StandIn.await(() -> prefs.contains("appVersion"));
		assertTrue(GalvanoNotificationService.getInstance().getRegistrationId().contains("120000000007"));
		String ok = "{\"status\":1}";
		assertEquals(ok, toasts(2, () -> DungeonTrackers.registerPushToken("pusher")));
		assertEquals(ok, toasts(1, () -> DungeonTrackers.setPushStatus("pusher", GalvanoNotificationService.PUSH_OFF)));
	}

	@Test
	public void withoutARegistrationIdRegisteringFails() throws Exception {
		// no sender id in the manifest: GCM refuses the registration
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
				.applicationInfo.metaData.remove("com.galvano.platform.push.gcm_id");
		Robolectric.buildActivity(DungeonTrackers.class).setup();
		StandIn.await(() -> !GalvanoNotificationService.isAvailableService());
		StandIn.Answer receiver = new StandIn.Answer();
		GalvanoNotificationService.getInstance().requestRegisterPushToken("pusher", receiver);
		assertEquals("REGISTER_PUSH_TOKEN_FAILED -1", receiver.last);
	}

	/** Delivers a GCM message to the platform receiver and runs the service it starts. */
	private Notification push(Intent message) throws Exception {
		nm.cancelAll();
		app.sendBroadcast(message);
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(com.galvano.platform.push.GcmIntentService.class.getName(), started.getComponent().getClassName());
		Robolectric.buildIntentService(com.galvano.platform.push.GcmIntentService.class, started).create().startCommand(0, 1);
		StandIn.await(() -> shadowOf(nm).size() == 1);
		return shadowOf(nm).getAllNotifications().get(0);
	}

	@Test
	public void anIncomingMessageBecomesABigTextOrBigPictureNotification() throws Exception {
		Notification text = push(new Intent(RECEIVE).putExtra("title", "Raid").putExtra("msg", "Boss at 9"));
		assertEquals("android.app.Notification$BigTextStyle", text.extras.getString(Notification.EXTRA_TEMPLATE));
		assertEquals("Boss at 9", text.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
		assertEquals(Notification.DEFAULT_VIBRATE, text.defaults);

		String url = StandIn.server().base() + "/cdn/push/raid.png";
		Notification picture = push(new Intent(RECEIVE).putExtra("title", "Raid").putExtra("msg", "Boss at 9").putExtra("img", url));
		assertEquals("android.app.Notification$BigPictureStyle", picture.extras.getString(Notification.EXTRA_TEMPLATE));
		assertNotNull(picture.extras.getParcelable(Notification.EXTRA_PICTURE));

		// an image that can't be read: the message comes, and the image's listener runs to its end
		Galvano.setLogLevel(LogLevel.DEBUG);
		Notification unread = push(new Intent(RECEIVE).putExtra("title", "Raid").putExtra("msg", "Boss at 9").putExtra("img", StandIn.server().base() + "/missing.png"));
		assertEquals("Boss at 9", unread.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		StandIn.awaitLog("GalvanoLog", "[GcmIntentService]Completed load image");
	}

	@Test
	public void theLegacyServiceShowsInboxOrBigTextNotifications() {
		Robolectric.buildIntentService(GcmIntentService.class,
				new Intent(RECEIVE).putExtra("title", "Raid").putExtra("msg", "Boss at 9\\nBring potions")).create().handleIntent();
		Notification inbox = shadowOf(nm).getNotification(0);
		assertEquals("android.app.Notification$InboxStyle", inbox.extras.getString(Notification.EXTRA_TEMPLATE));
		assertEquals(2, inbox.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES).length);

		Robolectric.buildIntentService(GcmIntentService.class,
				new Intent(RECEIVE).putExtra("title", "Raid").putExtra("msg", "Boss at 9")).create().handleIntent();
		Notification text = shadowOf(nm).getNotification(0);
		assertEquals("android.app.Notification$BigTextStyle", text.extras.getString(Notification.EXTRA_TEMPLATE));
		assertEquals("Boss at 9", text.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());

		// a title with no text
		Robolectric.buildIntentService(GcmIntentService.class, new Intent(RECEIVE).putExtra("title", "Raid over")).create().handleIntent();
		assertEquals("Raid over", shadowOf(nm).getNotification(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
	}

	@Test
	public void anAlarmIsANotificationUnlessTheGameRuns() {
		Intent alarm = new Intent("DT_Alarm").setPackage(app.getPackageName()).putExtra("message", "Stamina is full");
		app.sendBroadcast(alarm);
		shadowOf(Looper.getMainLooper()).idle();
		Notification n = shadowOf(nm).getNotification(0);
		assertEquals("DungeonTrackers", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("Stamina is full", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals("DungeonTrackers", n.tickerText.toString());
		assertEquals(Notification.FLAG_AUTO_CANCEL, n.flags);
		assertEquals(DungeonTrackers.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());

		// DungeonTrackers is the task the system reports running
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.baseActivity = new ComponentName(app, DungeonTrackers.class);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
		nm.cancelAll();
		app.sendBroadcast(alarm);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Stamina is full", ShadowToast.getTextOfLatestToast());
		assertEquals(0, shadowOf(nm).size());
	}
}
