/*
 * Fills itself with children from an adapter, then places them in rows. The measure pass and the
 * layout pass each repeat the same wrap rule over the visible children: a child starts a new row
 * when adding its width, margins included, would pass the inner width. Both passes share maxLines.
 * The measure pass stops counting at that limit, and the layout pass gives every later child zero
 * size. The layout-params overrides make sure each child carries MarginLayoutParams, which both
 * passes cast to.
 */
package com.obdeno.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * Lays its children out left to right, wrapping to a new line when a row is full, like words in a
 * paragraph. The children come from an adapter; the views already shown are handed back to it as
 * convertViews. With setMaxLines, children that would start a further line are not shown.
 */
public class FlowLayout extends ViewGroup {

    /**
     * Integer.MAX_VALUE means no limit. With 0, the first child already hits the limit, so nothing
     * is measured and every child is laid out at zero size.
     */
    private int maxLines = Integer.MAX_VALUE;

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
        // Both passes read maxLines, so a new layout is needed for the change to show.
        requestLayout();
    }

    /**
     * Builds one child per adapter item, reusing the child already at that index.
     */
    public void setAdapter(ListAdapter adapter) {
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            View old = i < getChildCount() ? getChildAt(i) : null;
            // The adapter may hand back old itself, in which case the child stays where it is. A
            // different view takes old's place at index i.
            View view = adapter.getView(i, old, this);
            if (view != old) {
                if (old != null) {
                    // Removing before adding keeps exactly one child at index i, so later children
                    // stay aligned with adapter positions.
                    removeViewAt(i);
                }
                addView(view, i);
            }
        }
        // Children beyond the adapter's count are left from a longer earlier list. An empty
        // adapter clears them all.
        if (getChildCount() > count) {
            removeViews(count, getChildCount() - count);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        // With an UNSPECIFIED width there is no edge to wrap at, so every child stays on one line.
        boolean unbounded = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED;
        int lines = 0;
        int lineWidth = 0;
        int lineHeight = 0;
        int width = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            if (lines == 0 || (!unbounded && lineWidth + w > maxWidth)) {
                // Stopping here leaves out the width and height of every child that would start a
                // line past the limit.
                if (lines == maxLines) {
                    break;
                }
                lines++;
                // A line's height is added only when the next line opens; the last line is added
                // after the loop.
                height += lineHeight;
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += w;
            lineHeight = Math.max(lineHeight, h);
            width = Math.max(width, lineWidth);
        }
        height += lineHeight;
        setMeasuredDimension(
                resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children are placed in this view's own coordinates, so the right edge is the view's
        // width minus its right padding.
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lines = 0;
        int lineHeight = 0;
        boolean full = false;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // Once full is set, the wrap test is skipped and every later visible child stays
            // hidden.
            if (!full && (lines == 0 || x + w > maxRight)) {
                // full turns true only when a child needs a new line while maxLines lines are
                // already placed.
                full = lines == maxLines;
                if (!full) {
                    if (lines > 0) {
                        x = getPaddingLeft();
                        y += lineHeight;
                        lineHeight = 0;
                    }
                    lines++;
                }
            }
            // Children from the first one that would open a line past maxLines get no room.
            if (full) {
                child.layout(0, 0, 0, 0);
                continue;
            }
            // The margins offset the child inside its slot, and w, which includes them, moves x on
            // to the next slot.
            int left = x + lp.leftMargin;
            int top = y + lp.topMargin;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            x += w;
            lineHeight = Math.max(lineHeight, h);
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    /**
     * A child whose params fail this check has them converted through the copying
     * generateLayoutParams when it is added.
     */
    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }
}
