/*
 * Concrete subclass of EditNickActivity that binds its views once its layout is set. onCreate
 * installs this activity's notifier, registers itself as listener, runs the parent onCreate,
 * restores the prior notifier and sets the change-name layout. That makes onViewChanged find the
 * delete icon and name input, send the icon's clicks to clickListener and call initView.
 */
package com.braretix.headline;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.gardato.aqq.R;
import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ChangeNameActivity_
    extends EditNickActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Called by every setContentView overload, so onViewChanged runs whenever the content view is
     * replaced.
     */
    private final OnViewChangedNotifier annotationHelper = new OnViewChangedNotifier();

    private void setupAnnotations(Bundle savedInstanceState) {
        // Registers with whichever notifier is current; onCreate has just made that
        // annotationHelper.
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        this.deleteButton = ((ImageView) finder.findViewById(R.id.ivDelete));
        this.nickInput = ((EditText) finder.findViewById(R.id.etInputName));
        // Without ivDelete in the layout the click hook is skipped; initView still runs.
        if (deleteButton!= null) {
            deleteButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ChangeNameActivity_.this.clickListener(view);
                }

            });
        }
        // Runs after both view fields are assigned.
        this.initView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The prior notifier is restored after super.onCreate, so the registration stays with this
        // activity's helper.
        OnViewChangedNotifier previousHelper = OnViewChangedNotifier.replaceNotifier(annotationHelper);
        setupAnnotations(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousHelper);
        setContentView(R.layout.activity_change_name);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below SDK 5 a first Back press is routed to onBackPressed; super still receives the key.
        if (SdkVersionHelper.getSdkInt() < 5 && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            this.onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying after super.setContentView lets onViewChanged look up views in the new layout.
        annotationHelper.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        annotationHelper.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        annotationHelper.notifyViewChanged((HasViews) this);
    }

}
