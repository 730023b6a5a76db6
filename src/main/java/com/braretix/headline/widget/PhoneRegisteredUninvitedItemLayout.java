/*
 * Row for a registered contact who has not been invited yet. It shows avatar, name and phone, and
 * its button shares an invitation. bindData takes a ShareItem built by the caller rather than one
 * built from the entity, and fills in the contact's number just before sharing.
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

public class PhoneRegisteredUninvitedItemLayout extends LinearLayout{

    private TextView nameView;

    private TextView tagView;

    private TextView phoneView;

    private SimpleDraweeView avatarView;

    private TextView awakenButton;

    public PhoneRegisteredUninvitedItemLayout(Context context) {
        super(context);
    }

    public PhoneRegisteredUninvitedItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhoneRegisteredUninvitedItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * The avatar, name and phone views come from onFinishInflate, so this must run after
     * inflation; each call replaces the button listener with one bound to the new entity and item.
     */
    public void bindData(final PhoneContactsEntity entity, final ShareUtil.ShareItem item){
        avatarView.setImageURI(entity.getAvatarUrl());
        nameView.setText(entity.getName());
        phoneView.setText(entity.getMobile());
        awakenButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number is written into the caller's item at click time. If one item is
                // shared by several rows, it carries the number of whichever row was clicked last.
                item.setPhoneNum(entity.getMobile());
                // Plain share with no completion callback, so unlike the awaken rows no server
                // request follows and the tag view is not changed.
                new ShareUtil(getContext(), item).share(ShareTarget.EXCEPTWXFRIEND, AppEnums.LoginType.QQ);
            }
        });

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        nameView = (TextView)findViewById(R.id.TagName);
        tagView = (TextView)findViewById(R.id.TagFavoriteCount);

        awakenButton = (TextView)findViewById(R.id.tv_awaken);
        phoneView = (TextView)findViewById(R.id.tv_phone);
        avatarView = (SimpleDraweeView)findViewById(R.id.avatar);
    }
}
