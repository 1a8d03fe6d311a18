/*
 * Every change reads the whole JSON list, edits it in memory and writes it back under one key. The
 * methods are synchronized on the instance, so changes made through the same instance do not
 * overwrite each other. A purchase is identified by its Google order id, data and signature
 * together, and save and removePendingPurchase both use remove to match it.
 */
package com.gs.android.googlepaylib.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps the purchases waiting for server verification in shared preferences (one JSON list), so a
 * purchase whose verification failed is verified again after a restart.
 */
public class GooglePendingPurchasePreference {

    private static final String SP_NAME = "gs_google_pending_purchase";
    private static final String KEY_PURCHASES = "pending_purchases";
    private static final Gson GSON = new Gson();

    private final SharedPreferences sp;

    public GooglePendingPurchasePreference(Context context) {
        sp = context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public synchronized List<PendingPurchase> getPendingPurchases() {
        List<PendingPurchase> list = null;
        // A missing key reads as empty, which the check below treats as no stored list.
        String json = sp.getString(KEY_PURCHASES, "");
        if (!TextUtils.isEmpty(json)) {
            try {
                list = GSON.fromJson(json, new TypeToken<List<PendingPurchase>>() {
                }.getType());
            } catch (RuntimeException ignored) {
            }
        }
        // Gson returns null for the JSON text null; callers always get a list they may add to.
        return list == null ? new ArrayList<PendingPurchase>() : list;
    }

    /**
     * A purchase already stored (same order id, data and signature) is replaced, not added twice.
     */
    public synchronized void savePendingPurchase(PendingPurchase purchase) {
        List<PendingPurchase> list = getPendingPurchases();
        // Dropping the match first means saving the same purchase again replaces it instead of
        // adding a second entry.
        remove(list, purchase);
        list.add(purchase);
        sp.edit().putString(KEY_PURCHASES, GSON.toJson(list)).apply();
    }

    public synchronized void removePendingPurchase(PendingPurchase purchase) {
        List<PendingPurchase> list = getPendingPurchases();
        // Nothing is written when no stored entry matched.
        if (remove(list, purchase)) {
            sp.edit().putString(KEY_PURCHASES, GSON.toJson(list)).apply();
        }
    }

    /**
     * Drops every matching entry, not just the first, and returns whether any matched;
     * TextUtils.equals treats two nulls as equal.
     */
    private static boolean remove(List<PendingPurchase> list, PendingPurchase purchase) {
        boolean removed = false;
        Iterator<PendingPurchase> iterator = list.iterator();
        while (iterator.hasNext()) {
            PendingPurchase item = iterator.next();
            if (TextUtils.equals(item.getGoogleOrderId(), purchase.getGoogleOrderId())
                    && TextUtils.equals(item.getGoogleData(), purchase.getGoogleData())
                    && TextUtils.equals(item.getGoogleSign(), purchase.getGoogleSign())) {
                iterator.remove();
                removed = true;
            }
        }
        return removed;
    }
}
