/*
 * Fetches the cash ranking from Center/Wallet/getCashRank and hands the result to the RankListener
 * given at construction. The request is built from the app's base parameters and URL and sent
 * through the activity's request helper with the progress indicator turned off. Its callback calls
 * exactly one listener method: onRankLoaded with parsed RankData, or onRankError with a status
 * code and a message.
 */
package com.braretix.headline.api;

import com.obdeno.common.util.JsonUtil;
import com.braretix.headline.BaseActivity;
import com.braretix.headline.HeadLineApp;
import com.braretix.headline.callback.RankListener;
import com.braretix.headline.data.RankData;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 财富中心API处理类
 */
public class WalletRankPresenter {

    private BaseActivity activity;
    private RankListener view;

    public WalletRankPresenter(BaseActivity activity, RankListener view) {
        this.activity = activity;
        this.view = view;
    }

    /**
     * 加载排行版
     */
    public void loadCashRank() {
        HashMap<String, String> params = HeadLineApp.getInstance().getBaseParams("get", "Center/Wallet/getCashRank");
        // The URL is derived from the finished parameter map.
        String url = HeadLineApp.getInstance().getUrl(params);
        activity.buildRequestTask(url, params, new BaseActivity.ResultCallback() {
            @Override
            public void onSuccess(JSONObject response, int statusCode) {
                // A parse failure is reported as 404 with a local message, so the listener cannot
                // tell it apart from a server 404.
                if (statusCode == 200) {
                    RankData data = JsonUtil.fromJson(response.toString(), RankData.class);
                    if (data != null) {
                        view.onRankLoaded(data);
                    } else {
                        view.onRankError(404, "json解析失败");
                    }
                } else {
                    // The server's ErrorMsg is passed through, and optString gives an empty string
                    // when it is absent.
                    view.onRankError(statusCode, response.optString("ErrorMsg"));
                }
            }

            @Override
            public void onFailure(JSONObject response, int statusCode) {
                // A null response on failure yields an empty message rather than a
                // NullPointerException.
                view.onRankError(statusCode, response != null ? response.optString("ErrorMsg") : "");
            }
        }).setShowProgress(false);
    }
}
