/*
 * Models one entry in a search result list. The object is itself a MultiItemEntity, and mItemType,
 * set through setItemType, tells a multi-type adapter which layout to use. An entry can carry a
 * TagBean for a matched tag, a Total count and a list of article rows. Each ListBean row holds
 * cover strings and its own list of UnLikeTagBean tags. The class only stores what it is given: no
 * field is derived from another, and Total is not checked against the size of List.
 */
package com.braretix.headline.data;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.obdeno.common.util.JsonInterface;

import java.util.List;

/**
 * 搜索结果的数据
 */

public class SearchResultData implements MultiItemEntity, JsonInterface {

    /**
     * Named in a different style from the capitalized fields and filled only through setItemType;
     * it reads 0 until then.
     */
    private int mItemType;
    private TagBean Tag;
    private int Total;
    /**
     * The field is named List, but Java keeps field and type names apart, so the declaration still
     * uses java.util.List.
     */
    private List<ListBean> List;

    @Override
    public int getItemType() {
        return mItemType;
    }

    public void setItemType(int mItemType) {
        this.mItemType = mItemType;
    }

    public TagBean getTag() {
        return Tag;
    }

    public void setTag(TagBean Tag) {
        this.Tag = Tag;
    }

    public int getTotal() {
        return Total;
    }

    public void setTotal(int Total) {
        this.Total = Total;
    }

    public List<ListBean> getList() {
        return List;
    }

    public void setList(List<ListBean> List) {
        this.List = List;
    }


    /**
     * Has the same four fields as TagInfoData but is a separate type, so a value must be copied
     * field by field to move between them.
     */
    public static class TagBean implements JsonInterface {

        private int TagId;
        private String TagName;
        private String TagFavoriteCount;
        private int IsSetTagFavorite;

        public int getTagId() {
            return TagId;
        }

        public void setTagId(int TagId) {
            this.TagId = TagId;
        }

        public String getTagName() {
            return TagName;
        }

        public void setTagName(String TagName) {
            this.TagName = TagName;
        }

        public String getTagFavoriteCount() {
            return TagFavoriteCount;
        }

        public void setTagFavoriteCount(String TagFavoriteCount) {
            this.TagFavoriteCount = TagFavoriteCount;
        }

        public int getIsSetTagFavorite() {
            return IsSetTagFavorite;
        }

        public void setIsSetTagFavorite(int IsSetTagFavorite) {
            this.IsSetTagFavorite = IsSetTagFavorite;
        }

        /**
         * Numbers appear bare and strings in single quotes, for example TagBean{TagId=3,
         * TagName='x', TagFavoriteCount='12', IsSetTagFavorite=1}. A null string prints as 'null'.
         */
        @Override
        public String toString() {
            return "TagBean{" +
                    "TagId=" + TagId +
                    ", TagName='" + TagName + '\'' +
                    ", TagFavoriteCount='" + TagFavoriteCount + '\'' +
                    ", IsSetTagFavorite=" + IsSetTagFavorite +
                    '}';
        }
    }

    public static class ListBean implements JsonInterface {

        private String CommentCount;
        /**
         * CoverType is an int and Cover is a list of strings; nothing here ties the number of
         * covers to CoverType.
         */
        private int CoverType;
        private int SiteId;
        private String SiteName;
        private String Title;
        private int Type;
        /**
         * TypeLen is a string even though Type is an int, so whatever it holds stays text.
         */
        private String TypeLen;
        private List<String> Cover;
        private List<UnLikeTagBean> UnLikeTag;

        /**
         * ArticleId is a string while SiteId is an int, so the two kinds of id cannot be compared
         * directly.
         */
        private String ArticleId;

        public String getArticleId() {
            return ArticleId;
        }

        public void setArticleId(String articleId) {
            ArticleId = articleId;
        }

        public String getCommentCount() {
            return CommentCount;
        }

        public void setCommentCount(String CommentCount) {
            this.CommentCount = CommentCount;
        }

        public int getCoverType() {
            return CoverType;
        }

        public void setCoverType(int CoverType) {
            this.CoverType = CoverType;
        }

        public int getSiteId() {
            return SiteId;
        }

        public void setSiteId(int SiteId) {
            this.SiteId = SiteId;
        }

        public String getSiteName() {
            return SiteName;
        }

        public void setSiteName(String SiteName) {
            this.SiteName = SiteName;
        }

        public String getTitle() {
            return Title;
        }

        public void setTitle(String Title) {
            this.Title = Title;
        }

        public int getType() {
            return Type;
        }

        public void setType(int Type) {
            this.Type = Type;
        }

        public String getTypeLen() {
            return TypeLen;
        }

        public void setTypeLen(String TypeLen) {
            this.TypeLen = TypeLen;
        }

        public List<String> getCover() {
            return Cover;
        }

        public void setCover(List<String> Cover) {
            this.Cover = Cover;
        }

        public List<UnLikeTagBean> getUnLikeTag() {
            return UnLikeTag;
        }

        public void setUnLikeTag(List<UnLikeTagBean> UnLikeTag) {
            this.UnLikeTag = UnLikeTag;
        }

        /**
         * A tag attached to one article row. It has the same id and name fields as TagBean but
         * none of the favorite fields.
         */
        public static class UnLikeTagBean implements JsonInterface {

            private int TagId;
            private String TagName;

            public int getTagId() {
                return TagId;
            }

            public void setTagId(int TagId) {
                this.TagId = TagId;
            }

            public String getTagName() {
                return TagName;
            }

            public void setTagName(String TagName) {
                this.TagName = TagName;
            }
        }
    }
}
