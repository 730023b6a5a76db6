/*
 * Reports MyWalletData with a flag saying whether it came from a refresh, or an error.
 */
package com.braretix.headline.callback;

import com.braretix.headline.data.MyWalletData;

public interface WalletListener {

    void onWalletLoaded(boolean isRefresh, MyWalletData data);

    void onWalletError(int code, String msg);
}
