/*
 * Section header row for the contact list: one text view, found in onFinishInflate, shows the
 * entity's first-name value.
 */
package com.braretix.headline.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardato.aqq.R;
import com.braretix.headline.view.phonecontacts.PhoneContactsEntity;

public class PhoneHeadItemLayout extends LinearLayout {

    private TextView nameView;

    public PhoneHeadItemLayout(Context context) {
        super(context);
    }

    public PhoneHeadItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhoneHeadItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        nameView = (TextView)findViewById(R.id.TagName);
    }

    public void setData(PhoneContactsEntity entity){
        // The value 闺 is shown as the two-character label 闺蜜. Every other value, including null
        // (which TextUtils.equals accepts), is passed to setText unchanged.
        if(TextUtils.equals(entity.getNameFirst(), "闺")){
            nameView.setText("闺蜜");
        }else {
            nameView.setText(entity.getNameFirst());
        }
    }
}
