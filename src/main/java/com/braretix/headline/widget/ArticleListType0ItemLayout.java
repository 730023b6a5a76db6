/*
 * Binds one text-only article row: a title with the keyword highlighted, a shared bottom bar, an
 * optional subscribed-author strip and a divider. Each visible state is set on both branches, so a
 * reused row never keeps values from an earlier item. The read and unread styles grey or darken
 * both the title and the bottom bar together.
 */
package com.braretix.headline.widget;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardato.aqq.R;
import com.braretix.headline.data.ArticleItemData;
import com.braretix.headline.utils.TextFormatter;
import com.braretix.headline.view.TaUserLayout;

public class ArticleListType0ItemLayout extends LinearLayout {
    private TextView contentTv;
    private ArticleListVideoBottomLayout bottomLayout;
    private TaUserLayout taUserLayout;
    private View line;

    /**
     * Never changed in this class, so the author strip depends only on whether the item carries
     * author data.
     */
    private boolean taUserEnabled = true;

    public ArticleListType0ItemLayout(Context context) {
        super(context);
    }

    public ArticleListType0ItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ArticleListType0ItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void setUnreadStyle() {
        contentTv.setTextColor(getResources().getColor(R.color.common_black));
        bottomLayout.setUnreadState();
    }

    public void setReadStyle() {
        contentTv.setTextColor(getResources().getColor(R.color.gray));
        bottomLayout.setReadState();
    }

    public void bindData(ArticleItemData item, boolean showDislike,
                         boolean showRead, String keyword, ArticleListVideoBottomLayout
                                 .DislikeListener dl) {

        // The title is passed through highlightText with the keyword, and the result is parsed as
        // HTML, so markup in it is rendered.
        Spanned text = Html.fromHtml(TextFormatter.highlightText("",
                item.getTitle(), keyword));
        contentTv.setText(text);
        // Pinned items (isTop == 1) never show the dislike control, whatever the caller passes.
        showDislike = item.getIsTop() == 1 ? false : showDislike;
        bottomLayout.bindData(item, showDislike, dl);
        // The grey read style needs both the caller's flag and the item's read state; otherwise
        // the unread style is applied again, resetting a reused row.
        if (showRead && item.isRead()) {
            setReadStyle();
        } else {
            setUnreadStyle();
        }

        if (taUserEnabled && item.getMySubscribeTaTaHao() != null) {
            taUserLayout.setVisibility(VISIBLE);
            taUserLayout.setListItemData(item.getMySubscribeTaTaHao());
        } else {
            taUserLayout.setVisibility(GONE);
        }

        // The item decides whether its divider shows, which overrides any earlier hideLine-style
        // change to this view.
        if (item.isNotNeedLine()) {
            line.setVisibility(GONE);
        } else {
            line.setVisibility(VISIBLE);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        contentTv = (TextView) findViewById(R.id.content_tv);
        bottomLayout = (ArticleListVideoBottomLayout) findViewById(R.id.bottom_layout);
        taUserLayout = (TaUserLayout) findViewById(R.id.ta_user_layout);
        line = findViewById(R.id.line);
    }
}
