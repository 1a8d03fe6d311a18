/*
 * Holds the state for an age check: the birthday parts, a lower and an upper age limit, and
 * optional text age-range labels. It answers whether the user is below or between those limits.
 * When a range list exists and the user has picked a range, the answers come from comparing that
 * text; otherwise they come from the birthday. It also stores a lock end time in GameSpUtils under
 * six_day_after_time_stamp and reports the whole days left on it. setUnderLimitedAgeAndUnderAge
 * must run before setAgeRangeList, which both checks and formats those limits.
 */
package com.gs.android.menu.contracts;

import android.text.TextUtils;

import com.gs.android.base.config.SDKLoader;
import com.gs.android.base.utils.GameSpUtils;
import com.gs.android.base.utils.LogUtils;
import com.gs.android.base.utils.ResourceUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TimeCheckerManager {
    private static final String TAG = "TimeCheckerManager";

    /**
     * Birthday parts start at 0, so isBirthDayDataLegal fails until all three are set. birthMonth
     * is 1-based.
     */
    private int birthYear = 0;
    private int birthMonth = 0;
    private int birthDay = 0;
    /**
     * Lower limit. isUnderTargetYear is true below it, and isBetweenTargetYear covers it up to but
     * not including underAge.
     */
    private int underLimitAge = 0;
    private int underAge = 0;
    public int currentVerificationStrategy = 1;
    public String CurrentRegionCode = "";
    /**
     * Range labels in a fixed order: index 0 is under, 1 is between, 2 is over. A null or empty
     * list means ranges are off.
     */
    public ArrayList<String> ageRangeList;
    public String userCurrentAgeRange;

    /**
     * With ranges on and a range chosen, this is true only when the chosen range equals the middle
     * label. Otherwise it computes completed years from the birthday and tests underLimitAge <=
     * age < underAge.
     */
    public boolean isBetweenTargetYear() {
        if(isAgeRangeSwitchOpen()){
            if(!TextUtils.isEmpty(userCurrentAgeRange) && getAgeRangeList().size() > 2) {
                return userCurrentAgeRange.equals(getAgeRangeList().get(1));
            }
        }
        Calendar currentCalendar = Calendar.getInstance();
        Calendar specifiedCalendar = Calendar.getInstance();
        // The month is converted to Calendar's 0-based month. The time-of-day fields keep the
        // current time, which the year, month and day comparison ignores.
        specifiedCalendar.set(birthYear, birthMonth - 1, birthDay);

        int age = currentCalendar.get(Calendar.YEAR) - specifiedCalendar.get(Calendar.YEAR);
        int month = currentCalendar.get(Calendar.MONTH) - specifiedCalendar.get(Calendar.MONTH);
        int day = currentCalendar.get(Calendar.DAY_OF_MONTH) - specifiedCalendar.get(Calendar.DAY_OF_MONTH);

        // Counts only completed birthdays. A birth month 8, day 20 checked on month 8, day 10
        // gives month 0 and day -10, so month becomes -1 and the age is one less than the year
        // difference.
        if (day < 0) {
            month--;
        }
        if (month < 0) {
            age--;
        }
        LogUtils.d(TAG, "age is：" + age);
        return (age >= underLimitAge && age < underAge);
    }


    /**
     * Same birthday math as isBetweenTargetYear, but true for ages below underLimitAge, or for the
     * first label when a range is chosen.
     */
    public boolean isUnderTargetYear() {
        if(isAgeRangeSwitchOpen()) {
            if (!TextUtils.isEmpty(userCurrentAgeRange) && getAgeRangeList().size() > 2) {
                return userCurrentAgeRange.equals(getAgeRangeList().get(0));
            }
        }
        Calendar currentCalendar = Calendar.getInstance();
        Calendar specifiedCalendar = Calendar.getInstance();
        specifiedCalendar.set(birthYear, birthMonth - 1, birthDay);

        int age = currentCalendar.get(Calendar.YEAR) - specifiedCalendar.get(Calendar.YEAR);
        int month = currentCalendar.get(Calendar.MONTH) - specifiedCalendar.get(Calendar.MONTH);
        int day = currentCalendar.get(Calendar.DAY_OF_MONTH) - specifiedCalendar.get(Calendar.DAY_OF_MONTH);

        if (day < 0) {
            month--;
        }
        if (month < 0) {
            age--;
        }
        LogUtils.d(TAG, "age is：" + age);
        return age < underLimitAge;
    }


    /**
     * Returns whole days left on the lock, rounded up. A missing or non-positive end time, or one
     * that has already passed, gives 0. For example, 36 hours left is 129,600,000 ms, which is 1.5
     * days, so the result is 2.
     */
    public int getRemainingDays() {
        long lockEndTimestamp = GameSpUtils.getInstance().getLong("six_day_after_time_stamp");
        long currentTimestamp = System.currentTimeMillis();

        if (lockEndTimestamp <= 0 || currentTimestamp <= 0) {
            return 0;
        }

        long remainingMillis = lockEndTimestamp - currentTimestamp;

        if (remainingMillis <= 0) {
            return 0;
        }

        int remainingDays = (int) Math.ceil(remainingMillis / (24.0 * 60.0 * 60.0 * 1000.0));

        if (remainingDays <= 0) {
            // 说明封禁时间已经解封了 直接置为0
            GameSpUtils.getInstance().remove("six_day_after_time_stamp");
            return 0;
        }

        return remainingDays;
    }

    public void setBirthYear(int year) {
        this.birthYear = year;
    }

    public void setBirthMonth(int month) {
        this.birthMonth = month;
    }

    public void setBirthDay(int day) {
        this.birthDay = day;
    }

    public void setLockEndTimestamp(long days) {
        // days is a long, so the product is computed as a long; 6 days adds 518,400,000 ms to now.
        long lockEnd = System.currentTimeMillis() + days * 24 * 60 * 60 * 1000;
        GameSpUtils.getInstance().putLong("six_day_after_time_stamp", lockEnd);
    }

    /**
     * Same as above, but counts from the given timestamp instead of now.
     */
    public void setLockEndTimestamp(long timestamp, long days) {
        long lockEnd = timestamp + days * 24 * 60 * 60 * 1000;
        GameSpUtils.getInstance().putLong("six_day_after_time_stamp", lockEnd);
    }

    public boolean isBirthDayDataLegal() {
        return birthYear > 0 && birthMonth > 0 && birthDay > 0;
    }

    public void setAgeVerificationStrategy(int strategyType, String regionCode) {
        this.currentVerificationStrategy = strategyType;
        // A null or empty region is stored as the empty string, so CurrentRegionCode is not null
        // right after this call.
        if (TextUtils.isEmpty(regionCode)) {
            this.CurrentRegionCode = "";
        } else {
            this.CurrentRegionCode = regionCode;
        }

    }

    public void setUnderLimitedAgeAndUnderAge(int underLimitedAge, int under) {
        this.underLimitAge = underLimitedAge;
        this.underAge = under;
    }

    /**
     * Builds the three labels only when both age limits are positive, type is 1 and the
     * application context exists. Any other call empties an existing list, which turns
     * isAgeRangeSwitchOpen off and sends the age checks back to the birthday math.
     */
    public void setAgeRangeList(int type) {
        // 只有在年龄盘核开关打开时才进行下放配置(如打开后关闭年龄盘核，将其数据清空)
        if (isAgeCheckSwitchOpen() && type == 1 && SDKLoader.applicationContext != null) {
            ageRangeList = new ArrayList<>();
            String ageUnderText = SDKLoader.applicationContext.getString(ResourceUtil.getStringId(SDKLoader.applicationContext, "gs_string_age_under"));
            String ageBetweenText = SDKLoader.applicationContext.getString(ResourceUtil.getStringId(SDKLoader.applicationContext, "gs_string_age_between"));
            String ageOverText = SDKLoader.applicationContext.getString(ResourceUtil.getStringId(SDKLoader.applicationContext, "gs_string_age_over"));
            String ageUnder = String.format(ageUnderText, underLimitAge);
            String ageBetween = String.format(ageBetweenText, underLimitAge, underAge);
            String ageOver = String.format(ageOverText, underAge, underAge);
            ageRangeList.add(ageUnder);
            ageRangeList.add(ageBetween);
            ageRangeList.add(ageOver);
        } else {
            if(ageRangeList != null) {
                ageRangeList.clear();
            }
        }
    }

    public void setUserCurrentAgeRange(String range) {
        this.userCurrentAgeRange = range;
    }

    /**
     * Creates an empty list if none exists, so callers never get null. That empty list still
     * leaves isAgeRangeSwitchOpen false.
     */
    public List<String> getAgeRangeList() {
        if(ageRangeList == null){
           ageRangeList = new ArrayList<>();
        }
        return ageRangeList;
    }

    public boolean isAgeCheckSwitchOpen(){
        // Age checking counts as on only when both limits have been set above 0.
        return  underLimitAge > 0 && underAge > 0;
    }

    public boolean isAgeRangeSwitchOpen(){
        return ageRangeList != null && !ageRangeList.isEmpty();
    }

}
