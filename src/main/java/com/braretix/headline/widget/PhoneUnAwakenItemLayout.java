/*
 * Contact row for someone not yet awakened. setData shows avatar, nickname and phone and binds a
 * button that shares a link built from the entity's share block, with QQ as login type. After
 * ShareUtil calls onShared, it posts the user id to Center/Invite/sendAwaken without waiting for
 * the answer and reveals the tag view. The tag's initial visibility comes from the item type on
 * each bind.
 */
package com.braretix.headline.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obdeno.common.task.AsyncRequestTask;
import com.gardato.aqq.R;
import com.braretix.headline.HeadLineApp;
import com.braretix.headline.utils.TaskManager;
import com.braretix.headline.utils.AppEnums;
import com.braretix.headline.utils.share.ShareTarget;
import com.braretix.headline.utils.share.ShareUtil;
import com.braretix.headline.view.phonecontacts.PhoneContactsEntity;

import java.util.HashMap;

public class PhoneUnAwakenItemLayout extends LinearLayout {

    private TextView nameView;

    private TextView tagView;

    private TextView phoneView;

    private SimpleDraweeView avatarView;

    private TextView awakenButton;

    public PhoneUnAwakenItemLayout(Context context) {
        super(context);
    }

    public PhoneUnAwakenItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhoneUnAwakenItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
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

    public void setData(final PhoneContactsEntity entity){
        avatarView.setImageURI(entity.getAvatarUrl());
        nameView.setText(entity.getUserNick());
        phoneView.setText(entity.getMobile());
        //点击唤醒
        awakenButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Title and description both take the share text, and the URL comes from the same
                // block; the mobile number goes on the item alongside them.
                PhoneContactsEntity.ShareBean shareData = entity.getShare();
                ShareUtil.ShareItem shareItem = new ShareUtil.ShareItem();
                shareItem.setShareUrl(shareData.getUrl());
                shareItem.setTitle(shareData.getText());
                shareItem.setDescription(shareData.getText());
                shareItem.setPhoneNum(entity.getMobile());
                // The null and 0 arguments are passed to shareWithCallback as given. Only the
                // callback below touches the server, so a cancelled or unreported share leaves the
                // row unchanged.
                new ShareUtil(getContext(), shareItem).shareWithCallback(ShareTarget.EXCEPTWXFRIEND, null, 0, AppEnums.LoginType.QQ
                        , new ShareUtil.ShareCallback() {
                            @Override
                            public void onShared(ShareTarget target) {
                                HashMap<String, String> reqParams = HeadLineApp.getInstance().getBaseParams("post", "Center/Invite/sendAwaken");
                                reqParams.put("userid", entity.getUserId()+"");
                                String url = reqParams.get("url");
                                // The request runs without a callback; the tag is made visible
                                // immediately, not after the server confirms.
                                TaskManager.execute(null, null, new AsyncRequestTask(), url, reqParams);
                                tagView.setVisibility(VISIBLE);
                            }
                        });
            }
        });
        // Type 0 means no tag and any other type shows it. This is decided at bind time, after the
        // listener is set, so a rebind resets any tag that a share revealed.
        if(entity.getItemType() == 0){
            tagView.setVisibility(GONE);
        }else {
            tagView.setVisibility(VISIBLE);
        }
    }
}
