/*
 * A CoordinatorLayout behaviour that slides its child up as content scrolls forward and back down
 * as it scrolls back, taking part in every nested scroll whatever its axis. offset holds the
 * child's total shift in pixels, from minus its height up to 0. offsetChanged records whether the
 * last update moved it.
 */
package com.braretix.headline.view;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;

public class ScrollToTopBehavior extends CoordinatorLayout.Behavior<View> {

    int offset = 0;

    boolean offsetChanged = false;

    public ScrollToTopBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, View child, View directTargetChild, View target, int nestedScrollAxes) {
        return true;
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, View child, View target,
                               int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        // Only the consumed vertical distance counts, so scroll left unconsumed at the end of the
        // content does not move the child.
        updateOffset(child, dyConsumed);
    }

    // Shifts the child with the scroll, clamped between fully hidden above and its original position.
    public void updateOffset(View child, int verticalConsumed) {
        int lastOffset = offset;
        // Example with a height of 100 and an offset of -30: consuming 50 gives max(-80, -100) =
        // -80, then min(-80, 0) = -80, so the child moves by -50. Another 50 clamps at -100 and
        // moves it only -20.
        offset = Math.min(Math.max(offset - verticalConsumed, -child.getHeight()), 0);

        if (lastOffset == offset) {
            offsetChanged = false;
        } else {
            // offsetTopAndBottom takes a delta, not an absolute position, so offset must stay in
            // step with the view's real position.
            child.offsetTopAndBottom(offset - lastOffset);
            offsetChanged = true;
        }

    }


}
