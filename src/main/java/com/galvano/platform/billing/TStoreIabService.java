/*
 * Wraps the IapPlugin billing library behind the IIabService interface. Each public operation
 * first calls startIabService, which creates the plugin once on the UI thread and then continues
 * in the given init listener. Purchases go through tstoreSendPayment, which reports to the
 * purchase listener from either the plugin callback or the request bundle returned at once.
 * Inventory queries and consumes go through tstoreSendCommand, which records its outcome only in
 * the shared fields sendCommandResCode, sendCommandResMsg, iabInventory and consumePurchase for
 * the caller to read afterward. Plugin error codes are shifted into ranges near -2000 and -2200
 * before being passed on in an IabResult.
 */
package com.galvano.platform.billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.galvano.android.utils.Logger;
import com.galvano.platform.GalvanoConfig;
import com.galvano.platform.billing.tstoreutil.helper.CommandBuilder;
import com.galvano.platform.billing.tstoreutil.helper.ConverterFactory;
import com.galvano.platform.billing.tstoreutil.helper.ParamsBuilder;
import com.galvano.platform.billing.tstoreutil.pdu.Command;
import com.galvano.platform.billing.tstoreutil.pdu.Response;
import com.skplanet.dodo.IapPlugin;
import com.skplanet.dodo.IapResponse;

import java.util.ArrayList;
import java.util.List;

class TStoreIabService implements IIabService {

    /**
     * Result code text the store returns on success; it is compared with String.equals, so only
     * this exact four-character text counts as success, not a numeric zero such as "0".
     */
    private final String RESPONSE_SUCCESS_CODE = "0000";

    private static final String TAG = "[TStoreIabService]";

    private final Activity mActivity;
    private final String mAppId;
    /**
     * Request id from the last payment bundle; set in tstoreSendPayment and used there only for
     * logging.
     */
    private String mRequestId;
    /**
     * Null until startIabService creates it on the UI thread; tstoreSendPayment and
     * tstoreSendCommand call through it, so they run only after a successful start.
     */
    private IapPlugin mIapPlugin;

    /**
     * Last successful purchase, built in the payment callback from the first product in the
     * response.
     */
    private IabPurchase paymentPurchase;
    /**
     * Set only by a successful change_product_properties response, from its first product's id
     * alone; consume reports this single object.
     */
    private IabPurchase consumePurchase;
    private CommandBuilder mBuilder = new CommandBuilder();
    /**
     * Rebuilt on each successful purchase-history response and null until the first one, which
     * queryInventoryAsync reports as -2000.
     */
    private IabInventory iabInventory;
    /**
     * Product ids for the next command; queryInventoryAsync and consume overwrite it before
     * calling tstoreSendCommand, because makeCommandRequestParams reads it instead of taking ids
     * as arguments.
     */
    private String[] mProductIds;

    private final String COMMAND_METHOD_REQUEST_PRODUCT_INFO = "request_product_info";
    private final String COMMAND_METHOD_REQUEST_PURCHASE_HISTORY = "request_purchase_history";
    private final String COMMAND_METHOD_CHANGE_PRODUCT_PROPERTIES = "change_product_properties";
    private final String COMMAND_METHOD_CHECK_PURCHASABILITY = "check_purchasability";

    private final String COMMAND_ACTION_CANCEL_SUBSCRIPTION = "cancel_subscription";
    private final String COMMAND_ACTION_SUBTRACT_POINTS = "subtract_points";

    /**
     * Outcome of the last payment request in the shifted code ranges; written both by the plugin
     * callback and by the bundle checks.
     */
    private int sendPaymentResCode;
    private String sendPaymentResMsg;

    /**
     * Outcome of the last command: 1 on success, negative for local or shifted plugin errors,
     * otherwise the store's own numeric code. Nothing resets it between commands.
     */
    private int sendCommandResCode;
    private String sendCommandResMsg;

    /**
     * Instance flag that is true once a plugin was created; startIabService skips creation while
     * it is set, and stopIabService clears it.
     */
    private boolean sInitialized;

    public TStoreIabService(Activity activity, final String appId) {
        mActivity = activity;
        mAppId = appId;
    }

    @Override
    public boolean isIabServiceInitialized() {

        // Decides by whether a plugin instance exists, not by sInitialized.
        boolean r = mIapPlugin != null;
        Logger.d(TAG + " isIabServiceInitialized : " + r);
        return r;
    }

    @Override
    public void startIabService(final IIabCallback.OnInitListener initListener) {
        Logger.d(TAG + " : startIabService : sInitialized : " + sInitialized);
        // Already started: the listener runs at once on the caller's thread with code 0.
        if (sInitialized == true) {
            initListener.success(new IabResult(0, "", mActivity));
        } else {
            // the plugin is created on the UI thread
            mActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // The mode comes from the server configuration through getIabPluginMode. When
                    // the caller is not on the UI thread, the listener below runs later, after
                    // this Runnable is dequeued.
                    mIapPlugin = IapPlugin.getPlugin(mActivity, getIabPluginMode());
                    Logger.d(TAG + " : startIabService : mIapPlugin : " + mIapPlugin);
                    if (mIapPlugin == null) {
                        // A null plugin is reported with code 6 and leaves the flag false, so the
                        // next call tries to create the plugin again.
                        initListener.fail(new IabResult(6, "", mActivity));
                        sInitialized = false;
                    } else {
                        initListener.success(new IabResult(0, "", mActivity));
                        sInitialized = true;
                    }
                }
            });
        }
    }

    @Override
    public void stopIabService(IIabCallback.OnInitListener initListener) {
        Logger.d(TAG + " : stopIabService : sInitialized : " + sInitialized);
        {
            // Shuts the plugin down and clears the flag so the next startIabService creates a new
            // one; the listener argument is never called.
            mIapPlugin.exit();
            sInitialized = false;
        }
    }

    @Override
    public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreSkus,
            final IIabCallback.OnQueryInventoryListener queryInventoryListener) {
        startIabService(new IIabCallback.OnInitListener() {

            @Override
            public void success(IabResult result) {
                Logger.d(TAG + " queryInventoryAsync success : IabResult :" + result);
                // Copies the requested skus into mProductIds for requestPurchaseHistory.
                int s = moreSkus.size();
                mProductIds = new String[s];
                for (int i = 0; i < s; i++)
                {
                	mProductIds[i] = moreSkus.get(i);
                }
                Logger.d(TAG + " queryInventoryAsync success : mProductIds :" + mProductIds);
                // The branches below read the shared fields as they stand when this call returns.
                tstoreSendCommand(COMMAND_METHOD_REQUEST_PURCHASE_HISTORY, "");
                // Code 1 means a history response was accepted and iabInventory was rebuilt.
                if (sendCommandResCode == 1)
                {
                    if (iabInventory == null) {
                        queryInventoryListener.fail(new IabResult(-2000, "TSTORE_DEFAULT_ERROR", mActivity));
                    } else {
                        queryInventoryListener.success(iabInventory);
                    }
                }
                else if (sendCommandResCode < 0)
                {
                    // Known local and shifted plugin codes pass on with their own code; for
                    // example, a bundle rescode of -3 becomes -3 - 2200 = -2203.
                    if (sendCommandResCode == -2011) {
                        queryInventoryListener.fail(new IabResult(-2011, "TSTORE_UNUSUAL_ERROR_CASE", mActivity));
                    } else if (sendCommandResCode == -2012) {
                        queryInventoryListener.fail(new IabResult(-2012, "TSTORE_INVAILD_RESPONSE_DATA", mActivity));
                    } else if (sendCommandResCode == -2013) {
                        queryInventoryListener.fail(new IabResult(-2013, "TSTORE_REQUEST_FAILED_BUNDLE_NULL", mActivity));
                    } else if (sendCommandResCode == -2014) {
                        queryInventoryListener.fail(new IabResult(-2014, "TSTORE_REQUEST_FAILED_REQUEST_ID_NULL", mActivity));
                    } else if (sendCommandResCode == -2001) {
                        queryInventoryListener.fail(new IabResult(-2001, sendCommandResMsg, mActivity));
                    } else if (sendCommandResCode == -2100) {
                        queryInventoryListener.fail(new IabResult(-2100, sendCommandResMsg, mActivity));
                    } else if (sendCommandResCode == -2101) {
                        queryInventoryListener.fail(new IabResult(-2101, sendCommandResMsg, mActivity));
                    } else if (sendCommandResCode == -2201) {
                        queryInventoryListener.fail(new IabResult(-2201, sendCommandResMsg, mActivity));
                    } else if (sendCommandResCode == -2202) {
                        queryInventoryListener.fail(new IabResult(-2202, sendCommandResMsg, mActivity));
                    } else if (sendCommandResCode == -2203) {
                        queryInventoryListener.fail(new IabResult(-2203, sendCommandResMsg, mActivity));
                    } else if (sendCommandResCode == -2204) {
                        queryInventoryListener.fail(new IabResult(-2204, sendCommandResMsg, mActivity));
                    } else if (sendCommandResCode == -2205) {
                        queryInventoryListener.fail(new IabResult(-2205, sendCommandResMsg, mActivity));
                    } else if (sendCommandResCode == -2206) {
                        queryInventoryListener.fail(new IabResult(-2206, sendCommandResMsg, mActivity));
                    } else {
                        queryInventoryListener.fail(new IabResult(-2000, "TSTORE_DEFAULT_ERROR", mActivity));
                    }
                }
                else
                {
                    // Non-negative codes other than 1 come from a store result code. Those of 1000
                    // or more pass on with the store's message, such as "9100" parsed to 9100.
                    // Smaller ones, including 0 left by a field never set, map to -2000.
                    if (sendCommandResCode >= 1000)
                    {
                        queryInventoryListener.fail(new IabResult(sendCommandResCode, sendCommandResMsg, mActivity));
                    }
                    else
                    {
                        queryInventoryListener.fail(new IabResult(-2000, "TSTORE_DEFAULT_ERROR", mActivity));
                    }
                }
            }

            @Override
            public void fail(IabResult result) {
                Logger.d(TAG + " queryInventoryAsync fail : IabResult :" + result);
                // Any init failure is reported here as code 3, whatever code startIabService gave.
                queryInventoryListener.fail(new IabResult(3,
                        "BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE", mActivity));
            }
        });
    }

    @Override
    public void launchPurchaseFlow(final Activity activity, final String sku, final int price, final String itemType,
            final IIabCallback.OnPurchaseListener purChasesListener, final String extraData) {
        // activity and price are not passed on; the store request needs only the sku, item type
        // and extra data.
        launchPurchaseFlow(sku, itemType, purChasesListener, extraData);
    }

    public void launchPurchaseFlow(final String sku, final String itemType,
            final IIabCallback.OnPurchaseListener purChasesListener, final String extraData) {

        Logger.d(TAG + "launchPurchaseFlow sku =" + sku);
        Logger.d(TAG + "launchPurchaseFlow extraData =" + extraData);

        startIabService(new IIabCallback.OnInitListener() {
            @Override
            public void success(IabResult result) {
                // Results reach purChasesListener from inside tstoreSendPayment; this success path
                // makes no listener call of its own.
                tstoreSendPayment(sku, itemType, extraData, result, purChasesListener);
                Logger.d(TAG + "launchPurchaseFlow sendPaymentResCode =" + sendPaymentResCode);
            }

            @Override
            public void fail(IabResult result) {
                purChasesListener.fail(new IabResult(3,
                        "BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE", mActivity));
            }
        });
    }

    @Override
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {

        // Always returns false; purchase results arrive through the plugin callbacks in
        // tstoreSendPayment, not through activity results.
        return false;
    }

    public void consume(final IabPurchase itemInfo) {

    }

    @Override
    public void consume(final List<IabPurchase> skus, final IIabCallback.OnConsumeListener consumeListener) {
        startIabService(new IIabCallback.OnInitListener() {

            @Override
            public void success(IabResult result) {
                Logger.d(TAG + " consume success : IabResult :" + result);
                // Every purchase's sku goes into mProductIds, so one subtract_points command
                // covers the whole list.
                int s = skus.size();
                mProductIds = new String[s];
                for (int i = 0; i < s; i++)
                {
                	mProductIds[i] = skus.get(i).getSku();
                }
                Logger.d(TAG + " consume success : mProductIds :" + mProductIds);
                tstoreSendCommand(COMMAND_METHOD_CHANGE_PRODUCT_PROPERTIES, COMMAND_ACTION_SUBTRACT_POINTS);

                // The listener gets consumePurchase and the init result. consumePurchase stays
                // null until some change_product_properties response has succeeded.
                ArrayList<IabPurchase> purchaseList = new ArrayList<IabPurchase>();
                purchaseList.add(consumePurchase);

                ArrayList<IabResult> resultList = new ArrayList<IabResult>();
                resultList.add(result);

                consumeListener.OnConsumeFinishedListener(purchaseList, resultList);
            }

            @Override
            public void fail(IabResult result) {
                Logger.d(TAG + " consume fail : IabResult :" + result);
                ArrayList<IabResult> resultList = new ArrayList<IabResult>();
                resultList.add(result);
                // On init failure no purchase list is passed, only the failure result.
                consumeListener.OnConsumeFinishedListener(null, resultList);
            }

        });
    }

    @Override
    public void callThirdpartyAPI(final Activity activity) {

    }

    // iap plugin api

    private String getIabPluginMode() {
        // Any server type other than SERVICE, including values not listed below, yields
        // development mode.
        String mode = "development";
        switch (GalvanoConfig.getServerInfo())
        {
            case SANDBOX:
                mode = "development";
                break;

            case REVIEW:
                mode = "development";
                break;

            case SERVICE:
                mode = "release";
                break;
        }
        return mode;
    }

    private String makePaymentRequestParams(final String productId, final String productName, final String tid,
            final String bpinfo) {

        ParamsBuilder pb = new ParamsBuilder();
        // Every key is always written, and null or empty optional values become empty strings, so
        // the built parameters always hold all five keys.
        pb.put("appid", mAppId).put("product_id", productId);

        if (!TextUtils.isEmpty(productName)) {
            pb.put("product_name", productName);
        } else {
            pb.put("product_name", "");
        }

        if (!TextUtils.isEmpty(tid)) {
            pb.put("tid", tid);
        } else {
            pb.put("tid", "");
        }

        if (!TextUtils.isEmpty(bpinfo)) {
            pb.put("bpinfo", bpinfo);
        } else {
            pb.put("bpinfo", "");
        }

        return pb.build();
    }

    private String makeCommandRequestParams(String mMethodParam, String mActionParam) {
        // Chooses the builder call by matching the method name against the Command constants. Ids
        // come from mProductIds, so it must be filled first. An unknown method yields null.
        if (Command.request_product_info.method().equals(mMethodParam))
        {
            return mBuilder.requestProductInfo(mAppId);
        }
        else if (Command.request_purchase_history.method().equals(mMethodParam))
        {
            return mBuilder.requestPurchaseHistory(mAppId, mProductIds);
        }
        else if (Command.change_product_properties.method().equals(mMethodParam))
        {
            return mBuilder.chnageProductProperties(mAppId, mActionParam, mProductIds);
        }
        else if (Command.check_purchasability.method().equals(mMethodParam))
        {
            return mBuilder.checkPurchasability(mAppId, mProductIds);
        }
        else
        {
            return null;
        }
    }

    private void tstoreSendPayment(final String sku, final String itemType, final String extraData,
            final IabResult result, final IIabCallback.OnPurchaseListener purChasesListener) {
        // extraData is sent as the tid value, while product name and bpinfo are left empty.
        String json = makePaymentRequestParams(sku, "", extraData, "");
        Bundle req = mIapPlugin.sendPaymentRequest(json, new IapPlugin.RequestCallback() {

            @Override
            public void onResponse(IapResponse data) {
                // Content must be present and longer than zero; otherwise the failure is -2011.
                if (data != null && data.getContentLength() > 0) {
                    Response response = ConverterFactory.getConverter().fromJson(data.getContentToString());
                    if (response == null) {
                        Logger.d(TAG + " launchPurchaseFlow : invaild response data");
                        purChasesListener.fail(new IabResult(-2012, "TSTORE_INVAILD_RESPONSE_DATA", mActivity));
                    } else if (response.result.code.equals(RESPONSE_SUCCESS_CODE)) {
                        Logger.d(TAG + " launchPurchaseFlow : response.result.txid : " + response.result.txid);
                        Logger.d(TAG + " launchPurchaseFlow : response.result.receipt : " + response.result.receipt);
                        // The purchase takes its sku from the first returned product, plus the
                        // response identifier, transaction id, receipt and the caller's extraData.
                        paymentPurchase = new IabPurchase(response.result.product
                                .get(0).id, response.identifier, response.result.txid,
                                response.result.receipt, extraData);
                        Logger.d(TAG + " tstoreSendPayment onResponse: sendPaymentResCode : " + sendPaymentResCode);
                        purChasesListener.success(paymentPurchase);
                    } else {
                        Logger.d(TAG + " launchPurchaseFlow : response.result.code : " + response.result.code);
                        // Other store result codes are passed on as their numeric value with the
                        // store's message.
                        sendPaymentResCode = Integer.parseInt(response.result.code);
                        sendPaymentResMsg = response.result.message;
                        purChasesListener.fail(new IabResult(sendPaymentResCode, sendPaymentResMsg, mActivity));
                    }
                } else {
                    Logger.d(TAG + " launchPurchaseFlow : Unusual error case");
                    purChasesListener.fail(new IabResult(-2011, "TSTORE_UNUSUAL_ERROR_CASE", mActivity));
                }
            }

            @Override
            public void onError(String reqid, String errcode, String errmsg) {
                Logger.d(TAG + " launchPurchaseFlow onError() identifier:" + reqid + " code:" + errcode + " msg:"
                        + errmsg);
                // Plugin error codes are shifted down by 2000: errcode "-1" gives -2001 and "-100"
                // gives -2100. Only -2001, -2100 and -2101 keep their code; all others become
                // -2000.
                sendPaymentResCode = Integer.parseInt(errcode) - 2000;
                sendPaymentResMsg = errmsg;
                if (sendPaymentResCode == -2001) {
                    purChasesListener.fail(new IabResult(-2001, sendPaymentResMsg, mActivity));
                } else if (sendPaymentResCode == -2100) {
                    purChasesListener.fail(new IabResult(-2100, sendPaymentResMsg, mActivity));
                } else if (sendPaymentResCode == -2101) {
                    purChasesListener.fail(new IabResult(-2101, sendPaymentResMsg, mActivity));
                } else {
                    purChasesListener.fail(new IabResult(-2000, "TSTORE_DEFAULT_ERROR", mActivity));
                }
            }
        });
        // The bundle returned directly by sendPaymentRequest is checked here. A null bundle fails
        // with -2013 and an empty or missing req.id fails with -2014.
        if (req == null) {
            Logger.d(TAG + " launchPurchaseFlow Bundle req null");
            purChasesListener.fail(new IabResult(-2013, "TSTORE_REQUEST_FAILED_BUNDLE_NULL", mActivity));
        } else {
            mRequestId = req.getString("req.id");
            if (mRequestId == null || mRequestId.length() == 0) {
                Logger.d(TAG + " launchPurchaseFlow mRequestId null");
                purChasesListener.fail(new IabResult(-2014, "TSTORE_REQUEST_FAILED_REQUEST_ID_NULL", mActivity));
            } else {
                Logger.d(TAG + " launchPurchaseFlow mRequestId : " + mRequestId);
                Logger.d(TAG + " tstoreSendCommand : resCode :" + req.getString("req.rescode"));
                Logger.d(TAG + " tstoreSendCommand : ResMsg :" + req.getString("req.resmsg"));
                // A missing rescode fails with -2000.
                String resCodeStr = req.getString("req.rescode");
                if (resCodeStr == null) {
                    purChasesListener.fail(new IabResult(-2000, "TSTORE_DEFAULT_ERROR", mActivity));
                } else {
                    int resCode = Integer.parseInt(resCodeStr);
                    // Negative rescodes are shifted down by 2200, so -1 becomes -2201. -2201 to
                    // -2206 keep their code and others become -2000. A rescode of zero or above
                    // makes no call here, leaving the result to the plugin callback.
                    if (resCode < 0) {
                        sendPaymentResCode = resCode - 2200;
                        sendPaymentResMsg = req.getString("req.resmsg");
                        if (sendPaymentResCode == -2201) {
                            purChasesListener.fail(new IabResult(-2201, sendPaymentResMsg, mActivity));
                        } else if (sendPaymentResCode == -2202) {
                            purChasesListener.fail(new IabResult(-2202, sendPaymentResMsg, mActivity));
                        } else if (sendPaymentResCode == -2203) {
                            purChasesListener.fail(new IabResult(-2203, sendPaymentResMsg, mActivity));
                        } else if (sendPaymentResCode == -2204) {
                            purChasesListener.fail(new IabResult(-2204, sendPaymentResMsg, mActivity));
                        } else if (sendPaymentResCode == -2205) {
                            purChasesListener.fail(new IabResult(-2205, sendPaymentResMsg, mActivity));
                        } else if (sendPaymentResCode == -2206) {
                            purChasesListener.fail(new IabResult(-2206, sendPaymentResMsg, mActivity));
                        } else {
                            purChasesListener.fail(new IabResult(-2000, "TSTORE_DEFAULT_ERROR", mActivity));
                        }
                    }
                }
            }
        }
    }

    private void tstoreSendCommand(final String mMethodParam, final String mActionParam) {
        String json = makeCommandRequestParams(mMethodParam, mActionParam);
        Logger.d(TAG + " tstoreSendCommand : json :" + json);
        Bundle req = mIapPlugin.sendCommandRequest(json, new IapPlugin.RequestCallback() {

            @Override
            public void onResponse(IapResponse data) {
                // Any non-zero content length is accepted here; a null response or zero length
                // sets -2011.
                if (data != null && data.getContentLength() != 0) {
                    Response response = ConverterFactory.getConverter().fromJson(data.getContentToString());
                    if (response == null) {
                        Logger.d(TAG + " tstoreSendCommand : invaild response data");
                        sendCommandResCode = -2012;
                    } else if (response.result.code.equals(RESPONSE_SUCCESS_CODE)) {
                        // History responses rebuild iabInventory from scratch, keeping only
                        // products with validity 0 and kind "consumable"; price becomes text by
                        // string concatenation.
                        if (mMethodParam.equals(COMMAND_METHOD_REQUEST_PURCHASE_HISTORY))
                        {
                            iabInventory = new IabInventory();
                            for (Response.Product product : response.result.product) {
                                if (product.validity == 0 && "consumable".equals(product.kind) ) {
                                    IabSkuDetails iabSkuDetail = new IabSkuDetails(product.type, product.id,
                                            product.name, product.kind, product.price + "", product.validity);
                                    iabInventory.addSkuDetails(iabSkuDetail);
                                }
                            }
                        }
                        else if (mMethodParam.equals(COMMAND_METHOD_CHANGE_PRODUCT_PROPERTIES))
                        {
                            // Only the first returned product is recorded, with empty token,
                            // receipt and extra fields.
                            consumePurchase = new IabPurchase(response.result.product.get(0).id, "", "", "", "");
                        }

                        // 1 marks success for the callers; the store's message is kept alongside
                        // it.
                        sendCommandResCode = 1;
                        sendCommandResMsg = response.result.message;
                    } else {
                        Logger.d(TAG + " tstoreSendCommand : response.result.code : " + response.result.code);
                        sendCommandResCode = Integer.parseInt(response.result.code);
                        sendCommandResMsg = response.result.message;
                    }
                } else {
                    Logger.d(TAG + " launchPurchaseFlow : Unusual error case");
                    sendCommandResCode = -2011;
                }

            }

            @Override
            public void onError(String reqid, String errcode, String errmsg) {
                Logger.d(TAG + " tstoreSendCommand : error : " + "onError() identifier:" + reqid + " code:" + errcode + " msg:"
                        + errmsg);
                // Same 2000 shift as the payment path, for example "-101" becomes -2101.
                sendCommandResCode = Integer.parseInt(errcode) - 2000;
                sendCommandResMsg = errmsg;
            }
        });

        // A null bundle sets -2013 and an empty or missing req.id sets -2014.
        if (req == null) {
            Logger.d(TAG + " tstoreSendCommand : req == null");
            sendCommandResCode = -2013;
        } else {
            String requestId = req.getString("req.id");
            if (requestId == null || requestId.length() == 0) {
                Logger.d(TAG + " tstoreSendCommand : id null");
                sendCommandResCode = -2014;
            } else {
                Logger.d(TAG + " tstoreSendCommand : mRequestId :" + requestId);
                Logger.d(TAG + " tstoreSendCommand : resCode :" + req.getString("req.rescode"));
                Logger.d(TAG + " tstoreSendCommand : ResMsg :" + req.getString("req.resmsg"));
                String resCodeStr = req.getString("req.rescode");
                if (resCodeStr != null) {
                    int resCode = Integer.parseInt(resCodeStr);
                    // Only a negative rescode changes the outcome. It is shifted down by 2200 as
                    // in tstoreSendPayment, and the bundle's message replaces sendCommandResMsg.
                    if (resCode < 0) {
                        sendCommandResCode = resCode - 2200;
                        sendCommandResMsg = req.getString("req.resmsg");
                    }
                }
            }
        }
    }

}
