/*
 * Binds the views and click handlers that HasBabyFragment declares, and supplies an intent builder
 * that launches this activity. During onCreate it makes its own OnViewChangedNotifier current
 * while super.onCreate runs, so the activity registers itself as that notifier's listener;
 * afterwards it restores the previous notifier and sets the layout. Each setContentView overload
 * fires the notifier, and onViewChanged then looks up the views, sends taps on the time row, boy,
 * girl and submit views to the inherited onClick, and finally calls initToolbar.
 */
package com.braretix.headline;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdeno.common.widget.LoadingLayout;
import com.gardato.aqq.R;
import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * The class the intent builder targets; it adds view binding on top of HasBabyFragment.
 */
public final class SelectHasBabyActivity_ extends HasBabyFragment implements HasViews, OnViewChangedListener {

    /**
     * One notifier per instance: onCreate makes it current so that registration lands here, and
     * setContentView fires it.
     */
    private final OnViewChangedNotifier injectionHelper = new OnViewChangedNotifier();

    private void initInjection(Bundle savedInstanceState) {
        // Registers with whichever notifier is current at that moment, which onCreate has set to
        // injectionHelper.
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    }

    public static SelectHasBabyActivity_.HasBabyIntentBuilder intentBuilder(Context context) {
        return new SelectHasBabyActivity_.HasBabyIntentBuilder(context);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        // These fields come from HasBabyFragment; each lookup yields null when the layout has no
        // view with that id.
        submitButton = (TextView) finder.findViewById(R.id.submit);
        boyText = (TextView) finder.findViewById(R.id.boy_cb);
        loadingLayout = (LoadingLayout) finder.findViewById(R.id.loading_frame);
        girlText = (TextView) finder.findViewById(R.id.girl_cb);
        birthDateText = (TextView) finder.findViewById(R.id.time);
        timeLayout = (LinearLayout) finder.findViewById(R.id.time_layout);
        // Listeners are attached only to views that exist, so a layout missing one of these ids
        // causes no exception here.
        if (timeLayout!=null) {
            timeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SelectHasBabyActivity_.this.onClick(view);
                }
            });
        }
        if (boyText!=null) {
            boyText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SelectHasBabyActivity_.this.onClick(view);
                }
            });
        }
        if (girlText!=null) {
            girlText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SelectHasBabyActivity_.this.onClick(view);
                }
            });
        }
        if (submitButton!=null) {
            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SelectHasBabyActivity_.this.onClick(view);
                }
            });
        }
        // Called only after every view is bound, so initToolbar can use them.
        initToolbar();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap has to wrap super.onCreate; restoring the previous notifier afterwards keeps
        // later registrations from reaching this activity.
        OnViewChangedNotifier previousInjector = OnViewChangedNotifier.replaceNotifier(injectionHelper);
        initInjection(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousInjector);
        // Set after the notifier is restored; the override below notifies injectionHelper
        // directly, which triggers onViewChanged.
        setContentView(R.layout.activity_select_hasbaby);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // From platform level 5 onward the framework calls onBackPressed itself, so this only
        // handles the first back press on older levels; the key event still goes to super.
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
        // Each overload notifies after the view is set, so findViewById can see the new hierarchy.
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

    /**
     * startForResult(requestCode) launches from the support fragment first, then the framework fragment, then
     * an Activity, and last a plain Context.
     */
    public static class HasBabyIntentBuilder extends ActivityIntentBuilder<SelectHasBabyActivity_.HasBabyIntentBuilder> {

        private Fragment fragment;
        /**
         * When both fragments are null, startForResult falls back to the context.
         */
        private android.support.v4.app.Fragment supportFragment;

        public HasBabyIntentBuilder(Context context) {
            super(context, SelectHasBabyActivity_.class);
        }

        @Override
        public void startForResult(int requestCode) {
            if (supportFragment != null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else if (fragment != null) {
                // The overload that takes an options Bundle exists only from Jelly Bean, so older
                // levels drop lastOptions.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    fragment.startActivityForResult(intent, requestCode);
                }
            } else if (context instanceof Activity) {
                // ActivityCompat accepts the options on any level and starts without them where
                // the platform cannot use them.
                ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, lastOptions);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                // A plain Context cannot receive a result, so requestCode is not used on these
                // last two paths.
                context.startActivity(intent, lastOptions);
            } else {
                context.startActivity(intent);
            }
        }
    }
}
