/*
 * Reports loaded TataListData, or an error as a code and message.
 */
package com.braretix.headline.callback;

import com.braretix.headline.data.TataListData;

public interface TataListListener {

    void onTataListLoaded(TataListData data);

    void onTataListError(int code, String msg);


}
