/*
 * Works AnnouncementShowRecord and AnnouncementShowRecordClean through real shared preferences. It
 * checks what needShow answers for each show_rule as shows are stored, how records dated before
 * today are treated, how the no-more-show flag depends on the user, and when and what the cleaner
 * removes. Records are written either through storeAnnouncementShowLog or by hand as a date, a bar
 * and a count, the form the assertions read back.
 */
package com.calvalio.announcement.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.gs.android.base.model.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Calendar;

/**
 * Which notices show under each show_rule once shows are stored, and the pruning of old records.
 */
@RunWith(RobolectricTestRunner.class)
public class AnnouncementShowRecordTest {

    private Context context;
    private SharedPreferences sp;

    /**
     * Builds a record date the given number of days back in year-month-day form. Calendar's
     * zero-based month is raised by one and nothing is zero-padded, so month 3 day 5 ends in -3-5.
     */
    private static String daysAgo(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -days);
        return c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DAY_OF_MONTH);
    }

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        sp = AnnouncementShowRecord.getSharedPreference(context);
        AnnouncementModelData.Companion.getInstance().setUserInfo(null);
    }

    @Test
    public void rulesCountTheStoredShows() {
        // Every rule shows a notice that has no record yet; each notice is then stored once.
        for (int rule = 1; rule <= 4; rule++) {
            assertTrue("rule " + rule, AnnouncementShowRecord.needShow(sp, "n" + rule, rule));
            AnnouncementShowRecord.storeAnnouncementShowLog(sp, "n" + rule);
        }
        // After one stored show, rules 1 and 3 still show while rules 2 and 4 hide. Rule 3 hides
        // only after a second show, when its record counts 2.
        assertTrue(AnnouncementShowRecord.needShow(sp, "n1", 1));
        assertFalse(AnnouncementShowRecord.needShow(sp, "n2", 2));
        assertTrue(AnnouncementShowRecord.needShow(sp, "n3", 3));
        assertFalse(AnnouncementShowRecord.needShow(sp, "n4", 4));

        AnnouncementShowRecord.storeAnnouncementShowLog(sp, "n3");
        assertFalse(AnnouncementShowRecord.needShow(sp, "n3", 3));
        assertEquals(AnnouncementShowRecord.getCalendar() + "|2", sp.getString(AnnouncementShowRecord.SHOW_RECORD + "n3", ""));
    }

    @Test
    public void dailyRulesStartAgainOnANewDay() {
        // Yesterday's records hold counts that would hide n3 and n4 today. Seeing them shown again
        // proves that both rules count only the current day.
        sp.edit().putString(AnnouncementShowRecord.SHOW_RECORD + "n3", daysAgo(1) + "|2")
                .putString(AnnouncementShowRecord.SHOW_RECORD + "n4", daysAgo(1) + "|1").commit();

        assertTrue(AnnouncementShowRecord.needShow(sp, "n3", 3));
        assertTrue(AnnouncementShowRecord.needShow(sp, "n4", 4));
        // Storing after a record from an earlier day starts the count at 1 again instead of adding
        // to yesterday's count.
        AnnouncementShowRecord.storeAnnouncementShowLog(sp, "n4");
        assertEquals(AnnouncementShowRecord.getCalendar() + "|1", sp.getString(AnnouncementShowRecord.SHOW_RECORD + "n4", ""));
    }

    @Test
    public void noMoreShowHidesEveryRuleForThatUserOnly() {
        AnnouncementShowRecord.setNoMoreShow(sp, "n1", true);
        assertFalse(AnnouncementShowRecord.needShow(sp, "n1", 1));

        User other = new User();
        other.setUid("42");
        other.setAccessKey("key");
        // The flag was set with no user, and a different user must still see the notice, so the
        // flag belongs to the user that set it.
        AnnouncementModelData.Companion.getInstance().setUserInfo(other);
        assertTrue(AnnouncementShowRecord.needShow(sp, "n1", 1));
    }

    @Test
    public void cleaningDropsRecordsOfThirtyDaysAndTheirFlags() {
        // One record exactly 30 days old and one 29 days old, each with a no-more-show flag. The
        // cleaner must drop the older record together with its flag and keep both entries of the
        // newer one.
        sp.edit().putString(AnnouncementShowRecord.SHOW_RECORD + "old", daysAgo(30) + "|1")
                .putBoolean(AnnouncementShowRecord.NO_MORE_SHOW + "old", true)
                .putString(AnnouncementShowRecord.SHOW_RECORD + "recent", daysAgo(29) + "|1")
                .putBoolean(AnnouncementShowRecord.NO_MORE_SHOW + "recent", true).commit();

        AnnouncementShowRecordClean.cleanOutOfDateData(context);

        assertFalse(sp.contains(AnnouncementShowRecord.SHOW_RECORD + "old"));
        assertFalse(sp.contains(AnnouncementShowRecord.NO_MORE_SHOW + "old"));
        assertTrue(sp.contains(AnnouncementShowRecord.SHOW_RECORD + "recent"));
        assertTrue(sp.contains(AnnouncementShowRecord.NO_MORE_SHOW + "recent"));
    }

    @Test
    public void cleaningStartsAboveFiftyKilobytes() throws Exception {
        // The preference file lives in shared_prefs beside the files directory under the name
        // ANNOUNCEMENT_SHOW_LOG, so growing it directly sets the size the cleaner checks.
        File file = new File(context.getFilesDir().getParent(), "shared_prefs/" + AnnouncementShowRecord.ANNOUNCEMENT_SHOW_LOG + ".xml");
        file.getParentFile().mkdirs();
        try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
            // A size of 52223 bytes, which is 50 KB plus 1023, must not trigger cleaning, while
            // 52224 bytes, exactly 51 KB, must.
            raf.setLength(50 * 1024 + 1023);
            assertFalse(AnnouncementShowRecordClean.shouldCleanAnnouncementRecord(context));
            raf.setLength(51 * 1024);
            assertTrue(AnnouncementShowRecordClean.shouldCleanAnnouncementRecord(context));
        }
    }
}
