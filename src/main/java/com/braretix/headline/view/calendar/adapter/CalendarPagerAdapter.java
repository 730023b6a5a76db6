/*
 * Pages a fixed list of CalendarView objects through pageRange*2+1 positions, picking a view by
 * position modulo the list size. Each page asks its view to showMonth at an offset of position
 * minus pageRange, measured from the year and month captured at construction, so the middle page
 * is offset 0. Views are never destroyed; a reused view is detached and added again.
 */
package com.braretix.headline.view.calendar.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.braretix.headline.utils.Logger;
import com.tt.kit.calculator.CalendarView;

import java.util.Calendar;
import java.util.List;

public class CalendarPagerAdapter extends PagerAdapter {
    private int pageCount = 3;
    private List<CalendarView> views;
    /**
     * The first instantiateItem call adds its view as-is, without showMonth, and every later call
     * refreshes the month.
     */
    boolean skipFirst = true;
    private Context context;

    private int currentYear;
    private int currentMonth;
    private int currentDay;
    private int pageRange;

    public CalendarPagerAdapter(Context context, List<CalendarView> views, int pageRange, Calendar calendar) {
        this.context = context;
        this.views = views;
        this.pageCount = views.size();

        this.pageRange = pageRange;

        this.currentYear = calendar.get(Calendar.YEAR);
        this.currentMonth = calendar.get(Calendar.MONTH);
        this.currentDay = calendar.get(Calendar.DATE);
    }

    /**
     * Left empty so pages stay attached. instantiateItem detaches a reused view before adding it
     * again.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Logger.info("hhh---,instantateItem");
        CalendarView calendarView = views.get(position % pageCount);
        if (calendarView != null) {
            if (skipFirst) {
                skipFirst = false;
            } else {
                Logger.info("hhh---,CalendarView...refresh111");
                // With pageRange 5, position 3 gives an offset of 3 - 5 = -2.
                calendarView.showMonth(context, (position - pageRange), currentYear, currentMonth);

                Logger.info("hhh---,CalendarView...refresh222");

                views.remove(calendarView);
                views.add(position % pageCount, calendarView);

                // The view may still belong to the container from an earlier page. addView throws
                // IllegalStateException for a child that already has a parent.
                container.removeView(calendarView);
            }

            container.addView(calendarView);
        }

        return calendarView;
    }

    @Override
    public int getCount() {
        // For example, pageRange 5 gives 11 pages, though only views.size() distinct views back
        // them.
        return pageRange * 2 + 1;
    }
}
