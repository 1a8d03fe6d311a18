package com.gs.android.pushauthlib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.gs.android.base.config.CommonSdkConfig;
import com.gs.android.base.config.GameModel;
import com.gs.android.base.config.LocalConfigManager;
import com.gs.android.base.utils.LogUtils;

/**
 * When to ask for notifications. The shared config sets how often the prompt may show in total
 * (notification_push_count) and how many days apart (notification_push_interval); the times shown
 * and the last time are kept here. clearPopPermissionDialogTimes restarts the count (the config's
 * count changed).
 */
public class PushAuthDialogUtils {
    private static final String TAG = "PushAuthDialogUtils";
    private static final String SP_NAME = "gs_push_auth";
    private static final String KEY_POP_TIMES = "pop_times";
    private static final String KEY_LAST_POP_TIME = "last_pop_time";
    private static final String KEY_SYSTEM_REQUESTED = "system_requested";
    static final long DAY_MS = 24L * 3600 * 1000;

    private static SharedPreferences sp(Context context) {
        return context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * True when the prompt screen should show now (the caller opens it), and counts it as shown.
     * False when notifications are on, the count is used up, the interval has not passed, or the
     * config gives no count. With the game's gs_notify_permission_auto_request on, Android 13 and
     * later first get the system permission request (PushPermissionActivity), once.
     */
    public static boolean checkAndPop(Context context) {
        if (context == null || PushNotificationUtils.isNotifyEnabled(context)) {
            return false;
        }
        SharedPreferences sp = sp(context);
        if (Build.VERSION.SDK_INT >= 33 && LocalConfigManager.getInstance().isAutoRequestNotifyPermission()
                && !sp.getBoolean(KEY_SYSTEM_REQUESTED, false)) {
            sp.edit().putBoolean(KEY_SYSTEM_REQUESTED, true).apply();
            Intent intent = new Intent(context, PushPermissionActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return false;
        }
        CommonSdkConfig config = GameModel.commonSdkConfig;
        int maxTimes = config == null ? -1 : config.getRealPushCount();
        int intervalDays = config == null ? -1 : config.getRealPushDayCount();
        int times = sp.getInt(KEY_POP_TIMES, 0);
        long last = sp.getLong(KEY_LAST_POP_TIME, 0L);
        long now = System.currentTimeMillis();
        LogUtils.d(TAG, "times=" + times + "/" + maxTimes + ",intervalDays=" + intervalDays);
        if (maxTimes <= 0 || times >= maxTimes) {
            return false;
        }
        if (intervalDays > 0 && last > 0 && now - last < intervalDays * DAY_MS) {
            return false;
        }
        sp.edit().putInt(KEY_POP_TIMES, times + 1).putLong(KEY_LAST_POP_TIME, now).apply();
        return true;
    }

    public static void clearPopPermissionDialogTimes(Context context) {
        sp(context).edit().remove(KEY_POP_TIMES).remove(KEY_LAST_POP_TIME).apply();
    }

    /**
     * Opens the app's notification settings (Android 8 and later), else its app details page.
     */
    public static void goToSystemSetting(Activity activity) {
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        }
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            LogUtils.e(TAG, "open settings failed:" + e.getMessage());
        }
    }
}
