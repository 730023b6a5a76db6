/*
 * Header row made of one image. onFinishInflate finds the drawee view and setData loads the
 * entity's header URL into it, so setData works only after inflation.
 */
package com.braretix.headline.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.gardato.aqq.R;
import com.braretix.headline.view.phonecontacts.PhoneContactsEntity;

public class PhonePicHeadItemLayout extends LinearLayout {

    private SimpleDraweeView headerView;

    public PhonePicHeadItemLayout(Context context) {
        super(context);
    }

    public PhonePicHeadItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhonePicHeadItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        headerView = (SimpleDraweeView)findViewById(R.id.iv_awaken_header);
    }

    public void setData(PhoneContactsEntity entity){
        // Fresco loads the image from this URL string asynchronously, and a new call replaces the
        // previous request.
        headerView.setImageURI(entity.getHeaderUrl());
    }
}
