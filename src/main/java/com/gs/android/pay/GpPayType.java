package com.gs.android.pay;

/**
 * Kind of Google Play product a payment is for: a one-time in-app product or a subscription.
 */
public enum GpPayType {
    INAPP,
    SUBS
}
