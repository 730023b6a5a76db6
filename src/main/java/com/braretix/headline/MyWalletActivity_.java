/*
 * Shows the wallet screen: binds its pager, loading frame, balance and notice text views, tab bar
 * and app bar into fields of WalletActivity, and sends clicks on the notice text, rank image and
 * invite image to handleClick. The tab to open comes from the mTabPosition extra, read before the
 * base onCreate and again on setIntent, and the builder from createIntentBuilder writes that
 * extra. Views are bound in onViewChanged, which each setContentView overload triggers through the
 * AndroidAnnotations notifier that onCreate installs.
 */
package com.braretix.headline;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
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

public final class MyWalletActivity_
    extends WalletActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier; this activity becomes its listener in injectDependencies while it is
     * the current one.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Callers chain setTabPosition on the returned builder and then start the activity from it.
     */
    public static MyWalletActivity_.MyWalletActivityIntentBuilder createIntentBuilder(Context context) {
        return new MyWalletActivity_.MyWalletActivityIntentBuilder(context);
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Reads the extra again so a replacing intent can change the tab.
        injectExtras();
    }

    private void injectDependencies(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Runs before super.onCreate, so WalletActivity's onCreate already sees selectedTab.
        injectExtras();
    }

    private void injectExtras() {
        Bundle extras = getIntent().getExtras();
        // With no extras or no such key, selectedTab keeps whatever value WalletActivity gave it.
        if ((extras!= null)&&(extras.containsKey("mTabPosition"))) {
            selectedTab = extras.getInt("mTabPosition");
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifies after super so onViewChanged finds the new layout's views; the other two
        // overloads follow the same order.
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
        // Field names and view ids differ; each field takes the view with the id on its own line,
        // or null if the layout lacks that id.
        viewPager = ((ViewPager) hasViews.findViewById(R.id.vp));
        loadingLayout = ((LoadingLayout) hasViews.findViewById(R.id.loading_frame));
        tvNotice = ((TextView) hasViews.findViewById(R.id.warn_tv));
        tvShareIncome = ((TextView) hasViews.findViewById(R.id.all_lingqian_tv));
        shareIncomeLayout = ((LinearLayout) hasViews.findViewById(R.id.all_lingqian_layout));
        tvRatioText3 = ((TextView) hasViews.findViewById(R.id.warn2_tv));
        tvCashNum = ((TextView) hasViews.findViewById(R.id.sum_lingqian_tv));
        tvCoinNum = ((TextView) hasViews.findViewById(R.id.sum_jinbi_tv));
        tabLayout = ((TabLayout) hasViews.findViewById(R.id.pager_tab));
        appBarLayout = ((AppBarLayout) hasViews.findViewById(R.id.appbar_layout));
        // All three click listeners share handleClick, so that method has to branch on the view it
        // receives.
        if (tvNotice!= null) {
            tvNotice.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MyWalletActivity_.this.handleClick(view);
                }

            }
            );
        }
        // rank_img and invite_friend_img only get listeners and are not kept in fields.
        View view_rankImg = hasViews.findViewById(R.id.rank_img);
        if (view_rankImg!= null) {
            view_rankImg.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MyWalletActivity_.this.handleClick(view);
                }

            }
            );
        }
        View view_inviteFriendImg = hasViews.findViewById(R.id.invite_friend_img);
        if (view_inviteFriendImg!= null) {
            view_inviteFriendImg.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MyWalletActivity_.this.handleClick(view);
                }

            }
            );
        }
        // Runs after every field has been assigned.
        initToolbar();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registrations made during the base onCreate go to this activity's notifier; the previous
        // notifier is put back right afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        injectDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set after the previous notifier is restored; the override notifies through
        // the instance field, so binding still happens.
        setContentView(R.layout.activity_my_wallet);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below SDK level 5 the back key is not routed to onBackPressed, so a first, non-repeated
        // press calls it directly before super handles the event.
        if ((SdkVersionHelper.getSdkInt()<5)&&(keyCode == KeyEvent.KEYCODE_BACK)&&(event.getRepeatCount() == 0)) {
            this.onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    public static class MyWalletActivityIntentBuilder
        extends ActivityIntentBuilder<MyWalletActivity_.MyWalletActivityIntentBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public MyWalletActivityIntentBuilder(Context context) {
            super(context, MyWalletActivity_.class);
        }

        /**
         * Writes the key injectExtras reads, so setTabPosition(2) on the builder leads to
         * selectedTab 2 in the started activity.
         */
        public MyWalletActivity_.MyWalletActivityIntentBuilder setTabPosition(int tabPosition) {
            return super.extra("mTabPosition", tabPosition);
        }

        @Override
        public void startForResult(int requestCode) {
            // Tries the support fragment, then the platform fragment, then the context as an
            // Activity, since only these can receive a result; options go along only on API 16 and
            // above, and a context that is not an Activity just starts the intent without a
            // result.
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
