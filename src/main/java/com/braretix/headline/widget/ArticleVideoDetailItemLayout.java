/*
 * Shows an article record as a video row on a detail screen: title, first cover, length, source
 * and time, comment count, and title colour from the read flag. Children are cached in
 * onFinishInflate, so setData works only after inflation. Unlike the list row, it has no feedback
 * icon or query highlight, and the read colour depends on isRead alone.
 */
package com.braretix.headline.widget;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.gardato.aqq.R;
import com.braretix.headline.data.ArticleItemData;

public class ArticleVideoDetailItemLayout extends RelativeLayout {

    private TextView contentTv;
    private SimpleDraweeView coverImg;
    private TextView timeTv;
    private TextView siteNameTv;
    private TextView commentTv;

    public ArticleVideoDetailItemLayout(Context context) {
        super(context);
    }

    public ArticleVideoDetailItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ArticleVideoDetailItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Both colour setters write the colour explicitly, so a reused view never keeps the other
     * state's colour.
     */
    private void setUnreadStyle() {
        contentTv.setTextColor(getResources().getColor(R.color.common_black));
    }

    public void setReadStyle() {
        contentTv.setTextColor(getResources().getColor(R.color.gray));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        contentTv = (TextView) findViewById(R.id.content_tv);
        coverImg = (SimpleDraweeView) findViewById(R.id.cover_img);
        timeTv = (TextView) findViewById(R.id.time_tv);
        siteNameTv = (TextView) findViewById(R.id.sitename_tv);
        commentTv = (TextView) findViewById(R.id.comment_tv);

    }

    public void setData(ArticleItemData articleItemData) {

        contentTv.setText(articleItemData.getTitle());
        // Only the first cover is used. An empty cover list clears the image.
        if (articleItemData.getCover() != null && !articleItemData.getCover().isEmpty()) {
            coverImg.setImageURI( articleItemData.getCover().get(0));
        } else {
            // The cast selects the Uri overload of setImageURI, since a bare null would be
            // ambiguous with the String overload.
            coverImg.setImageURI((Uri) null);
        }

        timeTv.setText(String.valueOf(articleItemData.getTypeLen()));
        // Two spaces separate source and time; a null part is printed as "null".
        siteNameTv.setText(articleItemData.getSiteName()+"  "+articleItemData.getUpdateTime());
        // Unlike the list footer, the view is never hidden here; an empty count just shows blank
        // text.
        commentTv.setText(articleItemData.getCommentCount());

        if (articleItemData.isRead()) {
            setReadStyle();
        } else {
            setUnreadStyle();
        }
    }
}
