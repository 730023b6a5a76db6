/*
 * A LinearLayout container that finds its scroller child with the id channel_scroll and keeps it
 * in a field. The lookup runs from onFinishInflate, because the XML children exist only once
 * inflation has finished.
 */
package com.braretix.headline.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.gardato.aqq.R;
import com.braretix.headline.utils.Logger;

public class ChannelContainerLayout extends LinearLayout {

    private ChannelScrollerView channelScroller;

    public ChannelContainerLayout(Context context) {
        super(context);
    }

    public ChannelContainerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChannelContainerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void initViews() {
        Logger.info("hhh---,init");
        // If no child has this id, findViewById returns null. If the view with this id is not a
        // ChannelScrollerView, the cast throws ClassCastException.
        this.channelScroller = (ChannelScrollerView) findViewById(R.id.channel_scroll);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.initViews();
    }

}
