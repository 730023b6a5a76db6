/*
 * Extends PhoneLoginActivity with view binding. onCreate registers this activity with its own
 * OnViewChangedNotifier, and the login layout set at the end of onCreate triggers onViewChanged.
 * That method assigns every login field from the layout: inputs, tabs, social buttons and the
 * close button. It routes the clicks of those views, the user-agreement view and three layout
 * containers to one handler, initOnClick, which receives the clicked view. No intent extras are
 * read here.
 */
package com.braretix.headline;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardato.aqq.R;
import com.braretix.headline.widget.QbbValidatorEt;
import com.braretix.headline.widget.TimeButton;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LoginActivity_ extends PhoneLoginActivity
        implements HasViews, OnViewChangedListener {

    /**
     * Fired from every setContentView overload, so the fields are assigned again after each
     * content change.
     */
    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous notifier is kept so it can be put back after super.onCreate; registration
        // in inject reaches this instance's notifier only while it is current.
        OnViewChangedNotifier injector = OnViewChangedNotifier.replaceNotifier(this.injector);
        inject(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(injector);
        // Setting the layout here is what binds the views, so super.onCreate and anything it calls
        // run before any field below is assigned.
        setContentView(R.layout.login_activity);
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
        // Only registers the listener; this screen reads no extras.
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        // Each lookup yields null when the layout lacks the id; the null checks below skip
        // listener wiring for such views instead of failing.
        rootLayout = ((LinearLayout) finder.findViewById(R.id.ll_container));
        passwordInputContainer = ((LinearLayout) finder.findViewById(R.id.et_container_password_new));
        descView = ((TextView) finder.findViewById(R.id.tv_login_desc));
        weiboButton = ((LinearLayout) finder.findViewById(R.id.tv_weibo));
        // The cast requires the view under this id to be a QbbValidatorEt; any other view type
        // makes it throw ClassCastException.
        phoneInput = ((QbbValidatorEt) finder.findViewById(R.id.loginQbbVEt));
        qqButton = ((LinearLayout) finder.findViewById(R.id.tv_qq));
        wechatButton = ((LinearLayout) finder.findViewById(R.id.tv_wechat));
        codeInputContainer = ((LinearLayout) finder.findViewById(R.id.et_container_auth));
        passwordInput = ((EditText) finder.findViewById(R.id.loginPasswordPassEt));
        codeLoginLayout = ((LinearLayout) finder.findViewById(R.id.ll_loginPasswordCode));
        sendCodeButton = ((TimeButton) finder.findViewById(R.id.loginTimeBtn));
        loginButton = ((TextView) finder.findViewById(R.id.btn_login));
        forgetPasswordView = ((TextView) finder.findViewById(R.id.forget_password_tv));
        passwordTab = ((TextView) finder.findViewById(R.id.loginPasswordTv));
        loadingImage = ((ImageView) finder.findViewById(R.id.iv_redbag));
        closeButton = ((ImageView) finder.findViewById(R.id.iv_channel_close));
        codeInput = ((EditText) finder.findViewById(R.id.edit_auth));
        passwordLoginLayout = ((LinearLayout) finder.findViewById(R.id.ll_loginPassword));
        codeLoginTab = ((TextView) finder.findViewById(R.id.loginPasswordCodeTv));
        // Every listener below forwards the clicked view to initOnClick, so a new clickable view
        // needs wiring here and handling there.
        if (passwordTab != null) {
            passwordTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LoginActivity_.this.initOnClick(view);
                }
            });
        }
        if (loginButton != null) {
            loginButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LoginActivity_.this.initOnClick(view);
                }
            });
        }
        if (sendCodeButton != null) {
            sendCodeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LoginActivity_.this.initOnClick(view);
                }
            });
        }
        // This view has no field; it is looked up only to receive the shared click handler.
        View tvUserProduceView = finder.findViewById(R.id.tvUserProduce);
        if (tvUserProduceView != null) {
            tvUserProduceView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LoginActivity_.this.initOnClick(view);
                }
            });
        }
        if (wechatButton != null) {
            wechatButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LoginActivity_.this.initOnClick(view);
                }
            });
        }
        if (qqButton != null) {
            qqButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LoginActivity_.this.initOnClick(view);
                }
            });
        }
        if (weiboButton != null) {
            weiboButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LoginActivity_.this.initOnClick(view);
                }
            });
        }
        if (codeLoginTab != null) {
            codeLoginTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LoginActivity_.this.initOnClick(view);
                }
            });
        }
        if (forgetPasswordView != null) {
            forgetPasswordView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LoginActivity_.this.initOnClick(view);
                }
            });
        }
        if (closeButton != null) {
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LoginActivity_.this.initOnClick(view);
                }
            });
        }
        // The root layout and the two input containers also route clicks to initOnClick, so taps
        // on these layouts reach the same handler as the buttons.
        if (rootLayout != null) {
            rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LoginActivity_.this.initOnClick(view);
                }
            });
        }
        if (codeInputContainer != null) {
            codeInputContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LoginActivity_.this.initOnClick(view);
                }
            });
        }
        if (passwordInputContainer != null) {
            passwordInputContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LoginActivity_.this.initOnClick(view);
                }
            });
        }
        // Called last, after all fields and listeners are in place.
        initToolbar();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below SDK 5, a back key press that is not a repeat is sent to onBackPressed, and the
        // event still reaches the base class.
        if (SdkVersionHelper.getSdkInt() < 5 && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

}
