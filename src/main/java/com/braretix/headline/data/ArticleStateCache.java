/*
 * Keeps article reading state in memory as comma-wrapped id strings. They are read once from
 * HeadLineApp.deviceHelper when the eagerly built singleton is created, and written back through
 * it after each change. Read and like checks are substring tests on these strings. Scroll
 * positions are stored in PreferenceStore with the article id itself as the key. articlePositions
 * only records which ids have such a key, so clearArticlePositions can remove them later.
 */
package com.braretix.headline.data;

import android.text.TextUtils;

import com.obdeno.common.log.DebugLog;
import com.braretix.headline.utils.PreferenceStore;
import com.braretix.headline.HeadLineApp;

public class ArticleStateCache {
    private static ArticleStateCache instance = new ArticleStateCache();
    /**
     * 喜欢的文章id，格式为：,id1,id2,
     */
    private String articleLikeIds = HeadLineApp.deviceHelper.getArticleLikeIds();
    /**
     * 喜欢的评论id，格式为：,id1,id2,
     */
    private String commentLikeIds = HeadLineApp.deviceHelper.getCommentLikeIds();

    /**
     * Ids that currently have a position key in PreferenceStore, kept in the same ,id1,id2, form.
     */
    private String articlePositions = HeadLineApp.deviceHelper.getArticlePositions();
    private String readArticleIds = HeadLineApp.deviceHelper.getArticleReadIds();

    private ArticleStateCache() {
    }

    public static ArticleStateCache getInstance() {
        return instance;
    }

    /**
     * Returns 0 for an article whose position was never saved or has been cleared.
     */
    public int getPosition(String articleId) {
        return PreferenceStore.getInstance().getInt(articleId, 0);
    }

    public void setPosition(String articleId, int pos) {
        PreferenceStore.getInstance().putInt(articleId, pos);
        // Wrapping the id in commas makes the match whole: in ",112,5," the test for 12 looks for
        // ",12," and fails, while 5 finds ",5,". Only a new id is appended and persisted; the int
        // above is overwritten on every call.
        if (!articlePositions.contains("," + articleId + ",")) {
            if (TextUtils.isEmpty(articlePositions)) {
                // The first entry gets a leading comma so later appends keep the shape: a7 then b9
                // gives ",a7,b9,".
                articlePositions = "," + articleId + ",";
            } else {
                articlePositions += articleId + ",";
            }
            HeadLineApp.deviceHelper.setArticlePositions(articlePositions);
        }
    }

    public void clearArticlePositions() {
        if (!TextUtils.isEmpty(articlePositions)) {
            String[] idArray = articlePositions.split(",");
            for (int i = 0; i < idArray.length; i++) {
                PreferenceStore.getInstance().remove(idArray[i]);
            }
            // Resets the memory copy and the stored list together, so the next setPosition starts
            // a fresh list.
            articlePositions = "";
            HeadLineApp.deviceHelper.setArticlePositions("");
        }
    }

    public boolean isArticleRead(String articleId) {
        // An empty id is rejected before the substring test is made.
        return !TextUtils.isEmpty(articleId) && readArticleIds.contains("," + articleId + ",");
    }

    public void markArticleRead(String articleId) {
        if (TextUtils.isEmpty(readArticleIds)) {
            readArticleIds = "," + articleId + ",";
        } else {
            readArticleIds += articleId + ",";
        }
        HeadLineApp.deviceHelper.setArticleReadIds(readArticleIds);
    }

    public boolean isArticleLiked(String articleId) {
        DebugLog.log("checkArticleLike articleId = " + articleId);
        DebugLog.log("mArticleLikeIds = " + articleLikeIds);
        return articleLikeIds.contains("," + articleId + ",");
    }

    public void likeArticle(String articleId) {
        if (TextUtils.isEmpty(articleLikeIds)) {
            articleLikeIds = "," + articleId + ",";
        } else {
            articleLikeIds += articleId + ",";
        }
        HeadLineApp.deviceHelper.setArticleLikeIds(articleLikeIds);
    }

    public boolean isCommentLiked(String commentId) {
        DebugLog.log("checkArticleLike articleId = " + commentId);
        DebugLog.log("mArticleLikeIds = " + commentLikeIds);
        return commentLikeIds.contains("," + commentId + ",");
    }

    public void likeComment(String commentId) {
        if (TextUtils.isEmpty(commentLikeIds)) {
            commentLikeIds = "," + commentId + ",";
        } else {
            commentLikeIds += commentId + ",";
        }
        HeadLineApp.deviceHelper.setCommentLikeIds(commentLikeIds);
    }
}
