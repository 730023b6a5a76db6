/*
 * Binds the views of activity_select_pregnancy onto fields inherited from PregnancyFragment and
 * sends all four clickable views to that class's onClick. onCreate makes this instance's injector
 * the current notifier, registers this activity as its listener, runs the superclass onCreate,
 * puts the previous notifier back, then sets the layout. Each setContentView overload fires the
 * injector, which calls onViewChanged to look up views, attach listeners and set up the toolbar.
 * The nested IntentBuilder opens this screen from a fragment, an activity or a plain context.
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

public final class SelectPregnancyActivity_
    extends PregnancyFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier: setContentView fires it, and it calls onViewChanged on the listener
     * added in register, which is this activity.
     */
    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    /**
     * Must run while injector is the current notifier, because registerOnViewChangedListener adds
     * to whichever notifier is current; savedInstanceState is not read.
     */
    private void register(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    /**
     * Callers get a builder whose intent targets this class, then launch it with start or
     * startForResult.
     */
    public static SelectPregnancyActivity_.IntentBuilder createBuilder(Context context) {
        return new SelectPregnancyActivity_.IntentBuilder(context);
    }

    @Override
    public void onViewChanged(final HasViews viewFinder) {
        // Field names and ids do not line up by wording: cycleLayout holds time_layout,
        // startDateLayout holds daynum_layout, startDateText holds time, durationText holds
        // daynum_tv and cycleText holds terval.
        intervalLayout = ((LinearLayout) viewFinder.findViewById(R.id.terval_layout));
        submitText = ((TextView) viewFinder.findViewById(R.id.submit));
        cycleLayout = ((LinearLayout) viewFinder.findViewById(R.id.time_layout));
        durationText = ((TextView) viewFinder.findViewById(R.id.daynum_tv));
        startDateLayout = ((LinearLayout) viewFinder.findViewById(R.id.daynum_layout));
        startDateText = ((TextView) viewFinder.findViewById(R.id.time));
        cycleText = ((TextView) viewFinder.findViewById(R.id.terval));
        // A listener is attached only when the view was found, so a layout without this id leaves
        // the view unbound instead of throwing; the superclass onClick has to tell the four views
        // apart by the view it receives.
        if (cycleLayout!= null) {
            cycleLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    SelectPregnancyActivity_.this.onClick(view);
                }

            });
        }
        if (startDateLayout!= null) {
            startDateLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    SelectPregnancyActivity_.this.onClick(view);
                }

            });
        }
        if (intervalLayout!= null) {
            intervalLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    SelectPregnancyActivity_.this.onClick(view);
                }

            });
        }
        if (submitText!= null) {
            submitText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    SelectPregnancyActivity_.this.onClick(view);
                }

            });
        }
        // Runs after every field above is assigned, so toolbar setup can use them.
        initToolbar();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Acts only below SDK level 5 and only on the first, non-repeated back press; in every
        // case the event still goes on to super.onKeyDown.
        if ((SdkVersionHelper.getSdkInt() < 5)&&(keyCode == KeyEvent.KEYCODE_BACK)&&(event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier that was current so it can be restored; while
        // injector is current, any listener registered during super.onCreate also lands on this
        // instance.
        OnViewChangedNotifier previousInjector = OnViewChangedNotifier.replaceNotifier(injector);
        register(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Put back before setContentView, since view binding only needs the injector field.
        OnViewChangedNotifier.replaceNotifier(previousInjector);
        // The bound fields stay null until this call, including throughout super.onCreate.
        setContentView(R.layout.activity_select_pregnancy);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // The notification comes after super has attached the layout, so findViewById can see the
        // new views.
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
        extends ActivityIntentBuilder<SelectPregnancyActivity_.IntentBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, SelectPregnancyActivity_.class);
        }

        /**
         * The launcher is chosen in order: supportFragment, then fragment, then context. A context
         * that is not an Activity cannot receive a result, so it falls back to startActivity and
         * requestCode is dropped.
         */
        @Override
        public void startForResult(int requestCode) {
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    // The fragment overload that takes an options bundle is used only from
                    // JELLY_BEAN on; older versions start without lastOptions.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        fragment.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment.startActivityForResult(intent, requestCode);
                    }
                } else {
                    if (context instanceof Activity) {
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
