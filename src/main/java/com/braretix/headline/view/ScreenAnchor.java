package com.braretix.headline.view;

import android.app.Activity;
import android.content.Context;
import android.support.v4.widget.ViewDragHelper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Swipe-back layout: holds a page's content and lets the user drag it away from one edge (LEFT:
 * to the right, TOP: downwards). Dragged past the finish anchor, or flung, the content slides off
 * and the activity finishes; otherwise it springs back. A drag is not taken while the view under
 * the finger can still scroll that way.
 */
public class ScreenAnchor extends FrameLayout {

    public enum DragEdge {
        LEFT, TOP
    }

    public interface SwipeBackListener {
        /**
         * @param fractionAnchor drag distance as a fraction of the finish anchor
         * @param fractionScreen drag distance as a fraction of the layout's size
         */
        void onViewPositionChanged(float fractionAnchor, float fractionScreen);
    }

    /**
     * Release speed, in pixels per second, that finishes the page however short the drag.
     */
    private static final float FLING_VELOCITY = 2000f;

    private final ViewDragHelper dragHelper;
    private DragEdge dragEdge = DragEdge.TOP;
    private boolean enablePullToBack = true;
    private float finishAnchor;
    private SwipeBackListener listener;
    private boolean childScrolls;

    /**
     * @param sensitivity how readily a move starts a drag: 1.0 takes the platform's touch slop,
     *                    smaller values need a longer move
     */
    public ScreenAnchor(Context context, float sensitivity) {
        super(context);
        dragHelper = ViewDragHelper.create(this, sensitivity, new DragCallback());
    }

    public void setDragEdge(DragEdge dragEdge) {
        this.dragEdge = dragEdge;
    }

    public void setEnablePullToBack(boolean enable) {
        this.enablePullToBack = enable;
    }

    /**
     * @param anchor drag distance in pixels past which a release finishes the activity
     */
    public void setFinishAnchor(float anchor) {
        this.finishAnchor = anchor;
    }

    public void setOnSwipeBackListener(SwipeBackListener listener) {
        this.listener = listener;
    }

    private int dragRange() {
        return dragEdge == DragEdge.LEFT ? getWidth() : getHeight();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!enablePullToBack || getChildCount() == 0) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            childScrolls = canScrollBack(getChildAt(0), (int) ev.getX(), (int) ev.getY());
        }
        if (childScrolls) {
            return false;
        }
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enablePullToBack || childScrolls) {
            return super.onTouchEvent(event);
        }
        dragHelper.processTouchEvent(event);
        return true;
    }

    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) {
            postInvalidateOnAnimation();
        }
    }

    /**
     * Whether the view at (x, y), or one inside it, can still scroll back towards the drag edge.
     */
    private boolean canScrollBack(View view, int x, int y) {
        if (x < view.getLeft() || x >= view.getRight() || y < view.getTop() || y >= view.getBottom()
                || view.getVisibility() != VISIBLE) {
            return false;
        }
        boolean scrolls = dragEdge == DragEdge.LEFT ? view.canScrollHorizontally(-1) : view.canScrollVertically(-1);
        if (scrolls) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            int childX = x - view.getLeft() + view.getScrollX();
            int childY = y - view.getTop() + view.getScrollY();
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                if (canScrollBack(group.getChildAt(i), childX, childY)) {
                    return true;
                }
            }
        }
        return false;
    }

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return enablePullToBack && child == getChildAt(0);
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return dragEdge == DragEdge.LEFT ? getWidth() : 0;
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            return dragEdge == DragEdge.TOP ? getHeight() : 0;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            return dragEdge == DragEdge.LEFT ? Math.min(Math.max(left, 0), getWidth()) : 0;
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            return dragEdge == DragEdge.TOP ? Math.min(Math.max(top, 0), getHeight()) : 0;
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            int offset = dragEdge == DragEdge.LEFT ? left : top;
            if (listener != null) {
                float fractionAnchor = finishAnchor > 0 ? Math.min(1f, offset / finishAnchor) : 0f;
                listener.onViewPositionChanged(fractionAnchor, (float) offset / dragRange());
            }
            // Slid all the way off: the page is gone.
            if (offset >= dragRange() && getContext() instanceof Activity) {
                Activity activity = (Activity) getContext();
                if (!activity.isFinishing()) {
                    activity.finish();
                    activity.overridePendingTransition(0, 0);
                }
            }
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            int offset = dragEdge == DragEdge.LEFT ? releasedChild.getLeft() : releasedChild.getTop();
            float velocity = dragEdge == DragEdge.LEFT ? xvel : yvel;
            boolean finish = offset > finishAnchor || velocity > FLING_VELOCITY;
            int target = finish ? dragRange() : 0;
            if (dragEdge == DragEdge.LEFT) {
                dragHelper.settleCapturedViewAt(target, 0);
            } else {
                dragHelper.settleCapturedViewAt(0, target);
            }
            invalidate();
        }
    }
}
