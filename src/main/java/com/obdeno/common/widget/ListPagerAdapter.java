/*
 * Adapts a list to a ViewPager with one page per element: the subclass builds each page's view in
 * createItemView, and that view itself is returned as the page key.
 */
package com.obdeno.common.widget;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * PagerAdapter with one page per list item. Subclasses build each page's view in createItemView.
 */
public abstract class ListPagerAdapter<T> extends PagerAdapter {

    private List<T> list;

    public ListPagerAdapter(List<T> list) {
        this.list = list;
    }

    protected abstract View createItemView(LayoutInflater inflater, ViewGroup container, T item, int position);

    @Override
    public int getCount() {
        // A null list gives zero pages, so instantiateItem is never asked for an element of it.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = createItemView(LayoutInflater.from(container.getContext()), container, list.get(position), position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // A plain identity check works because instantiateItem returns the very view it added.
        return view == object;
    }
}
