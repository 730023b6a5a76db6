/*
 * Holds the full detail of one article as a plain bean: its info block, image list, atlas entries,
 * hot comments, related items, share payload, a TaItemData entry and two CateData tag lists. Every
 * member is a private field behind a getter and a setter. Each getter returns the stored reference
 * and each setter stores what it is given, with no copying, checks or defaults. So a list read
 * back is the same instance that was set, and it stays null until it is set. Two of the nested
 * types are inner classes and need an enclosing instance.
 */
package com.braretix.headline.data;

import com.obdeno.common.util.JsonInterface;
import com.braretix.headline.utils.share.ShareUtil;

import java.io.Serializable;
import java.util.ArrayList;

public class ArticleDetailData implements JsonInterface{
    
    /**
     * This is a static nested class, so it can be created without an ArticleDetailData instance.
     * It pairs an ImgUrl string with an ImgText string, and the Atlas list holds these pairs.
     */
    public static class AtlasData implements JsonInterface{
        private String ImgText;
        private String ImgUrl;
        
        public String getImgText() {
            return ImgText;
        }
        public String getImgUrl() {
            return ImgUrl;
        }
        public void setImgText(String imgText) {
            ImgText = imgText;
        }
        public void setImgUrl(String imgUrl) {
            ImgUrl = imgUrl;
        }
    }
    
    /**
     * This is a non-static inner class, so each instance keeps a reference to an enclosing
     * ArticleDetailData and must be created through one, as in detail.new ArticleImageData().
     * Height and Width are Strings, so callers must parse them before doing any size arithmetic.
     */
    public class ArticleImageData implements JsonInterface,Serializable{
        private String Height;
        /**
         * ImgPlay is stored as any int with no range check and reads 0 until set.
         */
        private int ImgPlay ;
        private String ImgTag;
        private String ImgUrl;
        private String Title;
        private String Width;
        
        /**
         * This is client-side state with no counterpart among the other fields. It starts false
         * and changes only through setLoaded.
         */
        private boolean isLoaded ;
        public String getHeight() {
            return Height;
        }
        public int getImgPlay() {
            return ImgPlay;
        }
        public String getImgTag() {
            return ImgTag;
        }
        public String getImgUrl() {
            return ImgUrl;
        }
        public String getTitle() {
            return Title;
        }
        public String getWidth() {
            return Width;
        }
        public boolean isLoaded() {
            return isLoaded;
        }
        public void setHeight(String height) {
            Height = height;
        }
        public void setImgPlay(int imgPlay) {
            ImgPlay = imgPlay;
        }
        public void setImgTag(String imgTag) {
            ImgTag = imgTag;
        }
        public void setImgUrl(String imgUrl) {
            ImgUrl = imgUrl;
        }
        public void setLoaded(boolean isLoaded) {
            this.isLoaded = isLoaded;
        }
        public void setTitle(String title) {
            Title = title;
        }
        public void setWidth(String width) {
            Width = width;
        }
    }
    
    /**
     * This is also an inner class bound to an enclosing ArticleDetailData. The counts use mixed
     * types: CommentCount and LikeCount are ints, while TagFavoriteCount and ViewCount are Strings
     * that must be parsed before any arithmetic.
     */
    public class ArticleInfoData implements JsonInterface{
        private String ArticleId;
        private int CommentCount;
        private String Content;
        private String Description;
        /**
         * Both IsSet flags are ints stored as given. Nothing here limits them to particular
         * values, and both read 0 until set.
         */
        private int IsSetArticleFavorite;
        private int IsSetTagFavorite;
        private int LikeCount;
        private int SiteId;
        private String SiteName;
        private String TagFavoriteCount;
        private String TagId;
        private String TagName;
        private String Title;
        /**
         * Type is kept as an int with no range check. TypeLen and UpdateTime are free-form Strings
         * that are not parsed or validated here.
         */
        private int Type; 
        private String TypeLen;
        private String UpdateTime; 
        private String VideoUrl;
        private String ViewCount;

        
        public String getArticleId() {
            return ArticleId;
        }
        public int getCommentCount() {
            return CommentCount;
        }
        public String getContent() {
            return Content;
        }
        public String getDescription() {
            return Description;
        }
        public int getIsSetArticleFavorite() {
            return IsSetArticleFavorite;
        }
        public int getIsSetTagFavorite() {
            return IsSetTagFavorite;
        }
        public int getLikeCount() {
            return LikeCount;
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
        public String getTagId() {
            return TagId;
        }
        public String getTagName() {
            return TagName;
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
        public void setArticleId(String articleId) {
            ArticleId = articleId;
        }
        public void setCommentCount(int commentCount) {
            CommentCount = commentCount;
        }
        public void setContent(String content) {
            Content = content;
        }
        public void setDescription(String description) {
            Description = description;
        }
        public void setIsSetArticleFavorite(int isSetArticleFavorite) {
            IsSetArticleFavorite = isSetArticleFavorite;
        }
        public void setIsSetTagFavorite(int isSetTagFavorite) {
            IsSetTagFavorite = isSetTagFavorite;
        }
        public void setLikeCount(int likeCount) {
            LikeCount = likeCount;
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
        public void setTagId(String tagId) {
            TagId = tagId;
        }
        public void setTagName(String tagName) {
            TagName = tagName;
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
        
    }
    
    /**
     * Atlas, HotComment, ImgList, RelatedList, UnLikeTag and ViewTag all stay null until their
     * setters run, so readers must null-check them before iterating.
     */
    private ArrayList<AtlasData> Atlas; //图集
    
    private ArrayList<CommentData> HotComment;
    private ArrayList<ArticleImageData> ImgList;
    private ArticleInfoData Info ;
    
    private ArrayList<ArticleItemData> RelatedList ;
    
    /**
     * Share has the same ShareUtil.ShareItem type that BonusData carries.
     */
    private ShareUtil.ShareItem Share ;
    /**
     * TaTaHao holds a single TaItemData, not a list, and is null until set.
     */
    private TaItemData TaTaHao ;
    
    private ArrayList<CateData> UnLikeTag;
    
    private ArrayList<CateData> ViewTag ;
    
    /**
     * Returns the stored list itself, so any change the caller makes to it shows up in this
     * object.
     */
    public ArrayList<AtlasData> getAtlas() {
        return Atlas;
    }
    public ArrayList<CommentData> getHotComment() {
        return HotComment;
    }
    public ArrayList<ArticleImageData> getImgList() {
        return ImgList;
    }
    public ArticleInfoData getInfo() {
        return Info;
    }
    public ArrayList<ArticleItemData> getRelatedList() {
        return RelatedList;
    }
    public ShareUtil.ShareItem getShare() {
        return Share;
    }
    
    public TaItemData getTaTaHao() {
        return TaTaHao;
    }
    public ArrayList<CateData> getUnLikeTag() {
        return UnLikeTag;
    }
    public ArrayList<CateData> getViewTag() {
        return ViewTag;
    }
    /**
     * Stores the reference without copying, so later changes to the passed list are seen through
     * getAtlas.
     */
    public void setAtlas(ArrayList<AtlasData> atlas) {
        Atlas = atlas;
    }
    
    public void setHotComment(ArrayList<CommentData> hotComment) {
        HotComment = hotComment;
    }
    public void setImgList(ArrayList<ArticleImageData> imgList) {
        ImgList = imgList;
    }
    /**
     * Replacing Info does not touch ImgList, Atlas or any other part, because each part is set on
     * its own.
     */
    public void setInfo(ArticleInfoData info) {
        Info = info;
    }
    
    public void setRelatedList(ArrayList<ArticleItemData> relatedList) {
        RelatedList = relatedList;
    }
    public void setShare(ShareUtil.ShareItem share) {
        Share = share;
    }
    
    public void setTaTaHao(TaItemData taTaHao) {
        TaTaHao = taTaHao;
    }
    public void setUnLikeTag(ArrayList<CateData> unLikeTag) {
        UnLikeTag = unLikeTag;
    }
    public void setViewTag(ArrayList<CateData> viewTag) {
        ViewTag = viewTag;
    }
    
}
