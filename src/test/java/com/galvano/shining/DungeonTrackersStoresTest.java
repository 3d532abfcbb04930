package com.galvano.shining;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.galvano.StandIn;
import com.galvano.platform.Galvano;
import com.galvano.platform.GalvanoConfig;
import com.galvano.platform.GameInfoManager.Market;
import com.galvano.platform.LogLevel;
import com.galvano.platform.billing.GalvanoIabService;
import com.galvano.platform.billing.IabInventory;
import com.nhn.android.appstore.iap.cpa.NIAPCPAManager;
import com.nhn.android.appstore.iap.payment.NIAPActivity;
import com.skplanet.dodo.IapPlugin;
import com.skplanet.dodo.IapResponse;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Billing on the T store and the Naver store, as the game calls it. */
@RunWith(RobolectricTestRunner.class)
public class DungeonTrackersStoresTest {
	private static final GalvanoIabService iap = DungeonTrackers.m_joypleIAP;
	private DungeonTrackers game;

	@Before
	public void setUp() throws Exception {
		ShadowLog.stream = System.out;
		GalvanoConfig.setBillingServer(StandIn.server().base() + "/bill");
		game = Robolectric.buildActivity(DungeonTrackers.class).setup().get();
	}

	@After
	public void tearDown() {
		IapPlugin.answerPayment(IapPlugin.CANCELED);
		NIAPActivity.answerPayment(NIAPActivity.CANCEL);
		Galvano.configureWithGlobalGameInfo(game, DungeonTrackers.CLIENT_SECRET, DungeonTrackers.GAME_CODE, Market.GOOGLE, LogLevel.DEBUG);
	}

	private void startBilling(Market market, String userKey) throws Exception {
		Galvano.configureWithGlobalGameInfo(game, DungeonTrackers.CLIENT_SECRET, DungeonTrackers.GAME_CODE, market, LogLevel.DEBUG);
		DungeonTrackers.startBilling(userKey);
		assertTrue(StandIn.awaitLog(DungeonTrackers.TAG, "billingSetupResult").startsWith("billingSetupResult 0 : "));
	}

	private static IabInventory query() throws Exception {
		AtomicReference<IabInventory> inventory = new AtomicReference<IabInventory>();
		iap.queryInventoryItems(true, DungeonTrackers.m_checkItems, (result, inv) -> inventory.set(inv));
		StandIn.await(() -> inventory.get() != null);
		return inventory.get();
	}

	/** the listener NStoreIabService last handed to its screen; each init hands over a new one, after starting the screen */
	private Object handedOver;

	private static Object initListener() {
		try {
			Field listener = Class.forName("com.galvano.platform.billing.NStoreIabService").getDeclaredField("mInitListener");
			listener.setAccessible(true);
			return listener.get(null);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Naver's store screen: the service starts it, the Android host shows it, once the service has handed it its listener. */
	private void naverScreen() throws Exception {
		AtomicReference<Intent> started = new AtomicReference<Intent>();
		StandIn.await(() -> started.compareAndSet(null, shadowOf(game.getApplication()).getNextStartedActivity()) && started.get() != null);
		assertEquals("com.galvano.platform.billing.NStoreIabService$NIabActivity", started.get().getComponent().getClassName());
		StandIn.await(() -> initListener() != null && initListener() != handedOver);
		handedOver = initListener();
		Robolectric.buildActivity(Class.forName(started.get().getComponent().getClassName()).asSubclass(Activity.class), started.get()).setup();
	}

	@Test
	public void tStoreStartsQueriesItsPurchaseHistoryAndBuys() throws Exception {
		startBilling(Market.TSTORE, "u-tstore");
		assertEquals("OA00710035", iap.gettAppId());

		// bought at the store before: the purchase history puts it in the inventory
		IapPlugin.answerPayment(null);
		IapPlugin.getPlugin(game, "development").sendPaymentRequest("appid=OA00710035&product_id=dt_gem_500", new IapPlugin.RequestCallback() {
			@Override
			public void onResponse(IapResponse data) {
			}

			@Override
			public void onError(String reqid, String errcode, String errmsg) {
			}
		});
		assertEquals(Arrays.asList("dt_gem_500"), query().getAllQueriedSkus(false));

		DungeonTrackers.buyItem("dt_gem_100");
		String bought = StandIn.awaitLog(DungeonTrackers.TAG, "buyItemResult");
		assertTrue(bought, bought.matches("buyItemResult 0 : .* : dt_gem_100 \\w{20}"));
		// consumed at the store after the receipt's answer: only the earlier purchase is left
		StandIn.await(() -> {
			try {
				return query().getAllQueriedSkus(false).equals(Arrays.asList("dt_gem_500"));
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
		DungeonTrackers.restoreItems();
		assertTrue(StandIn.awaitLog(DungeonTrackers.TAG, "restoreItemsResult").startsWith("restoreItemsResult 313 "));

		IapPlugin.answerPayment(IapPlugin.CANCELED);
		DungeonTrackers.buyItem("dt_gem_100");
		assertEquals("buyItemResult -2001 : 결제가 취소되었습니다.", StandIn.awaitLog(DungeonTrackers.TAG, "buyItemResult"));
		IapPlugin.answerPayment("-101");
		DungeonTrackers.buyItem("dt_gem_100");
		assertEquals("buyItemResult -2101 : 결제에 실패했습니다.", StandIn.awaitLog(DungeonTrackers.TAG, "buyItemResult"));
		// neither saved a receipt: both payment keys are left unfinished
		DungeonTrackers.restoreItems();
		assertTrue(StandIn.awaitLog(DungeonTrackers.TAG, "restoreItemsResult").matches("restoreItemsResult 0 : .* : \\[\\w{20}, \\w{20}\\]"));
	}

	@Test
	public void naverStartsQueriesProductsAndBuys() throws Exception {
		startBilling(Market.NAVER, "u-naver");
		assertEquals("NV10035", iap.getnAppCode());
		assertEquals(com.galvano.standin.StandInKeys.publicKey(), iap.getnPublicKey());

		AtomicReference<IabInventory> inventory = new AtomicReference<IabInventory>();
		handedOver = initListener();
		iap.queryInventoryItems(true, DungeonTrackers.m_checkItems, (result, inv) -> inventory.set(inv));
		naverScreen();
		StandIn.await(() -> inventory.get() != null);
		assertEquals(DungeonTrackers.m_checkItems, inventory.get().getAllQueriedSkus(true));

		DungeonTrackers.buyItem("dt_gem_100");
		naverScreen();
		assertEquals("buyItemResult 1 : 구매를 취소했습니다.", StandIn.awaitLog(DungeonTrackers.TAG, "buyItemResult"));

		NIAPActivity.answerPayment("ERV010");
		DungeonTrackers.buyItem("dt_gem_100");
		naverScreen();
		assertEquals("buyItemResult -3010 : Naver error ERV010", StandIn.awaitLog(DungeonTrackers.TAG, "buyItemResult"));

		NIAPActivity.answerPayment(NIAPActivity.FORGED);
		DungeonTrackers.buyItem("dt_gem_100");
		naverScreen();
		assertEquals("buyItemResult 6 : unknown error has occurred", StandIn.awaitLog(DungeonTrackers.TAG, "buyItemResult"));

		NIAPActivity.answerPayment(NIAPActivity.PAY);
		DungeonTrackers.buyItem("dt_gem_100");
		naverScreen();
		String bought = StandIn.awaitLog(DungeonTrackers.TAG, "buyItemResult");
		assertTrue(bought, bought.matches("buyItemResult 0 : .* : dt_gem_100 \\w{20}"));

		iap.callThirdpartyAPI();
		assertTrue(NIAPCPAManager.getInstance().isGoalProvided("NV10035"));
	}
}
