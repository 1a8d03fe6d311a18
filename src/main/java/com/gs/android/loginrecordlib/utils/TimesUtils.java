package com.gs.android.loginrecordlib.utils;

import android.content.Context;
import android.text.TextUtils;

import com.gs.android.base.utils.ResourceUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Turns a record's login time into a short text: "Just now", "5 minutes ago", "3 hours ago",
 * "2 days ago", or the date itself after 30 days.
 */
public class TimesUtils {

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    /**
     * @param loginTime the user's login_time: a Unix time in seconds or milliseconds, as a string.
     *                  Anything else comes back as it is ("" for null).
     */
    public static String formatDateStr2Desc(Context context, String loginTime) {
        if (TextUtils.isEmpty(loginTime)) {
            return "";
        }
        long time;
        try {
            time = Long.parseLong(loginTime.trim());
        } catch (NumberFormatException e) {
            return loginTime;
        }
        // Ten digits or fewer are seconds.
        if (time < 100000000000L) {
            time = time * 1000;
        }
        long passed = System.currentTimeMillis() - time;
        if (passed < MINUTE) {
            return context.getString(ResourceUtil.getStringId(context, "gs_string_record_time_just_now"));
        } else if (passed < HOUR) {
            return String.format(context.getString(ResourceUtil.getStringId(context, "gs_string_record_time_minutes")), passed / MINUTE);
        } else if (passed < DAY) {
            return String.format(context.getString(ResourceUtil.getStringId(context, "gs_string_record_time_hours")), passed / HOUR);
        } else if (passed < 30 * DAY) {
            return String.format(context.getString(ResourceUtil.getStringId(context, "gs_string_record_time_days")), passed / DAY);
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(time));
    }
}
