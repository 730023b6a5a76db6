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

/**
 * Fills TaskRewardActivity's view fields from activity_taskreward each time a content view is set,
 * then calls initToolbar.
 */
public final class TaskRewardActivity_ extends TaskRewardActivity implements d.a.a.b.a_2, d.a.a.b.b_2 {
    private final d.a.a.b.c_2 viewInjector = new d.a.a.b.c_2();

    private void initInjector(Bundle bundle) {
        d.a.a.b.c_2.a((d.a.a.b.b_2) this);
    }

    @Override
    public void onCreate(Bundle bundle) {
        // super.onCreate must stay between the two c_2.a calls. The value returned by the first
        // call is passed back after it.
        d.a.a.b.c_2 injector = d.a.a.b.c_2.a(this.viewInjector);
        this.initInjector(bundle);
        super.onCreate(bundle);
        d.a.a.b.c_2.a(injector);
        setContentView(R.layout.activity_taskreward);
    }

    @Override
    public void setContentView(int layoutResId) {
        super.setContentView(layoutResId);
        // Runs after every setContentView overload, so the fields always match the current layout.
        this.viewInjector.a((d.a.a.b.a_2) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        this.viewInjector.a((d.a.a.b.a_2) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        this.viewInjector.a((d.a.a.b.a_2) this);
    }

    @Override
    public void a(d.a.a.b.a_2 viewFinder) {
        this.marqueeText = (TextView) viewFinder.findViewById(R.id.tv_marquee);
        this.signLayout = (LinearLayout) viewFinder.findViewById(R.id.ll_sign);
        this.loadingLayout = (LoadingLayout) viewFinder.findViewById(R.id.loading_frame);
        this.signGap = viewFinder.findViewById(R.id.sign_gap);
        this.signFrameLayout = (FrameLayout) viewFinder.findViewById(R.id.fl_sign);
        this.newbieContainer = (LinearLayout) viewFinder.findViewById(R.id.ll_newbie_container);
        this.scrollView = (ScrollView) viewFinder.findViewById(R.id.scrollView);
        this.signCountText = (TextView) viewFinder.findViewById(R.id.tv_signNum);
        this.signStatusText = (TextView) viewFinder.findViewById(R.id.tv_issign);
        this.stepView = (StepView) viewFinder.findViewById(R.id.step_view);
        this.dailyContainer = (LinearLayout) viewFinder.findViewById(R.id.ll_daily_container);
        // initToolbar runs last so it can use the fields assigned just above.
        this.initToolbar();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key code 4 is KEYCODE_BACK. A repeat count of 0 limits this to the first press, and
        // super.onKeyDown still runs afterward.
        if (d.a.a.a_2.a() < 5 && keyCode == 4 && event.getRepeatCount() == 0) {
            this.onBackPressed();
        }

        return super.onKeyDown(keyCode, event);
    }
}
