/*
 * Keeps a year, month and day dropdown consistent so that no date after today and no day past the
 * end of a month can be picked. The static list builders supply string values for the dropdowns,
 * with years counting down from the current year to 1900. yearSelect stores the chosen year and
 * rebuilds the month list. Both yearSelect and monthSelect then feed setReDay, which trims the day
 * list and the shown day to the month's length or to today. yearSelect has to run before
 * monthSelect, since monthSelect reads the year that yearSelect stored.
 */
package com.gs.android.menu.contracts;

import android.text.TextUtils;
import android.widget.TextView;

import com.gs.android.base.widget.GSContractsDrowdownWindow;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class TimeManager {
    private final TextView dayTv;
    private final TextView monthTv;
    private final GSContractsDrowdownWindow dayPopWindow;
    private final GSContractsDrowdownWindow monthPopWindow;
    private final List<String> list_month_big;
    private final List<String> list_month_small;

    //当前的年份
    private final static int startYear = Calendar.getInstance().get(Calendar.YEAR);
    private final static int startMonth = 1;
    private final static int startDay = 1;

    private final static int endYear = 1900;
    private final static int endMonth = 12;
    private final static int endDay = 31;

    private static final int DEFAULT_START_DAY = 1;
    private static final int DEFAULT_END_DAY = 31;

    private static final int DEFAULT_START_MONTH = 1;
    private static final int DEFAULT_END_MONTH = 12;

    private static final int DEFAULT_END_YEAR = 1900;

    /**
     * Set only by yearSelect and stays 0 until it runs.
     */
    private int currentYear;

    public TimeManager(TextView dayTv, TextView monthTv, GSContractsDrowdownWindow dayPopWindow, GSContractsDrowdownWindow monthPopWindow) {
        this.dayPopWindow = dayPopWindow;
        this.monthPopWindow = monthPopWindow;
        this.dayTv = dayTv;
        this.monthTv = monthTv;

        String[] month_big = {"1", "3", "5", "7", "8", "10", "12"};
        String[] month_little = {"4", "6", "9", "11"};

        list_month_big = Arrays.asList(month_big);
        list_month_small = Arrays.asList(month_little);
    }

    /**
     * Builds an inclusive range as strings, e.g. (1, 3) gives "1", "2", "3"; returns an empty list
     * when start is greater than end.
     */
    public static ArrayList<String> getDayList(int start, int end) {
        //获取日的弹出框
        ArrayList<String> dayList = new ArrayList<>();

        for (int i = start; i <= end; i++) {
            dayList.add(Integer.toString(i));
        }

        return dayList;
    }

    public static ArrayList<String> getDefaultDayList() {
        return getDayList(DEFAULT_START_DAY, DEFAULT_END_DAY);
    }


    public static ArrayList<String> getDefaultMonthList() {
        return getMonthList(DEFAULT_START_MONTH, DEFAULT_END_MONTH);
    }


    /**
     * Newest first: position 0 is startYear and position n is startYear minus n, the mapping
     * yearSelect relies on.
     */
    public static ArrayList<String> getDefaultYearsList() {
        //获取年的弹出框
        ArrayList<String> yearsList = new ArrayList<String>();
        for (int yearsStart = startYear; yearsStart >= DEFAULT_END_YEAR; yearsStart--) {
            yearsList.add(Integer.toString(yearsStart));
        }
        return yearsList;
    }

    public static ArrayList<String> getMonthList(int start, int end) {
        //获取月的弹出框
        ArrayList<String> monthList = new ArrayList<String>();

        for (int i = start; i <= end; i++) {
            monthList.add(Integer.toString(i));
        }

        return monthList;
    }

    /**
     * 选择月份后 更新日的列表
     *
     * @param year_num    当前选择的年份
     * @param monthNum    选择的月份
     * @param dayNum      起始日
     * @param dayMax      根据不同的月份 最多天不同
     * @param list_big    大月的list
     * @param list_little 小月的list
     */
    private void setReDay(int year_num, int monthNum, int dayNum, int dayMax, List<String> list_big, List<String> list_little) {
        // Month length comes from a string match against the two lookup lists; any month in
        // neither, which in practice is February, falls to the leap-year branch.
        if (list_big.contains(String.valueOf(monthNum))) {//几个大月
            if (dayMax > DEFAULT_END_DAY) {
                dayMax = DEFAULT_END_DAY;
            }
            if (dayPopWindow != null) {
                dayPopWindow.setData(getDayList(dayNum, dayMax));
            }
        } else if (list_little.contains(String.valueOf(monthNum))) {
            if (dayMax > 30) {
                dayMax = 30;
            }
            if (dayPopWindow != null) {
                dayPopWindow.setData(getDayList(dayNum, dayMax));
            }
        } else {
            // Gregorian rule: 2000 gives 29 days, 1900 gives 28 because it divides by 100 but not
            // by 400, and 2023 gives 28.
            if ((year_num % 4 == 0 && year_num % 100 != 0) || (year_num % 400 == 0)) {
                if (dayMax > 29) {
                    dayMax = 29;
                }
            } else {
                if (dayMax > 28) {
                    dayMax = 28;
                }
            }
            if (dayPopWindow != null) {
                dayPopWindow.setData(getDayList(dayNum, dayMax));
            }
        }
        // Shrinks a day already shown that no longer fits, e.g. "31" becomes "30" on switching to
        // month 4; the text must be an integer or parseInt throws.
        if(dayTv != null){
            String currentDay = dayTv.getText().toString();
            if(!TextUtils.isEmpty(currentDay) && dayMax < Integer.parseInt(currentDay)){
                dayTv.setText(String.valueOf(dayMax));
            }
        }
    }

    public void monthSelect(int position) {
        // Positions are zero-based, so position 0 is month 1.
        int selectMonth = position + 1;
        if (currentYear == startYear) {
            int currentMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;
            // In the current year and month the day list stops at today, e.g. 1 to 15 on the 15th,
            // so no future day is offered.
            if (selectMonth == currentMonth) {
                int currentDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
                setReDay(currentYear, selectMonth, DEFAULT_START_DAY, currentDay, list_month_big, list_month_small);
            } else {
                setReDay(currentYear, selectMonth, DEFAULT_START_DAY, DEFAULT_END_DAY, list_month_big, list_month_small);
            }
        } else {
            setReDay(currentYear, selectMonth, DEFAULT_START_DAY, DEFAULT_END_DAY, list_month_big, list_month_small);
        }
    }

    public void yearSelect(int position) {
        //获取年份
        currentYear = startYear - position; //当前用选择的年

        // 0 stands for "no month chosen yet", in which case the day list is left unchanged.
        int selectMonth = 0;
        if(monthTv != null && !TextUtils.isEmpty(monthTv.getText().toString())){
            selectMonth = Integer.parseInt(monthTv.getText().toString());
        }

        if (currentYear == startYear) {
            int currentMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;
            if (monthPopWindow != null) {
                // Only months up to the current one are offered in the current year.
                monthPopWindow.setData(getMonthList(DEFAULT_START_MONTH, currentMonth));
            }
            if (selectMonth > 0) {
                // A month picked under an earlier year can lie past today, e.g. 11 while the
                // current month is 5; it is snapped back to the current month and days are cut off
                // at today.
                if (selectMonth >= currentMonth) {
                    if(monthTv != null){
                        monthTv.setText(String.valueOf(currentMonth));
                    }
                    int currentDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
                    setReDay(currentYear, currentMonth, DEFAULT_START_DAY, currentDay, list_month_big, list_month_small);
                } else {
                    setReDay(currentYear, selectMonth, DEFAULT_START_DAY, DEFAULT_END_DAY, list_month_big, list_month_small);
                }
            }
        } else {
            if (monthPopWindow != null) {
                // Past years get all twelve months again.
                monthPopWindow.setData(getDefaultMonthList());
            }
            if (selectMonth > 0) {
                setReDay(currentYear, selectMonth, DEFAULT_START_DAY, DEFAULT_END_DAY, list_month_big, list_month_small);
            }
        }
    }
}
