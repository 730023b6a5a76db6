/*
 * Binds the views of activity_select_pregnancy_aleady onto fields inherited from
 * PregnancyDateActivity and sends clicks on the two layouts, the toggle and the save text to the
 * superclass onClick. The order is the same as its sibling screens: while the per-instance
 * injector is the current notifier, this activity registers as its listener and super.onCreate
 * runs. The previous notifier is then restored, and setting the layout fires onViewChanged, which
 * fills the fields and calls initToolbar. IntentBuilder starts this screen from whichever launcher
 * it holds.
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

public final class SelectPregnancyAleadyActivity_
    extends PregnancyDateActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Fired by every setContentView overload; its only listener is this activity, added in
     * register.
     */
    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    /**
     * Registers with the current notifier, so it only reaches injector because onCreate swapped
     * injector in first; the bundle is ignored.
     */
    private void register(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    /**
     * Returns a builder whose intent targets this class.
     */
    public static SelectPregnancyAleadyActivity_.IntentBuilder createBuilder(Context context) {
        return new SelectPregnancyAleadyActivity_.IntentBuilder(context);
    }

    @Override
    public void onViewChanged(final HasViews viewFinder) {
        // Ids map to fields without matching names: dateText holds time, todayText holds
        // calculate_tv, calculateToggle holds calculate_start, expandLayoutContainer holds
        // time_layout, expandLayout holds calculate_layout and saveText holds submit.
        dateText = ((TextView) viewFinder.findViewById(R.id.time));
        todayText = ((TextView) viewFinder.findViewById(R.id.calculate_tv));
        calculateToggle = ((TextView) viewFinder.findViewById(R.id.calculate_start));
        expandLayoutContainer = ((LinearLayout) viewFinder.findViewById(R.id.time_layout));
        expandLayout = ((LinearLayout) viewFinder.findViewById(R.id.calculate_layout));
        saveText = ((TextView) viewFinder.findViewById(R.id.submit));
        // Each null check skips a view the layout lacks rather than failing; all four found views
        // share one handler that receives the clicked view.
        if (expandLayoutContainer!= null) {
            expandLayoutContainer.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    SelectPregnancyAleadyActivity_.this.onClick(view);
                }

            });
        }
        if (expandLayout!= null) {
            expandLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    SelectPregnancyAleadyActivity_.this.onClick(view);
                }

            });
        }
        if (calculateToggle!= null) {
            calculateToggle.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    SelectPregnancyAleadyActivity_.this.onClick(view);
                }

            });
        }
        if (saveText!= null) {
            saveText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    SelectPregnancyAleadyActivity_.this.onClick(view);
                }

            });
        }
        // Comes after the lookups so toolbar setup sees assigned fields.
        initToolbar();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only below SDK level 5 and only when the back press is not a repeat does this call
        // onBackPressed itself; super.onKeyDown runs regardless.
        if ((SdkVersionHelper.getSdkInt() < 5)&&(keyCode == KeyEvent.KEYCODE_BACK)&&(event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Holding the returned notifier lets it be restored afterwards, and keeping injector
        // current during super.onCreate routes any registration there to this instance.
        OnViewChangedNotifier previousInjector = OnViewChangedNotifier.replaceNotifier(injector);
        register(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousInjector);
        // The overridden setContentView below fires onViewChanged, so the view fields are unset
        // before this line.
        setContentView(R.layout.activity_select_pregnancy_aleady);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // The layout is attached first so that the lookups in onViewChanged find it.
        injector.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        injector.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        injector.notifyViewChanged(this);
    }

    public static class IntentBuilder
        extends ActivityIntentBuilder<SelectPregnancyAleadyActivity_.IntentBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, SelectPregnancyAleadyActivity_.class);
        }

        /**
         * supportFragment takes precedence over fragment, which takes precedence over context.
         * Only the fragment and Activity paths can deliver a result; a plain context just starts
         * the activity.
         */
        @Override
        public void startForResult(int requestCode) {
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    // Passing lastOptions to a fragment needs JELLY_BEAN or later, otherwise the
                    // options are left out.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        fragment.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment.startActivityForResult(intent, requestCode);
                    }
                } else {
                    if (context instanceof Activity) {
                        // ActivityCompat handles the options bundle on any version, so no version
                        // check is needed here.
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            context.startActivity(intent, lastOptions);
                        } else {
                            context.startActivity(intent);
                        }
                    }
                }
            }
        }

    }

}
