/*
 * Builds a 42-cell month grid of CalendarDay objects for a year and month shifted by an offset.
 * shiftMonth normalises the offset through Calendar, then buildMonthDays fills six Sunday-first
 * weeks, tagging each cell -1, 0 or 1 for previous, current or next month, and records a selected
 * cell in selectedIndex.
 */
package com.tt.kit.calculator;

import com.tt.kit.calculator.util.Logger;

import java.util.Calendar;

public class MonthDayBuilder {
    /**
     * Kept across calls: set to the first in-month cell only while it is still 0, and moved to
     * today's cell whenever today falls in the built month.
     */
    public int selectedIndex = 0;

    private int[] shiftMonth(int inputYear, int inputMonth, int monthOffset) {
        Calendar calendar = Calendar.getInstance();
        // Day 1 keeps the month change from overflowing, e.g. from day 31 into a shorter month; an
        // offset past December rolls the year, so month 11 with offset 1 gives month 0 of the
        // following year.
        calendar.set(Calendar.DATE, 1);
        calendar.set(Calendar.YEAR, inputYear);
        calendar.set(Calendar.MONTH, inputMonth + monthOffset);
        return new int[]{calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH)};
    }

    /**
     * Builds a 6-week grid of days: the tail of the previous month, the shifted month itself
     * and the head of the following month.
     */
    public CalendarDay[] buildMonthDays(int inputYear, int inputMonth, int monthOffset) {
        Calendar today = Calendar.getInstance();
        int[] shiftMonthInfo = shiftMonth(inputYear, inputMonth, monthOffset);
        int year = shiftMonthInfo[0];
        int month = shiftMonthInfo[1];
        CalendarDay[] dayArray = new CalendarDay[42];
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, 1);
        Logger.log("hhh---,getDateByYearMonth..." + year + "/" + (month + 1));
        int daySizeThisMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        Logger.log("hhh---,getDateByYearMonth...daySizeThisMonth..." + daySizeThisMonth);
        // 0 means the month starts on Sunday, since Calendar.SUNDAY is 1; the value is also the
        // number of leading cells taken from the previous month.
        int weekdayOfMonth = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        Logger.log("hhh---,getDateByYearMonth...weekdayOfMonth..." + weekdayOfMonth);
        // The date is still 1 here, so month - 1 lands on the previous month, wrapping to December
        // of the prior year for January.
        calendar.set(Calendar.MONTH, month - 1);
        int daySizeLastMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        Logger.log("hhh---,getDateByYearMonth...daySizeLastMonth..." + daySizeLastMonth);
        int nextMonthDayCounter = 1;
        for (int i = 0; i < 42; i++) {
            CalendarDay day = new CalendarDay();
            if (i < weekdayOfMonth) {
                calendar.set(Calendar.DATE, 1);
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, month);
                calendar.add(Calendar.MONTH, -1);
                // Example: with 3 leading cells and a 30-day previous month, cells 0, 1 and 2 get
                // days 28, 29 and 30.
                calendar.set(Calendar.DATE, (daySizeLastMonth - weekdayOfMonth) + i + 1);
                day.setState(-1);
            } else if (i < daySizeThisMonth + weekdayOfMonth) {
                if (this.selectedIndex == 0) {
                    this.selectedIndex = i;
                }
                int dayOfMonth = (i - weekdayOfMonth) + 1;
                int todayYear = today.get(Calendar.YEAR);
                int todayMonth = today.get(Calendar.MONTH);
                int todayDayOfMonth = today.get(Calendar.DATE);
                if (year == todayYear && month == todayMonth && dayOfMonth == todayDayOfMonth) {
                    day.setToday(true);
                    this.selectedIndex = i;
                }
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, month);
                calendar.set(Calendar.DATE, dayOfMonth);
                day.setState(0);
            } else {
                // Trailing days never exceed 14, the case of a 28-day month starting on Sunday, so
                // adding one month never clamps the day.
                calendar.set(year, month, nextMonthDayCounter);
                calendar.add(Calendar.MONTH, 1);
                nextMonthDayCounter++;
                day.setState(1);
            }
            // Each date keeps the current time of day from Calendar.getInstance, as only year,
            // month and day are set.
            day.setDate(calendar.getTime());
            dayArray[i] = day;
        }
        return dayArray;
    }
}
