/*
 * Each call to setTabs rebuilds one clickable tab per entry and forgets the current tab. Taps and
 * direct calls both go through setCurrentTab, which marks exactly one tab selected and reports to
 * the listener. The caller should call setCurrentTab after setTabs to show an initial selection.
 */
package com.braretix.headline.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardato.aqq.R;
import com.braretix.headline.model.TabEntry;

import java.util.ArrayList;

/**
 * Bottom tab bar of the main screen: one equal-width tab (icon over label) per TabEntry. The
 * current tab is in the selected state, which picks the selected icon of its state-list drawable
 * and the red label. Tapping a tab selects it; tapping the current tab again reports a reselect.
 */
public class TabIndicator extends LinearLayout {

    public interface OnTabClickListener {
        void onTabSelected(int position);

        void onTabReselected(int position);
    }

    private OnTabClickListener listener;
    /**
     * -1 means no tab is chosen, so the first setCurrentTab call reports onTabSelected rather than
     * onTabReselected.
     */
    private int currentTab = -1;

    public TabIndicator(Context context) {
        this(context, null);
    }

    public TabIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        this.listener = listener;
    }

    public void setTabs(ArrayList<TabEntry> tabs) {
        removeAllViews();
        // Without this reset, selecting the same index on the rebuilt views would count as a
        // reselect and leave the new tabs unselected.
        currentTab = -1;
        // The first matching state wins: selected labels get common_red, and the empty state set,
        // which matches anything, gives the grey to the rest, so it must stay last.
        ColorStateList labelColors = new ColorStateList(
                new int[][]{new int[]{android.R.attr.state_selected}, new int[0]},
                new int[]{getResources().getColor(R.color.common_red), 0xFF999999});
        for (int i = 0; i < tabs.size(); i++) {
            final int position = i;
            LinearLayout tab = new LinearLayout(getContext());
            tab.setOrientation(VERTICAL);
            tab.setGravity(Gravity.CENTER);
            ImageView icon = new ImageView(getContext());
            icon.setImageResource(tabs.get(i).getIconRes());
            tab.addView(icon);
            TextView label = new TextView(getContext());
            label.setText(tabs.get(i).getLabelRes());
            label.setTextSize(11);
            label.setTextColor(labelColors);
            tab.addView(label);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCurrentTab(position);
                }
            });
            // A width of 0 with weight 1 splits the bar's width equally among the tabs.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
    }

    public void setCurrentTab(int position) {
        // A reselect only notifies the listener; the selected states stay as they are.
        if (position == currentTab) {
            if (listener != null) {
                listener.onTabReselected(position);
            }
            return;
        }
        currentTab = position;
        for (int i = 0; i < getChildCount(); i++) {
            // Selecting the tab container passes the state down to its icon and label, which
            // switches both drawable and text color.
            getChildAt(i).setSelected(i == position);
        }
        if (listener != null) {
            listener.onTabSelected(position);
        }
    }
}
