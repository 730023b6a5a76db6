/*
 * Holds one channel's search-result info: id and name, membership and subscription flags as ints,
 * a favourite count and icon as Strings, a tag id and a list of TagInfoData. The accessors store
 * and return values as given.
 */
package com.braretix.headline.data;

import com.obdeno.common.util.JsonInterface;

import java.util.ArrayList;

public class ChannelInfoData implements JsonInterface {
    private int ChannelId;
    private java.lang.String ChannelName;
    private int IsMyChannel; //是否我的频道
    private int IsSetTagFavorite; //订阅
    /**
     * TagFavoriteCount is a String here, while ChannelId and TagId are ints.
     */
    private java.lang.String TagFavoriteCount;
    private java.lang.String TagIcon;
    private int TagId;
    /**
     * TagList is null until setTagList runs.
     */
    private ArrayList<TagInfoData> TagList;
    
    public int getChannelId() {
        return ChannelId;
    }
    public java.lang.String getChannelName() {
        return ChannelName;
    }
    
    public int getIsMyChannel() {
        return IsMyChannel;
    }
    
    public int getIsSetTagFavorite() {
        return IsSetTagFavorite;
    }
    
    public java.lang.String getTagFavoriteCount() {
        return TagFavoriteCount;
    }
    
    public java.lang.String getTagIcon() {
        return TagIcon;
    }
    
    public int getTagId() {
        return TagId;
    }
    
    public ArrayList<TagInfoData> getTagList() {
        return TagList;
    }
    public void setChannelId(int channelId) {
        ChannelId = channelId;
    }
    public void setChannelName(java.lang.String channelName) {
        ChannelName = channelName;
    }
    public void setIsMyChannel(int isMyChannel) {
        IsMyChannel = isMyChannel;
    }
    public void setIsSetTagFavorite(int isSetTagFavorite) {
        IsSetTagFavorite = isSetTagFavorite;
    }
    public void setTagFavoriteCount(java.lang.String tagFavoriteCount) {
        TagFavoriteCount = tagFavoriteCount;
    }
    public void setTagIcon(java.lang.String tagIcon) {
        TagIcon = tagIcon;
    }
    public void setTagId(int tagId) {
        TagId = tagId;
    }
    public void setTagList(ArrayList<TagInfoData> tagList) {
        TagList = tagList;
    }
    /**
     * Builds the text by concatenation. TagList is printed through ArrayList.toString, which calls
     * toString on each TagInfoData, and a null list prints as null.
     */
    @Override
    public String toString() {
        return "ChannelInfoData{"
                + "ChannelId=" + ChannelId + ", ChannelName='" + ChannelName
                + '\'' + ", TagId=" + TagId + ", IsMyChannel=" + IsMyChannel
                + ", TagIcon='" + TagIcon + '\'' + ", TagFavoriteCount='"
                + TagFavoriteCount + '\'' + ", IsSetTagFavorite="
                + IsSetTagFavorite + ", TagList=" + TagList + '}';
    }
    
}
