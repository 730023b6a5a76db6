/*
 * Shows a fixed list of views as ViewPager pages. instantiateItem adds the view at a position and
 * returns it as the page key, destroyItem removes that same object, and isViewFromObject matches
 * them by identity. A null list gives zero pages.
 */
package com.braretix.headline.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {

    private List<View> pageViews;

    public ViewPagerAdapter(List<View> pageViews) {
        super();
        this.pageViews = pageViews;
    }

    //销毁position位置的界面
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * 获得当前界面数
     */
    @Override
    public int getCount() {
        if (pageViews != null) {
            return pageViews.size();
        }
        return 0;
    }

    /**
     * 初始化position位置的界面
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // There is no parent check here, so the view must not already be attached elsewhere or
        // addView throws.
        container.addView(pageViews.get(position));
        return pageViews.get(position);

    }

}
