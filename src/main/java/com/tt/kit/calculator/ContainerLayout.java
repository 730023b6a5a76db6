package com.tt.kit.calculator;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.tt.kit.ResourceIds;

/**
 * Holds the month pager (vp_calender) and gives it the height of the week rows the shown month
 * needs: five, or six when the month spreads over six weeks. Rows are square, a seventh of the
 * width.
 */
public class ContainerLayout extends LinearLayout {
    /**
     * Row of the selected day, 0 to 5.
     */
    private int rowNum;
    private boolean isLineExpand = true;
    /**
     * True while the pager settles on a page; the height changes only after that.
     */
    private boolean isInAnimation;

    public ContainerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRowNum(int rowNum) {
        this.rowNum = rowNum;
    }

    /**
     * Whether the month needs six rows; takes effect at the next refreshLayout.
     */
    public void setIsLineExpand(boolean isLineExpand) {
        this.isLineExpand = isLineExpand;
    }

    public void setIsInAnimation(boolean isInAnimation) {
        this.isInAnimation = isInAnimation;
    }

    /**
     * Shows six rows.
     */
    public void expand() {
        isLineExpand = true;
        refreshLayout(true);
    }

    /**
     * Shows five rows.
     */
    public void shrink() {
        isLineExpand = false;
        refreshLayout(true);
    }

    /**
     * Keeps the height in step while the user drags the pager.
     */
    public void onPagerScrolled() {
        if (!isInAnimation) {
            refreshLayout(false);
        }
    }

    /**
     * Gives the pager the height of its rows; a selected day in the sixth row keeps six rows.
     */
    public void refreshLayout(boolean animate) {
        final View pager = findViewById(ResourceIds.IdIds.vp_calender);
        int rows = isLineExpand || rowNum > 4 ? 6 : 5;
        int height = rows * getWidth() / 7;
        if (getWidth() == 0 || pager.getLayoutParams().height == height) {
            return;
        }
        if (!animate) {
            setHeight(pager, height);
            return;
        }
        ValueAnimator animator = ValueAnimator.ofInt(pager.getHeight(), height);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setHeight(pager, (Integer) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    private void setHeight(View pager, int height) {
        ViewGroup.LayoutParams params = pager.getLayoutParams();
        params.height = height;
        pager.setLayoutParams(params);
    }

    /**
     * The width is known only after the first layout, so the pager is sized then.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw) {
            post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout(false);
                }
            });
        }
    }
}
