/*
 * Loads the wallet summary for the host activity, which builds and runs the request through
 * buildRequestTask with progress display turned off. The reply is parsed into MyWalletData and
 * handed to WalletListener together with the caller's refresh flag.
 */
package com.braretix.headline.api;

import com.obdeno.common.util.JsonUtil;
import com.braretix.headline.BaseActivity;
import com.braretix.headline.HeadLineApp;
import com.braretix.headline.callback.WalletListener;
import com.braretix.headline.data.MyWalletData;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 钱包
 */
public class WalletLoader {
    private BaseActivity host;
    private WalletListener listener;

    public WalletLoader(BaseActivity baseactivity, WalletListener walletlistener) {
        host = baseactivity;
        listener = walletlistener;
    }

    /**
     * refresh is not read here. It is passed back unchanged in onWalletLoaded.
     */
    public void loadWallet(final boolean refresh) {
        HashMap<String, String> hashmap = HeadLineApp.getInstance().getBaseParams("get", "Center/Wallet/getIndex");
        String url = HeadLineApp.getInstance().getUrl(hashmap);
        host.buildRequestTask(url, hashmap, new com.braretix.headline.BaseActivity.ResultCallback() {

            @Override
            public void onSuccess(JSONObject jsonobject, int status) {
                // Only status 200 is parsed. Other codes go to onWalletError with the server's
                // ErrorMsg, and so does a request that got no answer.
                if (status == 200) {
                    String result = jsonobject.toString();
                    MyWalletData data = JsonUtil.fromJson(result, MyWalletData.class);
                    if (data != null) {
                        listener.onWalletLoaded(refresh, data);
                    } else {
                        // A reply that JsonUtil cannot turn into MyWalletData is reported as code
                        // 404 with a parse-failure message.
                        listener.onWalletError(404, "json解析失败");
                    }
                } else {
                    listener.onWalletError(status, jsonobject.optString("ErrorMsg"));
                }
            }

            @Override
            public void onFailure(JSONObject jsonobject, int status) {
                // A null JSON body gives an empty message; the status is passed on as given.
                listener.onWalletError(status, jsonobject != null ? jsonobject.optString("ErrorMsg") : "");
            }
        }).setShowProgress(false);
    }
}
