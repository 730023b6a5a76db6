/*
 * Shows the comment input screen. onCreate registers this activity on its own notifier while the
 * parent's onCreate runs, then sets comment_input_layout as content, which fires the notifier.
 * onViewChanged binds inputLayout and only then calls showWithAnimation, so the animation starts
 * after the view is found. Any later setContentView call repeats the binding and the animation.
 */
package com.braretix.headline;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.gardato.aqq.R;
import com.braretix.headline.widget.CommentInputLayout;

public final class CommentInputActivity_
    extends CommentInputActivity
    implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener
{

    private final org.androidannotations.api.view.OnViewChangedNotifier viewHelper = new org.androidannotations.api.view.OnViewChangedNotifier();

    /**
     * Called while viewHelper is the current notifier, so the registration goes to viewHelper.
     */
    private void initInjection(Bundle savedInstanceState) {
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener((org.androidannotations.api.view.OnViewChangedListener) this);
    }

    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews viewFinder) {
        inputLayout = ((CommentInputLayout) viewFinder.findViewById(R.id.comment_input_layout));
        // Runs after inputLayout is assigned. If the layout has no comment_input_layout id, the
        // field is null at this point.
        showWithAnimation();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        org.androidannotations.api.view.OnViewChangedNotifier previousViewInjector = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(viewHelper);
        initInjection(savedInstanceState);
        super.onCreate(savedInstanceState);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousViewInjector);
        setContentView(R.layout.comment_input_layout);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below API level 5 the back key is not routed to onBackPressed, so the first press calls
        // it directly before the parent handles the event.
        if ((org.androidannotations.api.SdkVersionHelper.getSdkInt()<(5))&&(keyCode == KeyEvent.KEYCODE_BACK)&&(event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        viewHelper.notifyViewChanged((org.androidannotations.api.view.HasViews) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewHelper.notifyViewChanged((org.androidannotations.api.view.HasViews) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewHelper.notifyViewChanged((org.androidannotations.api.view.HasViews) this);
    }

}
