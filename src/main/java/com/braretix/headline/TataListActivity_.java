/*
 * Binds the list screen's views into fields of TataListActivity whenever a content view is set,
 * and offers a builder to launch it. onCreate swaps in this activity's view-change notifier while
 * it registers itself and the superclass runs, then restores the previous notifier and sets the
 * layout. The resulting notification fills the frame, loading and category list fields and calls
 * initToolbar. intentBuilder returns a builder whose startForResult picks a launcher in order:
 * support fragment, platform fragment, Activity context, then any other context.
 */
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
import android.support.v4.app.ActivityCompat;
import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TataListActivity_ extends TataListActivity implements HasViews, OnViewChangedListener {
    private final OnViewChangedNotifier viewInjector = new OnViewChangedNotifier();

    /**
     * The bundle is unused; the registration goes to the notifier onCreate has just made current.
     */
    private void initInjector(Bundle bundle) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    }

    @Override
    public void onCreate(Bundle bundle) {
        OnViewChangedNotifier injector = OnViewChangedNotifier.replaceNotifier(this.viewInjector);
        this.initInjector(bundle);
        super.onCreate(bundle);
        // super.onCreate must stay between the two replaceNotifier calls. The value returned by the first
        // call is passed back after it.
        OnViewChangedNotifier.replaceNotifier(injector);
        // Setting the layout after the notifier is restored still reaches this activity, because
        // the overrides below notify viewInjector directly.
        this.setContentView(R.layout.activity_tata_list);
    }

    /**
     * Each overload notifies only after the view exists, so onViewChanged can find views; setting
     * content again rebinds all three fields.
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
        this.fragmentContainer = (FrameLayout) viewFinder.findViewById(R.id.mTataFrame);
        this.loadingLayout = (LoadingLayout) viewFinder.findViewById(R.id.loading_frame);
        this.cateRecyclerView = (RecyclerView) viewFinder.findViewById(R.id.recyclerview_left);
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

    /**
     * Targets TataListActivity_, not its superclass, so the view binding above runs when the
     * screen opens.
     */
    public static TataListActivity_.TataListIntentBuilder intentBuilder(Context context) {
        return new TataListActivity_.TataListIntentBuilder(context);
    }

    public static class TataListIntentBuilder extends ActivityIntentBuilder<TataListActivity_.TataListIntentBuilder> {
        private android.support.v4.app.Fragment supportFragment;
        private Fragment fragment;

        public TataListIntentBuilder(Context context) {
            super(context, TataListActivity_.class);
        }

        /**
         * The first non-null target wins, so a set support fragment receives the result even when
         * the context is an Activity.
         */
        @Override
        public void startForResult(int requestCode) {
            if (this.supportFragment != null) {
                this.supportFragment.startActivityForResult(this.intent, requestCode);
            } else if (this.fragment != null) {
                // Fragment.startActivityForResult with a Bundle exists only from API 16, so older
                // versions drop lastOptions.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    this.fragment.startActivityForResult(this.intent, requestCode, this.lastOptions);
                } else {
                    this.fragment.startActivityForResult(this.intent, requestCode);
                }
            } else if (this.context instanceof Activity) {
                // ActivityCompat passes lastOptions on where the platform supports options with a
                // result request.
                ActivityCompat.startActivityForResult((Activity) this.context, this.intent, requestCode, this.lastOptions);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                this.context.startActivity(this.intent, this.lastOptions);
            } else {
                this.context.startActivity(this.intent);
            }

        }
    }
}
