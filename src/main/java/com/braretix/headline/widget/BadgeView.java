package com.braretix.headline.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.obdeno.common.util.DensityUtils;

/**
 * Small badge over an icon: either a count in a rounded coloured box (setBadgeStyle, then
 * setBadgeCount) or a plain coloured dot (setDotStyle). Counts over 99 show as "99+".
 */
public class BadgeView extends TextView {

    public BadgeView(Context context) {
        this(context, null);
    }

    public BadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
    }

    /**
     * Rounded box with the given corner radius, at least as wide as it is tall.
     */
    public void setBadgeStyle(int radiusDp, int color) {
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(DensityUtils.dip2px(getContext(), radiusDp));
        background.setColor(color);
        setBackgroundDrawable(background);
        setMinWidth(DensityUtils.dip2px(getContext(), radiusDp) * 2);
        setMinHeight(DensityUtils.dip2px(getContext(), radiusDp) * 2);
        setPadding(DensityUtils.dip2px(getContext(), 4), 0, DensityUtils.dip2px(getContext(), 4), 0);
    }

    /**
     * A dot of the given radius, without text.
     */
    public void setDotStyle(int radiusDp, int color) {
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.OVAL);
        background.setColor(color);
        setBackgroundDrawable(background);
        setText("");
        setPadding(0, 0, 0, 0);
        setWidth(DensityUtils.dip2px(getContext(), radiusDp) * 2);
        setHeight(DensityUtils.dip2px(getContext(), radiusDp) * 2);
    }

    public void setBadgeCount(int count) {
        setText(count > 99 ? "99+" : String.valueOf(count));
        show();
    }

    public void show() {
        setVisibility(VISIBLE);
    }
}
