/*
 * Keeps per-user, per-announcement display history in a private SharedPreferences file and decides
 * from it whether a notice may be shown again. Show records are strings of the form date|count
 * under SHOW_RECORD keys, and opt-out flags are booleans under NO_MORE_SHOW keys. Both kinds of
 * key append the current user id and then the announcement id, with no separator between them.
 * needShow reads these entries, storeAnnouncementShowLog updates the count, and setNoMoreShow
 * writes the opt-out.
 */
package com.calvalio.announcement.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.Calendar;

public class AnnouncementShowRecord {
    public static final String ANNOUNCEMENT_SHOW_LOG = "announcement_show_record";
    public static final String SHOW_RECORD = "show_record-";
    public static final String NO_MORE_SHOW = "no_more_show-";
    /**
     * Show-rule codes compared with each notice's show_rule; any other value is treated as show
     * every time.
     */
    public static final int EVERY_TIME = 1;
    public static final int FIRST_TIME = 2;
    public static final int TWO_TIMES_PER_DAY = 3;
    public static final int ONE_TIMES_PER_DAY = 4;

    /**
     * Date stamp used in show records: year, 1-based month and day joined by dashes without zero
     * padding. Records are compared by plain string equality, so only the same local day matches.
     */
    public static String getCalendar() {
        Calendar calendar = Calendar.getInstance();
        return calendar.get(Calendar.YEAR) + "-"+(calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH);
    }

    public static SharedPreferences getSharedPreference(Context context) {
        return context.getSharedPreferences(ANNOUNCEMENT_SHOW_LOG, Context.MODE_PRIVATE);
    }

    public static boolean needShow(SharedPreferences sp, String announcementId, int rule) {
        String key = SHOW_RECORD + AnnouncementModelData.Companion.getInstance().getUserId() + announcementId;
        // An opt-out overrides every rule.
        if (noMoreShow(sp, announcementId)) {
            return false;
        }

        switch (rule) {
            case EVERY_TIME:
                return true;
            case FIRST_TIME:
                // Shows only while no record exists yet for this user and notice.
                return TextUtils.isEmpty(sp.getString(key, ""));
            // A missing or malformed record counts as not shown today. On the same day the stored
            // count is compared with the daily limit: a count of 1 passes this two-per-day rule, a
            // count of 2 does not. A count that is not a number throws NumberFormatException out
            // of this method.
            case TWO_TIMES_PER_DAY:
                String timePerTwo = sp.getString(key, "");
                if (TextUtils.isEmpty(timePerTwo)) {
                    return true;
                }
                String[] splitTwo = timePerTwo.split("\\|");
                if (splitTwo == null || splitTwo.length != 2) {
                    return true;
                }
                String dateTwo = splitTwo[0];
                if (!getCalendar().equals(dateTwo)) {
                    return true;
                } else {
                    int count = Integer.parseInt(splitTwo[1]);
                    return count < 2;
                }
            case ONE_TIMES_PER_DAY:
                String timePerOne = sp.getString(key, "");
                if (TextUtils.isEmpty(timePerOne)) {
                    return true;
                }
                String[] splitOne = timePerOne.split("\\|");
                if (splitOne == null || splitOne.length != 2) {
                    return true;
                }
                String dateOne = splitOne[0];
                if (!getCalendar().equals(dateOne)) {
                    return true;
                } else {
                    int count = Integer.parseInt(splitOne[1]);
                    return count < 1;
                }
            default:
                return true;
        }
    }

    public static boolean noMoreShow(SharedPreferences sp, String announcementId) {
        return sp.getBoolean(NO_MORE_SHOW + AnnouncementModelData.Companion.getInstance().getUserId() + announcementId, false);
    }

    public static void setNoMoreShow(SharedPreferences sp, String announcementId, boolean noMore) {
        sp.edit().putBoolean(NO_MORE_SHOW + AnnouncementModelData.Companion.getInstance().getUserId() + announcementId, noMore).apply();
    }

    /**
     * Starts a record at today|1 and adds one on the same day, so today|1 becomes today|2. On a
     * new day it resets to today|1, since count keeps its initial 1. A malformed record is left as
     * it is and nothing is written.
     */
    public static void storeAnnouncementShowLog(SharedPreferences sp, String announcementId) {
        String key = SHOW_RECORD + AnnouncementModelData.Companion.getInstance().getUserId() + announcementId;
        String record = sp.getString(key, "");
        if (TextUtils.isEmpty(record)) {
            sp.edit().putString(key, getCalendar() + "|" + 1).apply();
        } else {
            int count = 1;
            String[] split = record.split("\\|");
            if (split == null || split.length != 2) {
                return;
            }
            String date = split[0];
            if (getCalendar().equals(date)) {
                String showCount = split[1];
                count = Integer.parseInt(showCount) + 1;
            } else {
                date = getCalendar();
            }
            sp.edit().putString(key, date + "|" + count).apply();
        }
    }
}
