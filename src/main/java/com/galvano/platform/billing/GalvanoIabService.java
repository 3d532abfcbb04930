/*
 * Drives in-app billing by pairing a GalvanoIabHelper, which talks to the store, with POST
 * requests to billing server endpoints for market settings, payment tokens, receipts and restores.
 * One shared instance is reached through getInstance, and startService must run first: it creates
 * or refreshes the helper and user key, fetches market info, decrypts the per-market fields with
 * the client secret, and only then starts helper setup. A purchase first requests a token and then
 * runs the helper's purchase flow with the server's payment_key as extra data. Receipts and
 * restores are separate server calls whose outcomes become IabResult objects for the caller's
 * listener, and a local list of IabPurchase objects can be kept between calls.
 */
package com.galvano.platform.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.galvano.android.http.AbstractRequest;
import com.galvano.android.http.HttpMethod;
import com.galvano.android.http.JSONRequestRunner;
import com.galvano.android.http.RequestRunner;
import com.galvano.android.utils.CryptUtil;
import com.galvano.android.utils.DeviceUtilsManager;
import com.galvano.android.utils.Logger;
import com.galvano.platform.Galvano;
import com.galvano.platform.GalvanoEvent;
import com.galvano.platform.GalvanoEventReceiver;
import com.galvano.platform.GalvanoResponseHandler;
import com.galvano.platform.GalvanoService;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

/**
 * Class GalvanoIabService
 * GalvanoService를 구현한 IAB service layer이다.
 */
public class GalvanoIabService implements GalvanoService
{
    private static final String TAG = "[GalvanoIabService]";
    public static final int GOOGLE_PAYMENT_RC_CODE = 9998;

    /**
     * Parameter names shared by every server request built below, so each endpoint receives the
     * client secret and user key under the same keys.
     */
    private static final String CLIENT_SECRET_PARAMETER_KEY = "client_secret";
    private static final String USERKEY_PARAMETER_KEY = "userkey";

    /**
     * Created by the first startService call; every store-facing method dereferences it, so
     * startService must come before queryInventoryItems, buyItem, consumePurchaseItem,
     * callThirdpartyAPI and handleActivityResult.
     */
    private GalvanoIabHelper mIabHelper;
    /**
     * Last activity passed to startService; every IabResult this class builds is given this
     * activity, so results use the one from the most recent startService.
     */
    private Activity mActivity;
    /**
     * Filled only when the market code is 1, from public_key and package_name in the market-info
     * response, then decrypted in place.
     */
    private String gPublicKey;
    private String gPackageName;

    /**
     * Filled only when the market code is 2, from appid and api_version, then decrypted in place.
     */
    private String tAppId;
    private String tApiVersion;

    /**
     * Filled only when the market code is 3, from appCode, iapKey and publicKey, then decrypted in
     * place.
     */
    private String nAppCode;
    private String nIapKey;
    private String nPublicKey;

    /**
     * Created with the helper in startService or lazily in savePurchaseList; getPurchaseList hands
     * out this same list, so callers see and change the stored object.
     */
    private ArrayList<IabPurchase> billPurchases;

    /**
     * Set by startService and again by requestPaymentMarketInfo; buyItem, restoreItems and
     * retryPurchaseItem send this value rather than taking a user key argument.
     */
    private String mUserKey;

    /**
     * Holder idiom: the instance is built when this nested class is first loaded, which happens on
     * the first getInstance call, and JVM class initialization runs that construction once.
     */
    private static final class GalvanoIabHolder
    {
        public static GalvanoIabService instance = new GalvanoIabService();
    }

    public static GalvanoIabService getInstance()
    {
        return GalvanoIabHolder.instance;
    }

    /**
     * Method receiveEvent
     *
     * @param event
     * @param response
     */
    @Override
    public void receiveEvent(GalvanoEvent event, JSONObject response)
    {
        // Only logs the event; results reach callers through the receivers passed to the request
        // methods, not through this method.
        Logger.d("[GalvanoIabService]receiveEvent event = %s, response = %s", event.name(), response);
    }

    /**
     * Method startService
     *
     * @param activity
     * @param userKey
     * @param listener
     */
    public void startService(String userKey, Activity activity, final GalvanoIabHelper.OnIabSetupFinishedListener listener) {
        // Both fields are overwritten on every call, so a later startService switches the user and
        // activity for all following purchases and results.
        mActivity = activity;
        mUserKey = userKey;

        // A helper survives repeated calls; on later calls it is only given the new user key and
        // activity, and billPurchases is left as it was.
        if(mIabHelper == null) {
            mIabHelper = new GalvanoIabHelper(activity, userKey);
            // create purchase list.
            billPurchases = new ArrayList<>();
        }else{
            mIabHelper.updateUserKey(userKey);
            mIabHelper.setResultActivity(activity);
        }

        // Helper setup waits for this reply, so the decrypted market fields are already stored
        // when startSetup runs.
        GalvanoIabService.getInstance().requestPaymentMarketInfo(userKey, new GalvanoEventReceiver() {
            @Override
            public void onSuccessEvent(GalvanoEvent event, JSONObject response) {
                Logger.d("[GalvanoIabService], requestPaymentMarketInfo, onSuccess = %s", response);

                // Setup starts only when the success event is MARKET_INFO_IAB; the caller's
                // listener is then called with whatever result setup reports.
                if (event.equals(GalvanoEvent.MARKET_INFO_IAB)) {
                    mIabHelper.startSetup(new GalvanoIabHelper.OnIabSetupFinishedListener() {
                        @Override
                        public void onIabSetupFinished(IabResult result) {
                            listener.onIabSetupFinished(result);
                        }
                    });
                }

            }

            @Override
            public void onFailedEvent(GalvanoEvent event, int errorCode, String errorMsg) {
                // A failed market-info request skips helper setup and reports the server's error
                // code and message as the setup result.
                listener.onIabSetupFinished(new IabResult(errorCode, errorMsg, mActivity));
            }
        });
    }

    /**
     * Method queryInventoryItems
     *
     * @param moreItems
     * @param moreSkus
     * @param listener
     */
    public void queryInventoryItems(boolean moreItems,
                                    ArrayList<String> moreSkus, final GalvanoIabHelper.OnQueryInventoryFinishedListener listener)
    {
        // The first argument to queryInventory is fixed to true, and the reply is filtered before
        // reaching the caller.
        mIabHelper.queryInventory(true, moreSkus, new GalvanoIabHelper.OnQueryInventoryFinishedListener() {
            @Override
            public void onQueryInventoryFinished(IabResult result, IabInventory inv) {
                // On failure the caller gets a null inventory; on success the caller is called
                // only when the inventory is non-null, so a successful reply with a null inventory
                // produces no callback.
                if (result.isFailure()) {
                    Log.d(TAG, "Query inventory was Fail: " + result);

                    listener.onQueryInventoryFinished(result, null);

                } else {
                    Logger.d("[GalvanoIabService]Query inventory was successful.");
                    if (inv != null) {
                        Logger.d("[GalvanoIabService]Query inventory was successful. inv not null.");
                        listener.onQueryInventoryFinished(result, inv);
                    }
                }
            }
        });
    }

    /**
     * Method buyItem
     *
     * @param act
     * @param productId
     * @param requestCode
     * @param itemType
     * @param listener
     */
    public void buyItem(Activity act, String productId, int requestCode,
                        String itemType, final GalvanoIabHelper.OnIabPurchaseFinishedListener listener)
    {
        // The activity given here replaces the helper's result activity before the four-argument
        // buyItem runs, so the purchase result comes back to this activity.
        mIabHelper.setResultActivity(act);
        buyItem(productId, requestCode, "inapp", listener);
    }

    /**
     * Method buyItem
     *
     * @param sku
     * @param requestCode
     * @param itemType
     * @param listener
     */
    public void buyItem(final String sku, final int requestCode, final String itemType, final GalvanoIabHelper.OnIabPurchaseFinishedListener listener) {
        // Each purchase needs a fresh server token first; the store flow starts only after this
        // request succeeds.
        requestPaymentIabToken(mUserKey, new GalvanoEventReceiver() {
            @Override
            public void onSuccessEvent(GalvanoEvent event, JSONObject response) {
                Logger.d("[GalvanoIabService]requestPaymentIabToken onSuccessEvent = %s, response = %s",
                        event.name(), response);

                // optString yields an empty string when payment_key is absent, so the purchase
                // flow still starts, with empty extra data.
                String extraData = response.optString("payment_key");

                // The payment_key travels with the purchase as its extra data; the helper's result
                // is forwarded to the caller unchanged.
                mIabHelper.launchPurchaseFlow(sku, requestCode, "inapp", extraData, new GalvanoIabHelper.OnIabPurchaseFinishedListener () {
                    @Override
                    public void onIabPurchaseFinished(IabResult result, IabPurchase info)
                    {
                        listener.onIabPurchaseFinished(result, info);
                    }
                });
            }

            @Override
            public void onFailedEvent(GalvanoEvent event, int errorCode, String errorMsg) {
                Logger.d("[GalvanoIabService]requestPaymentIabToken onFailedEvent = %s, response = %s", event.name(), errorMsg);

                // Connectivity is checked only after the token request fails, to pick which result
                // code the caller sees.
                final ConnectivityManager connManager = (ConnectivityManager) Galvano.getStaticContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                final NetworkInfo net_mobile = connManager.getActiveNetworkInfo();
                boolean isConnected = (net_mobile != null && net_mobile.isConnectedOrConnecting());

                // Only the PAYMENT_IAB_TOKEN_FAILED event produces a callback: code 10 when there
                // is no active or connecting network, code 4 when the network is up, both with an
                // empty message.
                if(event == GalvanoEvent.PAYMENT_IAB_TOKEN_FAILED) {
                    if (!isConnected) {
                        // network not available.
                        listener.onIabPurchaseFinished(new IabResult(10, "", mActivity), null);
                    } else {
                        // service error.
                        listener.onIabPurchaseFinished(new IabResult(4, "", mActivity), null);
                    }
                }
            }
        });

    }

    /**
     * Asks the server for payments left unfinished for the current user and returns their keys. On
     * success the result code is 0 and the keys come from getPaymentKeys; on failure the key list
     * is null and the server's code and message are passed through.
     */
    public void restoreItems(final GalvanoIabHelper.OnRestoreItemsFinishedListener listener) {
        // Restore Item
        requestPaymentFailRestore(mUserKey, new GalvanoEventReceiver() {
            @Override
            public void onSuccessEvent(GalvanoEvent event, JSONObject response) {

                Logger.d("[GalvanoIabService]restoreItems onSuccessEvent = %s, response = %s", event.name(), response);

                // An absent payment_key becomes an empty string here, which getPaymentKeys still
                // splits into one element.
                String keyStr = response.optString("payment_key");
                List<String> keyList = getPaymentKeys(keyStr);

                listener.onRestoreItemsFinished(new IabResult(0, "", mActivity), keyList);
            }

            @Override
            public void onFailedEvent(GalvanoEvent event, int errorCode, String errorMsg) {

                Logger.d("[GalvanoIabService]restoreItems onFailedEvent = %s, response = %s", event.name(), errorMsg);

                listener.onRestoreItemsFinished(new IabResult(errorCode, errorMsg, mActivity), null);
            }
        });
    }

    /**
     * Resends a purchase's receipt to the server for the current user. The caller always gets the
     * same purchase object back, with code 0 on success or the server's code and message on
     * failure.
     */
    public void retryPurchaseItem(final IabPurchase purchase, final GalvanoIabHelper.OnIabPurchaseFinishedListener listener) {
        // retry purchase item.
        requestSaveReceipt(mUserKey, purchase, new GalvanoEventReceiver() {
            @Override
            public void onSuccessEvent(GalvanoEvent event, JSONObject response) {

                Logger.d("[GalvanoIabService]requestSaveReceipt onSuccessEvent = %s, response = %s", event.name(), response);

                listener.onIabPurchaseFinished(new IabResult(0, "", mActivity), purchase);
            }

            @Override
            public void onFailedEvent(GalvanoEvent event, int errorCode, String errorMsg) {

                Logger.d("[GalvanoIabService]requestSaveReceipt onFailedEvent = %s, response = %s", event.name(), errorMsg);

                listener.onIabPurchaseFinished(new IabResult(errorCode, errorMsg, mActivity), purchase);
            }
        });
    }


    /**
     * Method consumePurchaseItem
     *
     * @param purchaseList
     */
    public void consumePurchaseItem(ArrayList<IabPurchase> purchaseList) {
        // Consumption results are not examined; the empty callback discards both lists, so callers
        // get no notice of which consumes succeeded.
        mIabHelper.consume(purchaseList, new GalvanoIabHelper.OnConsumeMultiFinishedListener () {
            @Override
            public void onConsumeMultiFinished(List<IabPurchase> purchases, List<IabResult> results) {
            }
        });
    }

    /**
     * Method callThirdpartyAPI
     */
    public void callThirdpartyAPI() {
        // Passes straight through to the helper and needs startService to have created it.
        mIabHelper.callThirdpartyAPI();
    }



    /**
     * save purchase data.
     *
     * @param purchase
     */
    public void savePurchaseList(IabPurchase purchase) {
        // Allows saving before startService has created the list.
        if(billPurchases == null){
            billPurchases = new ArrayList<IabPurchase>();
        }
        billPurchases.add(purchase);
    }

    /**
     * Returns the stored list itself, or null if neither startService nor savePurchaseList has
     * created it yet.
     */
    public ArrayList<IabPurchase> getPurchaseList() {
        if (billPurchases != null) {
            return billPurchases;
        } else {
            return null;
        }
    }

    public void clearPurchaseList() {
        // Expects the list to exist already, from startService or savePurchaseList; the size check
        // only avoids clearing an empty list.
        if(billPurchases.size() > 0){
            billPurchases.clear();
        }
    }

    /**
     * Meant to be called from the hosting activity's onActivityResult so the helper can finish a
     * purchase flow; its boolean is returned unchanged.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return mIabHelper.handleActivityResult(requestCode, resultCode, data);
    }


    /**
     * Method requestPaymentMarketInfo
     * 마켓 정보 요청
     *
     * @param userKey
     * @param receiver
     */
    private void requestPaymentMarketInfo(String userKey, final GalvanoEventReceiver receiver) {
        // Stores the user key here as well, so later purchase calls use it even if this method
        // were reached another way.
        this.mUserKey = userKey;

        GalvanoEventReceiver callback = new GalvanoEventReceiver() {
            @Override
            public void onSuccessEvent(GalvanoEvent event, JSONObject response) {

                Logger.d("[GalvanoIabService] receiveEvent: event: " + event + " data: " + response);

                // A response without market_info leaves all market fields untouched, yet the
                // caller is still told the request succeeded.
                JSONObject marketInfo = response.optJSONObject("market_info");
                int marketCode = Galvano.getMarketCode();

                if(marketInfo != null) {
                    String key = (Galvano.getClientSecret());
                    // Only the field group matching the configured market code is read; any other
                    // code leaves every market field unchanged.
                    if(marketCode == 1) {
                        gPublicKey = marketInfo.optString("public_key");
                        gPackageName  = marketInfo.optString("package_name");

                        // Each field is decrypted in turn, so if the second decrypt throws, the
                        // first field keeps its decrypted value and the second keeps the received
                        // text; the exception is only logged.
                        try {
                            gPublicKey = CryptUtil.deCrypt(gPublicKey, key);
                            gPackageName = CryptUtil.deCrypt(gPackageName, key);
                        } catch (Exception e) {
                            Logger.d(TAG + "exception: " + e);
                        }
                    }else if(marketCode == 2) {
                        tAppId = marketInfo.optString("appid");
                        tApiVersion = marketInfo.optString("api_version");

                        Logger.d("[GalvanoIabService] receiveEvent: XORtAppId: " +  tAppId +  " XORtAppVersion: " +  tApiVersion);

                        try {
                            tAppId = CryptUtil.deCrypt(tAppId, key);
                            tApiVersion = CryptUtil.deCrypt(tApiVersion, key);
                        } catch (Exception e) {
                            Logger.d(TAG + "exception: " + e);
                        }

                        Logger.d("[GalvanoIabService] receiveEvent: decryptTAppId: " +  tAppId               +  " decryptAppVersion:" +  tApiVersion);

                    }else if(marketCode == 3) {
                        nAppCode = marketInfo.optString("appCode");
                        nIapKey = marketInfo.optString("iapKey");
                        nPublicKey = marketInfo.optString("publicKey");

                        try {
                            nAppCode = CryptUtil.deCrypt(nAppCode, key);
                            nIapKey = CryptUtil.deCrypt(nIapKey, key);
                            nPublicKey = CryptUtil.deCrypt(nPublicKey, key);
                        } catch (Exception e) {
                            Logger.d(TAG + "exception: " + e);
                        }
                    }
                }
                // Always runs after any decryption, so the receiver sees the success only once the
                // fields are ready.
                receiver.onSuccessEvent(event, response);
            }

            @Override
            public void onFailedEvent(GalvanoEvent galvanoEvent, int code, String msg) {
                Logger.d("[GalvanoIabService]requestPaymentMarketInfo onFailedEvent = %s, response = %s", galvanoEvent.name(), msg);
                receiver.onFailedEvent(galvanoEvent, code,msg);
            }
        };

        // The market-info request sends only the client secret and market code; the user key is
        // not part of it.
        AbstractRequest.Builder builder = new AbstractRequest.Builder(GalvanoIabAPI.GALVANO_BILL_MARKETINFO_API)
                .method(HttpMethod.POST)
                .addParameters(CLIENT_SECRET_PARAMETER_KEY, Galvano.getClientSecret())
                .addParameters("market_code", Galvano.getMarketCode());

        RequestRunner<JSONObject> runner = new JSONRequestRunner(builder);
        // The handler is given the success and failure events for this request; the callback above
        // receives whichever one the response maps to.
        runner.call(new GalvanoResponseHandler(new GalvanoEvent[]{GalvanoEvent.MARKET_INFO_IAB, GalvanoEvent.MARKET_INFO_IAB_FAILED}, callback));

    }


    /**
     * Method requestPaymentIabToken
     * 결제 토큰 요청
     *
     * @param userKey
     * @param receiver
     */
    private void requestPaymentIabToken(String userKey, final GalvanoEventReceiver receiver) {
        // Adds logging around the caller's receiver and forwards events, codes and messages
        // without change.
        GalvanoEventReceiver callback = new GalvanoEventReceiver() {
            @Override
            public void onSuccessEvent(GalvanoEvent event, JSONObject response) {
                Logger.d("[GalvanoIabService]requestPaymentIabToken onSuccessEvent = %s, response = %s", event.name(), response);
                receiver.onSuccessEvent(event, response);
            }

            @Override
            public void onFailedEvent(GalvanoEvent galvanoEvent, int code, String msg) {
                Logger.d("[GalvanoIabService]requestPaymentIabToken onFailedEvent = %s, response = %s", galvanoEvent.name(), msg);
                receiver.onFailedEvent(galvanoEvent, code,msg);
            }
        };

        // Sends the device's local IP address with the token request alongside the user key and
        // market code.
        AbstractRequest.Builder builder = new AbstractRequest.Builder(GalvanoIabAPI.GALVANO_BILL_TOKEN_API)
                .method(HttpMethod.POST)
                .addParameters(CLIENT_SECRET_PARAMETER_KEY, Galvano.getClientSecret())
                .addParameters(USERKEY_PARAMETER_KEY, userKey)
                .addParameters("market_code", Galvano.getMarketCode())
                .addParameters("ip", DeviceUtilsManager.getInstance().getLocalIpAddress());

        RequestRunner<JSONObject> runner = new JSONRequestRunner(builder);
        runner.call(new GalvanoResponseHandler(new GalvanoEvent[]{GalvanoEvent.PAYMENT_IAB_TOKEN, GalvanoEvent.PAYMENT_IAB_TOKEN_FAILED}, callback));
    }

    /**
     * Method requestSaveReceipt
     * 결제 영수증 전달
     *
     * @param userKey
     * @param iabPurchase
     * @param receiver
     */
    public void requestSaveReceipt(String userKey, IabPurchase iabPurchase, final GalvanoEventReceiver receiver) {
        GalvanoEventReceiver callback = new GalvanoEventReceiver() {
            @Override
            public void onSuccessEvent(GalvanoEvent event, JSONObject response) {

                Logger.d("[GalvanoIabService]requestSaveReceipt onSuccessEvent = %s, response = %s", event.name(), response);

                receiver.onSuccessEvent(event, response);
            }

            @Override
            public void onFailedEvent(GalvanoEvent galvanoEvent, int code, String msg) {

                Logger.d("[GalvanoIabService]requestSaveReceipt onFailedEvent = %s, response = %s", galvanoEvent.name(), msg);

                receiver.onFailedEvent(galvanoEvent, code,msg);
            }
        };

        // Maps purchase fields to server names: the sku goes as product_id, the token as receipt,
        // and getReceipt as transaction, along with payment_key, order_id and the local IP.
        AbstractRequest.Builder builder = new AbstractRequest.Builder(GalvanoIabAPI.GALVANO_BILL_RECEIPT_API)
                .method(HttpMethod.POST)
                .addParameters(CLIENT_SECRET_PARAMETER_KEY, Galvano.getClientSecret())
                .addParameters(USERKEY_PARAMETER_KEY, userKey)
                .addParameters("market_code", Galvano.getMarketCode())
                .addParameters("payment_key", iabPurchase.getPaymentKey())
                .addParameters("product_id", iabPurchase.getSku())
                .addParameters("order_id", iabPurchase.getOrderId())
                .addParameters("receipt", iabPurchase.getToken())
                .addParameters("ip", DeviceUtilsManager.getInstance().getLocalIpAddress())
                .addParameters("transaction", iabPurchase.getReceipt());

        RequestRunner<JSONObject> runner = new JSONRequestRunner(builder);
        runner.call(new GalvanoResponseHandler(new GalvanoEvent[]{GalvanoEvent.SAVE_RECEIPT_IAB, GalvanoEvent.SAVE_RECEIPT_IAB_FAILED}, callback));
    }


    /**
     * Method requestPaymentFailRestore
     * 결제 실패 복원
     *
     * @param userKey
     * @param receiver
     */
    public void requestPaymentFailRestore(String userKey, final GalvanoEventReceiver receiver) {

        // Unlike the other requests, the caller's receiver is handed to the response handler
        // directly, with no logging wrapper at this layer.
        AbstractRequest.Builder builder = new AbstractRequest.Builder(GalvanoIabAPI.GALVANO_BILL_RESTORE_API)
                .method(HttpMethod.POST)
                .addParameters(CLIENT_SECRET_PARAMETER_KEY, Galvano.getClientSecret())
                .addParameters(USERKEY_PARAMETER_KEY, userKey);

        RequestRunner<JSONObject> runner = new JSONRequestRunner(builder);
        runner.call(new GalvanoResponseHandler(new GalvanoEvent[]{GalvanoEvent.PAYMENT_FAIL_RESTORE_IAB, GalvanoEvent.PAYMENT_FAIL_RESTORE_IAB_FAILED}, receiver));
    }

    // Extracts the payment keys from the comma separated response string.
    private List<String> getPaymentKeys(String keyStr)
    {
        // Each element of the comma split becomes one key, so the list length equals the number of
        // elements, including a single element for a string with no commas.
        String[] paymentKeyArr = keyStr.split(",");
        List<String> keyList = new LinkedList<>();

        String keyOrigin;

        for (int i = 0 ; i < paymentKeyArr.length ; i++)
        {
            // Keeps exactly 20 characters per element: characters 2 to 21 of the first element and
            // 1 to 20 of the rest, so the first element must be at least 22 characters long and
            // each later one at least 21, or substring throws.
            if (0 == i)
                keyOrigin = paymentKeyArr[i].substring(2,22);
            else
                keyOrigin = paymentKeyArr[i].substring(1,21);

            keyList.add(keyOrigin);
        }

        return keyList;
    }

    /**
     * Method getgPublicKey
     * 공개키를 반환한다.
     *
     */
    public String getgPublicKey()
    {
            // Stays null until a market-info response with market code 1 arrives, and holds the
            // received text instead of the decrypted one if decryption threw.
            return gPublicKey;
    }

    /**
     * Method getgPackageName
     * 패키지 명을 반환한다.
     *
     */
    public String getgPackageName()
    {
            // Follows the same rules as the public key: set only for market code 1 and kept as
            // received if its decryption throws.
            return gPackageName;
    }


    /**
     * Method gettAppId
     * 앱 아이디를 반환한다.
     *
     */
    public String gettAppId()
    {
        // Stays null until a market-info response with market code 2 arrives, holding the
        // decrypted appid when decryption succeeds.
        return tAppId;
    }


    /**
     * Method gettApiVersion
     * api 버전을 반환한다.
     *
     */
    public String gettApiVersion()
    {
        // Set together with the app id for market code 2, and kept as received if its decryption
        // throws.
        return tApiVersion;
    }


    /**
     * N store info
     */
    public String getnAppCode()
    {
        // These three values are set only for market code 3 and stay null otherwise.
        return nAppCode;
    }

    public String getnIapKey()
    {
        return nIapKey;
    }

    public String getnPublicKey()
    {
        return nPublicKey;
    }

    /**
     * Posts the client secret, user key and a payment key to a fixed endpoint and reports through
     * the receiver under the item-provide events.
     */
    public void requestGameItemProvide(String userKey, String paymentKey, final GalvanoEventReceiver receiver)
    {
        AbstractRequest.Builder builder = new AbstractRequest.Builder("https://dev-game-bill.example/item/provide")
                .method(HttpMethod.POST)
                .addParameters(CLIENT_SECRET_PARAMETER_KEY,Galvano.getClientSecret())
                        .addParameters("userkey",userKey)
                .addParameters("payment_key",paymentKey);

        RequestRunner<JSONObject> runner = new JSONRequestRunner(builder);
        runner.call(new GalvanoResponseHandler(new GalvanoEvent[]{GalvanoEvent.GAME_ITEM_PROVIDE_TEST_IAB, GalvanoEvent.GAME_ITEM_PROVIDE_TEST_IAB_FAILED},receiver));
    }


    /**
     * Sends the client secret and user key to a fixed endpoint without setting a method and
     * reports through the receiver under the item-info events.
     */
    public void requestGameItemInfo(String userKey, final GalvanoEventReceiver receiver)
    {
        AbstractRequest.Builder builder = new AbstractRequest.Builder("https://dev-game-bill.example/item/info")
                .addParameters(CLIENT_SECRET_PARAMETER_KEY,Galvano.getClientSecret())
                .addParameters("userkey",userKey);

        RequestRunner<JSONObject> runner = new JSONRequestRunner(builder);
        runner.call(new GalvanoResponseHandler(new GalvanoEvent[]{GalvanoEvent.GAME_ITEM_INFO_TEST_IAB, GalvanoEvent.GAME_ITEM_INFO_TEST_IAB_FAILED},receiver));
    }
}
