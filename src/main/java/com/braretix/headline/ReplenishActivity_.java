/*
 * Extends EditProfileActivity with intent-extra injection, view lookup, click binding and a static
 * builder. The "coinNum" extra is copied into coinUnit before the parent onCreate and again
 * whenever setIntent replaces the intent. onCreate then sets the replenish layout, and each
 * setContentView override fires the notifier, so onViewChanged assigns the view fields, routes
 * four clickable views to clickListener and ends with initViews. The builder writes the extra and
 * launches the activity.
 */
package com.braretix.headline;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.gardato.aqq.R;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ReplenishActivity_
    extends EditProfileActivity
    implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    public static ReplenishActivityBuilder newBuilder(Context context_) {
        return new ReplenishActivityBuilder(context_);
    }

    /**
     * A missing bundle or key leaves coinUnit as it was, so a later intent without coinNum keeps
     * the earlier value.
     */
    private void injectExtras() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("coinNum")) {
                coinUnit = extras_.getString("coinNum");
            }
        }
    }

    private void initInjection(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Runs before super.onCreate, so coinUnit is set before the parent's onCreate runs.
        injectExtras();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Making injector current lets the static registration attach this activity to its own
        // notifier; the previous notifier is put back once the parent onCreate has run.
        OnViewChangedNotifier previousInjector = OnViewChangedNotifier.replaceNotifier(injector);
        initInjection(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousInjector);
        setContentView(R.layout.activity_replenish);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Before API level 5 the platform does not route the back key to onBackPressed, so the
        // first press calls it here and repeats are skipped; the event is still passed on.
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
        // Each lookup may yield null if the layout lacks that id; the listeners below are only
        // attached to views that were found.
        tipView = ((TextView) finder.findViewById(R.id.desc));
        userImgLayout = ((RelativeLayout) finder.findViewById(R.id.rlUserName));
        avatarView = ((SimpleDraweeView) finder.findViewById(R.id.userImg));
        nameEdit = ((EditText) finder.findViewById(R.id.tvInputUserName));
        birthdayView = ((TextView) finder.findViewById(R.id.tvBirthDay));
        submitView = ((TextView) finder.findViewById(R.id.submit));
        {
            // rlUserImg and rlBirthDay are not kept in fields, so they are looked up only to
            // attach the shared click handler.
            View view = finder.findViewById(R.id.rlUserImg);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ReplenishActivity_.this.clickListener(view);
                    }

                });
            }
        }
        {
            View view = finder.findViewById(R.id.rlBirthDay);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ReplenishActivity_.this.clickListener(view);
                    }

                });
            }
        }
        if (submitView!= null) {
            submitView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ReplenishActivity_.this.clickListener(view);
                }

            });
        }
        // userImgLayout is the rlUserName view, so the name row, the image row, the birthday row
        // and the submit button all call clickListener with the tapped view.
        if (userImgLayout!= null) {
            userImgLayout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ReplenishActivity_.this.clickListener(view);
                }

            });
        }
        // Called last, so initViews sees every field assigned.
        initViews();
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

    @Override
    public void setIntent(Intent newIntent) {
        // Reapplies the extras so a replacement intent, such as one set from onNewIntent, updates
        // coinUnit.
        super.setIntent(newIntent);
        injectExtras();
    }

    public static class ReplenishActivityBuilder
        extends ActivityIntentBuilder<ReplenishActivityBuilder> {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public ReplenishActivityBuilder(Context context_) {
            super(context_, ReplenishActivity_.class);
        }

        /**
         * The key must match the "coinNum" that injectExtras reads, or the value never reaches
         * coinUnit.
         */
        public ReplenishActivityBuilder withCoinNum(String coinNum) {
            return super.extra("coinNum", coinNum);
        }

        @Override
        public void startForResult(int requestCode) {
            // Launch order: support fragment, platform fragment, an Activity context, and
            // otherwise a plain start with no request code, so a non-Activity caller gets no
            // result. lastOptions is passed only from Jelly Bean on, where the Bundle overloads
            // exist.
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

}
