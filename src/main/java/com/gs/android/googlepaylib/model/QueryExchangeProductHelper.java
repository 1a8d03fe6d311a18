/*
 * Finds Google Play in-app purchases that still need to be redeemed and reports their product ids
 * to a listener. queryExchangePurchase connects the billing client, queryPurchasesForExchange
 * lists owned in-app purchases, and getCheckPurchaseList keeps those with incomplete account
 * identifiers. checkQueryExchangeProduct sends those to the pay server, which answers with lists
 * of MD5 hashes of purchase tokens sorted into used, unused and invalid. Unused and invalid
 * purchases are reported as success, and used ones are consumed. One lazily built billingClient
 * field is shared by every step, and failures carry type 2 for billing errors or type 1 when
 * nothing is left to redeem.
 */
package com.gs.android.googlepaylib.model;

import android.content.Context;
import android.net.Uri;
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
import com.gs.android.base.net.Host;
import com.gs.android.base.net.NetworkUtil;
import com.gs.android.base.net.model.BasicHttpCallback;
import com.gs.android.base.utils.LogUtils;
import com.gs.android.base.utils.MD5;
import com.gs.android.base.utils.ResourceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询兑换商品
 */
public class QueryExchangeProductHelper implements PurchasesUpdatedListener {
    private final String TAG = getClass().getSimpleName();

    /**
     * Receives the result of one query. failType is 2 for Google billing errors and 1 when no
     * order needs redeeming, and msg is the text of a localized string resource. The products list
     * holds only the first product id of each purchase.
     */
    public interface QueryExchangeProductsListener {
        void onQueryExchangeProductsSuccess(List<String> products);

        void onQueryExchangeProductsFail(int failType, String msg);
    }

    private final Context mContext;
    private final QueryExchangeProductsListener mQueryExchangeProductsListener;

    public QueryExchangeProductHelper(Context context,
                                      QueryExchangeProductsListener queryExchangeProductsListener) {
        this.mContext = context;
        this.mQueryExchangeProductsListener = queryExchangeProductsListener;
    }

    /**
     * Keys of the server response map; each value is expected to be a list of MD5 hashes of
     * purchase tokens.
     */
    public static final String UNUSED = "unused";
    public static final String USED = "used";
    public static final String INVALID = "invalid";

    /**
     * Built on the first queryExchangePurchase call and reused afterwards, with this object as its
     * purchases-updated listener.
     */
    private BillingClient billingClient;

    /**
     * Entry point: it reconnects on every call, and all further work runs from the setup callback,
     * so results always arrive asynchronously through the listener.
     */
    public void queryExchangePurchase() {
        if (billingClient == null) {
            billingClient = BillingClient.newBuilder(mContext).enablePendingPurchases().setListener(this).build();
        }
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingServiceDisconnected() {
                // A dropped connection is only logged and reported as failure type 2; no reconnect
                // is attempted.
                CollectionApi.simpleLogWithAction("query_exchange", false,
                        1002,
                        "onBillingServiceDisconnected");

                if (mQueryExchangeProductsListener != null){
                    mQueryExchangeProductsListener.onQueryExchangeProductsFail(2,  mContext.getString(ResourceUtil.getStringId(mContext, "gs_string_google_service_error")));
                }
            }

            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                LogUtils.d(TAG, "startConnection,code=" + billingResult.getResponseCode());
                // Only an OK setup continues to the purchase query; any other code is logged with
                // the Google response code and reported as type 2.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    queryPurchasesForExchange();
                } else {
                    CollectionApi.simpleLogWithAction("query_exchange", false,
                            1001,
                            "google_service_error,google_response_code=" + billingResult.getResponseCode() );
                    if (mQueryExchangeProductsListener != null) {
                        mQueryExchangeProductsListener.onQueryExchangeProductsFail(2, mContext.getString(ResourceUtil.getStringId(mContext, "gs_string_google_service_error")));
                    }
                }
            }
        });
    }

    /**
     * Lists owned in-app purchases only, so subscriptions are never checked. Each outcome either
     * reports a failure and ends the connection, or hands the candidates on for server
     * verification.
     */
    private void queryPurchasesForExchange() {
        billingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(),
                new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            LogUtils.d(TAG, "getPurchases size:" + (list == null ? "null" : String.valueOf(list.size())));
                            // A null list counts as a Google error (type 2), while an empty list
                            // means the user simply has no orders (type 1).
                            if (list == null){
                                //查询google异常
                                CollectionApi.simpleLogWithAction("query_exchange", false,
                                        1003,
                                        "google_service_error");
                                if (mQueryExchangeProductsListener != null){
                                    mQueryExchangeProductsListener.onQueryExchangeProductsFail(2, mContext.getString(ResourceUtil.getStringId(mContext, "gs_string_google_service_error")));
                                }
                                endConnection();
                                return;
                            }
                            else if (list.size() == 0){
                                //没有订单
                                CollectionApi.simpleLogWithAction("query_exchange", false,
                                        1004,
                                        "no_orders");
                                if (mQueryExchangeProductsListener != null){
                                    mQueryExchangeProductsListener.onQueryExchangeProductsFail(1, mContext.getString(ResourceUtil.getStringId(mContext, "gs_string_no_redeem_orders")));
                                }
                                endConnection();
                                return;
                            }

                            // Purchases that already carry both account and profile ids are
                            // excluded, so an all-complete list ends here with type 1.
                            List<Purchase> needHandleList = getCheckPurchaseList(list);
                            if (needHandleList.isEmpty()) {
                                //没有需要跟服务器二次验证的订单
                                CollectionApi.simpleLogWithAction("query_exchange", false,
                                        1005,
                                        "no_exchange_orders");
                                if (mQueryExchangeProductsListener != null){
                                    mQueryExchangeProductsListener.onQueryExchangeProductsFail(1, mContext.getString(ResourceUtil.getStringId(mContext, "gs_string_no_redeem_orders")));
                                }
                                endConnection();
                                return;
                            }
                           //跟服务器二次验证
                            checkQueryExchangeProduct(needHandleList);
                        } else {
                            CollectionApi.simpleLogWithAction("query_exchange", false,
                                    billingResult.getResponseCode(),
                                    "google_service_error");
                            if (mQueryExchangeProductsListener != null){
                                mQueryExchangeProductsListener.onQueryExchangeProductsFail(2, mContext.getString(ResourceUtil.getStringId(mContext, "gs_string_google_service_error")));
                            }
                            endConnection();
                        }
                    }
                });
    }

    private List<Purchase> getCheckPurchaseList(List<Purchase> purchases) {
        List<Purchase> result = new ArrayList<>();
        for (Purchase purchase : purchases) {
            LogUtils.d(TAG, "getPurchases item:" + purchase.getOriginalJson());
            LogUtils.d(TAG, "google_order_id:" + purchase.getOrderId());
            LogUtils.d(TAG, "developer_payload:" + purchase.getDeveloperPayload());
            LogUtils.d(TAG,"origin_json:" + purchase.getOriginalJson());

            //只保留账号信息不完整的订单
            if ((purchase.getAccountIdentifiers() == null)
                    || (TextUtils.isEmpty(purchase.getAccountIdentifiers().getObfuscatedAccountId()))
                    || (TextUtils.isEmpty(purchase.getAccountIdentifiers().getObfuscatedProfileId()))) {
                result.add(purchase);
            }
        }

        return result;
    }

    /**
     * Sends the candidate purchases to the pay server and matches the hashes it returns back to
     * Purchase objects through purchaseMap. On success it reports unused and invalid orders and
     * consumes used ones. On request failure it reports every candidate as redeemable.
     */
    private void checkQueryExchangeProduct(List<Purchase> clientOrderList) {
        //所有待校验订单的商品id
        List<String> allProducts = new ArrayList<>();
        JSONArray params = new JSONArray();
        Map<String, Purchase> purchaseMap = new HashMap<>();
        for (Purchase order : clientOrderList) {
            // The server answers with hashes, so this hash is the lookup key; two purchases with
            // the same token would overwrite each other.
            String md5 = MD5.hash(order.getPurchaseToken());
            purchaseMap.put(md5, order);
            // Only the first product id of a purchase is collected, both here and when mapping
            // server results.
            if (!order.getProducts().isEmpty()) {
                allProducts.add(order.getProducts().get(0));
            }
            try {
                JSONObject object = new JSONObject();
                object.put("googleData", order.getOriginalJson());
                // The signature is URI-encoded before it is placed in the JSON. A JSONException
                // skips only this entry in params, while the purchase stays in purchaseMap and
                // allProducts.
                object.put("googleSign", Uri.encode(order.getSignature()));
                params.put(object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Map<String, String> pojo = new HashMap<>();
        // The whole candidate list goes out as one JSON array string under the google_data key.
        pojo.put("google_data", params.toString());

        NetworkUtil.execute(Host.payHost, "/gapi/client/google.pay.check", pojo, true, new BasicHttpCallback() {
            @Override
            public void onRequestSuccess(Map<String, Object> responseMap) {
                // A missing key or a non-list value yields an empty list, so a partial response
                // still works.
                List<String> usedList = object2List(responseMap.get(USED));
                List<String> unUsedList = object2List(responseMap.get(UNUSED));
                List<String> invalidList = object2List(responseMap.get(INVALID));

                CollectionApi.simpleLogWithAction("query_exchange",
                        true,
                        1007,
                        "check_exchange_orders_success, usedList size is "
                                +usedList.size() + "unUsedList size is " + unUsedList.size()
                                + "invalidList size is " + invalidList.size());

                //未使用和无效的订单都需要兑换
                List<String> needHandleOrders = new ArrayList<>();
                // Unused hashes come first, then invalid ones. Hashes not found in purchaseMap are
                // skipped, so priceIds can be shorter than needHandleOrders. For example, three
                // returned hashes with one unknown give two product ids.
                needHandleOrders.addAll(unUsedList);
                needHandleOrders.addAll(invalidList);
                if (!needHandleOrders.isEmpty()) {
                    // With no listener nothing is reported, but used purchases below are still
                    // consumed.
                    if (mQueryExchangeProductsListener != null) {
                        //回调需要兑换商品
                        CollectionApi.simpleLogWithAction("query_exchange", true,
                                1008,
                                "query_exchange_orders_success,size is " + needHandleOrders.size());
                        List<String> priceIds = new ArrayList<>();
                        for (String md5 : needHandleOrders) {
                            Purchase order = purchaseMap.get(md5);
                            if (order != null && !order.getProducts().isEmpty()) {
                                priceIds.add(order.getProducts().get(0));
                            }
                        }
                        mQueryExchangeProductsListener.onQueryExchangeProductsSuccess(priceIds);
                    }
                }
                else{
                    CollectionApi.simpleLogWithAction("query_exchange", false,
                            1009,
                            "no_exchange_orders");
                    if (mQueryExchangeProductsListener != null) {
                        mQueryExchangeProductsListener.onQueryExchangeProductsFail(1, mContext.getString(ResourceUtil.getStringId(mContext, "gs_string_no_redeem_orders")));
                    }
                }
                //消耗已使用商品
                if (!usedList.isEmpty()) {
                    for (String md5 : usedList) {
                        Purchase order = purchaseMap.get(md5);
                        if (order != null) {
                            consumePurchase(order);
                        }
                    }
                }
                else{
                    endConnection();
                }
            }

            @Override
            public void onRequestFailed(int i, String s, Map<String, Object> responseMap) {
                if (mQueryExchangeProductsListener != null){
                    CollectionApi.simpleLogWithAction("query_exchange", true,
                            1010,
                            "check_exchange_orders_failed, code = " +i + ",message = " + s
                                    + ".query_exchange_orders_success,size is " + allProducts.size());
                    mQueryExchangeProductsListener.onQueryExchangeProductsSuccess(allProducts);
                }
                endConnection();
            }
        });
    }

    /**
     * Consumes one purchase by its token. The outcome is only logged, with 1011 for OK and 1012
     * otherwise, and nothing is reported to the listener.
     */
    private void consumePurchase(Purchase purchase) {
        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();

        ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                LogUtils.d(TAG, "onConsumeResponse,code=" + billingResult.getResponseCode());
                //无论成功失败都没有其他处理，消耗单独统计
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    //消耗成功
                    CollectionApi.simpleLogWithAction("query_exchange", true,
                            1011,
                            "consume_exchange_orders_success");
                } else {
                    CollectionApi.simpleLogWithAction("query_exchange", true,
                            1012,
                            "consume_exchange_orders_fail, code = " + billingResult.getResponseCode() + " message = " + billingResult.getDebugMessage());
                }
            }
        };

        LogUtils.d(TAG, "consumePurchase,start consume");
        billingClient.consumeAsync(consumeParams, listener);
    }

    /**
     * Copies a List value into a new list of strings. Null or any non-List value gives an empty
     * list, so callers never receive null.
     */
    private List<String> object2List(Object object) {
        List<String> result = new ArrayList<>();
        if (object instanceof List) {
            for (String item : (List<String>) object) {
                result.add(item);
            }
        }
        return result;
    }

    /**
     * Does nothing when the client was never built.
     */
    private void endConnection() {
        if (billingClient != null) {
            billingClient.endConnection();
        }
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
    }
}
