/*
 * Reports YiMaMiaoShopData on success, the raw HttpJSONData on failure, or an error message and
 * code.
 */
package com.braretix.headline.callback;

import com.obdeno.common.task.HttpJSONData;
import com.braretix.headline.data.YiMaMiaoShopData;

public interface YiMaMiaoShopListener {
    void onShopLoaded(YiMaMiaoShopData data);

    void onShopFailed(HttpJSONData data);

    void onShopError(String msg, int code);

}
