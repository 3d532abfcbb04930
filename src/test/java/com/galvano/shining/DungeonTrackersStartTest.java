package com.galvano.shining;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.Spinner;

import com.galvano.StandIn;
import com.galvano.platform.Galvano;
import com.galvano.platform.GalvanoConfig;
import com.galvano.platform.GameInfoManager.Market;
import com.galvano.platform.GameInfoManager.Publisher;
import com.galvano.platform.LogLevel;
import com.galvano.shining.socialUtils.GlobalServerDialog;
import com.galvano.standin.PlatformServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The start: DungeonTrackers launches, the QA server dialog sets the platform servers, the web page. */
@RunWith(RobolectricTestRunner.class)
public class DungeonTrackersStartTest {
	private PlatformServer server;

	@Before
	public void setUp() throws Exception {
		ShadowLog.stream = System.out;
		server = StandIn.server();
		GalvanoConfig.setAccountServer("");
		GalvanoConfig.setPushServer("");
	}

	private GlobalServerDialog launch() {
		Robolectric.buildActivity(DungeonTrackers.class).setup();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof GlobalServerDialog);
		assertTrue(dialog.isShowing());
		return (GlobalServerDialog) dialog;
	}

	private static void choose(GlobalServerDialog dialog, int entry) {
		((Spinner) dialog.findViewById(R.id.spinner_server_type)).setSelection(entry);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		StandIn.print("server dialog", dialog.getWindow().getDecorView());
		dialog.findViewById(R.id.button_request_server).performClick();
	}

	@Test
	public void launchShowsTheServerDialog() {
		GlobalServerDialog dialog = launch();
		assertEquals(3, ((Spinner) dialog.findViewById(R.id.spinner_server_type)).getCount());
		assertEquals(10035, Galvano.getGameCode());
		assertEquals(Market.GOOGLE, Galvano.getMarket());
	}

	@Test
	public void choosingQaSetsEveryServerFromTheBranchAnswer() throws Exception {
		GlobalServerDialog dialog = launch();
		choose(dialog, 1);
		StandIn.await(() -> !dialog.isShowing());
		String base = server.base();
		assertEquals(base + "/account", GalvanoConfig.getAccountServer());
		assertEquals(base + "/content", GalvanoConfig.getContentsServer());
		assertEquals(base + "/sys", GalvanoConfig.getCommonServer());
		assertEquals(base + "/bill", GalvanoConfig.getBillingServer());
		assertEquals(base + "/push", GalvanoConfig.getPushServer());
		assertEquals(base + "/game", GalvanoConfig.getGameServer());
		assertEquals(base + "/cdn", GalvanoConfig.getGameCdn());
		assertEquals(base + "/push", dialog.getPushServer());
	}

	@Test
	public void anotherEntryDoesNotRequest() throws Exception {
		GlobalServerDialog dialog = launch();
		choose(dialog, 2);
		Thread.sleep(300);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("준비중이라고 했죠? 시도하지 마세요!!!.", ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isShowing());
		assertEquals("", GalvanoConfig.getPushServer());
	}

	@Test
	public void aFailedBranchRequestReachesOnFailedEvent() throws Exception {
		Robolectric.buildActivity(DungeonTrackers.class).setup();
		Galvano.configureWithGlobalGameInfo(DungeonTrackers._activity, "x", 99999, Market.GOOGLE, LogLevel.DEBUG);
		StandIn.Answer receiver = new StandIn.Answer();
		Galvano.requestGlobalServerInfo(server.base() + "/gbranch/branch/getzone", receiver);
		assertEquals("GLOBAL_ACCESS_BRANCH_FAILED 101", receiver.await());
		Galvano.requestGlobalServerInfo("http://127.0.0.1:1/gbranch/branch/getzone", receiver);
		assertEquals("GLOBAL_ACCESS_BRANCH_FAILED 0", receiver.await());
	}

	@Test
	public void theSdksServiceHostsAreOverTls() throws Exception {
		Robolectric.buildActivity(DungeonTrackers.class).setup();
		Galvano.configureWithGameInfo(DungeonTrackers._activity, "dt-5c1e9a7f3b2d", GalvanoConfig.ServerInfo.SERVICE, 10035, Publisher.GALVANO, Market.GOOGLE);
		for (String host : new String[] { GalvanoConfig.getAccountServer(), GalvanoConfig.getContentsServer(), GalvanoConfig.getPushServer(),
				GalvanoConfig.getBillingServer(), GalvanoConfig.getCommonServer() }) {
			assertTrue(host, host.startsWith("https://"));
		}
		StandIn.pointServers();
	}

	@Test
	public void theGameOpensAWebPageThatCloses() {
		DungeonTrackers game = Robolectric.buildActivity(DungeonTrackers.class).setup().get();
		DungeonTrackers.openWebView("http://127.0.0.1/event/go?idx=3");
		Intent started = shadowOf(game).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());

		WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, started).setup().get();
		WebView web = page.findViewById(R.id.webview_main);
		assertEquals("http://127.0.0.1/event/go?idx=3", shadowOf(web).getLastLoadedUrl());
		((Button) page.findViewById(R.id.web_close)).performClick();
		assertTrue(page.isFinishing());
		assertFalse(game.isFinishing());
	}
}
