// Stands in for Google Play Billing Library (com.android.billingclient:billing), which can't be had here.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A store that makes no network call and never takes money. Every call answers at once through
 * its listener: the connection is always set up; product and purchase queries answer OK with what
 * the store holds (products added by addProduct, purchases added by addPurchase or made by a
 * flow); consume and acknowledge answer OK for a held purchase (consume drops it) and
 * ITEM_NOT_OWNED otherwise. A purchase flow launches OK and then answers USER_CANCELED, unless
 * nextPurchasePays or nextPurchaseAnswers chose the outcome of the next flow beforehand. All
 * clients share one store; reset() empties it.
 */
public class BillingClient {

    public static final class BillingResponseCode {
        public static final int FEATURE_NOT_SUPPORTED = -2;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    private static final List<ProductDetails> PRODUCTS = new ArrayList<>();
    /** Held purchases with their product type. */
    private static final Map<Purchase, String> PURCHASES = new LinkedHashMap<>();
    private static int nextResponseCode = BillingResponseCode.USER_CANCELED;
    private static int nextPurchaseState;
    private static int sequence;

    private final PurchasesUpdatedListener listener;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /** The store offers this product (productType: ProductType.INAPP or SUBS). */
    public static synchronized void addProduct(String productId, String productType) {
        PRODUCTS.add(new ProductDetails(productId, productType));
    }

    /** The store holds this purchase as owned, e.g. one bought elsewhere. */
    public static synchronized void addPurchase(Purchase purchase, String productType) {
        PURCHASES.put(purchase, productType);
    }

    /** The purchases held now (consumed ones are gone). */
    public static synchronized List<Purchase> getPurchases() {
        return new ArrayList<>(PURCHASES.keySet());
    }

    /**
     * The next purchase flow answers OK with a purchase of the flow's product and account ids, in
     * this state (Purchase.PurchaseState.PURCHASED or PENDING), which the store then holds.
     */
    public static synchronized void nextPurchasePays(int purchaseState) {
        nextResponseCode = BillingResponseCode.OK;
        nextPurchaseState = purchaseState;
    }

    /** The next purchase flow answers this response code, without a purchase. */
    public static synchronized void nextPurchaseAnswers(int responseCode) {
        nextResponseCode = responseCode;
    }

    /** Empties the store and drops a chosen purchase outcome. */
    public static synchronized void reset() {
        PRODUCTS.clear();
        PURCHASES.clear();
        nextResponseCode = BillingResponseCode.USER_CANCELED;
    }

    public void startConnection(BillingClientStateListener listener) {
        listener.onBillingSetupFinished(result(BillingResponseCode.OK));
    }

    public void endConnection() {
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        List<Purchase> found = new ArrayList<>();
        synchronized (BillingClient.class) {
            for (Map.Entry<Purchase, String> entry : PURCHASES.entrySet()) {
                if (entry.getValue().equals(params.productType)) {
                    found.add(entry.getKey());
                }
            }
        }
        listener.onQueryPurchasesResponse(result(BillingResponseCode.OK), found);
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        List<ProductDetails> found = new ArrayList<>();
        synchronized (BillingClient.class) {
            for (QueryProductDetailsParams.Product product : params.productList) {
                for (ProductDetails details : PRODUCTS) {
                    if (details.productId.equals(product.productId) && details.productType.equals(product.productType)) {
                        found.add(details);
                    }
                }
            }
        }
        listener.onProductDetailsResponse(result(BillingResponseCode.OK), found);
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        int responseCode;
        List<Purchase> purchases = null;
        synchronized (BillingClient.class) {
            responseCode = nextResponseCode;
            nextResponseCode = BillingResponseCode.USER_CANCELED;
            if (responseCode == BillingResponseCode.OK) {
                purchases = new ArrayList<>();
                for (BillingFlowParams.ProductDetailsParams item : params.productDetailsParamsList) {
                    Purchase purchase = newPurchase(item.productDetails.productId, params.obfuscatedAccountId, params.obfuscatedProfileId);
                    PURCHASES.put(purchase, item.productDetails.productType);
                    purchases.add(purchase);
                }
            }
        }
        if (listener != null) {
            listener.onPurchasesUpdated(result(responseCode), purchases);
        }
        return result(BillingResponseCode.OK);
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        Purchase purchase = held(params.purchaseToken);
        synchronized (BillingClient.class) {
            PURCHASES.remove(purchase);
        }
        listener.onConsumeResponse(result(purchase != null ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED), params.purchaseToken);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        Purchase purchase = held(params.purchaseToken);
        if (purchase != null) {
            purchase.acknowledged = true;
        }
        listener.onAcknowledgePurchaseResponse(result(purchase != null ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED));
    }

    private static synchronized Purchase held(String purchaseToken) {
        for (Purchase purchase : PURCHASES.keySet()) {
            if (purchase.getPurchaseToken().equals(purchaseToken)) {
                return purchase;
            }
        }
        return null;
    }

    /** Called with the lock held. */
    private static Purchase newPurchase(String productId, String accountId, String profileId) {
        sequence++;
        try {
            JSONObject json = new JSONObject();
            json.put("orderId", "GPA.STANDIN-" + sequence);
            json.put("productId", productId);
            json.put("purchaseTime", System.currentTimeMillis());
            json.put("purchaseState", nextPurchaseState == Purchase.PurchaseState.PENDING ? 4 : 0);
            json.put("purchaseToken", "standin-token-" + sequence);
            json.put("obfuscatedAccountId", accountId);
            json.put("obfuscatedProfileId", profileId);
            json.put("acknowledged", false);
            return new Purchase(json.toString(), "standin-signature");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static BillingResult result(int responseCode) {
        return new BillingResult(responseCode, responseCode == BillingResponseCode.OK ? "" : "stand-in billing: " + responseCode);
    }
}
