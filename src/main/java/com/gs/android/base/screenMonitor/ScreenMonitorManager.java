package com.gs.android.base.screenMonitor;

import android.app.Activity;
import android.os.Build;
import android.os.SystemClock;

import com.gs.android.base.trackdata.TrackDataApi;
import com.gs.android.base.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Watches for screenshots of the game's screen for a while after a trigger (a login, or a trigger
 * of the game's own) and reports each one seen, with the trigger, as the custom event
 * screen_monitor / screen_capture. Screenshots are detected from Android 14 on; below that
 * nothing is reported.
 */
public class ScreenMonitorManager {

    private static final String TAG = "ScreenMonitorManager";

    /** Seconds watched after a login. */
    private static final int LOGIN_WATCH_SECONDS = 30;

    private static String triggerId;
    private static Map<String, String> triggerExtra;
    private static long watchEndTime;

    public static void initScreenMonitor(Activity activity) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            return;
        }
        try {
            activity.registerScreenCaptureCallback(activity.getMainExecutor(), ScreenMonitorManager::onScreenCaptured);
        } catch (Exception e) {
            // Without the DETECT_SCREEN_CAPTURE permission nothing is watched.
            LogUtils.e(TAG, "screen capture callback not registered: " + e.getMessage());
        }
    }

    public static void loginTrigger() {
        triggerScreenMonitor("login", LOGIN_WATCH_SECONDS, null);
    }

    public static void quickLoginTrigger() {
        triggerScreenMonitor("quick_login", LOGIN_WATCH_SECONDS, null);
    }

    /**
     * Watches for duration seconds from now. A new trigger replaces the one before.
     */
    public static synchronized void triggerScreenMonitor(String id, int duration, Map<String, String> extra) {
        triggerId = id;
        triggerExtra = extra;
        watchEndTime = SystemClock.elapsedRealtime() + duration * 1000L;
    }

    /**
     * Reports a screenshot when one is being watched for; returns whether it was reported.
     */
    static synchronized boolean onScreenCaptured() {
        if (triggerId == null || SystemClock.elapsedRealtime() > watchEndTime) {
            return false;
        }
        Map<String, String> params = new HashMap<>();
        if (triggerExtra != null) {
            params.putAll(triggerExtra);
        }
        params.put("trigger_id", triggerId);
        TrackDataApi.customEvent("screen_monitor", "screen_capture", params);
        return true;
    }
}
