/*
 * Shows one item from a PsyData list: an image, a title and two text lines. The views are looked
 * up once in onFinishInflate, and setData copies the data into them.
 */
package com.braretix.headline.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.gardato.aqq.R;
import com.braretix.headline.data.PsyData;

public class PsyItemLayout  extends LinearLayout{

    private SimpleDraweeView iconView;
    private TextView nameText;
    private TextView countText;
    private TextView inviteMsgText;

    public PsyItemLayout(Context context) {
        super(context);
    }

    public PsyItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PsyItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        iconView = (SimpleDraweeView) findViewById(R.id.iv_channel);
        nameText = (TextView)findViewById(R.id.TagName);
        countText = (TextView)findViewById(R.id.TagFavoriteCount);
        inviteMsgText = (TextView)findViewById(R.id.InviteMsg);
    }

    /**
     * The title goes to the TagName view, the description to the TagFavoriteCount view and the
     * count to the InviteMsg view. It needs onFinishInflate to have run first.
     */
    public void setData(PsyData psyData){
        iconView.setImageURI(psyData.getImgUrl());
        nameText.setText(psyData.getTitle());
        countText.setText(psyData.getDesc());
        inviteMsgText.setText(psyData.getCount());
    }
}
