/*
 * Binds the cash screen's views and offers a builder for launching it. onCreate swaps in its own
 * notifier around the superclass setup and registers the activity with it. Each setContentView
 * overload then fills withdrawView and loadingLayout and calls afterViews(). GetCashIntentBuilder
 * is created through getCashIntentBuilder(context) and targets this generated class. Its
 * startForResult picks how to launch: from a support fragment, a platform fragment, an activity or
 * a plain context.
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

import com.obdeno.common.widget.LoadingLayout;
import com.gardato.aqq.R;
import com.braretix.headline.layout.WithDrawMoneyViewV2;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GetCashActivity_ extends GetCashActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private void init_(Bundle bundle)
    {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    /**
     * Entry point for callers, who chain the inherited builder setters and then start the screen.
     */
    public static GetCashIntentBuilder getCashIntentBuilder(Context context) {
        return new GetCashIntentBuilder(context);
    }
    /**
     * intent, context and lastOptions used below are inherited from ActivityIntentBuilder, since
     * this class does not declare them.
     */
    public static class GetCashIntentBuilder extends ActivityIntentBuilder<GetCashIntentBuilder> {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public GetCashIntentBuilder(Context context) {
            super(context, GetCashActivity_.class);
        }

        @Override
        public void startForResult(int reqCode) {
            // The order is support fragment, then platform fragment, then context, so the first
            // one that is set launches the screen and receives the result.
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, reqCode);
            } else if (fragment!= null) {
                // The overload that takes an options bundle exists only from Jelly Bean, so older
                // platforms start the screen without lastOptions.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    fragment.startActivityForResult(intent, reqCode, lastOptions);
                } else {
                    fragment.startActivityForResult(intent, reqCode);
                }
            } else {
                // Only an Activity can receive a result. ActivityCompat passes lastOptions where
                // the platform supports them.
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult(((Activity) context), intent, reqCode, lastOptions);
                } else {
                    // A non-activity context starts the screen without a request code, so reqCode
                    // is dropped and no result comes back.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        context.startActivity(intent, lastOptions);
                    } else {
                        context.startActivity(intent);
                    }
                }
            }
        }

    }

    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier onViewChangedNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier);
        // Setting content after the notifier is restored triggers onViewChanged, so withdrawView
        // and loadingLayout are set before afterViews() runs.
        setContentView(R.layout.activity_exchange_money_new);
    }

    public boolean onKeyDown( int keyCode, KeyEvent event ) {
        // Below SDK 5 the first back press is routed to onBackPressed() by hand; the key still
        // reaches the superclass either way.
        if ( ! ( SdkVersionHelper.getSdkInt() >= 5 ) && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 ) {
            onBackPressed();
        }

        return super .onKeyDown( keyCode, event );
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Once the layout is in place, onViewChanged binds withdrawView and loadingLayout.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews viewFinder) {
        // A missing id yields null here rather than an error.
        withdrawView = (WithDrawMoneyViewV2)viewFinder.findViewById(R.id.mWithDrawView);
        loadingLayout = (LoadingLayout)viewFinder.findViewById(R.id.loading_frame);
        afterViews();
    }

}
