/*
 * Changes how an AppBarLayout reacts to flings from a RecyclerView inside the same
 * CoordinatorLayout. On the first fling from a given RecyclerView it attaches a ScrollListener
 * that adds up the list's vertical scroll. While that sum is above zero the fling is reported as
 * consumed, so the bar is not flung open. When the list scrolls back to zero or below, and the
 * user is not dragging, the listener calls onNestedFling again with the last fling velocity and
 * consumed set to false. This hands the remaining fling to the app bar.
 */
package com.braretix.headline.widget;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public final class RecyclerViewAppBarBehavior extends AppBarLayout.Behavior {

    /**
     * Holds one listener per RecyclerView. Listeners are created lazily in onNestedFling and
     * reused for later flings from the same list.
     */
    private Map<RecyclerView, ScrollListener> listenerMap = new HashMap<>();

    public RecyclerViewAppBarBehavior() {
        // nothing to implement
    }

    public RecyclerViewAppBarBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onNestedFling(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, float velocityX, float velocityY, boolean consumed) {
        if (target instanceof RecyclerView) {
            RecyclerView recyclerView = (RecyclerView) target;
            if (listenerMap.get(recyclerView) == null) {
                ScrollListener listener = new ScrollListener(coordinatorLayout, child, this);
                listenerMap.put(recyclerView, listener);
                recyclerView.addOnScrollListener(listener);
            }

            listenerMap.get(recyclerView).setFlingVelocity(velocityY);
            // For RecyclerView targets the caller's consumed flag is replaced. For example, a list
            // 300px below where tracking began gives true, and a list back at 0 gives false.
            consumed = listenerMap.get(recyclerView).getScrolledY() > 0;
        }
        return super.onNestedFling(coordinatorLayout, child, target, velocityX, velocityY, consumed);
    }

    /**
     * Holds the parent, bar and behavior only weakly, so the RecyclerView that owns this listener
     * does not keep them reachable. The re-fling is skipped once any of them is collected.
     */
    private static class ScrollListener extends RecyclerView.OnScrollListener {

        private WeakReference<CoordinatorLayout> parentRef;
        private WeakReference<AppBarLayout> appBarRef;
        private WeakReference<RecyclerViewAppBarBehavior> behaviorRef;
        private float flingVelocity;
        /**
         * A running sum of dy since the listener was attached, so it measures the offset from the
         * list's position at that moment.
         */
        private int scrolledY;
        private boolean isDragging;

        public ScrollListener(CoordinatorLayout parent, AppBarLayout appBar, RecyclerViewAppBarBehavior behavior) {
            parentRef = new WeakReference<>(parent);
            appBarRef = new WeakReference<>(appBar);
            behaviorRef = new WeakReference<>(behavior);
        }

        public int getScrolledY() {
            return scrolledY;
        }

        public void setFlingVelocity(float velocityY) {
            flingVelocity = velocityY;
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // Only a finger drag counts. Settling after a fling and idle both clear the flag,
            // which lets the re-fling happen during momentum scrolling.
            isDragging = newState == RecyclerView.SCROLL_STATE_DRAGGING;
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            scrolledY += dy;

            // This fires on every onScrolled callback while the sum stays at or below zero. For
            // example, dy values of -200 and then -150 after a +300 scroll bring the sum to -50,
            // so the second callback passes the stored velocity to the bar.
            if (scrolledY <= 0 && !isDragging) {
                if (appBarRef.get() != null && parentRef.get() != null && behaviorRef.get() != null)
                    behaviorRef.get().onNestedFling(parentRef.get(), appBarRef.get(), recyclerView, 0, flingVelocity, false);
            }
        }
    }
}
