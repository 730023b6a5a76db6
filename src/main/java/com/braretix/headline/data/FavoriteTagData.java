/*
 * Describes one tag with an integer id, a name, a favorite count kept as text and an icon string.
 */
package com.braretix.headline.data;

import com.obdeno.common.util.JsonInterface;

public class FavoriteTagData implements JsonInterface{

    private int TagId;
    private String TagName;
    /**
     * A String, so it can hold a formatted count but can't be used in arithmetic without parsing.
     */
    private String TagFavoriteCount;
    private String TagIcon;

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



    public String getTagIcon() {
        return TagIcon;
    }

    public void setTagIcon(String tagIcon) {
        TagIcon = tagIcon;
    }

    /**
     * Lists id, name and count but leaves out TagIcon, so two tags differing only by icon print
     * the same.
     */
    @Override
    public String toString() {
        return "FavoriteTagData{" +
                "TagId=" + TagId +
                ", TagName='" + TagName + '\'' +
                ", TagFavoriteCount='" + TagFavoriteCount + '\'' +
                '}';
    }
}
