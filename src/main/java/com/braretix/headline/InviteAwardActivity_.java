/*
 * Extends InviteTabActivity with extra injection and view binding. inject registers this activity
 * with its own notifier and copies the "type" extra into startIndex before super.onCreate. The
 * setContentView call that ends onCreate then triggers onViewChanged, which finds the tab layout
 * and pager and calls initToolbar.
 */
package com.braretix.headline;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.gardato.aqq.R;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class InviteAwardActivity_ extends InviteTabActivity
        implements HasViews, OnViewChangedListener {

    /**
     * Fired by each setContentView overload, so the tab layout and pager fields are looked up
     * again after any content change.
     */
    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier injector = OnViewChangedNotifier.replaceNotifier(this.injector);
        inject(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(injector);
        setContentView(R.layout.activity_invite_award);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        injector.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        injector.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        injector.notifyViewChanged((HasViews) this);
    }

    private void inject(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        injectExtras();
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras();
    }

    private void injectExtras() {
        Bundle extras_ = getIntent().getExtras();
        // startIndex keeps its default when the extra is absent; setIntent runs this again for a
        // new intent.
        if (extras_!=null&&extras_.containsKey("type")) {
            startIndex = extras_.getInt("type");
        }
    }

    @Override
    public void onViewChanged(HasViews finder) {
        tabLayout = ((TabLayout) finder.findViewById(R.id.pager_tab));
        viewPager = ((ViewPager) finder.findViewById(R.id.vp));
        // Runs after both fields are assigned, so it can use the tab layout and the pager.
        initToolbar();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On SDK versions below 5, a first back key press is forwarded to onBackPressed before the
        // base handling.
        if (SdkVersionHelper.getSdkInt() < 5 && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

}
