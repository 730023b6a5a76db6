package com.braretix.headline.view.editchannel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.GridView;

/**
 * Channel grid of the channel editor. It takes the full height of its items, since it sits in a
 * scroll view with the other grid. When a channel leaves or joins it, the cells slide one place
 * back (removeItem) or forward (refreshLayout) while the channel flies over; the next layout,
 * after the adapter has changed, puts them in their new places.
 */
public class OtherGridView extends GridView {

    private static final int SLIDE_DURATION = 300;

    public OtherGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }

    @Override
    protected void layoutChildren() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).clearAnimation();
        }
        super.layoutChildren();
    }

    /**
     * Slides the cells after position one place back, closing the gap it leaves.
     */
    public void removeItem(int position) {
        for (int i = position + 1; i < getChildCount(); i++) {
            slide(getChildAt(i), i, i - 1);
        }
    }

    /**
     * Slides every cell one place forward, opening a gap at the head.
     */
    public void refreshLayout() {
        for (int i = 0; i < getChildCount(); i++) {
            slide(getChildAt(i), i, i + 1);
        }
    }

    private void slide(View cell, int from, int to) {
        int columns = getNumColumns();
        View first = getChildAt(0);
        int stepX = first.getWidth() + getHorizontalSpacing();
        int stepY = first.getHeight() + getVerticalSpacing();
        TranslateAnimation animation = new TranslateAnimation(0, (to % columns - from % columns) * stepX,
                0, (to / columns - from / columns) * stepY);
        animation.setDuration(SLIDE_DURATION);
        animation.setFillAfter(true);
        cell.startAnimation(animation);
    }
}
