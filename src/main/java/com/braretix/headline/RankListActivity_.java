/*
 * Extends CashRankActivity with view lookup and a static builder, using the AndroidAnnotations
 * notifier API. onCreate makes this instance's notifier current, registers the activity with it,
 * runs the parent onCreate, restores the previous notifier, then sets the rank list layout. Every
 * setContentView override fires the notifier, which calls onViewChanged to assign the parent's
 * view fields, bind the invite click and call initToolbar.
 */
package com.braretix.headline;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obdeno.common.widget.LoadingLayout;
import com.gardato.aqq.R;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RankListActivity_
    extends CashRankActivity
    implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    private void initInjection(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        injector.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View container) {
        super.setContentView(container);
        injector.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View container, android.view.ViewGroup.LayoutParams params) {
        super.setContentView(container, params);
        injector.notifyViewChanged(this);
    }

    public static RankListActivityBuilder newBuilder(Context context_) {
        return new RankListActivityBuilder(context_);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // registerOnViewChangedListener adds to whichever notifier is current, so swapping in
        // injector makes the registration land on this instance. Restoring the previous notifier
        // afterwards leaves any outer notifier as it was.
        OnViewChangedNotifier previousInjector = OnViewChangedNotifier.replaceNotifier(injector);
        initInjection(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousInjector);
        // Setting the layout here, after super.onCreate, is what triggers onViewChanged for
        // activity_rank_list.
        setContentView(R.layout.activity_rank_list);
    }

    public static class RankListActivityBuilder
        extends ActivityIntentBuilder<RankListActivityBuilder> {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public RankListActivityBuilder(Context context_) {
            super(context_, RankListActivity_.class);
        }

        /**
         * Picks the launcher in this order: support fragment, platform fragment, an Activity
         * context, and otherwise a plain start. Options go along only from Jelly Bean on, where
         * the overloads taking a Bundle exist. A non-Activity context gets startActivity with no
         * request code, so no result comes back to it.
         */
        @Override
        public void startForResult(int requestCode) {
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        fragment.startActivityForResult(intent, requestCode);
                    } else {
                        fragment.startActivityForResult(intent, requestCode, lastOptions);
                    }
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, lastOptions);
                    } else {
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                            context.startActivity(intent);
                        } else {
                            context.startActivity(intent, lastOptions);
                        }
                    }
                }
            }
        }

    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below API level 5 the platform does not route the back key to onBackPressed, so a first
        // press (repeat count 0) calls it here and held-key repeats are ignored. Either way the
        // event still goes to super.
        if (SdkVersionHelper.getSdkInt() < 5) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    if (event.getRepeatCount() == 0) {
                        this.onBackPressed();
                    }
                    break;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        // findViewById returns null when the current layout lacks an id, so fields may be null and
        // the click listener is only attached when the image exists.
        loadingLayout = ((LoadingLayout) finder.findViewById(R.id.loading_frame));
        cashRollText = ((TextView) finder.findViewById(R.id.title_tv));
        rankList = ((RecyclerView) finder.findViewById(R.id.recyclerview));
        headerImage = ((SimpleDraweeView) finder.findViewById(R.id.invite_friend_img));
        if (headerImage!= null) {
            headerImage.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    RankListActivity_.this.onInviteClick(view);
                }

            });
        }
        // Runs after every field is assigned, so initToolbar can use them.
        initToolbar();
    }

}
