/*
 * Represents one entry in a feed or search-result list, as a bean whose getters and setters store
 * and return values without copying or checks. It implements MultiItemEntity from
 * BaseRecyclerViewAdapterHelper and returns CoverType as the item type, so the adapter picks a row
 * layout from CoverType. Search-specific data sits in the SearchResult-prefixed fields, beside the
 * article fields and a subscribed TaItemData. Two client-side flags, isRead and IsNotNeedLine,
 * start false.
 */
package com.braretix.headline.data;

import com.obdeno.common.util.JsonInterface;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.ArrayList;

public class ArticleItemData implements MultiItemEntity,JsonInterface{
    
    private String ArticleId;
    /**
     * AtlasCount is an int, while CommentCount and ViewCount are Strings that must be parsed
     * before comparing or adding.
     */
    private int AtlasCount;
    
    private String CommentCount;
    /**
     * Cover is a list of strings and is null until setCover runs. No code here ties its size to
     * CoverType or AtlasCount.
     */
    private ArrayList<String> Cover;
    
    /**
     * CoverType also serves as the adapter view type through getItemType.
     */
    private int CoverType;
    private int IsHot;
    private int IsTop;
    private TaItemData MySubscribeTaTaHao;
    
    /**
     * No SearchResult field is derived from another. The single channel or tag values and the
     * matching lists can disagree unless the caller keeps them in step.
     */
    private int SearchResultChannelId;
    private ArrayList<ChannelInfoData> SearchResultChannelList;

    private String SearchResultChannelName;

    private int SearchResultIsMyChannel;
    private int SearchResultIsSetTagFavorite;
    private String SearchResultTagFavoriteCount;
    private String SearchResultTagIcon;
    private int SearchResultTagId;
    private ArrayList<TagInfoData> SearchResultTagList;
    private String SearchResultTagName;
    private ArrayList<TaTaHaoInfo> SearchResultTatahaoList;
    /**
     * SearchResultType is an int with no range check, separate from both Type and CoverType.
     */
    private int SearchResultType;
    
    private int SiteId;
    
    private String SiteName;
    private String TagFavoriteCount;
    private String Title;
    private int Type;
    private String TypeLen;
    private String UpdateTime;
    private String VideoUrl;
    private String ViewCount;
    
    /**
     * UnLikeTag is the only storage behind getViewTag and setViewTag.
     */
    private ArrayList<CateData> UnLikeTag ;
    /**
     * Both flags are client-side state that default to false. Nothing in this class sets them
     * except their own setters.
     */
    private boolean isRead ;
    private boolean IsNotNeedLine ;
    
    public String getArticleId() {
        return ArticleId;
    }
    
    public int getAtlasCount() {
        return AtlasCount;
    }
    
    public String getCommentCount() {
        return CommentCount;
    }
    
    public ArrayList<String> getCover() {
        return Cover;
    }
    
    public int getCoverType() {
        return CoverType;
    }
    
    public int getIsHot() {
        return IsHot;
    }
    
    public int getIsTop() {
        return IsTop;
    }
    
    /**
     * The adapter calls this to choose a row layout. For example, an item with CoverType 3 returns
     * 3 and is bound with the layout the adapter has for type 3. Changing CoverType later takes
     * effect only when the adapter next asks for the type.
     */
    @Override
    public int getItemType() {
        return CoverType;
    }
    
    public TaItemData getMySubscribeTaTaHao() {
        return MySubscribeTaTaHao;
    }
    
    public int getSearchResultChannelId() {
        return SearchResultChannelId;
    }
    
    public ArrayList<ChannelInfoData> getSearchResultChannelList() {
        return SearchResultChannelList;
    }
    
    public String getSearchResultChannelName() {
        return SearchResultChannelName;
    }
    
    public int getSearchResultIsMyChannel() {
        return SearchResultIsMyChannel;
    }
    
    public int getSearchResultIsSetTagFavorite() {
        return SearchResultIsSetTagFavorite;
    }
    
    public String getSearchResultTagFavoriteCount() {
        return SearchResultTagFavoriteCount;
    }
    
    public String getSearchResultTagIcon() {
        return SearchResultTagIcon;
    }
    
    public int getSearchResultTagId() {
        return SearchResultTagId;
    }
    
    public ArrayList<TagInfoData> getSearchResultTagList() {
        return SearchResultTagList;
    }
    
    public String getSearchResultTagName() {
        return SearchResultTagName;
    }
    
    public ArrayList<TaTaHaoInfo> getSearchResultTatahaoList() {
        return SearchResultTatahaoList;
    }
    
    public int getSearchResultType() {
        return SearchResultType;
    }
    
    public int getSiteId() {
        return SiteId;
    }
    
    public String getSiteName() {
        return SiteName;
    }
    
    public String getTagFavoriteCount() {
        return TagFavoriteCount;
    }
    
    public String getTitle() {
        return Title;
    }
    
    public int getType() {
        return Type;
    }
    
    public String getTypeLen() {
        return TypeLen;
    }
    
    public String getUpdateTime() {
        return UpdateTime;
    }
    
    public String getVideoUrl() {
        return VideoUrl;
    }
    
    public String getViewCount() {
        return ViewCount;
    }

    /**
     * Reads the UnLikeTag field, so this getter and that field refer to the same list.
     */
    public ArrayList<CateData> getViewTag() {
        return UnLikeTag;
    }

    /**
     * This getter pairs with setNotNeedLine, and both work on the IsNotNeedLine field.
     */
    public boolean isNotNeedLine() {
        return IsNotNeedLine;
    }

    public boolean isRead() {
        return isRead;
    }
    public void setArticleId(String articleId) {
        ArticleId = articleId;
    }
    
    public void setAtlasCount(int atlasCount) {
        AtlasCount = atlasCount;
    }
    
    public void setCommentCount(String commentCount) {
        CommentCount = commentCount;
    }
    
    public void setCover(ArrayList<String> cover) {
        Cover = cover;
    }
    
    public void setCoverType(int coverType) {
        CoverType = coverType;
    }
    
    public void setIsHot(int isHot) {
        IsHot = isHot;
    }
    
    public void setIsTop(int isTop) {
        IsTop = isTop;
    }
    
    public void setMySubscribeTaTaHao(TaItemData mySubscribeTaTaHao) {
        MySubscribeTaTaHao = mySubscribeTaTaHao;
    }
    
    /**
     * Writes IsNotNeedLine, the field that isNotNeedLine reads back.
     */
    public void setNotNeedLine(boolean isNotNeedLine) {
        IsNotNeedLine = isNotNeedLine;
    }
    
    /**
     * Sets the client-side read flag, which isRead returns.
     */
    public void setRead(boolean isRead) {
        this.isRead = isRead;
    }
    
    public void setSearchResultChannelId(int searchResultChannelId) {
        SearchResultChannelId = searchResultChannelId;
    }
    
    public void setSearchResultChannelList(ArrayList<ChannelInfoData> searchResultChannelList) {
        SearchResultChannelList = searchResultChannelList;
    }
    
    public void setSearchResultChannelName(String searchResultChannelName) {
        SearchResultChannelName = searchResultChannelName;
    }
    
    public void setSearchResultIsMyChannel(int searchResultIsMyChannel) {
        SearchResultIsMyChannel = searchResultIsMyChannel;
    }
    
    public void setSearchResultIsSetTagFavorite(int searchResultIsSetTagFavorite) {
        SearchResultIsSetTagFavorite = searchResultIsSetTagFavorite;
    }
    
    public void setSearchResultTagFavoriteCount(String searchResultTagFavoriteCount) {
        SearchResultTagFavoriteCount = searchResultTagFavoriteCount;
    }
    
    public void setSearchResultTagIcon(String searchResultTagIcon) {
        SearchResultTagIcon = searchResultTagIcon;
    }
    
    public void setSearchResultTagId(int searchResultTagId) {
        SearchResultTagId = searchResultTagId;
    }
    
    public void setSearchResultTagList(ArrayList<TagInfoData> searchResultTagList) {
        SearchResultTagList = searchResultTagList;
    }
    
    public void setSearchResultTagName(String searchResultTagName) {
        SearchResultTagName = searchResultTagName;
    }
    
    public void setSearchResultTatahaoList(ArrayList<TaTaHaoInfo> searchResultTatahaoList) {
        SearchResultTatahaoList = searchResultTatahaoList;
    }
    
    public void setSearchResultType(int searchResultType) {
        SearchResultType = searchResultType;
    }
    
    public void setSiteId(int siteId) {
        SiteId = siteId;
    }
    
    public void setSiteName(String siteName) {
        SiteName = siteName;
    }
    
    public void setTagFavoriteCount(String tagFavoriteCount) {
        TagFavoriteCount = tagFavoriteCount;
    }
    
    public void setTitle(String title) {
        Title = title;
    }
    
    public void setType(int type) {
        Type = type;
    }
    
    public void setTypeLen(String typeLen) {
        TypeLen = typeLen;
    }
    
    public void setUpdateTime(String updateTime) {
        UpdateTime = updateTime;
    }
    
    public void setVideoUrl(String videoUrl) {
        VideoUrl = videoUrl;
    }
    
    public void setViewCount(String viewCount) {
        ViewCount = viewCount;
    }

    /**
     * Writes UnLikeTag, so after setViewTag(list), getViewTag() returns that same list instance.
     */
    public void setViewTag(ArrayList<CateData> viewTag) {
        UnLikeTag = viewTag;
    }

}
