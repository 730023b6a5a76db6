/*
 * Describes one calendar grid cell: its date, today flag, state (0 means the shown month) and the
 * mark code that the adapter sets in markRecords and reads in getView to choose styling.
 */
package com.tt.kit.calculator;

import java.util.Date;

/**
 * 描述单元格对象
 */
public class CalendarDay {
    private int state = 0;   //日期单元格状态：0--本月
    private Date date;
    private boolean today;
    /**
     * Starts at 10, so a new cell counts as unmarked until a code is assigned.
     */
    private int mark = 10;    //标记：10--无标记 11--月经

    public Date getDate() {
        return date;
    }

    public CalendarDay() {
    }



    public void setState(int state) {
        this.state = state;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setToday(boolean today) {
        this.today = today;
    }

    public void setMark(int mark) {
        this.mark = mark;
    }

    public boolean isToday() {
        return today;
    }

    public int getState() {
        return state;
    }

    public int getMark() {
        return mark;
    }
}
