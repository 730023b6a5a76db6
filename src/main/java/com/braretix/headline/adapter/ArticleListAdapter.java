/*
 * Shows a paged article list on top of LimitOffsetDataListAdapter, choosing a row layout by each
 * item's coverType. The constructors map cover types to layouts. parseExtraItems takes category
 * tags and pinned TopList items from a response. insertData and appendData then move a single tag
 * row to index 0 of mData whenever cateTags is set. convertItem binds each row by cover type,
 * wiring a dislike dialog and a read-marking click that opens the article through openArticle.
 * cateTags, dislikeHelper, dislikeEnabled and clickMarksRead are shared adapter state read on
 * every bind.
 */
package com.braretix.headline.adapter;

import android.content.Context;
import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;
import com.obdeno.common.util.JsonUtil;
import com.gardato.aqq.R;
import com.braretix.headline.NewsDetailActivity;
import com.braretix.headline.PicDetailActivity;
import com.braretix.headline.VideoArticleActivity;
import com.braretix.headline.api.FeedbackDialog;
import com.braretix.headline.data.ArticleItemData;
import com.braretix.headline.data.ArticleStateCache;
import com.braretix.headline.data.CateData;
import com.braretix.headline.utils.AppEnums;
import com.braretix.headline.widget.ArticleListTagsLayout;
import com.braretix.headline.widget.ArticleListType0ItemLayout;
import com.braretix.headline.widget.ArticleListType2ItemLayout;
import com.braretix.headline.widget.ArticleListType3ItemLayout;
import com.braretix.headline.widget.ArticleListType4ItemLayout;
import com.braretix.headline.widget.ArticleListType5ItemLayout;
import com.braretix.headline.widget.ArticleListVideoBottomLayout;
import com.braretix.headline.widget.ArticleListVideoItemLayout;
import com.braretix.headline.widget.LimitOffsetDataListAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 分页列表的adapter
 *
 */
public class ArticleListAdapter extends LimitOffsetDataListAdapter<ArticleItemData> {
    /**
     * Passed to every row's bindData. It stays empty unless the four-argument constructor supplies
     * it.
     */
    private String tag = "";
    private boolean dislikeEnabled;
    /**
     * Stays null until setDislikeEnabled(true) runs. Every dislike callback checks it before
     * showing a dialog.
     */
    private FeedbackDialog dislikeHelper;
    /**
     * Default reaction to a confirmed dislike: drop the row at the given position and redraw the
     * whole list. setDislikeListener can replace it.
     */
    private FeedbackDialog.FeedbackListener dislikeListener = new FeedbackDialog.FeedbackListener() {
        @Override
        public void onDislike(String articleId, int pos) {
            // pos is the holder's layout position captured when the dialog was opened.
            getData().remove(pos);
            notifyDataSetChanged();
        }
    };
    private OnTopClickListener topClickListener;
    /**
     * When non-null, each insertData or appendData call puts a coverType 11 tag row at the top.
     */
    private ArrayList<CateData> cateTags;
    /**
     * Defaults to true, so tapping a row marks it read unless setClickMarksRead(false) is called.
     */
    private boolean clickMarksRead = true;

    /**
     * Layout ids are keyed by coverType and must match the cases in convertItem. Types 0 to 5 are
     * article rows, with 1 the video row; 10 is index_recommend_refrsh_layout, 11 the tag row and
     * 12 line_wide. Type 12 has no convertItem case, so it is only inflated as a divider.
     */
    public ArticleListAdapter(String apiName, Map<String, String> params, int limit) {
        super(apiName, params, limit);
        setLayoutId(0, R.layout.article_list_type0_item_layout);
        setLayoutId(1, R.layout.article_list_video_item_layout);
        setLayoutId(2, R.layout.article_list_type2_item_layout);
        setLayoutId(3, R.layout.article_list_type3_item_layout);
        setLayoutId(4, R.layout.article_list_type4_item_layout);
        setLayoutId(5, R.layout.article_list_type5_item_layout);
        setLayoutId(11, R.layout.article_list_tags_item_layout);
        setLayoutId(10, R.layout.index_recommend_refrsh_layout);
        setLayoutId(12, R.layout.line_wide);
    }

    /**
     * Uses the same coverType-to-layout mapping as the three-argument constructor and also stores
     * the tag that each row's bindData receives.
     */
    public ArticleListAdapter(String apiName, Map<String, String> params, int limit, String tag) {
        super(apiName, params, limit);
        setLayoutId(0, R.layout.article_list_type0_item_layout);
        setLayoutId(1, R.layout.article_list_video_item_layout);
        setLayoutId(2, R.layout.article_list_type2_item_layout);
        setLayoutId(3, R.layout.article_list_type3_item_layout);
        setLayoutId(4, R.layout.article_list_type4_item_layout);
        setLayoutId(5, R.layout.article_list_type5_item_layout);
        setLayoutId(11, R.layout.article_list_tags_item_layout);
        setLayoutId(10, R.layout.index_recommend_refrsh_layout);
        setLayoutId(12, R.layout.line_wide);

        this.tag = tag;
    }

    //页面跳转
    private void openArticle(Context context, ArticleItemData item) {
        // An item whose type code has no ContentType entry returns here, so tapping it does
        // nothing.
        AppEnums.ContentType type = AppEnums.ContentType.byCode.get(item.getType());
        if (type == null) {
            return;
        }
        switch (type) {
            case ARTICLE:
                NewsDetailActivity.launch(context, item.getArticleId());
                break;
            case PIC:
                PicDetailActivity.start(context, item.getArticleId());
                break;
            case VIDEO:
                // The first cover image becomes the video's cover URL, for example the first of
                // the covers [a, b]. With no covers an empty string is passed.
                String url = "";
                if (item.getCover() != null && item.getCover().size() > 0) {
                    url = item.getCover().get(0);
                }
                VideoArticleActivity.launch(context, item.getArticleId(), item.getVideoUrl(), url);
                break;
        }

    }

    @Override
    protected Collection<ArticleItemData> parseExtraItems(JSONObject content) {
        JSONArray tagData = content.optJSONArray("CateTag");
        if (null != tagData && tagData.length() > 0) {
            ArrayList<CateData> cateData = JsonUtil.parseList(tagData.toString(), CateData.class);
            setCateTags(cateData);
        }
        JSONArray topData = content.optJSONArray("TopList");
        if (null != topData && topData.length() > 0) {
            ArrayList<ArticleItemData> topList = JsonUtil.parseList(topData.toString(), ArticleItemData.class);
            // If parsing yields an empty list, the method falls through to return null.
            if (topList.size() > 0) {
                topList.get(topList.size() - 1).setNotNeedLine(true);
                ArticleItemData item = new ArticleItemData();
                item.setCoverType(12);
                topList.add(item);
                return topList;
            }
        }
        return null;
    }

    @Override
    public void insertData(int startIndex, List<ArticleItemData> list) {
        super.insertData(startIndex, list);
        if (cateTags == null || mData.size() <= 0) {
            return;
        }
        for (int i = 0; i < mData.size(); i++) {
            if (mData.get(i).getCoverType() == 11) {
                mData.remove(i);
                // Stops at the first match, since removing shifts later indexes.
                break;
            }
        }
        ArticleItemData articleData = new ArticleItemData();
        articleData.setCoverType(11);
        mData.add(0, articleData);
    }

    @Override
    protected void convertItem(BaseViewHolder holder, final ArticleItemData data) {

        //设置是否已读
        data.setRead(ArticleStateCache.getInstance().isArticleRead(data.getArticleId()));

        switch (data.getCoverType()) {
            case 0:
                final ArticleListType0ItemLayout layout0 = (ArticleListType0ItemLayout) holder.itemView;
                // The dislike callback passes the holder's current layout position, so the dialog
                // targets the row as it is placed now, not where it was first bound.
                layout0.bindData(data, dislikeEnabled, clickMarksRead, tag, new ArticleListVideoBottomLayout.DislikeListener() {
                    @Override
                    public void onDislike(ArticleItemData item, int parentId, int yOffset) {
                        // The dialog appears only after setDislikeEnabled(true) has created the helper.
                        // Until then a dislike tap does nothing.
                        if (dislikeHelper != null) {
                            dislikeHelper.showSelectDialog(layout0.getContext(), item.getArticleId(), item.getViewTag(), holder.getLayoutPosition(), parentId, yOffset, dislikeListener);
                        }
                    }
                });
                layout0.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //已读
                        if (clickMarksRead && !data.isRead()) {
                            // Only the first tap on an unread item writes the cache and restyles
                            // the row. Later taps skip this and just open the article.
                            data.setRead(true);
                            ArticleStateCache.getInstance().markArticleRead(data.getArticleId());
                            layout0.setReadStyle();
                        }
                        // Opening happens whether or not clickMarksRead is set.
                        openArticle(layout0.getContext(), data);
                    }
                });
                break;
            case 1:
                // Video rows follow the same bind, dislike and read-on-tap pattern as type 0.
                final ArticleListVideoItemLayout layout = (ArticleListVideoItemLayout) holder.itemView;
                layout.bindData(data, dislikeEnabled, clickMarksRead, tag, new ArticleListVideoBottomLayout.DislikeListener() {
                    @Override
                    public void onDislike(ArticleItemData item, int parentId, int yOffset) {
                        if (dislikeHelper != null) {
                            dislikeHelper.showSelectDialog(layout.getContext(), item.getArticleId(), item.getViewTag(), holder.getLayoutPosition(), parentId, yOffset, dislikeListener);
                        }
                    }
                });
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //已读
                        if (clickMarksRead && !data.isRead()) {
                            data.setRead(true);
                            ArticleStateCache.getInstance().markArticleRead(data.getArticleId());
                            layout.setReadStyle();
                        }
                        openArticle(layout.getContext(), data);
                    }
                });
                break;
            case 2:
                final ArticleListType2ItemLayout layout2 = (ArticleListType2ItemLayout) holder.itemView;
                layout2.bindData(data, dislikeEnabled, clickMarksRead, tag, new ArticleListVideoBottomLayout.DislikeListener() {
                    @Override
                    public void onDislike(ArticleItemData item, int parentId, int yOffset) {
                        if (dislikeHelper != null) {
                            dislikeHelper.showSelectDialog(layout2.getContext(), item.getArticleId(), item.getViewTag(), holder.getLayoutPosition(), parentId, yOffset, dislikeListener);
                        }
                    }
                });
                layout2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //已读
                        if (clickMarksRead && !data.isRead()) {
                            data.setRead(true);
                            ArticleStateCache.getInstance().markArticleRead(data.getArticleId());
                            layout2.setReadStyle();
                        }
                        openArticle(layout2.getContext(), data);
                    }
                });
                break;
            case 3:
                final ArticleListType3ItemLayout layout3 = (ArticleListType3ItemLayout) holder.itemView;
                layout3.bindData(data, dislikeEnabled, clickMarksRead, tag, new ArticleListVideoBottomLayout.DislikeListener() {
                    @Override
                    public void onDislike(ArticleItemData item, int parentId, int yOffset) {
                        if (dislikeHelper != null) {
                            dislikeHelper.showSelectDialog(layout3.getContext(), item.getArticleId(), item.getViewTag(), holder.getLayoutPosition(), parentId, yOffset, dislikeListener);
                        }
                    }
                });
                layout3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //已读
                        if (clickMarksRead && !data.isRead()) {
                            data.setRead(true);
                            ArticleStateCache.getInstance().markArticleRead(data.getArticleId());
                            layout3.setReadStyle();
                        }
                        openArticle(layout3.getContext(), data);
                    }
                });
                break;
            case 4:
                final ArticleListType4ItemLayout layout4 = (ArticleListType4ItemLayout) holder.itemView;
                // Type 4 rows receive no clickMarksRead flag in bindData. A read tap calls reset()
                // on them instead of setReadStyle().
                layout4.bindData(data, dislikeEnabled, tag, new ArticleListVideoBottomLayout.DislikeListener() {
                    @Override
                    public void onDislike(ArticleItemData item, int parentId, int yOffset) {
                        if (dislikeHelper != null) {
                            dislikeHelper.showSelectDialog(layout4.getContext(), item.getArticleId(), item.getViewTag(), holder.getLayoutPosition(), parentId, yOffset, dislikeListener);
                        }
                    }
                });
                layout4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //已读
                        if (clickMarksRead && !data.isRead()) {
                            data.setRead(true);
                            ArticleStateCache.getInstance().markArticleRead(data.getArticleId());
                            layout4.reset();
                        }
                        openArticle(layout4.getContext(), data);
                    }
                });
                // The last row hides its bottom line. For example, with 10 rows in mData, only
                // position 9 does.
                if (holder.getLayoutPosition() == mData.size() - 1) {
                    //底部无line
                    layout4.hideLine();
                }
                break;
            case 5:
                final ArticleListType5ItemLayout layout5 = (ArticleListType5ItemLayout) holder.itemView;
                layout5.bindData(data, dislikeEnabled, clickMarksRead, tag, new ArticleListVideoBottomLayout.DislikeListener() {
                    @Override
                    public void onDislike(ArticleItemData item, int parentId, int yOffset) {
                        if (dislikeHelper != null) {
                            dislikeHelper.showSelectDialog(layout5.getContext(), item.getArticleId(), item.getViewTag(), holder.getLayoutPosition(), parentId, yOffset, dislikeListener);
                        }
                    }
                });
                layout5.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //已读
                        if (clickMarksRead && !data.isRead()) {
                            data.setRead(true);
                            ArticleStateCache.getInstance().markArticleRead(data.getArticleId());
                            layout5.setReadStyle();
                        }
                        openArticle(layout5.getContext(), data);
                    }
                });
                if (holder.getLayoutPosition() == mData.size() - 1) {
                    //底部无line
                    layout5.hideLine();
                }
                break;
            case 10:
                // A tap is forwarded to topClickListener only when one is set; otherwise it is
                // ignored.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (topClickListener != null)
                            topClickListener.onTopClick();
                    }
                });
                break;
            case 11:
                ArticleListTagsLayout tagView = (ArticleListTagsLayout) holder.itemView;
                // Shows whatever cateTags currently holds, as set by parseExtraItems or
                // setCateTags.
                tagView.setData(cateTags);
                break;
        }
    }

    public void setTopClickListener(OnTopClickListener topClickListener) {
        this.topClickListener = topClickListener;
    }

    /**
     * The listener is read when a dialog is opened, so a replacement affects only dialogs shown
     * after this call.
     */
    public void setDislikeListener(FeedbackDialog.FeedbackListener dislikeListener) {
        this.dislikeListener = dislikeListener;
    }

    public void setCateTags(ArrayList<CateData> cateTags) {
        this.cateTags = cateTags;
    }

    /**
     * Each call with true creates a new FeedbackDialog. Calling it with false keeps any existing
     * helper, but rows then receive false through bindData.
     */
    public void setDislikeEnabled(boolean dislikeEnabled) {
        this.dislikeEnabled = dislikeEnabled;
        if (this.dislikeEnabled) {
            dislikeHelper = new FeedbackDialog();
        }
    }

    @Override
    public void appendData(List<ArticleItemData> list) {
        super.appendData(list);
        if (cateTags == null || mData.size() <= 0) {
            return;
        }
        for (int i = 0; i < mData.size(); i++) {
            if (mData.get(i).getCoverType() == 11) {
                mData.remove(i);
                break;
            }
        }
        ArticleItemData articleData = new ArticleItemData();
        articleData.setCoverType(11);
        mData.add(0, articleData);
    }

    public void setClickMarksRead(boolean clickMarksRead) {
        this.clickMarksRead = clickMarksRead;
    }

    /**
     * Appends through the superclass directly, so the tag row is not moved to the top.
     */
    public void appendItems(List<ArticleItemData> list) {
        super.appendData(list);
    }

    /**
     * Receives taps on the coverType 10 row.
     */
    public interface OnTopClickListener {
        void onTopClick();
    }

}
