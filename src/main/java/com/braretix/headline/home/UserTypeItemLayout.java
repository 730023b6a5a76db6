/*
 * A selectable item with an icon and a title whose look follows a checked state. bindTypeItem
 * stores the checked and unchecked icon resources and starts the item unchecked with gray text.
 * setCheck then swaps between the stored icons and between red and gray text, so it relies on
 * bindTypeItem having run first.
 */
package com.braretix.headline.home;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardato.aqq.R;

public class UserTypeItemLayout extends LinearLayout {
    private TextView titleView;
    private ImageView iconView;
    /**
     * Resource ids kept from bindTypeItem; both are 0 until it runs.
     */
    private int checkedIconRes;
    private int uncheckedIconRes;

    public UserTypeItemLayout(Context context) {
        super(context);
    }

    public UserTypeItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UserTypeItemLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    public void bindTypeItem(int checkedIcon, int uncheckedIcon, String title) {
        checkedIconRes = checkedIcon;
        uncheckedIconRes = uncheckedIcon;
        titleView.setText(title);
        iconView.setImageResource(uncheckedIcon);
        titleView.setTextColor(getResources().getColor(R.color.gray));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        iconView = (ImageView) findViewById(R.id.icon);
        titleView = (TextView) findViewById(R.id.title);
    }

    /**
     * Only the icon and the text color change; the title text stays as bound.
     */
    public void setCheck(boolean isUserType) {
        if (isUserType) {
            iconView.setImageResource(checkedIconRes);
            titleView.setTextColor(getResources().getColor(R.color.common_red));
        } else {
            iconView.setImageResource(uncheckedIconRes);
            titleView.setTextColor(getResources().getColor(R.color.gray));
        }
    }
}
