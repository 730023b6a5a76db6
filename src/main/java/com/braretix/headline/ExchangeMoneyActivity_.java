/*
 * Binds the exchange screen's views. onCreate registers this activity on its own notifier while
 * the parent's onCreate runs, then sets activity_exchange_money as content, which fires the
 * notifier. onViewChanged looks up the loading frame, the tab layout and the pager, and only then
 * calls afterViews, so the parent can use them there. Each setContentView overload fires the
 * notifier again, which repeats the lookups and afterViews.
 */
package com.braretix.headline;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.obdeno.common.widget.LoadingLayout;
import com.gardato.aqq.R;
import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Generated subclass that binds the loading, tab and pager views and then runs afterViews.
 * Deprecated.
 */
@Deprecated
public final class ExchangeMoneyActivity_
    extends ExchangeActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Keeps this activity as its listener after onCreate, so later setContentView calls can still
     * reach onViewChanged.
     */
    private final OnViewChangedNotifier viewHelper = new OnViewChangedNotifier();

    private void initInjection(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    }

    @Override
    public void onViewChanged(HasViews viewFinder) {
        loadingLayout = ((LoadingLayout) viewFinder.findViewById(R.id.loading_frame));
        tabLayout = ((TabLayout) viewFinder.findViewById(R.id.pager_tab));
        viewPager = ((ViewPager) viewFinder.findViewById(R.id.vp));
        afterViews();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // viewHelper is the current notifier only while the parent's onCreate runs. The old
        // notifier is restored before the content is set, while this activity's listener stays on
        // viewHelper.
        OnViewChangedNotifier previousViewInjector = OnViewChangedNotifier.replaceNotifier(viewHelper);
        initInjection(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousViewInjector);
        setContentView(R.layout.activity_exchange_money);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below API level 5 the back key is not routed to onBackPressed, so the first press calls
        // it directly. The parent handler still receives the event.
        if ((SdkVersionHelper.getSdkInt()<(5))&&(keyCode == KeyEvent.KEYCODE_BACK)&&(event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        viewHelper.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewHelper.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewHelper.notifyViewChanged((HasViews) this);
    }

}
