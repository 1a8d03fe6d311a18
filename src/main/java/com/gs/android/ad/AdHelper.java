/*
 * Forwards SDK analytics to AppsFlyer and Firebase: init starts both trackers and installs a
 * BaseRevenueListener on SDKLoader, and each event method passes its name and values to a single
 * tracker. Role creation and checkout start go only to AppsFlyer, as fixed event names with no
 * values.
 */
package com.gs.android.ad;

import android.app.Activity;
import android.content.Context;

import com.gs.android.appsflyerlib.AFHelper;
import com.gs.android.base.config.SDKLoader;
import com.gs.android.firebaselib.FirebaseHelper;

import java.util.Map;

public class AdHelper {

    public static void init(Activity activity) {
        FirebaseHelper.init(activity);
        AFHelper.afInit(activity);
        // Assigns SDKLoader's static field, replacing any revenue listener set there before.
        SDKLoader.revenueListener = new BaseRevenueListener();
    }

    public static void createRole(Context context) {
        AFHelper.trackEvent(context, "af_create_role", null);
    }

    public static void startPay(Context context) {
        AFHelper.trackEvent(context, "af_initiated_checkout", null);
    }

    public static void appsflyerTrackEvent(Context context,String eventName, Map<String,Object> eventValues) {
        AFHelper.trackEvent(context,eventName,eventValues);
    }

    public static void firebaseTrackEvent(Context context,String eventName, Map<String,Object> eventValues) {
        FirebaseHelper.trackEvent(context,eventName,eventValues);
    }
}
