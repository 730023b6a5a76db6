package com.braretix.headline.callback;

import com.braretix.headline.utils.AppEnums;

import org.json.JSONObject;

/**
 * Reports list refresh, paging and per-item changes; updates and removals carry the item's JSON
 * and its TargetType.
 */
public interface ArticleActionListener {

    void onRefresh();

    void onPageChanged(int page, int channel);

    void onItemChanged(int page, int pos, int channel);

    void onArticleUpdated(AppEnums.TargetType type, JSONObject data);

    void onArticleRemoved(AppEnums.TargetType type, JSONObject data);
}
