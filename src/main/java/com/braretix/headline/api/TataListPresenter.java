/*
 * Loads the category list from Center/TaTaHao/getTaCate and reports the outcome to the
 * TataListListener given at construction. A 200 response is parsed into TataListData and passed to
 * onTataListLoaded. A parse failure, a non-200 status or a failed request goes to onTataListError
 * with a code and a message.
 */
package com.braretix.headline.api;

import com.obdeno.common.util.JsonUtil;
import com.braretix.headline.BaseActivity;
import com.braretix.headline.HeadLineApp;
import com.braretix.headline.callback.TataListListener;
import com.braretix.headline.data.TataListData;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 他他号列表API处理类
 */
public class TataListPresenter {

    private BaseActivity activity;
    private TataListListener view;

    public TataListPresenter(BaseActivity activity, TataListListener view) {
        this.activity = activity;
        this.view = view;
    }

    /**
     * 加载TA分类列表
     */
    public void loadTaCategories() {
        HashMap<String, String> params = HeadLineApp.getInstance().getBaseParams("get", "Center/TaTaHao/getTaCate");
        String url = HeadLineApp.getInstance().getUrl(params);
        activity.buildRequestTask(url, params, new BaseActivity.ResultCallback() {
            @Override
            public void onSuccess(JSONObject response, int statusCode) {
                if (statusCode == 200) {
                    // A null parse result is reported as code 404 with a local message, the same
                    // code a server 404 would give.
                    TataListData data = JsonUtil.fromJson(response.toString(), TataListData.class);
                    if (data != null) {
                        view.onTataListLoaded(data);
                    } else {
                        view.onTataListError(404, "json解析失败");
                    }
                } else {
                    view.onTataListError(statusCode, response.optString("ErrorMsg"));
                }
            }

            @Override
            public void onFailure(JSONObject response, int statusCode) {
                // A null response on failure gives an empty message. The non-200 branch of
                // onSuccess reads the response without this check.
                view.onTataListError(statusCode, response != null ? response.optString("ErrorMsg") : "");
            }
        }).setShowProgress(false);
    }
}
