/*
 * Binds the views of set_pwd_activity onto fields inherited from PasswordSetActivity, reads the
 * "mIsSetPwd" boolean extra into isSetMode, and sends clicks on the submit and code buttons to the
 * superclass click. onCreate first makes the injector current, then registers this activity and
 * injects extras before super.onCreate, so isSetMode is already set while the superclass starts
 * up. Once the layout is set, onViewChanged fills the fields and calls initToolbar. setIntent
 * injects the extras again, and IntentBuilder writes the same key.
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
import android.widget.TextView;

import com.gardato.aqq.R;
import com.braretix.headline.widget.QbbPasswordEt;
import com.braretix.headline.widget.TimeButton;
import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SetPwdActivity_
    extends PasswordSetActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Fired by each setContentView overload; calls back onViewChanged on this activity.
     */
    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    /**
     * Callers can set the mode with withIsSetPwd before starting.
     */
    public static SetPwdActivity_.IntentBuilder createBuilder(Context context) {
        return new SetPwdActivity_.IntentBuilder(context);
    }

    /**
     * Injecting extras here, before super.onCreate, makes isSetMode visible to the superclass
     * onCreate.
     */
    private void register(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras();
    }

    private void injectExtras() {
        // When the intent has no extras the bundle is null and nothing is assigned.
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            // If the key is absent, isSetMode keeps whatever value it already held instead of
            // being reset; for example, a later setIntent without the key leaves it as it was.
            if (extras_.containsKey("mIsSetPwd")) {
                isSetMode = extras_.getBoolean("mIsSetPwd");
            }
        }
    }

    @Override
    public void onViewChanged(final HasViews viewFinder) {
        // Null results for ids missing from the layout are kept as null and get no listener below.
        codeInput = ((EditText) viewFinder.findViewById(R.id.edit_auth));
        passwordInput = ((QbbPasswordEt) viewFinder.findViewById(R.id.pwd_layout));
        mobileHint = ((TextView) viewFinder.findViewById(R.id.mobile_tv));
        submitButton = ((TextView) viewFinder.findViewById(R.id.btn_next));
        codeButton = ((TimeButton) viewFinder.findViewById(R.id.loginTimeBtn));
        // submitButton and codeButton share one handler, which tells them apart by the view it is
        // passed.
        if (submitButton!= null) {
            submitButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    SetPwdActivity_.this.click(view);
                }

            });
        }
        if (codeButton!= null) {
            codeButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    SetPwdActivity_.this.click(view);
                }

            });
        }
        initToolbar();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Acts only below SDK level 5 on a first back press; super.onKeyDown runs every time.
        if ((SdkVersionHelper.getSdkInt() < 5)&&(keyCode == KeyEvent.KEYCODE_BACK)&&(event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Keeps injector current through register and super.onCreate, then restores the previous
        // notifier.
        OnViewChangedNotifier previousInjector = OnViewChangedNotifier.replaceNotifier(injector);
        register(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousInjector);
        // The view fields are unset until this call fires onViewChanged.
        setContentView(R.layout.set_pwd_activity);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        injector.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        injector.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        injector.notifyViewChanged(this);
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reads the extras so isSetMode follows the new intent; because only present keys are
        // applied, an intent without "mIsSetPwd" changes nothing.
        super.setIntent(newIntent);
        injectExtras();
    }

    public static class IntentBuilder
        extends ActivityIntentBuilder<SetPwdActivity_.IntentBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, SetPwdActivity_.class);
        }

        @Override
        public void startForResult(int requestCode) {
            // Tries supportFragment, then fragment, then context; a non-Activity context cannot
            // return a result, so requestCode is dropped there.
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    // The options overload is used only from JELLY_BEAN on.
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

        /**
         * Writes the same "mIsSetPwd" key that injectExtras reads.
         */
        public SetPwdActivity_.IntentBuilder withIsSetPwd(boolean isSetPwd) {
            return super.extra("mIsSetPwd", isSetPwd);
        }

    }

}
