/*
 * afInit starts AppsFlyer and stores its uid in GameModel, and later the install's conversion
 * data. trackEvent and trackRevenue each log to AppsFlyer first and then send the same event to
 * CollectionApi. Both catch any Throwable, so a reporting error only prints a stack trace and
 * never reaches the caller.
 */
package com.gs.android.appsflyerlib;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.gs.android.base.collection.CollectionApi;
import com.gs.android.base.config.GameModel;
import com.gs.android.base.utils.LogUtils;
import com.gs.android.base.utils.ResourceUtil;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * AppsFlyer attribution and events. The dev key is the string resource gs_appsflyer_dev_key;
 * without it AppsFlyer is not started. Each event is mirrored to CollectionApi under the
 * "appsflyer" platform, like FirebaseHelper does for Firebase.
 */
public class AFHelper {
    private static final String TAG = "AFHelper";

    /**
     * Starts AppsFlyer, keeps its uid in GameModel, and the install's conversion data (JSON) as
     * the ad ext (GameModel.setAdExt).
     */
    public static void afInit(Activity activity) {
        // The application context, not the activity, is used for init, start and the uid lookup.
        Context context = activity.getApplicationContext();
        String devKey = ResourceUtil.getString(context, "gs_appsflyer_dev_key");
        // Returning here skips init and start, and this method leaves GameModel's AppsFlyer uid
        // unset.
        if (TextUtils.isEmpty(devKey)) {
            LogUtils.w(TAG, "appsflyer dev key is empty");
            return;
        }
        AppsFlyerLib.getInstance().init(devKey, new AppsFlyerConversionListener() {
            @Override
            public void onConversionDataSuccess(Map<String, Object> conversionData) {
                if (conversionData != null) {
                    // The whole conversion map becomes one JSON string. A null map leaves the ad
                    // ext as it was.
                    GameModel.setAdExt(new JSONObject(conversionData).toString());
                }
            }

            @Override
            public void onConversionDataFail(String error) {
                LogUtils.e(TAG, "onConversionDataFail:" + error);
            }

            // App-open attribution data is ignored.
            @Override
            public void onAppOpenAttribution(Map<String, String> attributionData) {
            }

            @Override
            public void onAttributionFailure(String error) {
                LogUtils.e(TAG, "onAttributionFailure:" + error);
            }
        }, context);
        AppsFlyerLib.getInstance().start(context);
        // The uid is read right after start and stored once.
        GameModel.setAppsFlyerUID(AppsFlyerLib.getInstance().getAppsFlyerUID(context));
        LogUtils.d(TAG, "appsflyer_init_succeed");
    }

    /**
     * A null context drops the event.
     */
    public static void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        if (context == null) {
            return;
        }
        try {
            AppsFlyerLib.getInstance().logEvent(context, eventName, eventValues);
            // CollectionApi takes string values, so each value goes through String.valueOf. For
            // example, {"level": 3} becomes {"level": "3"}, and a null value becomes "null". Null
            // eventValues gives an empty map.
            Map<String, String> paramsMap = new HashMap<>();
            if (eventValues != null) {
                for (Map.Entry<String, Object> entry : eventValues.entrySet()) {
                    paramsMap.put(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
            CollectionApi.trackEvent("appsflyer", eventName, paramsMap);
        } catch (Throwable e) {
            // If logEvent throws, the CollectionApi copy is skipped too.
            e.printStackTrace();
        }
    }

    /**
     * Sent only when the SDK config's pay-report switch is on, as FirebaseHelper.reportRevenue.
     */
    public static void trackRevenue(Context context, String revenue, String currency, String orderNo) {
        // A missing sdkConfig counts as reporting off.
        if (context == null || GameModel.sdkConfig == null || !GameModel.sdkConfig.getConfigPayReport()) {
            return;
        }
        try {
            Map<String, Object> values = new HashMap<>();
            // These are AppsFlyer's predefined purchase keys; the revenue stays the string the
            // caller gave.
            values.put("af_revenue", revenue);
            values.put("af_currency", currency);
            values.put("af_order_id", orderNo);
            AppsFlyerLib.getInstance().logEvent(context, "af_purchase", values);
            CollectionApi.trackRevenue("appsflyer", "af_purchase", revenue, currency, orderNo);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
