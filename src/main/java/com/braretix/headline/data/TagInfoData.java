/*
 * Describes one tag: an integer id, a name, a favorite count kept as text and an int
 * IsSetTagFavorite flag. It has the same fields as SearchResultData.TagBean, but the two are
 * unrelated types.
 */
package com.braretix.headline.data;

import com.obdeno.common.util.JsonInterface;

/**
 * 标签的数据
 */

public class TagInfoData implements JsonInterface {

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
     * Unlike SearchResultData.TagBean.toString, every value is quoted here, ints included, for
     * example TagInfoData{TagId='3', TagName='x', TagFavoriteCount='12', IsSetTagFavorite='1'}. A
     * null string prints as 'null'.
     */
    @Override
    public String toString() {
        return "TagInfoData{" +
                "TagId='" + TagId + '\'' +
                ", TagName='" + TagName + '\'' +
                ", TagFavoriteCount='" + TagFavoriteCount + '\'' +
                ", IsSetTagFavorite='" + IsSetTagFavorite + '\'' +
                '}';
    }
}
