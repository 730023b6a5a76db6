/*
 * Extends InviteCodeActivity with extra injection, view binding and an intent builder. onCreate
 * makes this instance's OnViewChangedNotifier the current one while inject registers the activity
 * and copies the "mContent" extra into inviteCode, and then restores the previous notifier.
 * setContentView later fires the notifier, and onViewChanged looks up the views, wires the submit
 * click and calls initToolbar. Views are therefore bound only after a content view is set, not
 * during super.onCreate.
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

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class InputInviteCodeActivity_ extends InviteCodeActivity
        implements HasViews, OnViewChangedListener {

    /**
     * Holds this activity as its listener; each setContentView overload fires it, so views are
     * bound again after every content change.
     */
    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    /**
     * Starting the screen through this builder puts the invite code under the "mContent" key that
     * injectExtras reads.
     */
    public static InviteCodeIntentBuilder intentBuilder(Context context) {
        return new InviteCodeIntentBuilder(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps this instance's notifier in and keeps the previous one; registration in inject
        // must happen while it is current, and the old one is restored right after super.onCreate.
        OnViewChangedNotifier injector = OnViewChangedNotifier.replaceNotifier(this.injector);
        // Runs before super.onCreate, so inviteCode is already set when the base class's onCreate
        // runs.
        inject(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(injector);
        setContentView(R.layout.activity_input_invite_code);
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
        if (extras_!=null&&extras_.containsKey("mContent")) {
            inviteCode = extras_.getString("mContent");
        }
    }

    @Override
    public void onViewChanged(HasViews finder) {
        // A lookup returns null if the layout lacks that id; the submit listener is attached only
        // when its view was found.
        codeTitleView = ((TextView) finder.findViewById(R.id.content_tv));
        submitView = ((TextView) finder.findViewById(R.id.submit_tv));
        codeInput = ((EditText) finder.findViewById(R.id.et));
        if (submitView != null) {
            submitView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    InputInviteCodeActivity_.this.onSubmitClick(view);
                }
            });
        }
        // Called after every field is assigned, so it can use all bound views.
        initToolbar();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On SDK versions below 5, a back key press that is not a repeat is routed to
        // onBackPressed; the key event still goes to the base class afterwards.
        if (SdkVersionHelper.getSdkInt() < 5 && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    public static class InviteCodeIntentBuilder
            extends ActivityIntentBuilder<InviteCodeIntentBuilder> {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public InviteCodeIntentBuilder(Context context) {
            super(context, InputInviteCodeActivity_.class);
        }

        public InviteCodeIntentBuilder withContent(String value) {
            return super.extra("mContent", value);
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
