/*
 * Binds the password login screen's views into fields inherited from PasswordLoginActivity and
 * sends their clicks to initOnClick, using the AndroidAnnotations view-change notifier. onCreate
 * makes this instance's notifier the current one while the base onCreate runs, registers the
 * activity as its listener, restores the previous notifier, then sets the layout. Each
 * setContentView overload fires the notifier, which calls onViewChanged to look up the views,
 * attach listeners and call initToolbar. The view fields therefore stay null until a layout has
 * been set.
 */
package com.braretix.headline;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.gardato.aqq.R;
import com.braretix.headline.widget.QbbValidatorEt;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LoginByPasswordActivity_
    extends PasswordLoginActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier whose listener is this activity; the listener is registered in
     * injectDependencies while this notifier is the current one.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private void injectDependencies(Bundle savedInstanceState) {
        // Registers with whichever notifier is current, which is why onCreate swaps in
        // onViewChangedNotifier_ before calling this.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifies after super so the new layout is attached and the findViewById calls in
        // onViewChanged can see its views; the other two overloads follow the same order.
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
        // A lookup returns null when the layout has no such id; the field is then null and its
        // listener is skipped below.
        phoneInput = ((QbbValidatorEt) hasViews.findViewById(R.id.loginPasswordPhone));
        passwordInput = ((EditText) hasViews.findViewById(R.id.loginPasswordPassEt));
        submitButton = ((TextView) hasViews.findViewById(R.id.loginPasswordLoginBtn));
        jumpLink = ((TextView) hasViews.findViewById(R.id.forget_password_tv));
        loginCodeLink = ((TextView) hasViews.findViewById(R.id.loginPasswordCodeTv));
        // All four clickable views share initOnClick, so that method has to tell them apart by the
        // view it is given.
        if (submitButton!= null) {
            submitButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LoginByPasswordActivity_.this.initOnClick(view);
                }

            }
            );
        }
        if (loginCodeLink!= null) {
            loginCodeLink.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LoginByPasswordActivity_.this.initOnClick(view);
                }

            }
            );
        }
        // This view only gets a listener and is not kept in a field.
        View view_tvUserProduce = hasViews.findViewById(R.id.tvUserProduce);
        if (view_tvUserProduce!= null) {
            view_tvUserProduce.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LoginByPasswordActivity_.this.initOnClick(view);
                }

            }
            );
        }
        if (jumpLink!= null) {
            jumpLink.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LoginByPasswordActivity_.this.initOnClick(view);
                }

            }
            );
        }
        // Runs after every field has been assigned.
        initToolbar();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping the static current notifier around super.onCreate sends any registrations made
        // during the base onCreate to this activity; restoring the previous notifier afterwards
        // lets other components go on using their own.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        injectDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set after the previous notifier is restored; the overrides notify through
        // the instance field, so onViewChanged still runs.
        setContentView(R.layout.login_password_activity);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On SDK levels below 5 the platform does not route the back key to onBackPressed, so a
        // first, non-repeated back press calls it directly; the event is still passed on to super.
        if ((SdkVersionHelper.getSdkInt()<5)&&(keyCode == KeyEvent.KEYCODE_BACK)&&(event.getRepeatCount() == 0)) {
            this.onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

}
