/*
 * Shows one phone contact in a list row (avatar, name and number) with a tappable text that starts
 * a share aimed at that contact's number. The child views are looked up in onFinishInflate, so
 * bind only works on an instance inflated from XML after that callback has run. Each call to bind
 * installs a new click listener that captures that call's contact and share item.
 */
package com.braretix.headline.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.gardato.aqq.R;
import com.braretix.headline.utils.AppEnums;
import com.braretix.headline.utils.share.ShareTarget;
import com.braretix.headline.utils.share.ShareUtil;
import com.braretix.headline.view.phonecontacts.PhoneContactsEntity;

/**
 * Description: 新增朋友  适配器item
 */
public class PhoneUnRegisteredItemLayout extends LinearLayout{

    private TextView nameText;
    private TextView favoriteCountText;
    private TextView awakenText;
    private TextView phoneText;
    private SimpleDraweeView avatarView;

    public PhoneUnRegisteredItemLayout(Context context) {
        super(context);
    }

    public PhoneUnRegisteredItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhoneUnRegisteredItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Fills the row from the entity and replaces any earlier click listener, so a recycled row
     * shares with the contact it was last bound to.
     */
    public void bind(final PhoneContactsEntity phoneContactsEntity,final ShareUtil.ShareItem shareItem) {
        avatarView.setImageURI(phoneContactsEntity.getAvatarUrl());
        nameText.setText(phoneContactsEntity.getName());
        phoneText.setText(phoneContactsEntity.getMobile());
        awakenText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number is written into the caller's ShareItem at click time, not in bind, so
                // each click stamps its own contact's number before sharing.
                shareItem.setPhoneNum(phoneContactsEntity.getMobile());
                // A fresh ShareUtil is built on every click from the view's context and the
                // just-updated item.
                final ShareUtil shareUtil = new ShareUtil(getContext(), shareItem);
                shareUtil.share(ShareTarget.EXCEPTWXFRIEND,AppEnums.LoginType.QQ);
            }
        });
    }

    /**
     * Runs after the XML children exist; every field stays null until this returns.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        nameText = (TextView) findViewById(R.id.TagName);
        favoriteCountText= (TextView) findViewById(R.id.TagFavoriteCount);
        awakenText= (TextView) findViewById(R.id.tv_awaken);
        phoneText= (TextView)findViewById(R.id.tv_phone);
        avatarView= (SimpleDraweeView) findViewById(R.id.avatar);
    }
}
