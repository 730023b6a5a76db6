/*
 * Shows the signed-in user's reading history in a list. start() redirects to phone login when no
 * session exists. onCreate builds the request for Center/Article/getReadHistory and passes its url
 * and params to an ArticleListAdapter with setClickMarksRead(false). It installs that adapter in
 * the list layout with an empty-state image and text, and loads only if the list is empty.
 * onDestroy clears the layout's adapter.
 */
package com.braretix.headline;

import android.content.Context;
import android.os.Bundle;

import com.obdeno.common.util.ActivityUtil;
import com.gardato.aqq.R;
import com.braretix.headline.adapter.ArticleListAdapter;
import com.braretix.headline.utils.LoginChecker;
import com.braretix.headline.widget.DataListLayoutExt;

import java.util.Map;

public class HistoryActivity extends BaseActivity {

    private DataListLayoutExt dataListLayout;
    private ArticleListAdapter adapter;
    private String url;
    private Map<String, String> params;

    public static void start(Context context) {
        if (LoginChecker.isLoggedIn()) {
            ActivityUtil.startActivity(context, HistoryActivity.class, false, null);
        } else {
            PhoneLoginActivity.launch(context);
        }
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        setTitle2("阅读历史");
        params = HeadLineApp.getInstance().getBaseParams("get", "Center/Article/getReadHistory");
        // url comes from the same map getBaseParams filled, so the adapter gets a matching address
        // and parameter set.
        url = params.get("url");
        adapter = new ArticleListAdapter(url, params, 20);
        adapter.setClickMarksRead(false);
        dataListLayout = (DataListLayoutExt) findViewById(R.id.data_list_layout_ext);
        dataListLayout.setAdapter(adapter);
        dataListLayout.showFailView(R.mipmap.nodata_6, R.string.history_nodata);
        dataListLayout.loadIfEmpty();
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        dataListLayout.setAdapter(null);
    }
}
