package com.galvano.shining;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.android.vending.billing.InAppBillingService;
import com.galvano.StandIn;
import com.galvano.platform.Galvano;
import com.galvano.platform.GalvanoConfig;
import com.galvano.platform.GalvanoEventReceiver;
import com.galvano.platform.billing.GalvanoIabService;
import com.galvano.platform.billing.IabInventory;
import com.galvano.platform.billing.IabPurchase;
import com.galvano.standin.PlatformServer;
import com.galvano.standin.StandInKeys;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Billing as the game calls it: start, unconsumed items, buy, restore and retry, payment key refusals, game items. */
@RunWith(RobolectricTestRunner.class)
public class DungeonTrackersBillingTest {
	private static final GalvanoIabService iap = DungeonTrackers.m_joypleIAP;
	private DungeonTrackers game;

	@Before
	public void setUp() throws Exception {
		ShadowLog.stream = System.out;
		PlatformServer server = StandIn.server();
		GalvanoConfig.setBillingServer(server.base() + "/bill");
		// the settings that point the fixed game-bill host and the Play billing service at the stand-ins
		System.setProperty("galvano.host.dev-game-bill.example", server.base());
		System.setProperty("galvano.billing.package", "com.galvano.shining");
		System.setProperty("robolectric.bindRealServices", "true");
		InAppBillingService.setPaying(false);
		game = Robolectric.buildActivity(DungeonTrackers.class).setup().get();
	}

	private void startBilling(String userKey) throws Exception {
		DungeonTrackers.startBilling(userKey);
		assertTrue(StandIn.awaitLog(DungeonTrackers.TAG, "billingSetupResult").startsWith("billingSetupResult 0 : "));
	}

	/** The store's purchase screen the buy flow starts; its result goes back to the game when delivered. */
	private void store(boolean deliver) throws Exception {
		AtomicReference<Intent> buy = new AtomicReference<Intent>();
		StandIn.await(() -> buy.compareAndSet(null, shadowOf(game).getNextStartedActivity()) && buy.get() != null);
		Activity screen = Robolectric.buildActivity(InAppBillingService.BuyActivity.class, buy.get()).setup().get();
		assertTrue(screen.isFinishing());
		if (deliver) {
			game.onActivityResult(GalvanoIabService.GOOGLE_PAYMENT_RC_CODE, shadowOf(screen).getResultCode(),
					shadowOf(screen).getResultIntent());
		}
	}

	/** Runs a platform request: "EVENT response" or "EVENT_FAILED code". */
	private static String request(Consumer<GalvanoEventReceiver> call) throws Exception {
		StandIn.Answer answer = new StandIn.Answer();
		call.accept(answer);
		return answer.await();
	}

	private static int retry(IabPurchase purchase) throws Exception {
		AtomicReference<Integer> code = new AtomicReference<Integer>();
		iap.retryPurchaseItem(purchase, (result, p) -> code.set(result.getResponse()));
		StandIn.await(() -> code.get() != null);
		return code.get();
	}

	@Test
	public void billingStartsOnTheGoogleMarket() throws Exception {
		startBilling("u-start");
		assertEquals(StandInKeys.publicKey(), iap.getgPublicKey());
		assertEquals("com.galvano.shining", iap.getgPackageName());
	}

	@Test
	public void unconsumedPurchasesAreQueriedAndConsumed() throws Exception {
		InAppBillingService.setPaying(true);
		startBilling("u-check");
		DungeonTrackers.buyItem("dt_gem_100");
		store(false); // paid at the store, but the game never got the result

		AtomicReference<IabInventory> inventory = new AtomicReference<IabInventory>();
		iap.queryInventoryItems(true, DungeonTrackers.m_checkItems, (result, inv) -> inventory.set(inv));
		StandIn.await(() -> inventory.get() != null);
		assertEquals(Arrays.asList("dt_gem_100"), inventory.get().getAllQueriedSkus(true));
		assertEquals(Arrays.asList("dt_gem_100", "dt_gem_500"), inventory.get().getAllQueriedSkus(false));
		assertEquals(20, inventory.get().getAllPurchases().get(0).getPaymentKey().length());

		DungeonTrackers.checkProductItems();
		assertEquals("productItemResult 4 : check product success", StandIn.awaitLog(DungeonTrackers.TAG, "productItemResult"));
		StandIn.await(() -> InAppBillingService.ownedCount() == 0);
		DungeonTrackers.checkProductItems();
		assertEquals("productItemResult 3 : check product item failure", StandIn.awaitLog(DungeonTrackers.TAG, "productItemResult"));
	}

	@Test
	public void aPaidPurchaseIsSavedConsumedAndProvided() throws Exception {
		InAppBillingService.setPaying(true);
		startBilling("u-buy");
		DungeonTrackers.buyItem("dt_gem_500");
		store(true);
		String bought = StandIn.awaitLog(DungeonTrackers.TAG, "buyItemResult");
		assertTrue(bought, bought.matches("buyItemResult 0 : 구매가 완료되었습니다\\. : dt_gem_500 \\w{20}"));
		String key = bought.substring(bought.length() - 20);
		StandIn.await(() -> InAppBillingService.ownedCount() == 0);
		DungeonTrackers.restoreItems();
		assertTrue(StandIn.awaitLog(DungeonTrackers.TAG, "restoreItemsResult").startsWith("restoreItemsResult 313 "));

		// the game server provides the item of a saved receipt once, and lists it
		assertEquals("GAME_ITEM_PROVIDE_TEST_IAB {\"result\":1,\"product_id\":\"dt_gem_500\"}",
				request(r -> iap.requestGameItemProvide("u-buy", key, r)));
		assertEquals("GAME_ITEM_PROVIDE_TEST_IAB_FAILED 322", request(r -> iap.requestGameItemProvide("u-buy", key, r)));
		assertEquals("GAME_ITEM_INFO_TEST_IAB {\"result\":1,\"items\":[{\"payment_key\":\"" + key + "\",\"product_id\":\"dt_gem_500\"}]}",
				request(r -> iap.requestGameItemInfo("u-buy", r)));
	}

	@Test
	public void unfinishedPaymentsAreRestoredAndTheirReceiptsRetried() throws Exception {
		startBilling("u-restore");
		for (int i = 0; i < 2; i++) {
			DungeonTrackers.buyItem("dt_gem_100");
			store(true); // unpaid: the store ends cancelled
			assertEquals("buyItemResult 1 : 구매를 취소했습니다.", StandIn.awaitLog(DungeonTrackers.TAG, "buyItemResult"));
		}
		DungeonTrackers.restoreItems();
		String restored = StandIn.awaitLog(DungeonTrackers.TAG, "restoreItemsResult");
		assertTrue(restored, restored.matches("restoreItemsResult 0 : .* : \\[\\w{20}, \\w{20}\\]"));
		String key = restored.substring(restored.length() - 21, restored.length() - 1);

		IabPurchase purchase = new IabPurchase("dt_gem_100", "GPA.1", "token-1", "{}", key);
		assertEquals(0, retry(purchase));
		assertEquals(312, retry(purchase)); // used
		assertEquals(311, retry(new IabPurchase("dt_gem_100", "GPA.2", "token-2", "{}", "00000000000000000000")));
		DungeonTrackers.restoreItems();
		restored = StandIn.awaitLog(DungeonTrackers.TAG, "restoreItemsResult");
		assertTrue(restored, restored.matches("restoreItemsResult 0 : .* : \\[\\w{20}\\]"));
		assertFalse(restored.contains(key));
	}

	@Test
	public void aRefusedPaymentKeyGives4OnlineAnd10Offline() throws Exception {
		startBilling(""); // no user: the server refuses a payment key
		DungeonTrackers.buyItem("dt_gem_100");
		assertEquals("buyItemResult 4 : 지금은 구매할 수 없습니다. 잠시 후 다시 시도해 주세요.", StandIn.awaitLog(DungeonTrackers.TAG, "buyItemResult"));
		shadowOf((ConnectivityManager) Galvano.getStaticContext().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		DungeonTrackers.buyItem("dt_gem_100");
		assertEquals("buyItemResult 10 : 구매 중 오류가 발생했습니다.", StandIn.awaitLog(DungeonTrackers.TAG, "buyItemResult"));
	}
}
