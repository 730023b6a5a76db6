/*
 * Row showing the user's own registered entry: setData copies avatar URL, name and mobile number
 * into views that onFinishInflate resolved. The tag and awaken views are looked up but not
 * written.
 */
package com.braretix.headline.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.gardato.aqq.R;
import com.braretix.headline.view.phonecontacts.PhoneContactsEntity;

public class PhoneRegisteredMineLayout extends LinearLayout {

    private TextView nameView;

    private TextView tagView;

    private TextView phoneView;

    private SimpleDraweeView avatarView;

    private TextView awakenView;

    public PhoneRegisteredMineLayout(Context context) {
        super(context);
    }

    public PhoneRegisteredMineLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhoneRegisteredMineLayout(Context context, AttributeSet attrs, int defStyleAttr) {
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
     * Needs the three views from onFinishInflate. Nothing is cleared beforehand; every call sets
     * all three values anew, and the name comes from getName.
     */
    public void setData(PhoneContactsEntity phoneContactsEntity) {
        avatarView.setImageURI(phoneContactsEntity.getAvatarUrl());
        nameView.setText(phoneContactsEntity.getName());
        phoneView.setText(phoneContactsEntity.getMobile());
    }
}
