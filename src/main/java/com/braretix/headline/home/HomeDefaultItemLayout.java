/*
 * A row view with an icon, a title, optional right-hand text and a right icon. The child views are
 * found in onFinishInflate, so the bind and set methods only work on an inflated layout that
 * contains those ids. If they are called earlier, the view fields are still null.
 */
package com.braretix.headline.home;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardato.aqq.R;

public class HomeDefaultItemLayout extends RelativeLayout {
    private ImageView iconView;
    private TextView titleView;
    private TextView rightContentView;
    private ImageView rightArrowView;
    private ImageView rightIconView;

    public HomeDefaultItemLayout(Context context) {
        super(context);
    }

    public HomeDefaultItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeDefaultItemLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void bindItem(int icon, String title, String rightContent) {
        // A resource id of 0 or less hides the icon instead of loading it; nothing in this class
        // makes the icon visible again.
        if (icon > 0) {
            iconView.setImageResource(icon);
        } else {
            iconView.setVisibility(GONE);
        }
        titleView.setText(title);
        // Empty or null text hides the right-hand view so it takes no space; non-empty text shows
        // it again.
        if (TextUtils.isEmpty(rightContent)) {
            rightContentView.setVisibility(GONE);
        } else {
            rightContentView.setVisibility(VISIBLE);
            rightContentView.setText(rightContent);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        iconView = (ImageView) findViewById(R.id.icon);
        titleView = (TextView) findViewById(R.id.title);
        rightContentView = (TextView) findViewById(R.id.right_content);
        rightArrowView = (ImageView) findViewById(R.id.right_arrow);
        rightIconView = (ImageView) findViewById(R.id.right_icon);
    }

    public void setRightContent(String content) {
        if (TextUtils.isEmpty(content)) {
            rightContentView.setVisibility(GONE);
        } else {
            rightContentView.setVisibility(VISIBLE);
            rightContentView.setText(content);
        }
    }

    /**
     * Shows the right icon with the given resource; no method here hides it once shown.
     */
    public void setRightIcon(int res) {
        rightIconView.setVisibility(VISIBLE);
        rightIconView.setImageResource(res);
    }
}
