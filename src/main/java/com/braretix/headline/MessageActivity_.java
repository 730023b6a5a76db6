/*
 * Opens the message screen with a tab and three red-dot counts taken from intent extras, and binds
 * its ViewPager and TabLayout through the AndroidAnnotations view-change notifier.
 * createIntentBuilder returns a builder whose setters write the same extra keys that injectExtras
 * reads. Extras are injected before the base onCreate runs and again whenever setIntent replaces
 * the intent. The views are bound and initToolbar is called once onCreate sets the layout, because
 * every setContentView overload fires the notifier.
 */
package com.braretix.headline;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.gardato.aqq.R;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MessageActivity_
    extends MessageFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Entry point for callers: chain the setters on the returned builder, then start the activity
     * from it.
     */
    public static MessageActivity_.MessageActivityIntentBuilder createIntentBuilder(Context context) {
        return new MessageActivity_.MessageActivityIntentBuilder(context);
    }

    /**
     * Reads the extras again so a replacing intent updates the fields; keys the new intent lacks
     * keep their earlier values.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras();
    }

    private void injectDependencies(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Extras are read here, before super.onCreate, so the base onCreate already sees them.
        injectExtras();
    }

    private void injectExtras() {
        // Key to field: mTabPosition to selectedTab, redhotReport to redDotThird, redhotMsg to
        // redDotFirst, redhotNotice to redDotSecond. An absent key, or no extras at all, leaves
        // the matching fields untouched.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("mTabPosition")) {
                selectedTab = extras.getInt("mTabPosition");
            }
            if (extras.containsKey("redhotReport")) {
                redDotThird = extras.getInt("redhotReport");
            }
            if (extras.containsKey("redhotMsg")) {
                redDotFirst = extras.getInt("redhotMsg");
            }
            if (extras.containsKey("redhotNotice")) {
                redDotSecond = extras.getInt("redhotNotice");
            }
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifies after super so the new layout's views can be found; the other two overloads do
        // the same.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A field is null when the layout has no such id; initToolbar runs after both lookups.
        viewPager = ((ViewPager) hasViews.findViewById(R.id.vp));
        tabLayout = ((TabLayout) hasViews.findViewById(R.id.pager_tab));
        initToolbar();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The current notifier is swapped only for the length of the base onCreate, then restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        injectDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Set after the previous notifier is restored; the override notifies through the instance
        // field, so onViewChanged still runs.
        setContentView(R.layout.activity_message);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below SDK level 5 the back key does not reach onBackPressed by itself, so it is called
        // here, and the event still goes on to super.
        if ((SdkVersionHelper.getSdkInt()<5)&&(keyCode == KeyEvent.KEYCODE_BACK)&&(event.getRepeatCount() == 0)) {
            this.onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Each setter returns the builder from extra, so calls can be chained before the activity is
     * started.
     */
    public static class MessageActivityIntentBuilder
        extends ActivityIntentBuilder<MessageActivity_.MessageActivityIntentBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public MessageActivityIntentBuilder(Context context) {
            super(context, MessageActivity_.class);
        }

        /**
         * For example, setTabPosition(1) puts 1 under mTabPosition, which injectExtras then copies
         * into selectedTab.
         */
        public MessageActivity_.MessageActivityIntentBuilder setTabPosition(int tabPosition) {
            return super.extra("mTabPosition", tabPosition);
        }

        public MessageActivity_.MessageActivityIntentBuilder setRedhotReport(int redhotReport) {
            return super.extra("redhotReport", redhotReport);
        }

        public MessageActivity_.MessageActivityIntentBuilder setRedhotMsg(int redhotMsg) {
            return super.extra("redhotMsg", redhotMsg);
        }

        public MessageActivity_.MessageActivityIntentBuilder setRedhotNotice(int redhotNotice) {
            return super.extra("redhotNotice", redhotNotice);
        }

        /**
         * The launcher is picked in this order: the support fragment, then the platform fragment,
         * then the context if it is an Activity; only these paths can deliver a result. The
         * options bundle is passed only on API 16 (Jelly Bean) and above, where the overloads
         * taking it exist, and a context that is not an Activity just starts the intent with no
         * result.
         */
        @Override
        public void startForResult(int requestCode) {
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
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
