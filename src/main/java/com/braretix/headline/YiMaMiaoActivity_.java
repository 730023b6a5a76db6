/*
 * Generated subclass that wires YiMaMiaoHomeActivity to its layout. onCreate installs its own
 * view-change notifier just long enough for initInjection to register this activity as a listener
 * and for the base onCreate to run, then puts the previous notifier back. Content views are set
 * afterwards, and every setContentView overload fires the notifier, which calls onViewChanged to
 * look up the views, attach click listeners and run initToolbar. So the fields are null until a
 * layout is set, and setting a new content view binds them again.
 */
package com.braretix.headline;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obdeno.common.widget.LoadingLayout;
import com.gardato.aqq.R;
import com.braretix.headline.view.MyFramLayout;
import com.braretix.headline.widget.YiMaMiaoTopLayout;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Binds the views of activity_yimamiao onto the fields of YiMaMiaoHomeActivity, sends the close
 * button and the four offering buttons to its onClick, then runs its initToolbar.
 */
public final class YiMaMiaoActivity_ extends YiMaMiaoHomeActivity implements HasViews, OnViewChangedListener {

    /**
     * Per-activity notifier that keeps the listener registered in initInjection; the
     * setContentView overloads fire it directly, so putting the global notifier back in onCreate
     * does not detach it.
     */
    private final OnViewChangedNotifier injectionHelper = new OnViewChangedNotifier();

    private void initInjection(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        // A view missing from the layout leaves its field null and gets no listener.
        container3 = (MyFramLayout) finder.findViewById(R.id.fl_yimamiao_container);
        iconOne = (ImageView) finder.findViewById(R.id.iv_close);
        iconTwo = (ImageView) finder.findViewById(R.id.iv_xuyuan);
        iconThree = (ImageView) finder.findViewById(R.id.iv_gongde);
        iconFour = (ImageView) finder.findViewById(R.id.iv_shanggong);
        iconFive = (ImageView) finder.findViewById(R.id.iv_shaoxiang);
        backgroundView = (ImageView) finder.findViewById(R.id.iv_yimamiao_bg);
        participantCount = (TextView) finder.findViewById(R.id.tv_participant_count);
        bubbleImage = (SimpleDraweeView) finder.findViewById(R.id.iv_bubble);
        userName = (TextView) finder.findViewById(R.id.tv_bubble_user);
        ymCount = (TextView) finder.findViewById(R.id.tv_bubble_ym);
        bubbleLeft = (LinearLayout) finder.findViewById(R.id.ll_bubble_left);
        bubbleRight = (LinearLayout) finder.findViewById(R.id.ll_bubble_right);
        loadingLayout = (LoadingLayout) finder.findViewById(R.id.loading_frame);
        coinImage = (ImageView) finder.findViewById(R.id.iv_coin);
        coinAnimView = (SimpleDraweeView) finder.findViewById(R.id.iv_coin_anim);
        rankLayout = (YiMaMiaoTopLayout) finder.findViewById(R.id.ll_yimamiao_rank);
        homeAnimView = (SimpleDraweeView) finder.findViewById(R.id.iv_home_anim);
        ImageView[] buttons = {iconOne, iconTwo, iconThree, iconFour, iconFive};
        for (ImageView button : buttons) {
            if (button != null) {
                // Each listener passes the clicked view through, so one onClick handles all five
                // icons and must tell them apart by that view.
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        YiMaMiaoActivity_.this.onClick(view);
                    }
                });
            }
        }
        // Runs only after every field has been bound.
        initToolbar();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped only around initInjection and super.onCreate.
        OnViewChangedNotifier previousInjector = OnViewChangedNotifier.replaceNotifier(injectionHelper);
        initInjection(savedInstanceState);
        // The base onCreate runs before setContentView, so it must not touch the bound view
        // fields, which are still null at that point.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousInjector);
        setContentView(R.layout.activity_yimamiao);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below platform level 5 the framework does not route the back key to onBackPressed, so
        // the first, non-repeated press does it here; the key still goes on to super.onKeyDown.
        if (SdkVersionHelper.getSdkInt() < 5) {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                onBackPressed();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void setContentView(int layoutResId) {
        super.setContentView(layoutResId);
        // Notifying after super.setContentView means the new views exist; each call rebinds every
        // field and adds fresh click listeners and another initToolbar run.
        injectionHelper.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        injectionHelper.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        injectionHelper.notifyViewChanged((HasViews) this);
    }
}
