/*
 * Draws a scrollable row of tabs for a ViewPager's pages and keeps it in step with the pager.
 * setViewPager registers pageListener and calls notifyDataSetChanged, which rebuilds the tabs from
 * the adapter, applies padding and text style, and leaves selection styling to firstLayoutListener
 * until the new tabs have widths. While the pager scrolls, pageListener records currentPosition
 * and currentOffset, scrolls the strip and invalidates; onDraw then places the indicator between
 * the current and next tab from those two fields. setViewPager has to come before
 * notifyDataSetChanged or any tab click, since both read pager.
 */
package com.obdeno.common.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardato.aqq.R;

/**
 * The app's fork of astuetz's PagerSlidingTabStrip: a horizontally scrolling row of tabs, one per
 * page of a ViewPager, with an indicator line under the selected tab and an underline across the
 * strip. A pager adapter that implements TabViewProvider builds its own tab views and restyles
 * them on selection; otherwise each tab is a TextView showing the page title. Text size and colour
 * go to each tab's R.id.psts_tab_title TextView.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    /**
     * updateSelection calls onTabSelected for the selected tab and onTabUnselected for every other
     * tab, on each page selection and after each rebuild.
     */
    public interface TabViewProvider {
        View getTabView(ViewGroup parent, int position);

        void onTabSelected(View tab, int position);

        void onTabUnselected(View tab);
    }

    /**
     * Called when the tab of the current page is tapped again, in place of setting the page.
     */
    public interface OnTabReselectedListener {
        void onTabReselected(int position);
    }

    /**
     * Sole child of the scroll view; its children are the tabs in page order, so a child's index
     * is its page position.
     */
    private final LinearLayout tabsContainer;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager pager;
    private OnTabReselectedListener reselectedListener;

    /**
     * Page the indicator starts from, and how far (0..1) it has moved towards the next page.
     */
    private int currentPosition;
    private float currentOffset;
    /**
     * Last x given to scrollTo, so repeated scroll callbacks with the same target do not scroll
     * again.
     */
    private int lastScrollX;

    private int indicatorColor = 0xFF666666;
    private int underlineColor = 0x1A000000;
    /**
     * Pixel sizes, set from 8, 2, 24 and 52 dp and 12 sp in the constructor; the setters take raw
     * pixels.
     */
    private int indicatorHeight;
    private int underlineHeight;
    private int tabPadding;
    /**
     * Gap kept between the strip's left edge and the tab scrolled to, except when at the very
     * first tab.
     */
    private int scrollOffset;
    private int textSize;
    private ColorStateList textColor = ColorStateList.valueOf(0xFF666666);

    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            currentPosition = position;
            currentOffset = positionOffset;
            View tab = tabsContainer.getChildAt(position);
            if (tab != null) {
                // The pixel offset is the fraction times the current tab's width: 0.5 over a 200
                // px tab scrolls 100 px towards the next tab.
                scrollToChild(position, (int) (positionOffset * tab.getWidth()));
            }
            // Redraws so onDraw moves the indicator to the new offset.
            invalidate();
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                // Once scrolling stops, snaps the strip to the current tab with no leftover
                // offset.
                scrollToChild(pager.getCurrentItem(), 0);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Selection state changes here only, once per page change, not on every scroll step.
            updateSelection(position);
        }
    };

    /**
     * Styles the selected tab once rebuilt tabs are laid out; removes itself after one run.
     */
    private final ViewTreeObserver.OnGlobalLayoutListener firstLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // Removed first, so one rebuild styles the selection once and later layouts do not
            // reset it.
            getViewTreeObserver().removeGlobalOnLayoutListener(this);
            currentPosition = pager.getCurrentItem();
            // Offset reset so the indicator sits wholly under the current tab.
            currentOffset = 0;
            updateSelection(currentPosition);
            scrollToChild(currentPosition, 0);
        }
    };

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stretches the tab row to at least the strip's width when the tabs together are narrower.
        setFillViewport(true);
        // A ScrollView skips onDraw by default; without this the indicator and underline are never
        // drawn.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        float density = getResources().getDisplayMetrics().density;
        indicatorHeight = (int) (8 * density);
        underlineHeight = (int) (2 * density);
        tabPadding = (int) (24 * density);
        scrollOffset = (int) (52 * density);
        textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics());
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        // Removing first keeps a repeated setViewPager on the same pager from adding the listener
        // twice.
        pager.removeOnPageChangeListener(pageListener);
        pager.addOnPageChangeListener(pageListener);
        notifyDataSetChanged();
    }

    /**
     * Rebuilds the tabs from the pager's adapter. The selected tab is styled, and the strip
     * scrolled to it, once the new tabs are laid out.
     */
    public void notifyDataSetChanged() {
        tabsContainer.removeAllViews();
        // The pager must already have an adapter here.
        int count = pager.getAdapter().getCount();
        for (int i = 0; i < count; i++) {
            View tab;
            if (pager.getAdapter() instanceof TabViewProvider) {
                tab = ((TabViewProvider) pager.getAdapter()).getTabView(tabsContainer, i);
            } else {
                TextView text = new TextView(getContext());
                // Gives the default tab the id updateTabStyles looks up, so it also gets the text
                // size and colour.
                text.setId(R.id.psts_tab_title);
                text.setText(pager.getAdapter().getPageTitle(i));
                text.setGravity(Gravity.CENTER);
                text.setSingleLine();
                tab = text;
            }
            addTab(i, tab);
        }
        updateTabStyles();
        // Remove then add keeps a single pending listener when notifyDataSetChanged runs twice
        // before layout.
        getViewTreeObserver().removeGlobalOnLayoutListener(firstLayoutListener);
        getViewTreeObserver().addOnGlobalLayoutListener(firstLayoutListener);
    }

    private void addTab(final int position, View tab) {
        tab.setFocusable(true);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no reselect listener a tap on the current tab falls through to
                // setCurrentItem with the same position.
                if (pager.getCurrentItem() == position && reselectedListener != null) {
                    reselectedListener.onTabReselected(position);
                } else {
                    pager.setCurrentItem(position);
                }
            }
        });
        // Tabs wrap their content in width and fill the strip's height.
        tabsContainer.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            View tab = tabsContainer.getChildAt(i);
            // Only left and right padding are set; top and bottom keep the tab view's own values.
            tab.setPadding(tabPadding, tab.getPaddingTop(), tabPadding, tab.getPaddingBottom());
            // Custom tab views without this id keep their own text size and colour.
            TextView title = (TextView) tab.findViewById(R.id.psts_tab_title);
            if (title != null) {
                title.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                title.setTextColor(textColor);
            }
        }
    }

    private void updateSelection(int position) {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            View tab = tabsContainer.getChildAt(i);
            // Sets the selected state on every tab, so a state-list textColor can show which tab
            // is current.
            tab.setSelected(i == position);
            if (pager.getAdapter() instanceof TabViewProvider) {
                TabViewProvider provider = (TabViewProvider) pager.getAdapter();
                if (i == position) {
                    provider.onTabSelected(tab, i);
                } else {
                    provider.onTabUnselected(tab);
                }
            }
        }
    }

    /**
     * Scrolls so that the tab at position, moved on by offset pixels, sits scrollOffset from the
     * left edge. A position before the first tab scrolls to the start.
     */
    public void scrollToChild(int position, int offset) {
        // A negative position is clamped to the first tab; a position past the last tab returns
        // without scrolling.
        View tab = tabsContainer.getChildAt(Math.max(position, 0));
        if (tab == null) {
            return;
        }
        int newScrollX = tab.getLeft() + offset;
        // Example: tab 0 with no offset gives newScrollX 0, the strip's start; a tab at left 300
        // px with scrollOffset 156 px gives 144.
        if (position > 0 || offset > 0) {
            newScrollX -= scrollOffset;
        }
        if (newScrollX != lastScrollX) {
            lastScrollX = newScrollX;
            scrollTo(newScrollX, 0);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no tabs nothing is drawn, not even the underline.
        View current = tabsContainer.getChildAt(currentPosition);
        if (current == null) {
            return;
        }
        int height = getHeight();

        // The indicator slides from the current tab towards the next one as the page scrolls.
        float left = current.getLeft();
        float right = current.getRight();
        View next = tabsContainer.getChildAt(currentPosition + 1);
        if (currentOffset > 0f && next != null) {
            // Linear blend: with currentOffset 0.25, current left 0 and next left 200, the
            // indicator's left edge is 50; on the last tab there is no next, so it stays put.
            left = currentOffset * next.getLeft() + (1f - currentOffset) * left;
            right = currentOffset * next.getRight() + (1f - currentOffset) * right;
        }
        paint.setColor(indicatorColor);
        canvas.drawRect(left, height - indicatorHeight, right, height, paint);

        paint.setColor(underlineColor);
        // The underline spans the whole tab row, which can be wider than the visible strip.
        canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, paint);
    }

    public void setOnTabReselectedListener(OnTabReselectedListener listener) {
        this.reselectedListener = listener;
    }

    public void setIndicatorColor(int color) {
        this.indicatorColor = color;
        invalidate();
    }

    public void setIndicatorHeight(int px) {
        this.indicatorHeight = px;
        invalidate();
    }

    public void setUnderlineHeight(int px) {
        this.underlineHeight = px;
        invalidate();
    }

    public void setUnderlineColorResource(int resId) {
        this.underlineColor = getResources().getColor(resId);
        invalidate();
    }

    public void setTabPaddingLeftRight(int px) {
        this.tabPadding = px;
        // Restyles the tabs already built; tabs built later get the value through
        // notifyDataSetChanged.
        updateTabStyles();
    }

    public void setTextSize(int px) {
        this.textSize = px;
        updateTabStyles();
    }

    public void setTextColorResource(int resId) {
        // A state list, so a tab's text colour can follow its selected state.
        this.textColor = getResources().getColorStateList(resId);
        updateTabStyles();
    }
}
