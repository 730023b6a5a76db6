/*
 * Supplies ViewPager pages by cycling a fixed list of CalendarView objects, picking the view at
 * the page position modulo the list size. Each instantiation after the first rebinds that view to
 * an offset from the middle page, then re-adds it to the container. destroyItem detaches nothing,
 * so the view is removed from the container just before it is added again.
 */
package com.tt.kit.calculator;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.Calendar;
import java.util.List;

public class CalendarPagerAdapter extends PagerAdapter {
    private Context context;
    private int day;
    boolean initialPass = true;
    private int month;
    private int pageCount = 3;
    private int recycleCount;
    private List<CalendarView> views;
    private int year;

    public CalendarPagerAdapter(Context context, List<CalendarView> views, int recycleCount, Calendar inputDate) {
        this.context = context;
        this.views = views;
        // Replaces the initial 3, so the list size sets how many views are cycled.
        this.pageCount = views.size();
        this.recycleCount = recycleCount;
        this.year = inputDate.get(Calendar.YEAR);
        this.month = inputDate.get(Calendar.MONTH);
        this.day = inputDate.get(Calendar.DATE);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        CalendarView recyclableView = this.views.get(position % this.pageCount);
        if (recyclableView == null) {
            return recyclableView;
        }
        // The very first page is added as is; later pages rebind a recycled view.
        if (this.initialPass) {
            this.initialPass = false;
        } else {
            // Passes the distance from the middle page with the stored year and month, e.g. with
            // recycleCount 500 position 501 gives 1 and position 499 gives -1.
            recyclableView.showMonth(this.context, position - this.recycleCount, this.year, this.month);
            this.views.remove(recyclableView);
            this.views.add(position % this.pageCount, recyclableView);
            container.removeView(recyclableView);
        }
        container.addView(recyclableView);
        return recyclableView;
    }

    @Override
    public int getCount() {
        // Odd count with the middle page at index recycleCount, e.g. recycleCount 500 gives 1001
        // pages.
        return (this.recycleCount * 2) + 1;
    }
}
