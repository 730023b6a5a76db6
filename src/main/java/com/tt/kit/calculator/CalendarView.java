package com.tt.kit.calculator;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.tt.kit.calculator.util.DateFormatUtils;

import java.util.ArrayList;

/**
 * One month as a grid of seven columns, six weeks of day cells. A click on a day of the shown
 * month goes to the OnCalendarClickListener.
 */
public class CalendarView extends GridView implements AdapterView.OnItemClickListener {
    public CalendarAdapter adapter;
    private ArrayList<EmmeniaRecord> events;
    private OnCalendarClickListener listener;

    /**
     * Shows the month monthOffset months away from year/month (month 0-11).
     */
    public CalendarView(Context context, int monthOffset, int year, int month) {
        super(context);
        setNumColumns(7);
        setOnItemClickListener(this);
        showMonth(context, monthOffset, year, month);
    }

    /**
     * Rebuilds the grid for the month monthOffset months away from year/month. The records set
     * last are marked again.
     */
    public void showMonth(Context context, int monthOffset, int year, int month) {
        // CalendarAdapter hands its three numbers to MonthDayBuilder as year, month, offset.
        adapter = new CalendarAdapter(context, monthOffset, year, month);
        if (events != null) {
            adapter.markRecords(events);
        }
        setAdapter(adapter);
    }

    public CalendarAdapter getCalendarAdapter() {
        return adapter;
    }

    /**
     * Marks the recorded periods and the predicted days.
     */
    public void setEventDays(ArrayList<EmmeniaRecord> events) {
        this.events = events;
        adapter.markRecords(events);
    }

    public void setSelectedPosition(int position) {
        adapter.setSelectedPosition(position);
    }

    /**
     * The selected cell, which is today's cell in today's month until another day is chosen.
     */
    public int getColorDataPosition() {
        return adapter.getSelectedPosition();
    }

    /**
     * The cell of the first day of the shown month.
     */
    public int getFirstDatePosition() {
        int position = 0;
        while (adapter.days[position].getState() != 0) {
            position++;
        }
        return position;
    }

    /**
     * The day of the month of the selected cell, e.g. 7 for the 7th.
     */
    public int getSelectionPosition() {
        return adapter.getSelectedPosition() - getFirstDatePosition() + 1;
    }

    /**
     * The shown month as yyyy-MM.
     */
    public String getCurrentMonth() {
        return DateFormatUtils.formatMonth(adapter.days[getFirstDatePosition()].getDate());
    }

    public void setOnCalendarClickListener(OnCalendarClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Cells of the neighbouring months are hidden and take no clicks.
        if (adapter.days[position].getState() == 0) {
            listener.onDateSelected(position, adapter.days[position]);
        }
    }

    /**
     * Hears a click on a day of the shown month.
     */
    public interface OnCalendarClickListener {
        void onDateSelected(int position, CalendarDay calendarDay);
    }
}
