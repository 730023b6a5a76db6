/*
 * A row view that switches between two right-hand modes: a user mode with a name and an avatar,
 * and a text mode with an arrow and optional text. bindUser enters user mode and setRightContent
 * enters text mode, and each hides the other's views. Whichever of the two ran last decides what
 * the row shows. Child views come from onFinishInflate and must exist before any bind or set call.
 */
package com.braretix.headline.home;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.gardato.aqq.R;

public class HomeInviteCodeItemLayout extends RelativeLayout {
    private ImageView iconView;
    private TextView titleView;
    private TextView userNameView;
    private SimpleDraweeView avatarView;
    private ImageView rightArrowView;
    private TextView rightContentView;

    public HomeInviteCodeItemLayout(Context context) {
        super(context);
    }

    public HomeInviteCodeItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeInviteCodeItemLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Sets the left icon, the title and the optional text. It leaves the visibility of the name,
     * avatar and arrow as it was.
     */
    public void bindIcon(int icon, String title, String rightContent) {
        iconView.setImageResource(icon);
        titleView.setText(title);

        if (TextUtils.isEmpty(rightContent)) {
            rightContentView.setVisibility(GONE);
        } else {
            rightContentView.setVisibility(VISIBLE);
            rightContentView.setText(rightContent);
        }
    }

    public void bindUser(String title, String userName, String avatarUrl) {
        titleView.setText(title);

        userNameView.setVisibility(VISIBLE);
        avatarView.setVisibility(VISIBLE);
        userNameView.setText(userName);
        // The Fresco SimpleDraweeView loads the avatar from the given URI string.
        avatarView.setImageURI(avatarUrl);

        rightArrowView.setVisibility(GONE);
        rightContentView.setVisibility(GONE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        iconView = (ImageView) findViewById(R.id.icon);
        avatarView = (SimpleDraweeView) findViewById(R.id.avator);
        titleView = (TextView) findViewById(R.id.title);
        rightContentView = (TextView) findViewById(R.id.right_content);
        rightArrowView = (ImageView) findViewById(R.id.right_arrow);
        userNameView = (TextView) findViewById(R.id.user_name_tv);
    }

    public void setRightContent(String content) {
        userNameView.setVisibility(GONE);
        avatarView.setVisibility(GONE);

        rightArrowView.setVisibility(VISIBLE);
        // Empty text hides only the text view; the arrow stays visible.
        if (TextUtils.isEmpty(content)) {
            rightContentView.setVisibility(GONE);
        } else {
            rightContentView.setVisibility(VISIBLE);
            rightContentView.setText(content);
        }
    }
    /**
     * Changes only the title and keeps the current mode.
     */
    public void setTitle(String title) {
        titleView.setText(title);

    }
}
