/*
 * Binds a comment record to a row showing avatar, nickname, time, like count and content. The like
 * is marked active when ArticleStateCache reports that this comment was liked. getLikeTv exposes
 * the like view to outside code. A liked comment with a count of zero or less is raised to 1 on
 * the data object itself, not only on screen.
 */
package com.braretix.headline.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.gardato.aqq.R;
import com.braretix.headline.data.ArticleStateCache;
import com.braretix.headline.data.CommentData;

public class CommentItemLayout extends RelativeLayout {

    private SimpleDraweeView avatarImg;
    private TextView userNameTv;
    private TextView timeTv;
    private TextView likeTv;
    private TextView contentTv;

    public CommentItemLayout(Context context) {
        super(context);
    }

    public CommentItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommentItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returns the cached like view, which is null before inflation finishes.
     */
    public TextView getLikeTv(){
        return  likeTv;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        avatarImg = (SimpleDraweeView) findViewById(R.id.userImg);
        userNameTv = (TextView) findViewById(R.id.userName_tv);
        timeTv = (TextView) findViewById(R.id.time_tv);
        likeTv = (TextView) findViewById(R.id.like_tv);
        contentTv = (TextView) findViewById(R.id.content_tv);

    }

    public void setData(CommentData commentData) {

        avatarImg.setImageURI(commentData.getUserAvatar());
        userNameTv.setText(commentData.getUserNick());
        timeTv.setText(commentData.getCreateTime());
        // Counts of zero or less show as blank: 0 gives "" while 5 gives "5".
        if(commentData.getLikeCount()<=0){
            likeTv.setText("");
        }else {
            likeTv.setText(String.valueOf(commentData.getLikeCount()));
        }

        contentTv.setText(commentData.getContent());

        // The liked state comes from the shared cache, keyed by comment id, not from the comment
        // record.
        if(ArticleStateCache.getInstance().isCommentLiked(commentData.getCommentId())){
            likeTv.setTextColor(getResources().getColor(R.color.common_red));
            Drawable drawable = getResources().getDrawable(R.mipmap.dianzan_pinglun2);
            // setCompoundDrawables draws nothing without bounds; the minimum sizes place the icon
            // at its natural size to the right of the count.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),drawable.getMinimumHeight());
            likeTv.setCompoundDrawables(null, null, drawable, null);

            // The cache can report a like while the count is still 0. Writing 1 back into
            // commentData keeps later binds of the same object at 1 even if the cache changes.
            if(commentData.getLikeCount()<=0){
                commentData.setLikeCount(1);
                likeTv.setText(String.valueOf(commentData.getLikeCount()));
            }
        }else {
            // The unliked branch resets colour and icon, so a recycled row never keeps the red
            // liked look.
            likeTv.setTextColor(getResources().getColor(R.color.gray));
            Drawable drawable = getResources().getDrawable(R.mipmap.dianzan_pinglun);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),drawable.getMinimumHeight());
            likeTv.setCompoundDrawables(null, null, drawable, null);
        }

    }
}
