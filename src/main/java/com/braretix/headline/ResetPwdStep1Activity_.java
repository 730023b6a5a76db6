/*
 * Extends ResetPwdActivity with view lookup, click binding and a static builder; it reads no
 * intent extras. onCreate makes this instance's notifier current, registers the activity, runs the
 * parent onCreate, restores the earlier notifier, then sets the step-one layout. Every
 * setContentView override fires the notifier, whose onViewChanged call assigns the phone, code and
 * password inputs, the send-code button and two containers, routes four views to click and ends
 * with initToolbar.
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardato.aqq.R;
import com.braretix.headline.widget.QbbPasswordEt;
import com.braretix.headline.widget.QbbValidatorEt;
import com.braretix.headline.widget.TimeButton;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ResetPwdStep1Activity_
    extends ResetPwdActivity
    implements HasViews, OnViewChangedListener {

    /**
     * One final notifier per instance, so listeners registered during this activity's onCreate are
     * fired only by its own setContentView calls.
     */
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
        // All three overloads notify after super, so the views exist when onViewChanged looks them
        // up.
        super.setContentView(container, params);
        injector.notifyViewChanged(this);
    }

    public static ResetPwdStep1ActivityBuilder newBuilder(Context context_) {
        return new ResetPwdStep1ActivityBuilder(context_);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static registration in initInjection targets whichever notifier is current, which is
        // why injector is swapped in before it and swapped back after the parent onCreate.
        OnViewChangedNotifier previousInjector = OnViewChangedNotifier.replaceNotifier(injector);
        initInjection(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousInjector);
        // Setting the layout after super.onCreate is what runs onViewChanged for the step-one
        // views.
        setContentView(R.layout.activtiy_reset_pwd_step1);
    }

    public static class ResetPwdStep1ActivityBuilder
        extends ActivityIntentBuilder<ResetPwdStep1ActivityBuilder> {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public ResetPwdStep1ActivityBuilder(Context context_) {
            super(context_, ResetPwdStep1Activity_.class);
        }

        @Override
        public void startForResult(int requestCode) {
            // Launch preference: support fragment, platform fragment, an Activity context, and
            // then a plain start that carries no request code and so returns no result. Options
            // are passed only from Jelly Bean on, where the Bundle overloads exist.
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
        // Below API level 5 the platform does not call onBackPressed for the back key, so a first
        // press calls it here and repeats are ignored; super still gets the event.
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
        // Any of these may be null if the layout lacks the id; the listeners below are only
        // attached to views that were found.
        sendCodeButton = ((TimeButton) finder.findViewById(R.id.loginTimeBtn));
        mobileInput = ((QbbValidatorEt) finder.findViewById(R.id.loginQbbVEt));
        containerLayout = ((LinearLayout) finder.findViewById(R.id.ll_container));
        codeInput = ((EditText) finder.findViewById(R.id.edit_auth));
        passwordInput = ((QbbPasswordEt) finder.findViewById(R.id.pwd_layout));
        // titleView7 is the btn_next view, so the next button, the send-code button and both
        // containers all call click with the tapped view.
        titleView7 = ((TextView) finder.findViewById(R.id.btn_next));
        authContainer = ((LinearLayout) finder.findViewById(R.id.et_container_auth));
        if (titleView7!= null) {
            titleView7.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ResetPwdStep1Activity_.this.click(view);
                }

            });
        }
        if (sendCodeButton!= null) {
            sendCodeButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ResetPwdStep1Activity_.this.click(view);
                }

            });
        }
        if (containerLayout!= null) {
            containerLayout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ResetPwdStep1Activity_.this.click(view);
                }

            });
        }
        if (authContainer!= null) {
            authContainer.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ResetPwdStep1Activity_.this.click(view);
                }

            });
        }
        // Runs after all fields are assigned, so initToolbar sees the complete set.
        initToolbar();
    }

}
