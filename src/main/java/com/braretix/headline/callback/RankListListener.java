/*
 * Reports RankListData on success, the raw HttpJSONData on failure, or a message and code on
 * error.
 */
package com.braretix.headline.callback;

import com.obdeno.common.task.HttpJSONData;
import com.braretix.headline.data.RankListData;

public interface RankListListener {

    void onRankListLoaded(RankListData data);

    void onRankListFailed(HttpJSONData obj);

    void onRankListError(String msg, int code);
}
