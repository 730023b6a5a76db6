package com.obdeno.common.widget.picker;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of text items: three rows are visible, the middle one is the selection, and the
 * wheel snaps to the nearest item when it stops.
 */
public class WheelView extends ScrollView {
    /**
     * Blank rows above the first and below the last item, so each item can reach the middle row.
     */
    private static final int OFFSET = 1;

    private LinearLayout rows;
    private List<String> items = new ArrayList<>();
    private int itemHeight;
    private int currentItem;
    private OnWheelViewListener listener;

    /**
     * Checks whether the wheel has stopped: the scroll position is read again after a short delay.
     */
    private final Runnable stopCheck = new Runnable() {
        private int lastY = -1;

        @Override
        public void run() {
            if (getScrollY() != lastY) {
                lastY = getScrollY();
                postDelayed(this, 50);
            } else {
                lastY = -1;
                settle();
            }
        }
    };

    public WheelView(Context context) {
        super(context);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setVerticalScrollBarEnabled(false);
        rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        addView(rows);
    }

    /**
     * Fills the wheel with the items and selects the first one.
     */
    public void setItems(List<String> items) {
        this.items = items;
        rows.removeAllViews();
        for (int i = 0; i < OFFSET; i++) {
            rows.addView(createRow(""));
        }
        for (String item : items) {
            rows.addView(createRow(item));
        }
        for (int i = 0; i < OFFSET; i++) {
            rows.addView(createRow(""));
        }
        TextView first = (TextView) rows.getChildAt(0);
        first.measure(0, 0);
        itemHeight = first.getMeasuredHeight();
        setCurrentItem(0);
    }

    private TextView createRow(String text) {
        TextView row = new TextView(getContext());
        row.setText(text);
        row.setTextSize(20);
        row.setTextColor(Color.BLACK);
        row.setGravity(Gravity.CENTER);
        int padding = (int) (10 * getResources().getDisplayMetrics().density);
        row.setPadding(padding, padding, padding, padding);
        return row;
    }

    /**
     * Moves the wheel to the item at index. The listener hears it after this call returns, so a
     * listener set just after it hears the first selection too.
     */
    public void setCurrentItem(int index) {
        currentItem = index;
        scrollTo(0, index * itemHeight);
        post(new Runnable() {
            @Override
            public void run() {
                notifySelected();
            }
        });
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setOnWheelViewListener(OnWheelViewListener listener) {
        this.listener = listener;
    }

    /**
     * Shows exactly the selected row with OFFSET rows above and below it.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(itemHeight * (OFFSET * 2 + 1), MeasureSpec.EXACTLY));
    }

    /**
     * A scroll before the first layout is cut to zero, so the selected item is scrolled to again
     * once the rows have their size.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (changed) {
            scrollTo(0, currentItem * itemHeight);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            // A fling goes on after the finger lifts; the wheel settles once it stops.
            removeCallbacks(stopCheck);
            post(stopCheck);
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Snaps to the nearest item and tells the listener which one is selected.
     */
    private void settle() {
        currentItem = Math.max(0, Math.min(Math.round((float) getScrollY() / itemHeight), items.size() - 1));
        smoothScrollTo(0, currentItem * itemHeight);
        notifySelected();
    }

    private void notifySelected() {
        if (listener != null && !items.isEmpty()) {
            listener.onSelected(currentItem, items.get(currentItem));
        }
    }

    /**
     * Hears the item the wheel settles on.
     */
    public interface OnWheelViewListener {
        void onSelected(int selectedIndex, String item);
    }
}
