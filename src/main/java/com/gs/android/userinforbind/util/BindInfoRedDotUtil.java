package com.gs.android.userinforbind.util;

import android.text.TextUtils;

import com.gs.android.base.config.GameModel;
import com.gs.android.base.config.SDKLoader;
import com.gs.android.base.model.User;
import com.gs.android.base.model.UserModel;
import com.gs.android.base.utils.GameSpUtils;

/**
 * Remembers, per user and info type (telEffectiveState, emailEffectiveState, ...,
 * touristsEffectiveState), when the player last saw the screen that a red dot points to. A dot
 * may show when that never happened, or when the config's config_bind_info_show_interval (days)
 * has passed since. Without a usable interval a seen dot stays hidden.
 */
public class BindInfoRedDotUtil {
    private static final String SP_NAME = "gs_bind_info_red_dot";
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    public static boolean canShowReadDotWithInfoType(String bindInfoType) {
        String key = key(bindInfoType);
        if (key == null) {
            return false;
        }
        long lastShow = GameSpUtils.getInstance(SP_NAME).getLong(key, 0L);
        if (lastShow == 0L) {
            return true;
        }
        long days = showIntervalDays();
        return days >= 0 && System.currentTimeMillis() - lastShow >= days * DAY_MILLIS;
    }

    public static void setLastShowBindReadDotDataWithInfoType(String bindInfoType) {
        String key = key(bindInfoType);
        if (key != null) {
            GameSpUtils.getInstance(SP_NAME).putLong(key, System.currentTimeMillis());
        }
    }

    /**
     * uid + type, or null without a logged-in user (or before the SDK has a context).
     */
    private static String key(String bindInfoType) {
        User user = UserModel.getInstance().getUser();
        if (SDKLoader.applicationContext == null || user == null || TextUtils.isEmpty(user.getUid())
                || TextUtils.isEmpty(bindInfoType)) {
            return null;
        }
        return user.getUid() + "_" + bindInfoType;
    }

    private static long showIntervalDays() {
        if (GameModel.sdkConfig == null || GameModel.sdkConfig.configBindInfoShowInterval == null) {
            return -1;
        }
        try {
            return Long.parseLong(GameModel.sdkConfig.configBindInfoShowInterval.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
