/*
 * Holds one comment as a plain getter-and-setter record: author id, nickname and avatar, text,
 * creation time, like state and like count, an optional LipstickData block, an int GetCoin value
 * and a nested Document with two text slots. It implements MultiItemEntity, so a
 * BaseRecyclerViewAdapterHelper multi-type list picks the row layout from getItemType, which
 * returns whatever setItemType last stored. Nothing is validated or derived, and every setter
 * overwrites its field as given.
 */
package com.braretix.headline.data;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.obdeno.common.util.JsonInterface;

public class CommentData implements MultiItemEntity,JsonInterface{


    //评论是否被点赞
    private boolean isLiked;

    private String CommentId;
    private String UserId;
    private String UserNick;
    private String UserAvatar;
    private String Content;
    private String CreateTime;
    private int LikeCount;
    private LipstickData Lipstick;
    private int GetCoin;
    private Document document;
    /**
     * Starts at 0 until setItemType is called, and no other member writes it, so every comment
     * uses view type 0 unless the code building the list assigns one.
     */
    private int mItemType;

    @Override
    public int getItemType() {
        return mItemType;
    }

    public boolean isLiked() {
        return isLiked;
    }

    public void setLiked(boolean liked) {
        isLiked = liked;
    }

    public String getCommentId() {
        return CommentId;
    }

    public void setCommentId(String commentId) {
        CommentId = commentId;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public String getUserNick() {
        return UserNick;
    }

    public void setUserNick(String userNick) {
        UserNick = userNick;
    }

    public String getUserAvatar() {
        return UserAvatar;
    }

    public void setUserAvatar(String userAvatar) {
        UserAvatar = userAvatar;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public int getLikeCount() {
        return LikeCount;
    }

    public void setLikeCount(int likeCount) {
        LikeCount = likeCount;
    }

    public LipstickData getLipstick() {
        return Lipstick;
    }

    public void setLipstick(LipstickData lipstick) {
        Lipstick = lipstick;
    }

    public int getGetCoin() {
        return GetCoin;
    }

    public void setGetCoin(int getCoin) {
        GetCoin = getCoin;
    }

    public Document getDocument() {
        return document;
    }

    public void setDocument(Document document) {
        this.document = document;
    }

    public void setItemType(int itemType) {
        mItemType    =itemType;
    }

    /**
     * Static nested type, so it can be created without a CommentData instance; Text1 and Text2 are
     * stored unchanged.
     */
    public static class Document implements JsonInterface{

        private String Text1;
        private String Text2;

        public String getText1() {
            return Text1;
        }

        public void setText1(String text1) {
            Text1 = text1;
        }

        public String getText2() {
            return Text2;
        }

        public void setText2(String text2) {
            Text2 = text2;
        }
    }
}
