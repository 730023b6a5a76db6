/*
 * Reports YiMaMiaoData on success, the raw HttpJSONData on failure, or an error message and code.
 */
package com.braretix.headline.callback;

import com.obdeno.common.task.HttpJSONData;
import com.braretix.headline.data.YiMaMiaoData;

public interface YiMaMiaoListener {

    void onYiMaMiaoLoaded(YiMaMiaoData data);

    void onYiMaMiaoFailed(HttpJSONData data);

    void onYiMaMiaoError(String msg, int code);
}
