// Stands in for Google Play Billing Library (com.android.billingclient:billing), which can't be had here.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A purchase read from its JSON: orderId, productId, purchaseToken, purchaseState (4 is pending,
 * anything else purchased), acknowledged, developerPayload, obfuscatedAccountId,
 * obfuscatedProfileId.
 */
public class Purchase {

    /**
     * Lacks the real UNSPECIFIED_STATE constant.
     */
    public static final class PurchaseState {
        public static final int PURCHASED = 1;
        public static final int PENDING = 2;
    }

    private final String originalJson;
    private final String signature;
    private final JSONObject json;
    volatile boolean acknowledged;

    public Purchase(String originalJson, String signature) throws JSONException {
        this.originalJson = originalJson;
        this.signature = signature;
        this.json = new JSONObject(originalJson);
        this.acknowledged = json.optBoolean("acknowledged");
    }

    public int getPurchaseState() {
        return json.optInt("purchaseState") == 4 ? PurchaseState.PENDING : PurchaseState.PURCHASED;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    public String getPurchaseToken() {
        return json.optString("purchaseToken");
    }

    public String getOrderId() {
        return json.optString("orderId");
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    public String getDeveloperPayload() {
        return json.optString("developerPayload");
    }

    /**
     * Reads only the single productId key; the real class also reads a productIds array when the
     * JSON has one.
     */
    public List<String> getProducts() {
        List<String> products = new ArrayList<>();
        if (json.has("productId")) {
            products.add(json.optString("productId"));
        }
        return products;
    }

    /** Null when the JSON names neither obfuscated id. */
    public AccountIdentifiers getAccountIdentifiers() {
        String accountId = json.optString("obfuscatedAccountId", null);
        String profileId = json.optString("obfuscatedProfileId", null);
        if (accountId == null && profileId == null) {
            return null;
        }
        return new AccountIdentifiers(accountId, profileId);
    }
}
