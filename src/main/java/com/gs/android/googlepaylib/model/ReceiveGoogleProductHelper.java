/*
 * receiveExchangeProduct connects, reusing this helper's client if one exists, and queries the
 * owned in-app purchases. It picks the first purchased redeem order for productId and hands it to
 * deliver, which posts Google's purchase data and signature along with the role from GameModel.
 * Only after the server accepts is the purchase consumed and the listener told of success. The
 * consume runs asynchronously and its result is only logged. Every error path goes through fail,
 * which logs, ends the client and calls the listener.
 */
package com.gs.android.googlepaylib.model;

import android.content.Context;
import android.text.TextUtils;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryPurchasesParams;
import com.gs.android.base.collection.CollectionApi;
import com.gs.android.base.config.GameModel;
import com.gs.android.base.model.User;
import com.gs.android.base.model.UserModel;
import com.gs.android.base.net.Host;
import com.gs.android.base.net.NetworkUtil;
import com.gs.android.base.net.model.BasicHttpCallback;
import com.gs.android.base.utils.LogUtils;
import com.gs.android.base.utils.ResourceUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 领取兑换商品: takes one redeem order of the product (an owned in-app purchase made outside the
 * game, so without the obfuscated ids, see QueryExchangeProductHelper), has the server deliver it
 * to the current role (/gapi/client/google.pay.exchange), then consumes it. Fail type 1: no
 * redeem order of that product; 2: Google service error; otherwise the server's code.
 */
public class ReceiveGoogleProductHelper implements PurchasesUpdatedListener {
    private final String TAG = getClass().getSimpleName();

    /**
     * This class calls these methods from inside the billing and network callbacks without moving
     * them to another thread.
     */
    public interface ReceiveExchangeProductListener {
        /**
         * googleOrderId is Google's order id of the redeemed purchase; cpExchangeTransactionId is
         * the caller's own id, passed back unchanged.
         */
        void onReceiveExchangeProductSuccess(String googleOrderId, String functionProductId, String cpExchangeTransactionId);

        /**
         * errorMsg comes from string resources for codes 1 and 2 and from the server otherwise.
         */
        void onReceiveExchangeProductFail(int errorCode, String errorMsg);
    }

    private final Context mContext;
    private final ReceiveExchangeProductListener mListener;
    /**
     * Built once per helper and reused by later calls; fail and the consume callback end its
     * connection, and the next call starts it again.
     */
    private BillingClient billingClient;

    public ReceiveGoogleProductHelper(Context context, ReceiveExchangeProductListener listener) {
        this.mContext = context;
        this.mListener = listener;
    }

    public void receiveExchangeProduct(final String cpServerId, final String cpServerName, final String cpExchangeTransactionId,
                                       final String productId, final String notifyUrl, final String userExtras) {
        // Only the build is skipped on later calls; startConnection is still made for every
        // request.
        if (billingClient == null) {
            billingClient = BillingClient.newBuilder(mContext).enablePendingPurchases().setListener(this).build();
        }
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    // All Google-side problems map to fail type 2, and the raw response code goes
                    // only into the log text.
                    fail(2, string("gs_string_google_service_error"), "google_service_error,google_response_code=" + billingResult.getResponseCode());
                    return;
                }
                billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(),
                        new PurchasesResponseListener() {
                            @Override
                            public void onQueryPurchasesResponse(BillingResult result, List<Purchase> purchases) {
                                if (result.getResponseCode() != BillingClient.BillingResponseCode.OK || purchases == null) {
                                    fail(2, string("gs_string_google_service_error"), "query_purchases_failed,code=" + result.getResponseCode());
                                    return;
                                }
                                // The first match wins, so with two redeem orders of one product
                                // the earlier one in Google's list is delivered first.
                                Purchase order = findRedeemOrder(purchases, productId);
                                if (order == null) {
                                    fail(1, string("gs_string_no_redeem_orders"), "no_redeem_order");
                                    return;
                                }
                                deliver(order, cpServerId, cpServerName, cpExchangeTransactionId, productId, notifyUrl, userExtras);
                            }
                        });
            }

            @Override
            public void onBillingServiceDisconnected() {
                fail(2, string("gs_string_google_service_error"), "onBillingServiceDisconnected");
            }
        });
    }

    private static Purchase findRedeemOrder(List<Purchase> purchases, String productId) {
        for (Purchase purchase : purchases) {
            boolean redeem = purchase.getAccountIdentifiers() == null
                    || TextUtils.isEmpty(purchase.getAccountIdentifiers().getObfuscatedAccountId())
                    || TextUtils.isEmpty(purchase.getAccountIdentifiers().getObfuscatedProfileId());
            if (redeem && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED
                    && purchase.getProducts().contains(productId)) {
                return purchase;
            }
        }
        return null;
    }

    private void deliver(final Purchase order, String cpServerId, String cpServerName, final String cpExchangeTransactionId,
                         final String productId, String notifyUrl, String userExtras) {
        User user = UserModel.getInstance().getUser();
        Map<String, String> params = new HashMap<>();
        // With no logged-in user an empty access key is sent.
        params.put("access_key", user != null ? user.getAccessKey() : "");
        params.put("google_data", order.getOriginalJson());
        params.put("google_sign", order.getSignature());
        params.put("cp_server_id", cpServerId);
        params.put("cp_server_name", cpServerName);
        // The role is read from GameModel rather than from the caller, so it is whichever role is
        // stored there now.
        params.put("role_id", GameModel.getRoleId());
        params.put("role_name", GameModel.getRoleName());
        // The caller's exchange transaction id travels as out_trade_no.
        params.put("out_trade_no", cpExchangeTransactionId);
        params.put("product_id", productId);
        params.put("notify_url", notifyUrl);
        params.put("extension_info", userExtras);
        NetworkUtil.execute(Host.payHost, "/gapi/client/google.pay.exchange", params, false, new BasicHttpCallback() {
            @Override
            public void onRequestFailed(int errorCode, String msg, Map<String, Object> extraData) {
                // The server's code becomes the listener's error code, and its message goes both
                // to the listener and into the log.
                fail(errorCode, msg, "exchange_failed," + msg);
            }

            @Override
            public void onRequestSuccess(Map<String, Object> data) {
                // Logged as a success before consuming, since the server has already delivered.
                CollectionApi.receive(productId, cpExchangeTransactionId, "", order.getOrderId(), 0, "receive_success", 0, "");
                // Delivered: the purchase is used up, so it no longer shows as a redeem order.
                billingClient.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(order.getPurchaseToken()).build(),
                        new ConsumeResponseListener() {
                            @Override
                            public void onConsumeResponse(BillingResult billingResult, String token) {
                                LogUtils.d(TAG, "onConsumeResponse,code=" + billingResult.getResponseCode());
                                // The connection is ended only once the consume result arrives, so
                                // it stays open for the consume call.
                                billingClient.endConnection();
                            }
                        });
                // Success is reported right after the consume is started, without waiting for its
                // result.
                if (mListener != null) {
                    mListener.onReceiveExchangeProductSuccess(order.getOrderId(), productId, cpExchangeTransactionId);
                }
            }
        });
    }

    private void fail(int code, String msg, String log) {
        CollectionApi.simpleLogWithAction("receive_exchange", false, code, log);
        if (billingClient != null) {
            billingClient.endConnection();
        }
        if (mListener != null) {
            mListener.onReceiveExchangeProductFail(code, msg);
        }
    }

    private String string(String name) {
        // Looks the text up by resource name through ResourceUtil, so it comes from the host app's
        // string resources.
        return mContext.getString(ResourceUtil.getStringId(mContext, name));
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
    }
}
