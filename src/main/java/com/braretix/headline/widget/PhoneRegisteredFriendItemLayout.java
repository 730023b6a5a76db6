/*
 * Row for an already registered friend showing avatar, name and phone number. onFinishInflate
 * resolves five child views by id; setData fills three of them from a PhoneContactsEntity and
 * leaves the tag and action views as the layout defines them.
 */
package com.braretix.headline.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.gardato.aqq.R;
import com.braretix.headline.view.phonecontacts.PhoneContactsEntity;

public class PhoneRegisteredFriendItemLayout extends LinearLayout {

    private TextView nameView;

    private TextView tagView;

    private TextView phoneView;

    private SimpleDraweeView avatarView;

    private TextView awakenView;

    public PhoneRegisteredFriendItemLayout(Context context) {
        super(context);
    }

    public PhoneRegisteredFriendItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhoneRegisteredFriendItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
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
     * Uses getName rather than the nickname for the name line and installs no click listener. The
     * avatar, name and phone views must exist in the inflated XML, since they are used without
     * checks.
     */
    public void setData(PhoneContactsEntity phoneContactsEntity) {
        avatarView.setImageURI(phoneContactsEntity.getAvatarUrl());
        nameView.setText(phoneContactsEntity.getName());
        phoneView.setText(phoneContactsEntity.getMobile());
    }
}
