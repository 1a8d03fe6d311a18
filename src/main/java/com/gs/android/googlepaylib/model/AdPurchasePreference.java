/*
 * Stores each record as Gson JSON under a key equal to its order number, so saving the same order
 * again overwrites it and removal needs only the order number.
 */
package com.gs.android.googlepaylib.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;

/**
 * Keeps AdPurchase records in shared preferences under their store order number.
 */
public class AdPurchasePreference {

    private static final String SP_NAME = "gs_ad_purchase";
    private static final Gson GSON = new Gson();

    private final SharedPreferences sp;

    public AdPurchasePreference(Context context) {
        // The application context is taken so an activity passed in is not held.
        sp = context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * A record without an order number is not kept.
     */
    public void saveAdPurchase(AdPurchase purchase) {
        if (TextUtils.isEmpty(purchase.getRechargeOrderNo())) {
            return;
        }
        // apply writes in the background; the new value is readable at once.
        sp.edit().putString(purchase.getRechargeOrderNo(), GSON.toJson(purchase)).apply();
    }

    public void removeAdPurchase(AdPurchase purchase) {
        if (TextUtils.isEmpty(purchase.getRechargeOrderNo())) {
            return;
        }
        // Removing an order number that was never saved has no effect.
        sp.edit().remove(purchase.getRechargeOrderNo()).apply();
    }
}
