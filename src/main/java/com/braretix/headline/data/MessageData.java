/*
 * Describes one message entry tied to an article: a count, a date, article id, title, type and
 * cover, message title and content, a style type, an atlas count and a video URL. It implements
 * MultiItemEntity, but unlike CommentData and the other message types it has no item-type field.
 */
package com.braretix.headline.data;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.obdeno.common.util.JsonInterface;

public class MessageData implements MultiItemEntity,JsonInterface{

    private int Count;
    private String Date;
    private String ArticleId;
    private String ArticleTitle;
    /**
     * ArticleType and StyleType are plain ints read only through their getters; nothing in this
     * class bounds or combines them.
     */
    private int ArticleType;
    private String Title;
    private String Cont;
    private int StyleType;
    private String ArticleCover;
    private int AtlasCount;
    private String VideoUrl;

    public int getCount() {
        return Count;
    }

    public void setCount(int Count) {
        this.Count = Count;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String Date) {
        this.Date = Date;
    }

    public String getArticleId() {
        return ArticleId;
    }

    public void setArticleId(String ArticleId) {
        this.ArticleId = ArticleId;
    }

    public String getArticleTitle() {
        return ArticleTitle;
    }

    public void setArticleTitle(String ArticleTitle) {
        this.ArticleTitle = ArticleTitle;
    }

    public int getArticleType() {
        return ArticleType;
    }

    public void setArticleType(int ArticleType) {
        this.ArticleType = ArticleType;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String Title) {
        this.Title = Title;
    }

    public String getCont() {
        return Cont;
    }

    public void setCont(String Cont) {
        this.Cont = Cont;
    }

    public int getStyleType() {
        return StyleType;
    }

    public void setStyleType(int StyleType) {
        this.StyleType = StyleType;
    }

    public String getArticleCover() {
        return ArticleCover;
    }

    public void setArticleCover(String ArticleCover) {
        this.ArticleCover = ArticleCover;
    }

    public int getAtlasCount() {
        return AtlasCount;
    }

    public void setAtlasCount(int AtlasCount) {
        this.AtlasCount = AtlasCount;
    }

    public String getVideoUrl() {
        return VideoUrl;
    }

    public void setVideoUrl(String VideoUrl) {
        this.VideoUrl = VideoUrl;
    }

    /**
     * Always returns 0, so in a BaseRecyclerViewAdapterHelper multi-type adapter every MessageData
     * uses the layout registered for type 0; StyleType and ArticleType have no effect on the
     * chosen layout.
     */
    @Override
    public int getItemType() {
        return 0;
    }
}
