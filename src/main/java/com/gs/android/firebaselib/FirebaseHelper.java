/*
 * Sends analytics events to Firebase Analytics and mirrors each one to CollectionApi under the
 * "firebase" source. init installs a FirebaseRevenueListener on SDKLoader and requests the
 * advertising ID. reportRevenue logs a G_purchase event only when the loaded SDK config enables
 * pay reporting. trackEvent forwards an arbitrary event map, turning every value into a string.
 * Exceptions on both reporting paths are caught and printed, so a reporting failure does not reach
 * the caller.
 */
package com.gs.android.firebaselib;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.gs.android.base.collection.CollectionApi;
import com.gs.android.base.config.GameModel;
import com.gs.android.base.config.SDKLoader;
import com.gs.android.base.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class FirebaseHelper {

    public static void init(Context context) {
        // The listener is kept in a static field of SDKLoader, so a second init call replaces the
        // first listener.
        SDKLoader.firebaseRevenueListener = new FirebaseRevenueListener();
        new GoogleAdIdClient().getAdvertisingId(context);
        LogUtils.d("Firebase", "firebase_init_succeed");
    }

    public static void reportRevenue(Context context, String purchaseValue, String orderCurrencyCode, String rechargeOrderNo) {
        LogUtils.d("FirebaseHelper", "money:" + purchaseValue + ",currency:" + orderCurrencyCode);
        // Revenue is dropped when sdkConfig is not loaded yet or pay reporting is off; in that
        // case neither Firebase nor CollectionApi sees the purchase.
        if (GameModel.sdkConfig != null && GameModel.sdkConfig.getConfigPayReport()) {
            try {
                FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
                Bundle params = new Bundle();
                // Amount and currency are passed through as the strings received, for example
                // "4.99" and "USD".
                params.putString("G_revenue", purchaseValue);
                params.putString("G_currency", orderCurrencyCode);
                //key必须使用字母(区分大小写)开头，只能包含字母数字，下划线(_)，不能使用空格
                firebaseAnalytics.logEvent("G_purchase", params);
                // Runs only if logEvent returned without throwing, so an exception from Firebase
                // also skips the CollectionApi record.
                CollectionApi.trackRevenue("firebase", "G_purchase", purchaseValue, orderCurrencyCode, rechargeOrderNo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void trackEvent(Context context, String keyTitle, Map<String, Object> eventMap) {
        // A null context returns silently before any event is built.
        if (context == null) {
            return;
        }
        try {
            // Obtain the FirebaseAnalytics instance.
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
            Bundle params = new Bundle();
            if (eventMap != null) {
                Set<Map.Entry<String, Object>> entrySet = eventMap.entrySet();
                for (Map.Entry<String, Object> entry : entrySet) {
                    //key必须使用字母(区分大小写)开头，只能包含字母数字，下划线(_)，不能使用空格
                    String key = entry.getKey();
                    // String.valueOf turns an Integer 3 into "3" and a null value into "null".
                    String value = String.valueOf(entry.getValue());
                    params.putString(key, value);
                }
            }
            //key必须使用字母(区分大小写)开头，只能包含字母数字，下划线(_)，不能使用空格
            firebaseAnalytics.logEvent(keyTitle, params);
            // A second pass converts the same entries into a string map for CollectionApi, so both
            // sinks get identical pairs; a null eventMap sends an empty map.
            Map<String, String> paramsMap =  new HashMap<>();
            if (eventMap != null) {
                Set<Map.Entry<String, Object>> entrySet = eventMap.entrySet();
                for (Map.Entry<String, Object> entry : entrySet) {
                    String key = entry.getKey();
                    String value = String.valueOf(entry.getValue());
                        paramsMap.put(key,value);
                    }
            }
            CollectionApi.trackEvent("firebase", keyTitle, paramsMap);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
