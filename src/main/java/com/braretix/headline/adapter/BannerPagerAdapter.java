/*
 * Shows a fixed list of ready-made views as ViewPager pages and passes a tap on any page to one
 * listener. instantiateItem detaches a view from any old parent before adding it to the pager and
 * returns that view as the page key. destroyItem removes it again by position.
 */
package com.braretix.headline.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.braretix.headline.callback.TapListener;

import java.util.List;

public class BannerPagerAdapter extends PagerAdapter {

  private List<View> pageViews;
  /**
   * May be null, in which case taps are ignored.
   */
  private TapListener listener;


  public BannerPagerAdapter(List<View> pageViews, TapListener listener) {
    super();
    this.pageViews = pageViews;
    this.listener = listener;
  }

  //销毁position位置的界面
  @Override
  public void destroyItem(ViewGroup container, int position, Object object) {
    // Removes the list's view at this position, which is the same object instantiateItem returned
    // for it.
    container.removeView(pageViews.get(position));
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
    return pageViews.size();
  }

  /**
   * 初始化position位置的界面
   */
  @Override
  public Object instantiateItem(ViewGroup container, int position) {
    View view = pageViews.get(position);
    // A view can have only one parent, so adding it while it is still attached elsewhere would
    // make addView throw.
    if (view.getParent() != null) {
       ((ViewGroup)view.getParent()).removeView(view);
    }
    container.addView(view);
    // A new click listener replaces the old one each time the page is created. The tap reports no
    // position.
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (listener != null)
          listener.onTap();
      }
    });
    return view;
  }

}
