// Stands in for Google Play Billing Library (com.android.billingclient:billing), which can't be had here.
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

/**
 * A product the stand-in store offers (see BillingClient.addProduct), priced in USD. An in-app
 * product has a one-time offer, a subscription one offer with one pricing phase.
 */
public class ProductDetails {
    static final String CURRENCY = "USD";

    final String productId;
    final String productType;

    ProductDetails(String productId, String productType) {
        this.productId = productId;
        this.productType = productType;
    }

    /** Null for subscriptions. */
    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return BillingClient.ProductType.SUBS.equals(productType) ? null : new OneTimePurchaseOfferDetails();
    }

    /** Null for in-app products. */
    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
        if (!BillingClient.ProductType.SUBS.equals(productType)) {
            return null;
        }
        return Collections.singletonList(new SubscriptionOfferDetails("offer-" + productId));
    }

    public static final class OneTimePurchaseOfferDetails {
        public String getPriceCurrencyCode() {
            return CURRENCY;
        }
    }

    public static final class SubscriptionOfferDetails {
        private final String offerToken;

        SubscriptionOfferDetails(String offerToken) {
            this.offerToken = offerToken;
        }

        public String getOfferToken() {
            return offerToken;
        }

        public PricingPhases getPricingPhases() {
            return new PricingPhases();
        }
    }

    public static final class PricingPhases {
        public List<PricingPhase> getPricingPhaseList() {
            return Collections.singletonList(new PricingPhase());
        }
    }

    public static final class PricingPhase {
        public String getPriceCurrencyCode() {
            return CURRENCY;
        }
    }
}
