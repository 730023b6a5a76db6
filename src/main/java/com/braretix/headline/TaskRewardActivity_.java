/*
 * Binds the task reward screen's views into fields of TaskRewardActivity whenever a content view
 * is set, using the AndroidAnnotations view-change notifier. onCreate swaps in this activity's
 * notifier while it registers itself and the superclass runs, then restores the previous notifier
 * and sets the layout. That setContentView notifies this activity, which looks up each view and
 * then calls initToolbar.
 */
package com.braretix.headline;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obdeno.common.widget.LoadingLayout;
import com.gardato.aqq.R;
import com.braretix.headline.layout.StepView;
import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TaskRewardActivity_ extends TaskRewardActivity implements HasViews, OnViewChangedListener {
    /**
     * Collects the listener registrations made during onCreate; the setContentView overrides
     * notify it.
     */
    private final OnViewChangedNotifier viewInjector = new OnViewChangedNotifier();

    /**
     * The bundle is unused; the registration goes to whichever notifier is current, which onCreate
     * has just set to viewInjector.
     */
    private void initInjector(Bundle bundle) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    }

    @Override
    public void onCreate(Bundle bundle) {
        // super.onCreate must stay between the two replaceNotifier calls. The value returned by the first
        // call is passed back after it.
        OnViewChangedNotifier injector = OnViewChangedNotifier.replaceNotifier(this.viewInjector);
        this.initInjector(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(injector);
        // Setting the layout after the notifier is restored still reaches this activity, because
        // the overrides below notify viewInjector directly.
        setContentView(R.layout.activity_taskreward);
    }

    /**
     * Each overload notifies only after the view exists, so onViewChanged can find views; calling
     * any of them again rebinds all fields.
     */
    @Override
    public void setContentView(int layoutResId) {
        super.setContentView(layoutResId);
        this.viewInjector.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        this.viewInjector.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        this.viewInjector.notifyViewChanged((HasViews) this);
    }

    /**
     * initToolbar runs last so that it can use the fields found above.
     */
    @Override
    public void onViewChanged(HasViews viewFinder) {
        this.cashRollText = (TextView) viewFinder.findViewById(R.id.tv_marquee);
        this.signButton = (LinearLayout) viewFinder.findViewById(R.id.ll_sign);
        this.loadingLayout = (LoadingLayout) viewFinder.findViewById(R.id.loading_frame);
        this.continuousDaysDivider = viewFinder.findViewById(R.id.sign_gap);
        this.signButtonFrame = (FrameLayout) viewFinder.findViewById(R.id.fl_sign);
        this.newbieTaskContainer = (LinearLayout) viewFinder.findViewById(R.id.ll_newbie_container);
        this.scrollView = (ScrollView) viewFinder.findViewById(R.id.scrollView);
        this.continuousDaysText = (TextView) viewFinder.findViewById(R.id.tv_signNum);
        this.signButtonText = (TextView) viewFinder.findViewById(R.id.tv_issign);
        this.stepView = (StepView) viewFinder.findViewById(R.id.step_view);
        this.dailyTaskContainer = (LinearLayout) viewFinder.findViewById(R.id.ll_daily_container);
        this.initToolbar();
    }

    /**
     * Below API 5 the platform does not call onBackPressed for the back key, so the first
     * non-repeated press calls it here; the key still goes on to super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (SdkVersionHelper.getSdkInt() < 5 && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            this.onBackPressed();
        }

        return super.onKeyDown(keyCode, event);
    }
}
