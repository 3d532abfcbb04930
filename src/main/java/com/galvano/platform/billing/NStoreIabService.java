/*
 * Adapts the NStore in-app billing SDK to the IIabService interface by sending each store request
 * through a short-lived NIabActivity. initIabService launches the activity and stores the init
 * listener. The activity's onCreate builds the static NStoreEventHandler and reports init through
 * onResponseEvent, whose success callback then queues a product-info or payment request onto the
 * activity's Handler. Store callbacks on the activity feed onResponseEvent or onError, which turn
 * the NIAPResult into an IabInventory, IabPurchase or IabResult, call the waiting listener once
 * and clear it. The activity then finishes and its onDestroy drops the handler, so every query or
 * purchase starts a fresh activity.
 */
package com.galvano.platform.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.galvano.android.utils.Logger;
import com.nhn.android.appstore.iap.cpa.NIAPCPAManager;
import com.nhn.android.appstore.iap.payment.NIAPActivity;
import com.nhn.android.appstore.iap.result.NIAPResult;
import com.nhn.android.appstore.iap.util.AppstoreSecurity;
import com.nhn.mgc.cpa.CPACommonEventListener;
import com.nhn.mgc.cpa.common.result.CPAErrorResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class NStoreIabService implements IIabService {
    /**
     * Static so that NIabActivity, which the system creates with no reference to this service, can
     * reach the context, keys and listeners; a second constructor call overwrites the values of
     * the first instance.
     */
    private static Context mContext;
    /**
     * Each listener is one-shot: the response and error handlers call it once and then set it to
     * null, so a late or repeated store callback finds nothing to notify.
     */
    private static IIabCallback.OnInitListener mInitListener;
    private static IIabCallback.OnPurchaseListener mPurchaseListener;
    private static IIabCallback.OnQueryInventoryListener mQueryInventoryListener;
    /**
     * Assigned in NIabActivity.onCreate and nulled in its onDestroy, so it is only usable between
     * those two points; the init success callbacks rely on it being set before RCV_INIT is
     * reported.
     */
    private static NStoreEventHandler sEventHandler;
    private final static String TAG = "[NStoreIabService]";

    // 메시지 요청/수신 시 처리 공통 이벤트 정의
    private static final int NSTORE_EVENT_REQ_BASE = 100;
    /**
     * REQ codes are Message.what values handled by the activity's Handler, which also records the
     * last one so that onError can tell which request failed.
     */
    private static final int NSTORE_EVENT_REQ_INIT = NSTORE_EVENT_REQ_BASE + 1;
    private static final int NSTORE_EVENT_REQ_PRODUCT_INFO = NSTORE_EVENT_REQ_BASE + 2;
    private static final int NSTORE_EVENT_REQ_PURCHASE_ITEM = NSTORE_EVENT_REQ_BASE + 3;
    private static final int NSTORE_EVENT_REQ_RECEIPT_INFO = NSTORE_EVENT_REQ_BASE + 4;
    private static final int NSTORE_EVENT_RCV_BASE = 200;
    /**
     * RCV codes select the branch in onResponseEvent and onError; a value that matches none of
     * them notifies no listener.
     */
    private static final int NSTORE_EVENT_RCV_INIT = NSTORE_EVENT_RCV_BASE + 1;
    private static final int NSTORE_EVENT_RCV_PRODUCT_INFO = NSTORE_EVENT_RCV_BASE + 2;
    private static final int NSTORE_EVENT_RCV_PAYMENT_COMPLETE = NSTORE_EVENT_RCV_BASE + 3;
    private static final int NSTORE_EVENT_RCV_PAYMENT_CANCELED = NSTORE_EVENT_RCV_BASE + 4;
    private static final int NSTORE_EVENT_RCV_PAYMENT_FAILED = NSTORE_EVENT_RCV_BASE + 5;
    private static final int NSTORE_EVENT_RCV_RECEIPT = NSTORE_EVENT_RCV_BASE + 6;

    // NStore에서 사용하는 공통 요청 정의
    private static final String NSTORE_REQUEST_PAYMENT_SEQ = "REQ001";
    private static final String NSTORE_REQUEST_PRODUCT_INFOS = "REQ002";
    private static final String NSTORE_REQUEST_PAYMENT = "REQ004";
    private static final String NSTORE_REQUEST_RECEIPT = "REQ005";
    private static final String NSTORE_REQUEST_GET_LICENSES = "REQ007";
    private static final String NSTORE_REQUEST_IS_LOGGEDIN = "REQ008";
    private static final String NSTORE_REQUEST_UNKNOWN = "REQ999";

    // 상품 정보 응답에서 유효 상품 목록의 키
    private static final String NSTORE_VALID_PRODUCT_KEY = "valid";

    /**
     * Set true as soon as initIabService launches the activity, before the store has answered, and
     * set back to false after a payment completes or is cancelled; errors leave it unchanged.
     */
    private static boolean sInitialized = false;
    /**
     * sAppCode and sIapKey are passed to initialize in NIabActivity.onCreate; sPublicKey is used
     * only by verifySignature.
     */
    private static String sAppCode;
    private static String sPublicKey;
    private static String sIapKey;

    public NStoreIabService(Context ctx, String appCode, String IapKey, String publicKey) {
        mContext = ctx;
        sAppCode = appCode;
        sPublicKey = publicKey;
        sIapKey = IapKey;
    }

    @Override
    public boolean isIabServiceInitialized() {
        return sInitialized;
    }

    @Override
    public void startIabService(IIabCallback.OnInitListener listener) {
        // Reports success at once with result code 0 without contacting the store; the store
        // itself is set up per request in initIabService.
        listener.success(new IabResult(0, "", mContext));
    }

    public void initIabService(IIabCallback.OnInitListener listener) {
        // IAP 시 NIABActivity 에서 처리 되도록 Flag 를 전달 한다.
        Intent newIntent = new Intent(mContext, NIabActivity.class);
        // Starting an activity from a context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK; startActivity returns before the activity is created, and the
        // listener stored below is what its RCV_INIT report calls.
        newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // A true INIT extra makes onCreate report RCV_INIT immediately instead of requesting all
        // product licenses first.
        newIntent.putExtra("INIT", true);
        Logger.d(TAG + "Init Start Activity");
        mContext.startActivity(newIntent);
        Logger.d(TAG + "Init End Activity");

        mInitListener = listener;
        sInitialized = true;
    }

    @Override
    public void stopIabService(IIabCallback.OnInitListener listener) {
        // Only detaches the Handler inside the event wrapper; the stored listeners and
        // sInitialized are left as they are.
        if (sEventHandler != null) {
            sEventHandler.dispose();
        }
    }

    @Override
    public void queryInventoryAsync(boolean querySkuDetails, final List<String> moreSkus, final IIabCallback.OnQueryInventoryListener queryInventoryListener) {
        // querySkuDetails is not read. The inventory listener is stored only once init succeeds,
        // so a product-info answer can only reach it after that point.
        initIabService(new IIabCallback.OnInitListener() {
            @Override
            public void success(IabResult result) {
                mQueryInventoryListener = queryInventoryListener;
                // The activity's handler casts this list to ArrayList, so callers must pass an
                // ArrayList.
                sEventHandler.requestProductInfo(moreSkus);
            }

            @Override
            public void fail(IabResult result) {
                // The received init error is discarded and replaced by code 3 with a fixed
                // message.
                queryInventoryListener.fail(new IabResult(3, "Not Unavailable!!!", mContext));
            }
        });
    }

    @Override
    public void launchPurchaseFlow(Activity act, final String sku, final int price, String itemType, final IIabCallback.OnPurchaseListener purChasesListener, final String extraData) {
        // The Activity argument is not used; the payment request is issued from NIabActivity
        // instead.
        launchPurchaseFlow(sku, price, itemType, purChasesListener, extraData);
    }

    public void launchPurchaseFlow(final String sku, final int price, String itemType, final IIabCallback.OnPurchaseListener purChasesListener, final String extraData) {
        Logger.d(TAG + "launchPurchaseFlow sku =" + sku);
        // Flow: the launched activity reports init, the success callback stores the purchase
        // listener and queues the request, the activity calls requestPayment, and the store's
        // answer comes back through onPaymentCompleted, onPaymentCanceled or onError.
        initIabService(new IIabCallback.OnInitListener() {
            @Override
            public void success(IabResult result) {
                mPurchaseListener = purChasesListener;
                // price travels as Message.arg1, and sku and extraData go as a two-element list
                // that the activity's handler unpacks by position.
                sEventHandler.requestPurchaseItem(sku, price, extraData);
            }

            @Override
            public void fail(IabResult result) {
                purChasesListener.fail(new IabResult(3, "Not Unavailable!!!", mContext));
            }
        });
    }

    @Override
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Always reports the result as unhandled; store answers arrive through NIabActivity's
        // callbacks rather than through this method.
        return false;
    }

    @Override
    public void consume(List<IabPurchase> skus, IIabCallback.OnConsumeListener consumeListener) {

    }

    public void consume(IabPurchase itemInfo) {

    }

    @Override
    public void callThirdpartyAPI(Activity currentActivity) {
        //  3자 API
        NIAPCPAManager.getInstance().provideCPAGoalBenefit(mContext, sAppCode, new CPACommonEventListener() {
            public void onSuccess(Bundle bundle) {

            }

            public void onError(CPAErrorResult cpaErrorResult) {

            }

            public void onCancel() {

            }
        });
    }

    /**
     * Extends the SDK's NIAPActivity so that store answers arrive as the on... callbacks below;
     * each of them except onReceivedPaymentSeq forwards to the outer static handlers and then
     * finishes the activity.
     */
    public static class NIabActivity extends NIAPActivity {

        private final static String TAG = "[NIabActivity]";
        /**
         * The what of the last handled message, 0 until one arrives; onError maps it to the
         * response event.
         */
        int lastMessage = 0;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // A missing extra defaults to false, which takes the license-request path below.
            boolean initialize = getIntent().getBooleanExtra("INIT", false);

            // 이닛 실행
            initialize(sAppCode, sIapKey);
            Logger.d(TAG + "NIabActivity is Initlaized!!!");

            // onCreate runs on the main thread, so this Handler runs the SDK request calls there
            // even though NStoreEventHandler sends from worker threads. It must exist before
            // RCV_INIT is reported below, because the init success callbacks use sEventHandler
            // right away.
            sEventHandler = new NStoreEventHandler(new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case NSTORE_EVENT_REQ_PRODUCT_INFO:
                            ArrayList<String> products = (ArrayList<String>) msg.obj;
                            requestProducts(products);
                            break;

                        case NSTORE_EVENT_REQ_PURCHASE_ITEM:
                            ArrayList<String> itemInfo = (ArrayList<String>) msg.obj;
                            // Index 0 is the sku and index 1 the extra data, the order in which
                            // NStoreEventHandler.requestPurchaseItem builds the list.
                            requestPurchaseItem(itemInfo.get(0), msg.arg1, itemInfo.get(1));
                            break;

                        default:
                            break;
                    }

                    // Recorded for every message, including codes with no case above such as the
                    // receipt request.
                    lastMessage = msg.what;
                }
            });

            if (!initialize) {
                requestAllProductLicenses();
            }
            else {
                // Calling the init listener here is what sends the pending query or purchase
                // request to the handler.
                NStoreIabService.onResponseEvent(NSTORE_EVENT_RCV_INIT, null);
            }
        }

        public void onPaymentCompleted(NIAPResult result) {
            // A result whose signature fails to verify is routed as a payment failure, so the
            // purchase listener's fail is called instead of success.
            if (!verifySignature(result)) {
                Logger.d(TAG + "onPaymentCompleted signature verification failed");
                NStoreIabService.onError(NSTORE_EVENT_RCV_PAYMENT_FAILED, result);
                finish();
                return;
            }

            printResult("onPaymentCompleted", result);
            NStoreIabService.onResponseEvent(NSTORE_EVENT_RCV_PAYMENT_COMPLETE, result);
            finish();
        }

        public void onReceivedProductInfos(NIAPResult result) {
            printResult("onReceivedProductInfo", result);
            NStoreIabService.onResponseEvent(NSTORE_EVENT_RCV_PRODUCT_INFO, result);
            finish();
        }

        public void onReceivedPaymentSeq(NIAPResult result) {
            // Only logs; it neither notifies a listener nor finishes the activity.
            printResult("onReceivedPaymentSeq", result);
        }

        public void onReceivedReceipt(NIAPResult result) {
            Logger.d(TAG + "onReceivedReceipt!!!");
            // onResponseEvent has no branch for RCV_RECEIPT, so apart from logging only the finish
            // has an effect.
            NStoreIabService.onResponseEvent(NSTORE_EVENT_RCV_RECEIPT, result);
            finish();
        }

        public void onPaymentCanceled(NIAPResult result) {
            Logger.d(TAG + "onPaymentCanceled!!!");
            NStoreIabService.onResponseEvent(NSTORE_EVENT_RCV_PAYMENT_CANCELED, result);
            finish();
        }

        public void onReceivedLicenses(NIAPResult result) {
            Logger.d(TAG + "OnReceivedLicenses!!!");
            // Reached on the path without the INIT extra; init is reported with a null result,
            // which the RCV_INIT branch does not read.
            NStoreIabService.onResponseEvent(NSTORE_EVENT_RCV_INIT, null);
            finish();
        }

        public void onError(NIAPResult result) {
            Logger.d(TAG + "On Error result =" + result.getResult());

            // req 상태에 따라 rcv 상태로 변경
            int rcvMessage = 0;
            // Example: a failing payment request leaves lastMessage at REQ_PURCHASE_ITEM and gives
            // RCV_PAYMENT_FAILED; an error before any message was handled keeps rcvMessage at 0,
            // which NStoreIabService.onError does not route to any listener.
            switch (lastMessage)
            {
                case NSTORE_EVENT_REQ_INIT:
                    rcvMessage = NSTORE_EVENT_RCV_INIT;
                    break;
                case NSTORE_EVENT_REQ_PRODUCT_INFO:
                    rcvMessage = NSTORE_EVENT_RCV_PRODUCT_INFO;
                    break;
                case NSTORE_EVENT_REQ_PURCHASE_ITEM:
                    rcvMessage = NSTORE_EVENT_RCV_PAYMENT_FAILED;
                    break;
            }
            NStoreIabService.onError(rcvMessage, result);
            finish();
        }

        @Override
        protected void onStop() {
            super.onStop();
            Logger.d(TAG + "onStop");
        }

        @Override
        protected void onDestroy() {
            super.onDestroy();
            Logger.d(TAG + "onDestroy");

            if (sEventHandler != null) {
                // Clearing the shared handler means the next request needs a new activity, which
                // initIabService launches on every call.
                sEventHandler.dispose();
                sEventHandler = null;
            }
        }

        public void requestProducts(ArrayList<String> productCodes) {
            requestProductInfos(productCodes);
        }

        public void requestPurchaseItem(String productCode, int price, String extraValue) {
            requestPayment(productCode, price, extraValue);
        }

        public void requestReceipt(String productCode) {
            requestReceipt(productCode);
        }

        private boolean verifySignature(NIAPResult result) {
            // Returns true only when extraValue parses as JSON, holds a non-empty "signature"
            // string, and AppstoreSecurity.verify accepts it against sPublicKey over the raw
            // result string. A parse error or a missing key makes getString throw, which yields
            // false.
            String signature = "";
            boolean isValid = false;
            String signedData = result.getResult();
            try {
                JSONObject extraData = new JSONObject(result.getExtraValue());
                signature = extraData.getString("signature");
            } catch (JSONException e) {
                Logger.d(TAG + "error has occred while parsing json!");
                return isValid;
            }

            if (TextUtils.isEmpty(signature)) {
                Logger.d(TAG + "empty signature data");
            } else {
                isValid = AppstoreSecurity.verify(sPublicKey, signedData, signature);
            }
            return isValid;
        }

        private void printResult(String type, NIAPResult result) {
            // Tolerates a null result by logging nothing.
            if (result == null) {
                return;
            }
            String messgage = "[ " + type + " ]";
            String reqeustInfo = "Request Type : " + result.getRequestType().getDesc();
            String resultDetail = "Result Detail : " + result.getResult();
            String extraValue = "Extra Value : " + result.getExtraValue();

            Logger.d(TAG + messgage + "\n" + reqeustInfo + "\n" + resultDetail + "\n" + extraValue);
        }
    }

    /**
     * Sends request messages to the activity's Handler. Each call spawns a thread only to build
     * and send the message; the Handler then runs the request on the thread that created it.
     */
    public static class NStoreEventHandler {
        private final static String TAG = "[NStoreEventHandler]";

        Handler eventHandler;

        public NStoreEventHandler(Handler callback) {
            Logger.d(TAG + "Constructor NStoreEventHandler!!!");
            eventHandler = callback;
        }

        public void requestProductInfo(final List<String> skus) {
            new Thread() {
                @Override
                public void run() {
                    Message msg = eventHandler.obtainMessage();
                    msg.what = NSTORE_EVENT_REQ_PRODUCT_INFO;
                    msg.obj = skus;
                    eventHandler.sendMessage(msg);
                }
            }.start();
        }

        public void requestPurchaseItem(final String sku, final int price, final String extraData) {
            new Thread() {
                @Override
                public void run() {
                    Message msg = eventHandler.obtainMessage();
                    msg.what = NSTORE_EVENT_REQ_PURCHASE_ITEM;
                    msg.arg1 = price;
                    ArrayList<String> itemInfo = new ArrayList<String>();
                    itemInfo.add(sku);
                    itemInfo.add(extraData);
                    msg.obj = itemInfo;
                    eventHandler.sendMessage(msg);
                }
            }.start();
        }

        public void requestReceipt(final String productCode) {
            new Thread() {
                @Override
                public void run() {
                    Message msg = eventHandler.obtainMessage();
                    msg.what = NSTORE_EVENT_REQ_RECEIPT_INFO;
                    // The activity's handler has no case for this code, so it only updates
                    // lastMessage.
                    msg.obj = productCode;
                    eventHandler.sendMessage(msg);
                }
            }.start();
        }

        public void dispose() {
            // Called from both the activity's onDestroy and stopIabService.
            eventHandler = null;
        }
    }

    public static void onResponseEvent(int event, NIAPResult result) {
        // new Handler() binds to the Looper of the calling thread, so the posted listener calls
        // below run on that thread after this method returns; the init branch calls its listener
        // directly instead. RCV_RECEIPT and any other event match no branch.
        Handler mainHandler = new Handler();
        if( event == NSTORE_EVENT_RCV_INIT) {
            if (mInitListener != null) {
                mInitListener.success(new IabResult(0, "", mContext));
                // Cleared after the call; the success callbacks of queryInventoryAsync and
                // launchPurchaseFlow have already stored their own listeners by then.
                mInitListener = null;
            }
        } else if( event == NSTORE_EVENT_RCV_PRODUCT_INFO) {
            // Each object in the "valid" JSON array becomes one IabPurchase built from its JSON
            // text plus the shared extraValue; for example, an array of three objects gives three
            // purchases. A JSONException stops the loop, and the listener still gets whatever was
            // added, possibly an empty inventory.
            final IabInventory newInventory = new IabInventory();
            try {
                String extraData = result.getExtraValue();
                String jsonResult = result.getValueFromJsonResult(NSTORE_VALID_PRODUCT_KEY);

                JSONArray validSkuJsonObj = new JSONArray(jsonResult);
                for (int i = 0; i < validSkuJsonObj.length(); i++) {
                    JSONObject skuJsonObj = validSkuJsonObj.getJSONObject(i);
                    String itemInfo = skuJsonObj.toString();
                    IabPurchase purchase = new IabPurchase(itemInfo, extraData);
                    newInventory.addPurchase(purchase);
                }
            } catch (JSONException e) {

            }

            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if( mQueryInventoryListener != null ) {
                        mQueryInventoryListener.success(newInventory);
                        mQueryInventoryListener = null;
                    }
                }
            });

        } else if( event == NSTORE_EVENT_RCV_PAYMENT_CANCELED) {
            // Resets sInitialized, so isIabServiceInitialized reports false until the next
            // initIabService call; the listener receives cancelled with a null result.
            sInitialized = false;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if( mPurchaseListener != null ) {
                        mPurchaseListener.cancelled(null);
                        mPurchaseListener = null;
                    }
                }
            });
        }
        else if( event == NSTORE_EVENT_RCV_PAYMENT_COMPLETE) {

            final String extraData = result.getExtraValue();
            final String itemInfo = result.getResult();

            IabPurchase purchaseItem = null;
            try {
                // If IabPurchase rejects the result text as JSON, purchaseItem stays null and the
                // success listener receives null.
                purchaseItem = new IabPurchase(itemInfo, extraData);
            } catch (JSONException e) {

            }

            final IabPurchase newPurchaseItem = purchaseItem;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if( mPurchaseListener != null ) {
                        mPurchaseListener.success(newPurchaseItem);
                        mPurchaseListener = null;
                    }
                }
            });
            // Runs before the posted Runnable, which executes only after this method returns.
            sInitialized =false;
        }
    }

    /**
     * Unlike onResponseEvent, this calls listeners directly rather than posting them.
     */
    public static void onError(int event, NIAPResult result) {

        String errMsg = "";
        String errCode = "";

        if (result != null) {
            result.getRequestType().getCode();
            errMsg = "unknown error has occurred";
            // The result text is read as JSON with "code" and "message"; if either is missing or
            // unparsable, the code becomes ERS999 and the message stays the generic one.
            try {
                JSONObject json = new JSONObject(result.getResult());
                errCode = json.getString("code");
                errMsg = json.getString("message");

            } catch (Exception e) {
                errCode = "ERS999";
            }
        }

        // The code is three letters followed by digits: ERV030 gives 30. A non-numeric remainder
        // makes Integer.valueOf throw NumberFormatException.
        int errResultCode = Integer.valueOf(errCode.substring(3));
        // 일부 NStore 에러코드는 -(3000 + 코드) 값으로 변환한다.
        IabResult error = null;

        // A numeric part of 99 or 999 maps to result code 6 whatever the prefix, so the ERS999
        // fallback also ends up as 6.
        if(errResultCode == 99 ||
                errResultCode == 999 ) {
            error = new IabResult(6, errMsg, mContext);
        }
        else {
            if( errCode.contains("ERV")) {

                if( errResultCode == 10 ) {
                    error = new IabResult(-3010, errMsg, mContext);
                }
                else if ( errResultCode == 30 ) {
                    error = new IabResult(-3030, errMsg, mContext);
                }
                else if ( errResultCode == 40 ) {
                    error = new IabResult(-3040, errMsg, mContext);
                }
                else if ( errResultCode == 70 ) {
                    error = new IabResult(-3070, errMsg, mContext);
                }
                else {
                    error = new IabResult(errResultCode, errMsg, mContext);
                }
            }
            else if( errCode.contains("ERS")) {
                if( errResultCode == 9 ) {
                    // ERS009 does not follow the -(3000 + code) rule: it maps to -3109.
                    error = new IabResult(-3109, errMsg, mContext);
                }
                else {
                    error = new IabResult(errResultCode, errMsg, mContext);
                }

            }
            else if( errCode.contains("ERA")) {
                if( errResultCode == 5 ) {
                    error = new IabResult(-3005, errMsg, mContext);
                }
                else if( errResultCode == 6 ) {
                    error = new IabResult(-3006, errMsg, mContext);
                }
                else {
                    error = new IabResult(errResultCode, errMsg, mContext);
                }
            }
            else {
                // Any other prefix passes the numeric part through unchanged; a code ending in 020
                // gives 20.
                error = new IabResult(errResultCode, errMsg, mContext);
            }
        }

        // Only the listener matching the event is told. Any other event, including 0 from
        // NIabActivity.onError, leaves all listeners untouched.
        if( event == NSTORE_EVENT_RCV_INIT) {
            if (mInitListener != null) {
                mInitListener.fail(error);
                mInitListener = null;
            }

        }
        else if( event == NSTORE_EVENT_RCV_PRODUCT_INFO) {
            if (mQueryInventoryListener != null) {
                mQueryInventoryListener.fail(error);
                mQueryInventoryListener = null;
            }
        }
        else if( event == NSTORE_EVENT_RCV_PAYMENT_FAILED) {
            if (mPurchaseListener != null) {
                mPurchaseListener.fail(error);
                mPurchaseListener = null;
            }
        }
    }
}
