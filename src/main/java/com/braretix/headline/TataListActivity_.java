package com.braretix.headline;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obdeno.common.widget.LoadingLayout;
import com.gardato.aqq.R;

/**
 * Fills TataListActivity's view fields from activity_tata_list each time a content view is set,
 * then calls initToolbar.
 */
public final class TataListActivity_ extends TataListActivity implements d.a.a.b.a_2, d.a.a.b.b_2 {
    private final d.a.a.b.c_2 viewInjector = new d.a.a.b.c_2();

    private void initInjector(Bundle bundle) {
        d.a.a.b.c_2.a((d.a.a.b.b_2) this);
    }

    @Override
    public void onCreate(Bundle bundle) {
        d.a.a.b.c_2 injector = d.a.a.b.c_2.a(this.viewInjector);
        this.initInjector(bundle);
        super.onCreate(bundle);
        // super.onCreate must stay between the two c_2.a calls. The value returned by the first
        // call is passed back after it.
        d.a.a.b.c_2.a(injector);
        this.setContentView(R.layout.activity_tata_list);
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
        this.listFrame = (FrameLayout) viewFinder.findViewById(R.id.mTataFrame);
        this.loadingLayout = (LoadingLayout) viewFinder.findViewById(R.id.loading_frame);
        this.recyclerView = (RecyclerView) viewFinder.findViewById(R.id.recyclerview_left);
        // initToolbar runs last so it can use the fields assigned just above.
        this.initToolbar();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key code 4 is KEYCODE_BACK. Only the first press, not a repeat, calls onBackPressed, and
        // super.onKeyDown still runs.
        if (d.a.a.a_2.a() < 5 && keyCode == 4 && event.getRepeatCount() == 0) {
            this.onBackPressed();
        }

        return super.onKeyDown(keyCode, event);
    }

    public static TataListActivity_.TataListIntentBuilder intentBuilder(Context context) {
        return new TataListActivity_.TataListIntentBuilder(context);
    }

    public static class TataListIntentBuilder extends d.a.a.a.a_2<TataListActivity_.TataListIntentBuilder> {
        private android.support.v4.app.Fragment supportFragment;
        private Fragment fragment;

        public TataListIntentBuilder(Context context) {
            super(context, TataListActivity_.class);
        }

        /**
         * Picks the first available launcher in this order: support fragment, platform fragment,
         * Activity, then plain Context.
         */
        @Override
        public void a(int requestCode) {
            if (this.supportFragment != null) {
                this.supportFragment.a(this.c, requestCode);
            } else if (this.fragment != null) {
                // Fragment.startActivityForResult with a Bundle exists only from API 16, so older
                // versions drop a.
                if (Build.VERSION.SDK_INT >= 16) {
                    this.fragment.startActivityForResult(this.c, requestCode, this.a);
                } else {
                    this.fragment.startActivityForResult(this.c, requestCode);
                }
            } else if (this.b instanceof Activity) {
                android.support.v4.app.a_2.a((Activity) this.b, this.c, requestCode, this.a);
            } else if (Build.VERSION.SDK_INT >= 16) {
                // A plain Context has no request-code overload, so requestCode is unused here. The
                // Bundle overload needs API 16.
                this.b.startActivity(this.c, this.a);
            } else {
                this.b.startActivity(this.c);
            }

        }
    }
}
