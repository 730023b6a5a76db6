/*
 * Extends BindPhoneActivity with extra injection, view binding and an intent builder. Callers fill
 * "type" and "loginNew" through LoginBindPhoneIntentBuilder. injectExtras copies them into
 * platform and thirdLoginData before super.onCreate, and again whenever setIntent supplies a new
 * intent. The layout set at the end of onCreate fires the notifier, and onViewChanged assigns the
 * phone, code and button fields, sends three views' clicks to initOnClick and calls initToolbar.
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
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardato.aqq.R;
import com.braretix.headline.data.ThirdLoginNew;
import com.braretix.headline.widget.QbbValidatorEt;
import com.braretix.headline.widget.TimeButton;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LoginBindPhoneActivity_ extends BindPhoneActivity
        implements HasViews, OnViewChangedListener {

    /**
     * Each setContentView overload fires it, so fields are assigned again after every content
     * change.
     */
    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    /**
     * Entry point for starting this screen with the extras that injectExtras reads.
     */
    public static LoginBindPhoneIntentBuilder intentBuilder(Context context) {
        return new LoginBindPhoneIntentBuilder(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Keeps the notifier that was current and restores it after super.onCreate, so
        // registration in inject attaches only to this instance's notifier.
        OnViewChangedNotifier injector = OnViewChangedNotifier.replaceNotifier(this.injector);
        inject(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(injector);
        // Field binding happens only from here on; super.onCreate runs before any view field is
        // set.
        setContentView(R.layout.activity_login_bind_phone);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        injector.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        injector.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        injector.notifyViewChanged((HasViews) this);
    }

    private void inject(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        injectExtras();
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras();
    }

    private void injectExtras() {
        Bundle extras_ = getIntent().getExtras();
        // Each key is read on its own: a missing key leaves that field unchanged, and "loginNew"
        // must hold a ThirdLoginNew or the cast throws.
        if (extras_!=null) {
            if (extras_.containsKey("type")) {
                platform = extras_.getString("type");
            }
            if (extras_.containsKey("loginNew")) {
                thirdLoginData = ((ThirdLoginNew) extras_.getSerializable("loginNew"));
            }
        }
    }

    @Override
    public void onViewChanged(HasViews finder) {
        // A lookup returns null when the layout lacks the id; only clickable views that were found
        // get listeners.
        titleView4 = ((TextView) finder.findViewById(R.id.tv_jump));
        nextButton = ((TextView) finder.findViewById(R.id.btn_login));
        sendCodeButton = ((TimeButton) finder.findViewById(R.id.loginTimeBtn));
        phoneInput = ((QbbValidatorEt) finder.findViewById(R.id.loginQbbVEt));
        codeInput = ((EditText) finder.findViewById(R.id.edit_auth));
        container2 = ((LinearLayout) finder.findViewById(R.id.ll_loginPasswordCode));
        // The tv_jump view, the next button and the send-code button all forward the clicked view
        // to initOnClick.
        if (titleView4!= null) {
            titleView4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LoginBindPhoneActivity_.this.initOnClick(view);
                }
            });
        }
        if (nextButton != null) {
            nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LoginBindPhoneActivity_.this.initOnClick(view);
                }
            });
        }
        if (sendCodeButton != null) {
            sendCodeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LoginBindPhoneActivity_.this.initOnClick(view);
                }
            });
        }
        // Runs after the fields and listeners are set, so it can use them.
        initToolbar();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below SDK 5, a back press that is not a repeat is forwarded to onBackPressed before the
        // base class sees the key.
        if (SdkVersionHelper.getSdkInt() < 5 && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    public static class LoginBindPhoneIntentBuilder
            extends ActivityIntentBuilder<LoginBindPhoneIntentBuilder> {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        /**
         * Targets LoginBindPhoneActivity_ itself, so a screen started this way gets the extra
         * injection and binding above.
         */
        public LoginBindPhoneIntentBuilder(Context context) {
            super(context, LoginBindPhoneActivity_.class);
        }

        /**
         * These keys must match the ones read in injectExtras: "loginNew" and "type".
         */
        public LoginBindPhoneIntentBuilder withLoginNew(ThirdLoginNew value) {
            return super.extra("loginNew", value);
        }

        /**
         * Stored as a String, which injectExtras copies into platform.
         */
        public LoginBindPhoneIntentBuilder withType(String value) {
            return super.extra("type", value);
        }

        @Override
        public void startForResult(int requestCode) {
            if (supportFragment != null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        fragment.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment.startActivityForResult(intent, requestCode);
                    }
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(
                                (Activity) context, intent, requestCode, lastOptions);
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
