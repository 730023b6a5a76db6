/*
 * Fills one inflated container with either hot-comment rows or related-article rows, and hides the
 * whole widget when the given list is null or empty. Each fill first clears the shared comment
 * container, then adds one inflated child per list entry. In comment mode, tapping the whole
 * widget opens the comment list. In article mode, each row picks its layout by cover type, and a
 * tap goes through onItemClick to the article or video screen. The child views are looked up in
 * onFinishInflate, so the widget must come from an XML layout that holds those ids before any
 * setter is called.
 */
package com.braretix.headline.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardato.aqq.R;
import com.braretix.headline.CommentListActivity;
import com.braretix.headline.NewsDetailActivity;
import com.braretix.headline.VideoArticleActivity;
import com.braretix.headline.data.ArticleItemData;
import com.braretix.headline.data.CommentData;
import com.braretix.headline.utils.AppEnums.ContentType;

import java.util.ArrayList;

public class ArticleDetailHotCommentLayout extends LinearLayout {
    /**
     * Holds either comment rows or article rows, depending on which setter ran last; every setter
     * clears it before refilling.
     */
    private LinearLayout commentLayout;
    private TextView titleTv;
    /**
     * Hidden in article mode; nothing in this class shows it again.
     */
    private LinearLayout moreBottomLayout;

    public ArticleDetailHotCommentLayout(Context context) {
        super(context);
    }

    public ArticleDetailHotCommentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ArticleDetailHotCommentLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Opens the screen for the item's content type code. Only ARTICLE and VIDEO lead anywhere; any
     * other type, known or not, does nothing.
     */
    private void onItemClick(ArticleItemData item) {

        // Unknown type codes map to null and are dropped here, before the switch.
        ContentType contentType = ContentType.byCode.get(item.getType());
        if (contentType == null) {
            return;
        }
        switch (contentType) {
            case ARTICLE:
                NewsDetailActivity.launch(getContext(), item.getArticleId());
                break;
            case VIDEO: {
                // Falls back to an empty string when the item has no cover list or the list is
                // empty, so the video screen gets a non-null cover URL.
                String coverUrl = "";
                if (item.getCover() != null && item.getCover().size() > 0) {
                    coverUrl = item.getCover().get(0);
                }
                VideoArticleActivity.launch(getContext(), item.getArticleId(), item.getVideoUrl(), coverUrl);
            }
            break;
        }
    }

    public void updateComment(ArrayList<CommentData> comments, int position) {
        // Rebinds only when the list size still equals the number of rows, so each index maps to
        // the row built from that entry by setComments; position must be in 0..size-1.
        if (comments != null && comments.size() > 0 && comments.size() == commentLayout.getChildCount()) {
            CommentItemLayout commentItemLayout = (CommentItemLayout) commentLayout.getChildAt(position);
            commentItemLayout.setData(comments.get(position));
        }
    }

    /**
     * Builds one CommentItemLayout per comment in list order; fArticleId and newsType are captured
     * for the click that opens the full comment list.
     */
    public void setComments(ArrayList<CommentData> comments, String fArticleId, String newsType) {
        if (comments != null && comments.size() > 0) {
            setVisibility(VISIBLE);
            // Clearing first makes repeated calls replace rows instead of adding to them.
            commentLayout.removeAllViews();
            for (int i = 0; i < comments.size(); i++) {
                // Inflated with attachToRoot false so the row gets the container's layout params
                // but is added explicitly on the next lines.
                CommentItemLayout item = (CommentItemLayout) LayoutInflater.from(getContext()).inflate(R.layout.comment_item_layout, commentLayout, false);
                item.setData(comments.get(i));
                commentLayout.addView(item);
            }

            // Set on the whole widget, not on each row, and replaced on every call.
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    CommentListActivity.start(getContext(), fArticleId, newsType);
                }
            });
        } else {
            setVisibility(GONE);
        }
    }


    /**
     * Cover types 0, 1, 2 and 3 each have their own row layout; any other cover type adds no row
     * for that article.
     */
    public void setArticles(ArrayList<ArticleItemData> articles, String title, boolean showFeedback) {
        if (articles != null && articles.size() > 0) {
            setVisibility(VISIBLE);
            titleTv.setText(title);
            moreBottomLayout.setVisibility(GONE);
            commentLayout.removeAllViews();
            for (int i = 0; i < articles.size(); i++) {

                final ArticleItemData article = articles.get(i);
                View itemLayout = null;
                switch (article.getCoverType()) {
                    case 0:
                        itemLayout = LayoutInflater.from(getContext()).inflate(R.layout.article_list_type0_item_layout, commentLayout, false);
                        ArticleListType0ItemLayout type0 = (ArticleListType0ItemLayout) itemLayout;
                        // The flags turn off the dislike control and the read style, with an empty
                        // keyword and no dislike listener.
                        type0.bindData(article, false, false, "", null);
                        commentLayout.addView(type0);
                        type0.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                onItemClick(article);
                            }
                        });
                        break;
                    case 1:
                        // Cover type 1 uses the detail video row, which is bound with setData
                        // rather than bindData.
                        itemLayout = LayoutInflater.from(getContext()).inflate(R.layout.article_detail_video_item_layout, commentLayout, false);
                        ArticleVideoDetailItemLayout type1 = (ArticleVideoDetailItemLayout) itemLayout;
                        type1.setData(article);
                        commentLayout.addView(type1);
                        type1.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                onItemClick(article);
                            }
                        });
                        break;
                    case 2:
                        itemLayout = LayoutInflater.from(getContext()).inflate(R.layout.article_list_type2_item_layout, commentLayout, false);
                        ArticleListType2ItemLayout type2 = (ArticleListType2ItemLayout) itemLayout;
                        type2.bindData(article, false, false, "", null);
                        commentLayout.addView(type2);
                        type2.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                onItemClick(article);
                            }
                        });
                        break;
                    case 3:
                        itemLayout = LayoutInflater.from(getContext()).inflate(R.layout.article_list_type3_item_layout, commentLayout, false);
                        ArticleListType3ItemLayout type3 = (ArticleListType3ItemLayout) itemLayout;
                        type3.bindData(article, false, false, "", null);
                        commentLayout.addView(type3);
                        type3.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                onItemClick(article);
                            }
                        });
                        break;
                }
                // Only the last row loses its divider: with three articles, i == 2 hides the line.
                // The null check skips this when the last article's cover type built no row.
                if (i == articles.size() - 1 && itemLayout != null) {
                    View line = itemLayout.findViewById(R.id.line);
                    line.setVisibility(GONE);
                }

            }
        } else {
            setVisibility(GONE);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // All setters use these fields, so they must be looked up here before any data is bound.
        commentLayout = (LinearLayout) findViewById(R.id.comment_layout);
        titleTv = (TextView) findViewById(R.id.title_tv);
        moreBottomLayout = (LinearLayout) findViewById(R.id.more_bottom);
    }
}
