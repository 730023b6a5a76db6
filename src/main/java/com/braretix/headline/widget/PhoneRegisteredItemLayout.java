/*
 * Displays a registered contact's avatar, name and mobile number. The five views are found once in
 * onFinishInflate, but setData writes only to the avatar, name and phone views.
 */
package com.braretix.headline.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.gardato.aqq.R;
import com.braretix.headline.view.phonecontacts.PhoneContactsEntity;

public class PhoneRegisteredItemLayout extends LinearLayout {

    private TextView nameView;

    private TextView tagView;

    private TextView phoneView;

    private SimpleDraweeView avatarView;

    private TextView awakenView;

    public PhoneRegisteredItemLayout(Context context) {
        super(context);
    }

    public PhoneRegisteredItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhoneRegisteredItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        nameView = (TextView)findViewById(R.id.TagName);
        tagView =  (TextView)findViewById(R.id.TagFavoriteCount);
        phoneView =  (TextView)findViewById(R.id.tv_phone);
        avatarView =  (SimpleDraweeView)findViewById(R.id.avatar);
        awakenView =  (TextView)findViewById(R.id.tv_awaken);
    }

    /**
     * Must be called after inflation. Each call overwrites all three shown values, and the name
     * comes from getName, not from the nickname.
     */
    public void setData(PhoneContactsEntity phoneContactsEntity) {
        avatarView.setImageURI(phoneContactsEntity.getAvatarUrl());
        nameView.setText(phoneContactsEntity.getName());
        phoneView.setText(phoneContactsEntity.getMobile());
    }
}
