/*
 * Binds the feedback screen's text field once a layout is set, then hands control to afterViews().
 * onCreate swaps in this class's own notifier while the superclass runs, registers the activity as
 * its listener, then puts the previous notifier back. Each setContentView overload then notifies
 * that listener, so onViewChanged looks up the input view and calls afterViews() every time
 * content is replaced.
 */
package com.braretix.headline;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.gardato.aqq.R;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Generated subclass that binds the feedback layout's views and then calls afterViews().
 */
public final class FeedBackActivity_ extends FeedBackActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private void init_(Bundle bundle)
    {
        // This static call registers with whichever notifier is current, so init_ must run while
        // onViewChangedNotifier_ is swapped in.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier that was current, so it can be restored afterwards.
        OnViewChangedNotifier onViewChangedNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Putting the previous notifier back limits the swap to init_ and the superclass onCreate.
        OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier);
        // Must come after the restore: setContentView fires onViewChanged, which binds inputText
        // before afterViews().
        setContentView(R.layout.activity_feed_back);
    }

    public boolean onKeyDown( int keyCode, KeyEvent event ) {
        // Only below SDK 5 is the first back press routed to onBackPressed() by hand. In both
        // cases the event still goes on to the superclass.
        if ( ! ( SdkVersionHelper.getSdkInt() >= 5 ) && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 ) {
            onBackPressed();
        }

        return super .onKeyDown( keyCode, event );
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying after the superclass call lets findViewById in onViewChanged see the new
        // layout.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews viewFinder) {
        // If the layout has no etFeedBack id, inputText is left null here instead of failing.
        inputText = (EditText)viewFinder.findViewById(R.id.etFeedBack);
        afterViews();
    }

}
