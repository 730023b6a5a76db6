/*
 * Concrete subclass of PhoneBindActivity that binds its views once the layout is set. onCreate
 * installs this activity's notifier, registers itself as listener, runs the parent onCreate,
 * restores the prior notifier and sets the bind-phone layout. Each setContentView overload then
 * triggers onViewChanged. That method fills the code, timer, password, bind-button and phone
 * fields, sends the timer button's clicks to initOnClick and finally calls initView.
 */
package com.braretix.headline;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.gardato.aqq.R;
import com.braretix.headline.widget.QbbPasswordEt;
import com.braretix.headline.widget.QbbValidatorEt;
import com.braretix.headline.widget.TimeButton;

public final class BindPhoneActivity_
    extends PhoneBindActivity
    implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener
{

    /**
     * Notifier that every setContentView overload calls; it holds this activity as listener from
     * setupAnnotations onward.
     */
    private final org.androidannotations.api.view.OnViewChangedNotifier annotationHelper = new org.androidannotations.api.view.OnViewChangedNotifier();

    private void setupAnnotations(Bundle savedInstanceState) {
        // Registers with the notifier that is current at call time, which onCreate has just set to
        // annotationHelper.
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener((org.androidannotations.api.view.OnViewChangedListener) this);
    }

    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews finder) {
        this.codeInput = ((EditText) finder.findViewById(R.id.edit_auth));
        this.codeTimerButton = ((TimeButton) finder.findViewById(R.id.loginTimeBtn));
        this.passwordInput = ((QbbPasswordEt) finder.findViewById(R.id.pwd_layout));
        this.bindButton = ((TextView) finder.findViewById(R.id.btn_bind));
        this.phoneInput = ((QbbValidatorEt) finder.findViewById(R.id.loginQbbVEt));
        // If the layout lacks loginTimeBtn, the click hook is skipped, but initView still runs.
        if (codeTimerButton!= null) {
            codeTimerButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    BindPhoneActivity_.this.initOnClick(view);
                }

            });
        }
        // Runs last, so initView sees every view field already assigned.
        this.initView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The earlier notifier is saved and put back after super.onCreate, so only this activity's
        // helper receives the registration.
        org.androidannotations.api.view.OnViewChangedNotifier previousHelper = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(annotationHelper);
        setupAnnotations(savedInstanceState);
        super.onCreate(savedInstanceState);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousHelper);
        setContentView(R.layout.activity_bindphone);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below SDK 5, a first Back press is sent to onBackPressed here; super still handles the
        // key.
        if (org.androidannotations.api.SdkVersionHelper.getSdkInt() < 5 && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            this.onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying after super.setContentView lets onViewChanged find views in the new layout.
        annotationHelper.notifyViewChanged((org.androidannotations.api.view.HasViews) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        annotationHelper.notifyViewChanged((org.androidannotations.api.view.HasViews) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        annotationHelper.notifyViewChanged((org.androidannotations.api.view.HasViews) this);
    }

}
