/*
 * A ScrollView that reports each scroll-position change to at most one optional ScrollListener. It
 * passes itself, the new and old offsets, and the vertical scroll read once more. Setting a
 * listener replaces the previous one, and passing null stops the reporting. The edit flag is only
 * stored through its setter.
 */
package com.braretix.headline.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.tt.kit.calculator.ScrollListener;

public class ChannelScrollerView extends ScrollView {

    private ScrollListener scrollListener = null;

    private boolean editState = false;

    public ChannelScrollerView(Context context) {
        super(context);
    }

    public ChannelScrollerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChannelScrollerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        if (scrollListener != null) {
            // The last argument is read after the super call, once the scroll has been applied.
            scrollListener.onScrollChanged(this, x, y, oldx, oldy, this.getScrollY());
        }
    }

    public void setEditState(boolean editState) {
        this.editState = editState;
    }

    public void setScrollViewListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }
}
