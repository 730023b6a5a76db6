/*
 * Reports YiMaMiaoBuyData, or an error given as message then code.
 */
package com.braretix.headline.callback;

import com.braretix.headline.data.YiMaMiaoBuyData;

public interface YiMaMiaoBuyListener {

    void onBuyLoaded(YiMaMiaoBuyData data);

    void onBuyError(String msg, int code);
}
