/*
 * scheduleConsume connects a new BillingClient, and once setup succeeds consumeOwnedPurchases
 * queries the owned in-app purchases and filters them. Each purchase kept is written to
 * GooglePendingPurchasePreference before consumption is requested, and the consume result is
 * logged as 6000 or 6001. After the loop a GoogleVerifyHelper run is scheduled even if nothing was
 * saved, so entries left from earlier sessions are retried as well.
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
import com.gs.android.base.utils.LogUtils;

import java.util.List;

/**
 * At start, consumes the in-app purchases of this game that are still owned (paid in the game, so
 * both obfuscated ids are set, but not consumed, e.g. the app died mid-order). Each is first kept
 * as pending, so GoogleVerifyHelper still has it verified by the server. Purchases without the ids
 * are redeem orders and stay for the exchange flow; pending payments stay until paid.
 */
public class ProductConsumer implements PurchasesUpdatedListener {
    private static final String TAG = "ProductConsumer";

    private final Context mContext;
    /**
     * Replaced on each scheduleConsume; the nested callbacks read this field.
     */
    private BillingClient billingClient;

    public ProductConsumer(Context context) {
        // The application context is kept so the billing callbacks hold no activity.
        this.mContext = context.getApplicationContext();
    }

    public void scheduleConsume() {
        // The listener is this class, whose onPurchasesUpdated ignores updates; only queries and
        // consumes are made.
        billingClient = BillingClient.newBuilder(mContext).enablePendingPurchases().setListener(this).build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    consumeOwnedPurchases();
                } else {
                    LogUtils.d(TAG, "startConnection,code=" + billingResult.getResponseCode());
                    // A setup failure ends the client without retrying; the next scheduleConsume
                    // tries again.
                    billingClient.endConnection();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Only logged; nothing reconnects here.
                LogUtils.d(TAG, "onBillingServiceDisconnected");
            }
        });
    }

    private void consumeOwnedPurchases() {
        // Only INAPP is queried; subscriptions are not consumable and are left alone.
        billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(),
                new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
                        // On a query error nothing is saved or consumed and no verify run is
                        // scheduled.
                        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || purchases == null) {
                            billingClient.endConnection();
                            return;
                        }
                        GooglePendingPurchasePreference preference = new GooglePendingPurchasePreference(mContext);
                        for (final Purchase purchase : purchases) {
                            if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED
                                    || TextUtils.isEmpty(purchase.getOrderId())
                                    || purchase.getAccountIdentifiers() == null
                                    || TextUtils.isEmpty(purchase.getAccountIdentifiers().getObfuscatedAccountId())
                                    || TextUtils.isEmpty(purchase.getAccountIdentifiers().getObfuscatedProfileId())) {
                                continue;
                            }
                            PendingPurchase pendingPurchase = new PendingPurchase();
                            pendingPurchase.setGoogleOrderId(purchase.getOrderId());
                            pendingPurchase.setGoogleData(purchase.getOriginalJson());
                            pendingPurchase.setGoogleSign(purchase.getSignature());
                            pendingPurchase.setBsOrderNo(purchase.getAccountIdentifiers().getObfuscatedProfileId());
                            // Only the first product is kept; an empty product list leaves
                            // productId null.
                            if (!purchase.getProducts().isEmpty()) {
                                pendingPurchase.setProductId(purchase.getProducts().get(0));
                            }
                            // Stored before consuming; a purchase stored but not yet consumed is
                            // found again at the next start, and the identity match replaces its
                            // entry instead of duplicating it.
                            preference.savePendingPurchase(pendingPurchase);
                            // Consume requests go out without waiting for one another, and their
                            // results only reach the log.
                            billingClient.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build(),
                                    new ConsumeResponseListener() {
                                        @Override
                                        public void onConsumeResponse(BillingResult result, String token) {
                                            // A failed consume (6001) also leaves the stored entry
                                            // in place until the server verifies it.
                                            CollectionApi.gPay(pendingPurchase.getProductId(), "", pendingPurchase.getBsOrderNo(), purchase.getOrderId(),
                                                    result.getResponseCode() == BillingClient.BillingResponseCode.OK ? 6000 : 6001,
                                                    "schedule_consume", result.getResponseCode(), result.getDebugMessage());
                                        }
                                    });
                        }
                        // Runs after the loop whatever was saved; GoogleVerifyHelper's static flag
                        // keeps this to one pending run.
                        new GoogleVerifyHelper(mContext).scheduleVerify();
                    }
                });
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
    }
}
