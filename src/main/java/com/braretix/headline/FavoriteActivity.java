/*
 * Shows the logged-in user's favorite articles from Center/Article/getMyFavoriteArticle through
 * ArticleListAdapter, 20 per page. The activity stays registered on the default EventBus from
 * onCreate to onDestroy. A ShareParams event either reloads the whole list or removes one article,
 * matched by id, from the adapter's data.
 */
package com.braretix.headline;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import de.greenrobot.event.EventBus;
import com.obdeno.common.util.ActivityUtil;
import com.gardato.aqq.R;
import com.braretix.headline.adapter.ArticleListAdapter;
import com.braretix.headline.data.ArticleItemData;
import com.braretix.headline.event.ShareParams;
import com.braretix.headline.utils.LoginChecker;
import com.braretix.headline.utils.Logger;
import com.braretix.headline.widget.DataListLayoutExt;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FavoriteActivity extends BaseActivity {
    private DataListLayoutExt listLayout;
    private ArticleListAdapter adapter;
    private String url;
    private Map<String, String> params;

    /**
     * Users who are not logged in are sent to the phone login screen instead of the favorites
     * list.
     */
    public static void start(Context context) {
        if (LoginChecker.isLoggedIn()) {
            ActivityUtil.startActivity(context, FavoriteActivity.class, false, null);
        } else {
            PhoneLoginActivity.launch(context);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onDestroy makes the matching EventBus call with this same instance.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_favorite);
        setTitle2("我的收藏");
        Logger.info("hhh---,json...");
        params

                = HeadLineApp.getInstance().getBaseParams("get", "Center/Article/getMyFavoriteArticle");
        url = params.get("url");
        adapter = new ArticleListAdapter(url, params, 20);
        listLayout = (DataListLayoutExt) findViewById(R.id.data_list_layout_ext);
        listLayout.setAdapter(adapter);
        listLayout.showFailView(R.mipmap.nodata_6, R.string.favorite_nodata);
        listLayout.loadIfEmpty();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }


    /**
     * EventBus delivers this on the main thread. If isEnabled is true the list is reloaded;
     * otherwise getContent is the id of the article to drop. If the id matches several rows, only
     * the last match is removed; if none match, nothing changes. Once the list becomes empty,
     * loadIfEmpty is called.
     */
    public void onEventMainThread(ShareParams event) {
        boolean isClear = event.isEnabled();
        String artcileId = event.getContent();
        ArticleItemData item = null;
        if (isClear) {
            listLayout.refresh();

        } else {

            // The list from getData is edited and handed back through setNewData so that the
            // adapter redraws.
            ArrayList<ArticleItemData> oldList = (ArrayList<ArticleItemData>) adapter.getData();
            for (int i = 0; i < oldList.size(); i++) {
                if (TextUtils.equals(oldList.get(i).getArticleId(), artcileId)) {
                    item = oldList.get(i);
                }
            }

            if (item != null) {
                oldList.remove(item);
                adapter.setNewData(oldList);
                if (oldList.size() == 0) {
                    listLayout.loadIfEmpty();
                }
            }

        }
    }
}
