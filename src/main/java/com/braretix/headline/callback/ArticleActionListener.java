package com.braretix.headline.callback;

import com.braretix.headline.utils.AppEnums;

import org.json.JSONObject;

/**
 * Reports a like, the favourite and subscribe states loaded from the server, and a favourite added
 * or removed, with the server's JSON and the item's TargetType.
 */
public interface ArticleActionListener {

    void onArticleLiked();

    void onArticleStatusLoaded(int isArticleFavorite, int isSubscribe);

    void onFavoriteStatusLoaded(int isArticleFavorite, int isTagFavorite, int isSubscribe);

    void onFavoriteAdded(AppEnums.TargetType type, JSONObject data);

    void onFavoriteRemoved(AppEnums.TargetType type, JSONObject data);
}
