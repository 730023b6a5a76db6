/*
 * Renders the footer row under a video entry in an article list: a status tag, the source name
 * with update time, a comment count and an optional feedback icon. onFinishInflate caches the
 * child views, so bindData works only after inflation. bindData sets each child's visibility from
 * the item's fields. When feedback is shown, it installs a click handler that logs an analytics
 * event and passes the icon's screen position to a DislikeListener.
 */
package com.braretix.headline.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.analytics.agent.CrashReporter;
import com.obdeno.common.log.DebugLog;
import com.gardato.aqq.R;
import com.braretix.headline.data.ArticleItemData;

public class ArticleListVideoBottomLayout extends LinearLayout {

    /**
     * These stay null until onFinishInflate finds them by id, and bindData dereferences them
     * without checks.
     */
    private TextView siteNameTv;
    private TextView commentTv;
    private ImageView feedbackImg;
    private TextView statusTv;

    public ArticleListVideoBottomLayout(Context context) {
        super(context);
    }

    public ArticleListVideoBottomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ArticleListVideoBottomLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setReadState() {

    }

    public void setUnreadState() {

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        siteNameTv = (TextView) findViewById(R.id.sitename_tv);
        commentTv = (TextView) findViewById(R.id.comment_tv);
        feedbackImg = (ImageView) findViewById(R.id.feedback_img);
        statusTv = (TextView) findViewById(R.id.status_tv);
    }

    public void bindData(final ArticleItemData data, boolean showFeedback, final DislikeListener dislikeListener) {
        // Top outranks hot, so an item with both flags at 1 shows only the top label; any value
        // other than 1 counts as unset.
        if (data.getIsTop() == 1) {
            statusTv.setVisibility(View.VISIBLE);
            statusTv.setText("置顶");
        } else if (data.getIsHot() == 1) {
            statusTv.setVisibility(View.VISIBLE);
            statusTv.setText("热门");
        } else {
            statusTv.setVisibility(View.GONE);
        }
        // Two spaces separate name and time, and string concatenation turns a null field into the
        // text "null".
        siteNameTv.setText(data.getSiteName() + "  " + data.getUpdateTime());

        // TextUtils.isEmpty hides the count for both null and "", while a count of "0" is still
        // shown.
        if (TextUtils.isEmpty(data.getCommentCount())) {
            commentTv.setVisibility(View.GONE);
        } else {
            commentTv.setVisibility(View.VISIBLE);
            commentTv.setText(data.getCommentCount());
        }

        if (showFeedback) {
            feedbackImg.setVisibility(View.VISIBLE);
            // Each bind replaces the previous listener, so a recycled row reports the item it was
            // bound to most recently.
            feedbackImg.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getLocationOnScreen fills x then y; only y is passed on. The event is logged
                    // even when no listener is set.
                    int[] location = new int[2];
                    v.getLocationOnScreen(location);
                    DebugLog.log("feedBack y = " + location[1]);
                    CrashReporter.reportEvent(v.getContext(),"index_click_dislike");
                    if (dislikeListener != null) {
                        DebugLog.log("feedBack v.getHeight() = " + feedbackImg.getMeasuredHeight());
                        dislikeListener.onDislike(data, location[1], feedbackImg.getMeasuredHeight());
                    }
                }
            });
        } else {
            feedbackImg.setVisibility(View.GONE);
        }
    }


    /**
     * Receives the bound item, the icon's top edge in screen pixels and the icon's measured
     * height.
     */
    public interface DislikeListener {
        void onDislike(ArticleItemData item, int y, int height);
    }

}
