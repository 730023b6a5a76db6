/*
 * A Scroller whose scrolls last the configured duration, 1500 milliseconds unless setDuration
 * changes it, whichever startScroll overload is called.
 */
package com.tt.kit.calculator;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class DurationScroller extends Scroller {
    private int duration;

    public DurationScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
        this.duration = 1500;
    }

    /**
     * Read only when a scroll starts, so it affects later scrolls, not one already running.
     */
    public void setDuration(int duration) {
        this.duration = duration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, this.duration);
    }

    // The requested duration is ignored in favour of the configured one.
    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, this.duration);
    }
}
