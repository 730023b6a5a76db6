/*
 * Subclass of ResetPwdStep2Activity that fills its view fields once a layout is set. onCreate
 * swaps in this instance's notifier while bindInjector and super.onCreate run, so the listener
 * registration lands on it, then restores the previous notifier and sets the layout. Each
 * setContentView override then notifies, and onViewChanged looks up the five fields and calls
 * initToolbar. Those fields stay null until the layout is set, so code run by super.onCreate
 * cannot use them.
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
import com.braretix.headline.widget.TimeButton;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ResetPwdStep2Activity_
    extends ResetPwdStep2Activity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier viewBinder = new OnViewChangedNotifier();

    private void bindInjector(Bundle bundle) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewChanged(HasViews viewFinder) {
        // Runs after every setContentView call, so a later layout change re-reads all five fields
        // from the new content and calls initToolbar again.
        codeInput = ((EditText) viewFinder.findViewById(R.id.edit_auth));
        submitButton = ((TextView) viewFinder.findViewById(R.id.btn_save));
        sendCodeButton = ((TimeButton) viewFinder.findViewById(R.id.loginTimeBtn));
        passwordInput = ((QbbPasswordEt) viewFinder.findViewById(R.id.loginPasswordPassEt));
        phoneText = ((TextView) viewFinder.findViewById(R.id.mobile_tv));
        initToolbar();
    }

    @Override
    public void onCreate(Bundle bundle) {
        OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(viewBinder);
        bindInjector(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(previous);
        setContentView(R.layout.activtiy_reset_pwd_step2);
    }

    @Override
    public boolean onKeyDown(int i, KeyEvent keyEvent) {
        // On SDK levels below 5, a first (non-repeated) back press calls onBackPressed directly.
        // The key is then still passed to super either way.
        if ((SdkVersionHelper.getSdkInt() < 5)
            && (i == KeyEvent.KEYCODE_BACK)
            && (keyEvent.getRepeatCount() == 0)) {
            onBackPressed();
            return super.onKeyDown(i, keyEvent);
        } else {
            return super.onKeyDown(i, keyEvent);
        }
    }

    @Override
    public void setContentView(int i) {
        super.setContentView(i);
        viewBinder.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View v) {
        super.setContentView(v);
        viewBinder.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View v, ViewGroup.LayoutParams layoutParams) {
        super.setContentView(v, layoutParams);
        viewBinder.notifyViewChanged(this);
    }

}
