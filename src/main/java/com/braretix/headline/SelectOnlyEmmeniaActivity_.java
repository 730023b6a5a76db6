/*
 * Binds the views and click handlers that OnlyEmmeniaFragment declares, and supplies an intent
 * builder that launches this activity. During onCreate it makes its own OnViewChangedNotifier
 * current around super.onCreate so the activity registers as that notifier's listener, then
 * restores the previous notifier and sets the layout. Each setContentView overload fires the
 * notifier, after which onViewChanged looks up the time, day-count, interval and submit views,
 * sends taps on the three rows and the submit view to the inherited onClick, and calls initToolbar
 * last.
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

import com.gardato.aqq.R;
import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * The class the intent builder targets; it adds view binding on top of OnlyEmmeniaFragment.
 */
public final class SelectOnlyEmmeniaActivity_ extends OnlyEmmeniaFragment implements HasViews, OnViewChangedListener {

    /**
     * One notifier per instance: onCreate makes it current so that registration lands here, and
     * each setContentView call fires it.
     */
    private final OnViewChangedNotifier injectionHelper = new OnViewChangedNotifier();

    private void initInjection(Bundle savedInstanceState) {
        // Registers with the notifier that is current at that moment, which onCreate has set to
        // injectionHelper.
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    }

    public static SelectOnlyEmmeniaActivity_.EmmeniaIntentBuilder intentBuilder(Context context) {
        return new SelectOnlyEmmeniaActivity_.EmmeniaIntentBuilder(context);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        // These fields come from OnlyEmmeniaFragment; a lookup yields null when the layout lacks
        // that id.
        timeText = (TextView) finder.findViewById(R.id.time);
        submitButton = (TextView) finder.findViewById(R.id.submit);
        daynumText = (TextView) finder.findViewById(R.id.daynum_tv);
        intervalText = (TextView) finder.findViewById(R.id.terval);
        intervalLayout = (LinearLayout) finder.findViewById(R.id.terval_layout);
        daynumLayout = (LinearLayout) finder.findViewById(R.id.daynum_layout);
        timeLayout = (LinearLayout) finder.findViewById(R.id.time_layout);
        // Only the rows and the submit view get listeners, and only when found; the text views are
        // bound without click handlers.
        if (timeLayout!=null) {
            timeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SelectOnlyEmmeniaActivity_.this.onClick(view);
                }
            });
        }
        if (daynumLayout!=null) {
            daynumLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SelectOnlyEmmeniaActivity_.this.onClick(view);
                }
            });
        }
        if (intervalLayout!=null) {
            intervalLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SelectOnlyEmmeniaActivity_.this.onClick(view);
                }
            });
        }
        if (submitButton!=null) {
            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SelectOnlyEmmeniaActivity_.this.onClick(view);
                }
            });
        }
        // Runs after every lookup, so initToolbar sees the bound views.
        initToolbar();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap has to wrap super.onCreate; restoring the previous notifier afterwards keeps
        // later registrations away from this activity.
        OnViewChangedNotifier previousInjector = OnViewChangedNotifier.replaceNotifier(injectionHelper);
        initInjection(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousInjector);
        // Set after the restore; the override below notifies injectionHelper directly, which runs
        // onViewChanged.
        setContentView(R.layout.activity_select_emmenia);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // From platform level 5 onward the framework calls onBackPressed itself, so only the first
        // back press on older levels is routed here; the key event still goes to super.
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
     * startForResult(requestCode) prefers the support fragment, then the framework fragment, then an Activity,
     * and last a plain Context.
     */
    public static class EmmeniaIntentBuilder extends ActivityIntentBuilder<SelectOnlyEmmeniaActivity_.EmmeniaIntentBuilder> {

        private Fragment fragment;
        /**
         * When both fragments are null, startForResult uses the context.
         */
        private android.support.v4.app.Fragment supportFragment;

        public EmmeniaIntentBuilder(Context context) {
            super(context, SelectOnlyEmmeniaActivity_.class);
        }

        @Override
        public void startForResult(int requestCode) {
            if (supportFragment != null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else if (fragment != null) {
                // The options Bundle overload exists only from Jelly Bean, so older levels drop
                // lastOptions.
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
                // A plain Context cannot receive a result, so requestCode is ignored on these last
                // two paths.
                context.startActivity(intent, lastOptions);
            } else {
                context.startActivity(intent);
            }
        }
    }
}
