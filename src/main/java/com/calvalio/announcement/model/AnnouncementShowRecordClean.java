/*
 * Prunes show records that are thirty or more days old from the announcement preferences, together
 * with their matching opt-out flags. shouldCleanAnnouncementRecord checks the size of the
 * preference XML file, and cleanOutOfDateData walks every stored entry. The service runs the check
 * first and the cleanup only when it passes.
 */
package com.calvalio.announcement.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Map;

public class AnnouncementShowRecordClean {
    /**
     * Size threshold for the preference file, in kilobytes.
     */
    protected static int ANNOUNCEMENT_RECORD_SIZE_THRESHOLD = 50; //KB

    public static void cleanOutOfDateData(Context context) {
        SharedPreferences sharedPreference = AnnouncementShowRecord.getSharedPreference(context);
        Map<String,?> map = sharedPreference.getAll();

        SharedPreferences.Editor editor = sharedPreference.edit();
        for(Map.Entry<String,?> entry:map.entrySet()) {
            // Only string values are show records. Boolean opt-out flags are skipped here and are
            // removed only through their paired record.
            if (entry.getValue() instanceof String) {
                if (!TextUtils.isEmpty((String) entry.getValue())) {
                    if (isDataOutOfDate((String) entry.getValue())) {
                        editor.remove(entry.getKey()).apply();

                        // Splitting on '-' lets the record prefix be swapped for the opt-out
                        // prefix. If a user id or announcement id contains a dash, the split gives
                        // more than two parts and the opt-out flag is kept.
                        String[] strings = entry.getKey().split("-");
                        if (strings == null || strings.length != 2) {
                            continue;
                        }
                        // the part after "-" already holds user id and announcement id
                        String announcementId = strings[1];
                        String noMoreShowKey = AnnouncementShowRecord.NO_MORE_SHOW + announcementId;
                        editor.remove(noMoreShowKey).apply();
                    }
                }
            }

        }
    }

    private static boolean isDataOutOfDate(String date) {
        // Values without a '|' or with other than two parts never count as expired, and a date
        // that fails to parse is also kept.
        if(!date.contains("|")){
            return false;
        }
        String[] strings = date.split("\\|");
        if (strings == null || strings.length != 2) {
            return false;
        }
        String dateKey = strings[0];
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date recordDate = simpleDateFormat.parse(dateKey);
            Date today = simpleDateFormat.parse(AnnouncementShowRecord.getCalendar());
            GregorianCalendar recordCal = new GregorianCalendar();
            recordCal.setTime(recordDate);
            GregorianCalendar todayCal = new GregorianCalendar();
            todayCal.setTime(today);
            long todayMillis = todayCal.getTimeInMillis();
            long recordMillis = recordCal.getTimeInMillis();
            long diff = todayMillis - recordMillis;
            // Both dates are parsed at midnight, so the difference is whole days. Example: a
            // record 30 days old gives 30 and is removed, while 29 keeps it.
            float dayCount = diff / (1000 * 60 * 60 * 24);
            if(dayCount >= 30){
                return true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean shouldCleanAnnouncementRecord(Context context){
        // Builds the path of the preference XML in the app data directory; a missing file has
        // length 0 and never triggers cleanup.
        File file = new File(context.getFilesDir().getParent()
                + File.separator + "shared_prefs"
                + File.separator + AnnouncementShowRecord.ANNOUNCEMENT_SHOW_LOG + ".xml");
        // Whole kilobytes: 51,200 bytes gives 50 and does not exceed the threshold, while 52,224
        // bytes gives 51 and does.
        long fileSize = file.length()/1024;
        return fileSize > ANNOUNCEMENT_RECORD_SIZE_THRESHOLD;
    }
}
