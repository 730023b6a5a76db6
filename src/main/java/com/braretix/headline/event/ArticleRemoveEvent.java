package com.braretix.headline.event;

/**
 * Posted when the user dismisses an article as "not interested", so the feed drops it.
 */
public class ArticleRemoveEvent {

    private String articleId;

    public String getArticleId() {
        return articleId;
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }
}
