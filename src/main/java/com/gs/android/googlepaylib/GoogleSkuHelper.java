/*
 * Each query builds a fresh BillingClient and connects, then queryDetails asks for every id with
 * one product type. The response becomes entities that carry only the currency code. Setup errors
 * and lookup errors both go through fail, which ends the connection before calling
 * GSCallbackHelper, and the success path ends it too. billingClient holds the latest client so
 * that the listeners and fail can reach it.
 */
package com.gs.android.googlepaylib;

import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.gs.android.base.GSCallbackHelper;
import com.gs.android.base.collection.CollectionApi;
import com.gs.android.base.model.SkuDetailsEntity;
import com.gs.android.base.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Looks the products up in Google Play and hands one SkuDetailsEntity (its price currency) per
 * product found to GSCallbackHelper.queryProductSkuDetailsSuccess; a failed lookup goes to
 * queryProductSkuDetailsFail with Google's response code, or ITEM_UNAVAILABLE when none is found.
 */
public class GoogleSkuHelper implements PurchasesUpdatedListener {
    private final String TAG = getClass().getSimpleName();
    private final Context mContext;
    /**
     * Replaced on each query and read by queryDetails and fail, which only run after it is built.
     */
    private BillingClient billingClient;

    public GoogleSkuHelper(Context context) {
        this.mContext = context;
    }

    /**
     * @param isSubs true looks the ids up as subscriptions, false as in-app products (callers
     *               pass gpPayType == SUBS)
     */
    public void queryProductSkuDetails(final ArrayList<String> productIds, final boolean isSubs) {
        // Fails before any client exists, which is why GSCallbackHelper is called directly: fail
        // would dereference a null billingClient.
        if (productIds == null || productIds.isEmpty()) {
            GSCallbackHelper.queryProductSkuDetailsFail(BillingClient.BillingResponseCode.ITEM_UNAVAILABLE, "product id list is empty");
            return;
        }
        // The listener is this class, whose onPurchasesUpdated ignores purchase updates, because
        // this client is only used for lookups.
        billingClient = BillingClient.newBuilder(mContext).enablePendingPurchases().setListener(this).build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    queryDetails(productIds, isSubs);
                } else {
                    // Any setup code other than OK is reported with Google's own code and debug
                    // message.
                    fail(billingResult.getResponseCode(), billingResult.getDebugMessage());
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                CollectionApi.simpleLogWithAction("query_sku_details", false, 2002, "onBillingServiceDisconnected");
                // Reported with code -1 and a fixed message rather than a BillingResult; the
                // client is not ended here.
                GSCallbackHelper.queryProductSkuDetailsFail(-1, "Billing Service Disconnected");
            }
        });
    }

    private void queryDetails(ArrayList<String> productIds, boolean isSubs) {
        List<QueryProductDetailsParams.Product> products = new ArrayList<>();
        // Every id is requested with the single type taken from isSubs.
        for (String productId : productIds) {
            products.add(QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(productId)
                    .setProductType(isSubs ? BillingClient.ProductType.SUBS : BillingClient.ProductType.INAPP)
                    .build());
        }
        QueryProductDetailsParams.Builder params = QueryProductDetailsParams.newBuilder();
        params.setProductList(products);
        billingClient.queryProductDetailsAsync(params.build(), new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> list) {
                LogUtils.d(TAG, "queryProductDetailsAsync,code=" + billingResult.getResponseCode());
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    fail(billingResult.getResponseCode(), billingResult.getDebugMessage());
                    return;
                }
                if (list == null || list.isEmpty()) {
                    // An OK answer that matches no product is still a failure, reported as
                    // ITEM_UNAVAILABLE.
                    fail(BillingClient.BillingResponseCode.ITEM_UNAVAILABLE, "no product found");
                    return;
                }
                // Entities follow the returned list, not productIds, and hold no product id, only
                // the currency.
                ArrayList<SkuDetailsEntity> entities = new ArrayList<>();
                for (ProductDetails details : list) {
                    SkuDetailsEntity entity = new SkuDetailsEntity();
                    entity.setPriceCurrencyCode(currencyOf(details));
                    entities.add(entity);
                }
                CollectionApi.simpleLogWithAction("query_sku_details", true, 0, "size is " + entities.size());
                // The client is finished with before the callback runs, whatever the callback then
                // does.
                billingClient.endConnection();
                GSCallbackHelper.queryProductSkuDetailsSuccess(entities);
            }
        });
    }

    /** The one-time offer's currency, or a subscription's first offer's first pricing phase's. */
    private static String currencyOf(ProductDetails details) {
        if (details.getOneTimePurchaseOfferDetails() != null) {
            return details.getOneTimePurchaseOfferDetails().getPriceCurrencyCode();
        }
        List<ProductDetails.SubscriptionOfferDetails> offers = details.getSubscriptionOfferDetails();
        // A subscription with no offer or no pricing phase yields null, which setPriceCurrencyCode
        // then receives.
        if (offers == null || offers.isEmpty() || offers.get(0).getPricingPhases().getPricingPhaseList().isEmpty()) {
            return null;
        }
        return offers.get(0).getPricingPhases().getPricingPhaseList().get(0).getPriceCurrencyCode();
    }

    /**
     * Shared by setup and lookup errors: it logs, ends the client and reports, and needs
     * billingClient set, which holds once setup has started.
     */
    private void fail(int code, String message) {
        CollectionApi.simpleLogWithAction("query_sku_details", false, code, message);
        billingClient.endConnection();
        GSCallbackHelper.queryProductSkuDetailsFail(code, message);
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
    }
}
