/*
 * Binds an article record to a list row for video items: highlighted title, first cover image,
 * length and view count, the footer row, an optional subscribed-user strip and a divider. bindData
 * hands the footer to ArticleListVideoBottomLayout along with the dislike listener, and turns the
 * feedback icon off for top-pinned items first. The title is greyed as read only when useNewStyle
 * and the item's read flag are both set. Otherwise it gets the unread colour, so a reused row
 * never keeps a stale colour.
 */
package com.braretix.headline.widget;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.gardato.aqq.R;
import com.braretix.headline.data.ArticleItemData;
import com.braretix.headline.utils.TextFormatter;
import com.braretix.headline.view.TaUserLayout;

public class ArticleListVideoItemLayout extends LinearLayout {

    private TextView titleTv;
    private SimpleDraweeView coverImg;
    private TextView timeTv;
    private ArticleListVideoBottomLayout bottomLayout;
    private TaUserLayout taUserLayout;
    /**
     * Starts true and nothing in this class changes it, so the strip depends only on the item's
     * subscription data.
     */
    private boolean showTaUser = true;
    private View lineView;

    public ArticleListVideoItemLayout(Context context) {
        super(context);
    }

    public ArticleListVideoItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ArticleListVideoItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Colours the title black and forwards to the footer's matching state method; setReadStyle
     * below is its grey counterpart.
     */
    private void setUnreadStyle() {
        titleTv.setTextColor(getResources().getColor(R.color.common_black));
        bottomLayout.setUnreadState();
    }

    public void setReadStyle() {
        titleTv.setTextColor(getResources().getColor(R.color.gray));
        bottomLayout.setReadState();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Child lookups by id; every bindData call relies on these being non-null.
        titleTv = (TextView) findViewById(R.id.content_tv);
        coverImg = (SimpleDraweeView) findViewById(R.id.cover_img);
        timeTv = (TextView) findViewById(R.id.time_tv);
        bottomLayout = (ArticleListVideoBottomLayout) findViewById(R.id.bottom_layout);
        taUserLayout = (TaUserLayout) findViewById(R.id.ta_user_layout);
        lineView = findViewById(R.id.line);
    }

    public void bindData(final ArticleItemData data, boolean showFeedback, boolean useNewStyle,String queryText,final ArticleListVideoBottomLayout.DislikeListener dislikeListener) {
        // TextFormatter.highlightText receives the title and queryText with an empty first
        // argument. Html.fromHtml parses its output, so any tags in it render as styling instead
        // of literal text.
        Spanned text = Html.fromHtml(TextFormatter.highlightText("", data.getTitle(), queryText));
        titleTv.setText(text);
        // Precondition: getCover() must return a non-empty list, since get(0) throws on an empty
        // one.
        coverImg.setImageURI(data.getCover().get(0));

        // A non-empty view count is appended after " / " with a fixed suffix; a null or empty
        // count leaves only the length.
        if(!TextUtils.isEmpty(data.getViewCount())){
            timeTv.setText(data.getTypeLen()+" / "+data.getViewCount()+"播放");
        }else {
            timeTv.setText(String.valueOf(data.getTypeLen()));
        }


        if (data.getIsTop() == 1) {//如果是置顶文章，就不显示反馈按钮
            showFeedback = false;
        }
        // showFeedback is the local copy, which may have been cleared above for top items, so the
        // footer sees the adjusted flag.
        bottomLayout.bindData(data, showFeedback,dislikeListener);

        // Without useNewStyle, even read items get unread styling.
        if (useNewStyle && data.isRead()) {
            setReadStyle();
        } else {
            setUnreadStyle();
        }
        // The strip appears only when the item carries subscription data; otherwise it is hidden,
        // so a reused row does not show stale content.
        if (showTaUser&&data.getMySubscribeTaTaHao()!=null) {
            taUserLayout.setVisibility(View.VISIBLE);
            taUserLayout.setListItemData(data.getMySubscribeTaTaHao());
        }
        else{
            taUserLayout.setVisibility(View.GONE);
        }

        // The divider is hidden per item when the record asks for no line, and shown again
        // otherwise.
        if (data.isNotNeedLine()) {
            lineView.setVisibility(View.GONE);
        }else{
            lineView.setVisibility(View.VISIBLE);
        }
    }

}
