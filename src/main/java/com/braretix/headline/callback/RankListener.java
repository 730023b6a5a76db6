/*
 * Reports loaded RankData, or an error as a code with its message.
 */
package com.braretix.headline.callback;

import com.braretix.headline.data.RankData;

public interface RankListener {

    void onRankLoaded(RankData data);

    void onRankError(int code, String msg);
}
