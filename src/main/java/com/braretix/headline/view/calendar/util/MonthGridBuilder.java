/*
 * Builds a 42-cell month grid of CalendarDay objects, six rows by seven columns, with weeks
 * starting on Sunday. buildMonthDays resolves the month plus an offset, then fills previous-month
 * cells (state -1), the month's own days (state 0) and next-month cells (state 1). It reuses one
 * Calendar for all cells.
 */
package com.braretix.headline.view.calendar.util;

import com.braretix.headline.utils.Logger;
import com.tt.kit.calculator.CalendarDay;

import java.util.Calendar;

public class MonthGridBuilder {
    /**
     * Set to the month's first cell while still 0, and to today's cell when today is shown. It is
     * never reset, so later calls keep an earlier non-zero value.
     */
    public int todayIndex = 0;

    /**
     * 获取偏移后的年月
     *
     * @param month 0-11
     * @param gesture 月份偏移量
     */
    private int[] computeYearMonth(int year, int month, final int gesture) {
        // Setting day 1 stops a day like 31 from rolling the shifted month forward. Lenient month
        // arithmetic carries into the year, so month 11 with gesture 1 gives month 0 of the next
        // year.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.DATE, 1);
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, month + gesture);

        return new int[]{cal.get(Calendar.YEAR), cal.get(Calendar.MONTH)};
    }

    /**
     * 生成6行7列的日期
     *
     * @param recurse 月份偏移量
     */
    public CalendarDay[] buildMonthDays(int year, int month, int recurse) {
        Calendar calendar = Calendar.getInstance();

        int[] realDate = computeYearMonth(year, month, recurse);
        year = realDate[0];
        month = realDate[1];

        CalendarDay[] monthDates = new CalendarDay[6 * 7];//每次显示的总天数

        Calendar tempCal = Calendar.getInstance();
        tempCal.set(year, month, 1);//放置月的第一天

        int daySizeThisMonth = tempCal.getActualMaximum(Calendar.DAY_OF_MONTH);//获取该月的天数

        Logger.info("hhh---,getDateByYearMonth..." + year + "/" + (month + 1));
        Logger.info("hhh---,getDateByYearMonth...daySizeThisMonth..." + daySizeThisMonth);

        int weekdayOfMonth = tempCal.get(Calendar.DAY_OF_WEEK) - 1;//一周从周日开始

        Logger.info("hhh---,getDateByYearMonth...weekdayOfMonth..." + weekdayOfMonth);

        // The day is still 1, so stepping back cannot overflow; month 0 wraps to the previous
        // December.
        tempCal.set(Calendar.MONTH, month - 1);
        int daySizeLastMonth = tempCal.getActualMaximum(Calendar.DAY_OF_MONTH);

        Logger.info("hhh---,getDateByYearMonth...daySizeLastMonth..." + daySizeLastMonth);

        for (int i = 0, currentDay = 1; i < monthDates.length; i++) {
            CalendarDay date = new CalendarDay();
            if (i < weekdayOfMonth) {//填充上个月
                tempCal.set(Calendar.DATE, 1);
                tempCal.set(Calendar.YEAR, year);
                tempCal.set(Calendar.MONTH, month);

                tempCal.add(Calendar.MONTH, -1);
                // weekdayOfMonth counts the leading cells, 0 for Sunday: with 3 and a 30-day
                // previous month, cells 0..2 get days 28, 29 and 30.
                tempCal.set(Calendar.DATE, daySizeLastMonth - weekdayOfMonth + i + 1);
                date.setState(-1);//上个月
            } else if (i < daySizeThisMonth + weekdayOfMonth) {
                if (todayIndex == 0) todayIndex = i;
                int day = i - weekdayOfMonth + 1;
                int todayYear = calendar.get(Calendar.YEAR);
                int todayMonth = calendar.get(Calendar.MONTH);
                int todayDay = calendar.get(Calendar.DAY_OF_MONTH);
                if(year == todayYear && month == todayMonth && day == todayDay) {
                    //今天
                    date.setToday(true);
                    todayIndex = i;
                }
                tempCal.set(Calendar.YEAR, year);
                tempCal.set(Calendar.MONTH, month);
                tempCal.set(Calendar.DATE, day);

                date.setState(0);//本月

            } else {
                // Trailing cells are numbered 1, 2, ... in the following month; at most 14 are
                // needed, so there is no rollover.
                tempCal.set(year, month, currentDay);
                tempCal.add(Calendar.MONTH, 1);
                currentDay++;
                date.setState(1);//下个月
            }

            date.setDate(tempCal.getTime());

            monthDates[i] = date;
        }

        return monthDates;

    }



}
