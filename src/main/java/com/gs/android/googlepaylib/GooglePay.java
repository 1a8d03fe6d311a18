/*
 * Runs one Google Play Billing purchase for an activity. startPay stores the order context in
 * fields and connects the BillingClient. Once setup succeeds, it reprocesses purchases already
 * owned of the same product type and queries the product's details to launch the billing flow.
 * onPurchasesUpdated receives the result, reports revenue, then acknowledges subscriptions or
 * consumes in-app products and sends each one to the server for verification, whose answer reaches
 * the caller's IOrderPayCallback. All asynchronous listeners read the fields set by the latest
 * startPay, so a new startPay before earlier callbacks finish changes what they report and whom
 * they answer.
 */
package com.gs.android.googlepaylib;

import android.app.Activity;
import android.text.TextUtils;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.base.commonlib.toast.ToastUtils;
import com.gs.android.base.collection.CollectionApi;
import com.gs.android.base.config.GameModel;
import com.gs.android.base.config.SDKLoader;
import com.gs.android.base.interfaces.IOrderPayCallback;
import com.gs.android.base.model.User;
import com.gs.android.base.model.UserModel;
import com.gs.android.base.net.Host;
import com.gs.android.base.net.NetworkUtil;
import com.gs.android.base.net.model.BasicHttpCallback;
import com.gs.android.base.trackdata.OperationsTrackDataApi;
import com.gs.android.base.utils.LogUtils;
import com.gs.android.base.utils.ResourceUtil;
import com.gs.android.googlepaylib.model.AdPurchase;
import com.gs.android.googlepaylib.model.AdPurchasePreference;
import com.gs.android.googlepaylib.model.GooglePendingPurchasePreference;
import com.gs.android.googlepaylib.model.GoogleVerifyHelper;
import com.gs.android.googlepaylib.model.PendingPurchase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as the BillingClient's purchases listener, registered when startPay builds the client, so
 * launch results come back through onPurchasesUpdated on this same instance.
 */
public class GooglePay implements PurchasesUpdatedListener {
    private String TAG = this.getClass().getSimpleName();
    private String mProductId;
    private String mOutTradeNo;
    private String mOrderNo;
    /**
     * Chooses the product type for both queries, and whether a completed purchase is acknowledged
     * as a subscription or consumed as an in-app item.
     */
    private boolean mIsSubs = false;
    /**
     * Passed to the billing flow. A returned purchase is only processed when its account
     * identifiers carry both this and the profile id back non-empty.
     */
    private String mObfuscatedAccountId;
    /**
     * Besides going into the billing flow, the profile id returned on the purchase is what
     * savePreStorePurchase stores as the pending record's BS order number.
     */
    private String mObfuscatedProfileId;
    /**
     * Given to the revenue listeners on success and copied into each stored pending purchase. They
     * are strings exactly as startPay received them.
     */
    private String mPrice, mCurrency;
    /**
     * Replaced on each startPay and called from asynchronous billing and network listeners. It is
     * null until startPay has run once.
     */
    private IOrderPayCallback orderPayCallback;
    private final Activity mActivity;
    /**
     * Built lazily by the first startPay and reused afterwards. Every private billing method
     * dereferences it, so they all rely on startPay having run first.
     */
    private BillingClient billingClient;
    /**
     * Sent to the server only during verification of the live purchase, that is, when
     * isNeedCallback is true.
     */
    private String mTraceId;

    public GooglePay(Activity context) {
        this.mActivity = context;
    }

    /**
     * Only purchases in the PURCHASED state that are not yet acknowledged get acknowledged and
     * verified. A purchase that is already acknowledged, or in any other state, ends here with no
     * verification and no callback, even when isNeedCallback is true.
     */
    private void acknowledgePurchase(final Purchase purchase, final boolean isNeedCallback) {
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            LogUtils.d(TAG, "sub purchase already paid");
            if (!purchase.isAcknowledged()) {
                LogUtils.d(TAG, "sub acknowledged start");
                AcknowledgePurchaseResponseListener acknowledgeListener = new AcknowledgePurchaseResponseListener() {
                    @Override
                    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                        LogUtils.d(TAG, "onAcknowledgePurchaseResponse,code=" + billingResult.getResponseCode());
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            // The acknowledgement outcome is only reported as 6000 or 6001. It
                            // does not gate verification and never reaches the caller.
                            CollectionApi.gPay(mProductId, mOutTradeNo, mOrderNo, purchase.getOrderId(), 6000, "acknowledge_succeed", billingResult.getResponseCode(), "");
                        } else {
                            CollectionApi.gPay(mProductId, mOutTradeNo, mOrderNo, purchase.getOrderId(), 6001, "acknowledge_failed", billingResult.getResponseCode(), billingResult.getDebugMessage());
                        }
                    }
                };

                AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
                billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgeListener);
                // Verification starts as soon as the acknowledge request is sent, not after it
                // answers, so the two run concurrently.
                verifyPurchase(purchase, isNeedCallback);
            } else {
                LogUtils.d(TAG, "sub purchase already acknowledged");
            }
        }
    }

    /**
     * Consumes an in-app purchase by its token so the same product can be bought again. Like
     * acknowledgement, the outcome is only reported as 6000 or 6001 and never reaches the caller.
     */
    private void consumePurchase(final Purchase purchase) {
        ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
        ConsumeResponseListener consumeResponseListener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String token) {
                LogUtils.d(TAG, "onConsumeResponse,code=" + billingResult.getResponseCode());
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    CollectionApi.gPay(mProductId, mOutTradeNo, mOrderNo, purchase.getOrderId(), 6000, "consume_succeed", billingResult.getResponseCode(), "");
                } else {
                    CollectionApi.gPay(mProductId, mOutTradeNo, mOrderNo, purchase.getOrderId(), 6001, "consume_failed", billingResult.getResponseCode(), billingResult.getDebugMessage());
                }
            }
        };
        LogUtils.d(TAG, "consumePurchase,start consume");
        // Asynchronous. Both callers start verifyPurchase right after this without waiting for the
        // consume response.
        billingClient.consumeAsync(consumeParams, consumeResponseListener);
    }

    private void launchPay(ProductDetails skuDetails) {
        List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList;

        BillingFlowParams.ProductDetailsParams.Builder productDetailsParamsBuilder = BillingFlowParams.ProductDetailsParams.newBuilder();
        productDetailsParamsBuilder.setProductDetails(skuDetails);

        // Subscriptions need an offer token, and the first listed offer is always used. In-app
        // products have no subscription offers, so no token is set for them.
        if (skuDetails.getSubscriptionOfferDetails() != null && !skuDetails.getSubscriptionOfferDetails().isEmpty()) {
            ProductDetails.SubscriptionOfferDetails subscriptionOfferDetails = skuDetails.getSubscriptionOfferDetails().get(0);
            if (subscriptionOfferDetails != null)
                productDetailsParamsBuilder.setOfferToken(subscriptionOfferDetails.getOfferToken());
        }
        BillingFlowParams.ProductDetailsParams build = productDetailsParamsBuilder.build();
        productDetailsParamsList = new ArrayList<>();
        productDetailsParamsList.add(build);

        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(productDetailsParamsList)
                .setObfuscatedAccountId(mObfuscatedAccountId)
                .setObfuscatedProfileId(mObfuscatedProfileId)
                .setIsOfferPersonalized(true)
                .build();

        // The returned code only says whether the flow could be shown. The purchase outcome
        // arrives later through onPurchasesUpdated.
        BillingResult billingResult = billingClient.launchBillingFlow(mActivity, billingFlowParams);

        LogUtils.d(TAG, "launchBillingFlow,code=" + billingResult.getResponseCode());
        LogUtils.d(TAG, "launchBillingFlow,message=" + billingResult.getDebugMessage());
        // A launch failure answers the caller with status 2 and "code|debugMessage". For example,
        // response code 3 with message "x" gives "3|x".
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            CollectionApi.gPay(mProductId, mOutTradeNo, mOrderNo, "", 3001, "launch_purchase_failed", billingResult.getResponseCode(), billingResult.getDebugMessage());
            OperationsTrackDataApi.apiEvent("pay", "native_open_third_result", OperationsTrackDataApi.createStringHashMap(
                    "result", "0",
                    "out_trade_no", TextUtils.isEmpty(mOutTradeNo) ? "" : mOutTradeNo,
                    "bs_trade_no", TextUtils.isEmpty(mOrderNo) ? "" : mOrderNo,
                    "code", String.valueOf(billingResult.getResponseCode()),
                    "message", billingResult.getDebugMessage()
            ));
            orderPayCallback.onOrderPayCallBack(2, billingResult.getResponseCode() + "|" + billingResult.getDebugMessage());
        } else {
            OperationsTrackDataApi.apiEvent("pay", "native_open_third_result", OperationsTrackDataApi.createStringHashMap(
                    "out_trade_no", TextUtils.isEmpty(mOutTradeNo) ? "" : mOutTradeNo,
                    "bs_trade_no", TextUtils.isEmpty(mOrderNo) ? "" : mOrderNo,
                    "result", "1"
            ));
            // A successful launch does not call back yet. The caller is answered later from
            // onPurchasesUpdated or verification.
            CollectionApi.gPay(mProductId, mOutTradeNo, mOrderNo, "", 3002, "launch_purchase_success", 0, "");
        }
    }

    /**
     * Reprocesses purchases the user already owns of the given type, such as ones left unfinished
     * by an earlier run, without answering the caller because isNeedCallback is false.
     */
    private void queryPurchases(final boolean isSubs) {
        QueryPurchasesParams queryPurchasesParams = QueryPurchasesParams.newBuilder().setProductType(isSubs ? BillingClient.ProductType.SUBS : BillingClient.ProductType.INAPP).build();
        PurchasesResponseListener purchasesResponseListener = new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    //已经购买的ProductID
                    LogUtils.d(TAG, "getPurchases size:" + (purchases == null ? "null" : purchases.size()));
                    if (purchases != null && purchases.size() != 0) {
                        for (Purchase purchase : purchases) {
                            LogUtils.d(TAG, "getPurchases item:" + purchase.getOriginalJson());
                            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED
                                    && !TextUtils.isEmpty(purchase.getOrderId())
                                    && purchase.getAccountIdentifiers() != null
                                    && !TextUtils.isEmpty(purchase.getAccountIdentifiers().getObfuscatedProfileId())
                                    && !TextUtils.isEmpty(purchase.getAccountIdentifiers().getObfuscatedAccountId()))
                                if (isSubs) {
                                    // For subscriptions, verification only happens inside
                                    // acknowledgePurchase, so already acknowledged subscriptions
                                    // are skipped entirely.
                                    acknowledgePurchase(purchase, false);
                                } else {
                                    // Consume and verify run concurrently, and a verification
                                    // failure leaves the pending record stored.
                                    consumePurchase(purchase);
                                    verifyPurchase(purchase, false);
                                }
                        }
                    }
                }
            }
        };

        billingClient.queryPurchasesAsync(queryPurchasesParams, purchasesResponseListener);
    }


    /**
     * Looks up details for the single requested product. Its listener either launches the purchase
     * flow or answers the caller with failure.
     */
    private void querySkuDetail(String productId, boolean isSubs) {
        QueryProductDetailsParams.Product product = QueryProductDetailsParams.Product.newBuilder()
                .setProductId(productId)
                .setProductType(isSubs?BillingClient.ProductType.SUBS:BillingClient.ProductType.INAPP)
                .build();
        List<QueryProductDetailsParams.Product> products = new ArrayList<>();
        products.add(product);
        QueryProductDetailsParams.Builder params = QueryProductDetailsParams.newBuilder();
        params.setProductList(products);


        ProductDetailsResponseListener listener = new ProductDetailsResponseListener() {
                    @Override
                    public void onProductDetailsResponse(final BillingResult billingResult, List<ProductDetails> list) {
                        LogUtils.d(TAG, "querySkuDetailsAsync,code=" + billingResult.getResponseCode());
                        // One flow is launched per returned detail entry. An OK response with a
                        // null or empty list falls through to the failure branch as code 2003.
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null && list.size() > 0) {
                            for (ProductDetails skuDetails : list) {
                                launchPay(skuDetails);
                            }
                        } else { //query error or no data
                            //错误码2003 has no sku data  querySKu 错误
                            CollectionApi.gPay(mProductId, mOutTradeNo, mOrderNo, "", 2003, "querySkuDetail_failed", billingResult.getResponseCode(), billingResult.getDebugMessage());
                            // In this branch the toast must be shown on the UI thread, so it and
                            // the callback are posted there. The other branch calls back on
                            // whatever thread the listener runs on.
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED) {

                                mActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtils.showToast(mActivity.getString(ResourceUtil.getStringId(mActivity,"gs_string_google_play_service_upgrade_required")));
                                        orderPayCallback.onOrderPayCallBack(2, billingResult.getResponseCode() + "|" + billingResult.getDebugMessage());
                                    }
                                });

                            } else {
                                orderPayCallback.onOrderPayCallBack(2, billingResult.getResponseCode() + "|" + billingResult.getDebugMessage());
                            }

                        }
                    }
                };

        billingClient.queryProductDetailsAsync(params.build(), listener);
    }

    private void removeAdPurchase(String rechargeOrderNo) {
        AdPurchase adPurchase = new AdPurchase();
        adPurchase.setRechargeOrderNo(rechargeOrderNo);
        new AdPurchasePreference(mActivity).removeAdPurchase(adPurchase);

    }

    /**
     * Builds a record matching the one savePreStorePurchase wrote, using the same order id, JSON
     * and signature, so the preference can find and remove it. It is only called after the server
     * returns a check_result of 0.
     */
    private void removePreStorePurchase(Purchase purchase) {
        PendingPurchase pendingPurchase = new PendingPurchase();
        pendingPurchase.setGoogleOrderId(purchase.getOrderId());
        pendingPurchase.setGoogleData(purchase.getOriginalJson());
        pendingPurchase.setGoogleSign(purchase.getSignature());
        new GooglePendingPurchasePreference(mActivity).removePendingPurchase(pendingPurchase);

    }

    private void saveAdPurchase() {
        AdPurchase adPurchase = new AdPurchase();
        adPurchase.setTotalFee(mPrice);
        adPurchase.setCurrency(mCurrency);
        adPurchase.setRechargeOrderNo(mOrderNo);
        new AdPurchasePreference(mActivity).saveAdPurchase(adPurchase);
    }

    /**
     * Keeps what is needed to verify the purchase again later: Google data and signature, the BS
     * order number from the profile id, and the first product id. Price and currency come from the
     * current fields, so a purchase restored by queryPurchases is stored with the current order's
     * price.
     */
    private void savePreStorePurchase(Purchase purchase) {
        PendingPurchase pendingPurchase = new PendingPurchase();
        pendingPurchase.setGoogleOrderId(purchase.getOrderId());
        pendingPurchase.setGoogleData(purchase.getOriginalJson());
        pendingPurchase.setGoogleSign(purchase.getSignature());
        if (purchase.getAccountIdentifiers() != null) {
            pendingPurchase.setBsOrderNo(purchase.getAccountIdentifiers().getObfuscatedProfileId());
        }
        if (!purchase.getProducts().isEmpty()) {
            pendingPurchase.setProductId(purchase.getProducts().get(0));
        }
        pendingPurchase.setPrice(mPrice);
        pendingPurchase.setCurrency(mCurrency);
        new GooglePendingPurchasePreference(mActivity).savePendingPurchase(pendingPurchase);
    }

    /**
     * Saves a pending record, then asks the pay server to check the purchase JSON and signature.
     * The caller is answered only when isNeedCallback is true.
     */
    private void verifyPurchase(final Purchase purchase, final boolean isNeedCallback) {
        // Done before the request so the record exists even if the request never completes. It
        // stays until a check_result of 0 removes it.
        savePreStorePurchase(purchase);
        LogUtils.d(TAG, "verifyPurchase origin_json:" + purchase.getOriginalJson());

        User user = UserModel.getInstance().getUser();
        Map<String, String> map = new HashMap();
        // With no logged-in user the key is sent as an empty string rather than omitted.
        map.put("access_key", user != null ? user.getAccessKey() : "");
        map.put("google_data", purchase.getOriginalJson());
        map.put("google_sign", purchase.getSignature());
        if (isNeedCallback)
            map.put("trace_id", mTraceId);
        NetworkUtil.execute(Host.payHost, "/gapi/client/google.pay.verify", map, false, new BasicHttpCallback() {
            @Override
            public void onRequestFailed(int errorCode, String msg, Map<String, Object> extraData) {
                CollectionApi.gPay(mProductId, mOutTradeNo, mOrderNo, purchase.getOrderId(), 5002, "verify_failed", errorCode, msg);
                // Network failures hand off to GoogleVerifyHelper's scheduled verification. The
                // pending record saved above stays in place.
                new GoogleVerifyHelper(GameModel.getApplicationContext()).scheduleVerify();
                LogUtils.d(TAG, "verifyPurchase failed,code=" + errorCode + ",message:" + msg);
                if (isNeedCallback) {
                    orderPayCallback.onOrderPayCallBack(2, errorCode + "|verify_failed," + msg);
                }
            }

            @Override
            public void onRequestSuccess(Map<String, Object> data) {
                if (data != null) {
                    // The number arrives as a boxed Double from the parsed response and is
                    // narrowed to an int, so 0.0 becomes 0 and 2.0 becomes 2.
                    int rCheckResult = (int) ((double) ((Double) data.get("check_result")));
                    if (rCheckResult == 0) {
                        LogUtils.d(TAG, "verifyPurchase succeed");
                        // Only this branch clears the pending record. Any non-zero result keeps it
                        // stored.
                        removePreStorePurchase(purchase);
                        CollectionApi.gPay(mProductId, mOutTradeNo, mOrderNo, purchase.getOrderId(), 5000, "verify_succeed", 0, "");
                        if (isNeedCallback) {
                            orderPayCallback.onOrderPayCallBack(0, "");
                        }
                    } else {
                        CollectionApi.gPay(mProductId, mOutTradeNo, mOrderNo, purchase.getOrderId(), 5001, "verify_failed", rCheckResult, "check_result=" + rCheckResult);
                        if (isNeedCallback) {
                            // For example, a check_result of 3 answers the caller with status 2
                            // and "3|verify_failed".
                            orderPayCallback.onOrderPayCallBack(2, rCheckResult + "|verify_failed");
                        }
                    }
                } else {
                    // A null data map is not reported to CollectionApi and does not remove the
                    // pending record.
                    if (isNeedCallback) {
                        orderPayCallback.onOrderPayCallBack(2, "verify_data_is_null");
                    }
                }
            }
        });
    }

    /**
     * Does nothing if startPay never created the client. The client is kept afterwards, so a later
     * startPay reconnects the same one.
     */
    public void endConnection() {
        if (billingClient != null) {
            billingClient.endConnection();
        }
    }

    /**
     * Receives the outcome of the flow started by launchPay and maps it to caller statuses: 0
     * after successful verification, 1 when the user cancels, 3 when the item is already owned,
     * and 2 for every failure.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        LogUtils.d(TAG, "onPurchasesUpdated,code=" + billingResult.getResponseCode());
        int size = purchases == null ? 0 : purchases.size();
        // Logged for every update, with a size of 0 when the list is null.
        CollectionApi.gPay(mProductId, mOutTradeNo, mOrderNo, "", 4010, "onPurchasesUpdated,size is " + size, billingResult.getResponseCode(), billingResult.getDebugMessage());
        //支付成功
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                // Prefers the product id on the purchase and falls back to the requested one when
                // the purchase lists none.
                String productId = purchase.getProducts().isEmpty() ? mProductId : purchase.getProducts().get(0);
                CollectionApi.gPay(productId, mOutTradeNo, mOrderNo, purchase.getOrderId(), 4000, "user_has_paid_money", billingResult.getResponseCode(), "");
                // Any non-PURCHASED state, for example a pending payment, is reported as failure
                // with the OK code, so the message starts with "0|".
                if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                    //Pending
                    CollectionApi.gPay(mProductId, mOutTradeNo, mOrderNo, "", 4017, "purchase_is_pending_" + purchase.getPurchaseState(), billingResult.getResponseCode(), billingResult.getDebugMessage());
                    orderPayCallback.onOrderPayCallBack(2, billingResult.getResponseCode() + "|" + billingResult.getDebugMessage());
                } else {
                    if (!TextUtils.isEmpty(purchase.getOrderId())
                            && purchase.getAccountIdentifiers() != null
                            && !TextUtils.isEmpty(purchase.getAccountIdentifiers().getObfuscatedProfileId())
                            && !TextUtils.isEmpty(purchase.getAccountIdentifiers().getObfuscatedAccountId())) {

                        // Revenue is reported as soon as Play reports the purchase, before server
                        // verification and whatever its result.
                        if (SDKLoader.revenueListener != null) {
                            SDKLoader.revenueListener.onPaySuccess(mActivity, mPrice, mCurrency, mOrderNo);
                        }
                        if (SDKLoader.firebaseRevenueListener != null) {
                            SDKLoader.firebaseRevenueListener.onPaySuccess(mActivity, mPrice, mCurrency, mOrderNo);
                        }
                        // Uses the type from startPay, not from the purchase itself, to choose
                        // between acknowledging and consuming.
                        if (mIsSubs) {
                            acknowledgePurchase(purchase, true);
                        } else {
                            consumePurchase(purchase);
                            verifyPurchase(purchase, true);
                        }
                    }
                }
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            // 用户取消支付
            CollectionApi.gPay(mProductId, mOutTradeNo, mOrderNo, "", 4001, "user_cancel_pay", billingResult.getResponseCode(), "");
            // Cancellation is the only case answered with status 1.
            orderPayCallback.onOrderPayCallBack(1, "");
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            //ITEM_ALREADY_OWNED 错误
            LogUtils.d(TAG, "onPurchasesUpdated,product already owned");
            CollectionApi.gPay(mProductId, mOutTradeNo, mOrderNo, "", 4002, "item_already_owned", billingResult.getResponseCode(), "");
            // Status 3 carries an empty message. No consume or restore happens here, though
            // queryPurchases in the same session may already have handled owned items.
            orderPayCallback.onOrderPayCallBack(3, "");
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_UNAVAILABLE) {
            //ITEM_UNAVAILABLE 错误
            LogUtils.d(TAG, "onPurchasesUpdated,product unavailable");
            CollectionApi.gPay(mProductId, mOutTradeNo, mOrderNo, "", 4003, "item_unavailable", billingResult.getResponseCode(), "");
            orderPayCallback.onOrderPayCallBack(2, billingResult.getResponseCode() + "|" + billingResult.getDebugMessage());
        } else {
            //other error
            CollectionApi.gPay(mProductId, mOutTradeNo, mOrderNo, "", 4004, "other_error_see_origin_code", billingResult.getResponseCode(), billingResult.getDebugMessage());
            // Every other response code, such as a service error, is answered as
            // "code|debugMessage" with status 2.
            orderPayCallback.onOrderPayCallBack(2, billingResult.getResponseCode() + "|" + billingResult.getDebugMessage());
        }
    }

    /**
     * Entry point for each purchase. It overwrites all order fields, builds the client once with
     * pending purchases enabled and this instance as listener, then connects again on every call.
     */
    public void startPay(String productId, final boolean isSubs, final String outTradeNo, final String orderNo, String obfuscatedAccountId, String obfuscatedProfileId, String price, String currency, String traceId, final IOrderPayCallback orderPayCallback) {
        this.mOrderNo = orderNo;
        this.mOutTradeNo = outTradeNo;
        this.mProductId = productId;
        this.mIsSubs = isSubs;
        this.mObfuscatedAccountId = obfuscatedAccountId;
        this.mObfuscatedProfileId = obfuscatedProfileId;
        this.mPrice = price;
        this.mCurrency = currency;
        this.orderPayCallback = orderPayCallback;
        this.mTraceId = traceId;

        if (billingClient == null) {
            billingClient = BillingClient.newBuilder(mActivity).enablePendingPurchases().setListener(this).build();
        }

        // Each call to startPay connects again, even when the client from an earlier call already
        // exists.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingServiceDisconnected() {
                // A disconnection, even one happening after setup and mid-purchase, answers the
                // caller with status 2 and is reported with the fixed code -9999.
                CollectionApi.gPay(mProductId, mOutTradeNo, mOrderNo, "", 2002, "billing_connect_failed", -9999, "");
                LogUtils.d(TAG, "onBillingServiceDisconnected");
                orderPayCallback.onOrderPayCallBack(2, "Billing Service Disconnected");
            }

            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                LogUtils.d(TAG, "startConnection,code=" + billingResult.getResponseCode());
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // Both queries are asynchronous, so restoring owned purchases and launching
                    // the new flow run with no guaranteed order between their listeners.
                    queryPurchases(mIsSubs);
                    querySkuDetail(mProductId, mIsSubs);
                } else {
                    // Setup failure answers with status 2 and "code|debugMessage" and does not
                    // retry.
                    CollectionApi.gPay(mProductId, mOutTradeNo, mOrderNo, "", 2001, "billing_connect_failed", billingResult.getResponseCode(), billingResult.getDebugMessage());
                    orderPayCallback.onOrderPayCallBack(2, billingResult.getResponseCode() + "|" + billingResult.getDebugMessage());
                }
            }
        });
    }

}
