/*
 * Shows the article list for one home channel. initData reads the CateData passed under "key" and
 * keeps its id as a string. initListeners then builds request params for
 * "Center/Article/getCateList" with that id as "cate", gives them to an ArticleListAdapter and
 * starts the first load, so it relies on initData having run first. loadData is the hook for when
 * the tab is tapped again, and while the fragment is started, BooleanFlag events switch pull-down
 * refresh off or on.
 */
package com.braretix.headline.home;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gardato.aqq.R;
import com.braretix.headline.HeadLineApp;
import com.braretix.headline.adapter.ArticleListAdapter;
import com.braretix.headline.data.CateData;
import com.braretix.headline.event.BooleanFlag;
import com.braretix.headline.fragment.BasePageFragment;
import com.braretix.headline.widget.DataListLayoutExt;

import java.util.Map;
import de.greenrobot.event.EventBus;

/*
首页频道的文章列表
 */
public class CategoryListFragment extends BasePageFragment {

    private DataListLayoutExt listLayout;
    private String url;

    private Map<String, String> requestParams;
    protected ArticleListAdapter adapter;
    private String cateId;
    private CateData cate;

    public CategoryListFragment() {
    }

    @Override
    public void loadData() {
        // Does nothing before initListeners has built the layout and adapter, or while the list
        // holds no items.
        if (listLayout != null && adapter != null) {
            if (adapter.getItemCount() > 0) {
                RecyclerView recyclerView = listLayout.getRecycleView();
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                // If the list already shows its first item, the data is reloaded; otherwise it
                // only jumps to the top, so a second tap then reloads.
                if (firstVisibleItemPosition == 0) {
                    listLayout.refresh();
                } else {
                    recyclerView.scrollToPosition(0);
                }
            }
        }
    }

    @Override
    protected void initData() {
        super.initData();
        Bundle argument = getArguments();
        if (argument != null) {
            // Expects a CateData under "key"; IndexFragment's pager adapter puts one there when it
            // creates this fragment.
            cate = (CateData) argument.getSerializable("key");
            cateId = String.valueOf(cate.getId());
        }
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        listLayout = (DataListLayoutExt) rootView.findViewById(R.id.data_list_layout_ext);
        requestParams = HeadLineApp.getInstance().getBaseParams("get", "Center/Article/getCateList");
        // The adapter takes this same map, so "cate" must be in it before the adapter is built.
        requestParams.put("cate", cateId);
        url = requestParams.get("url");
        adapter = new ArticleListAdapter(url, requestParams, 20);
        listLayout.setAdapter(adapter);
        listLayout.showFailView(R.mipmap.nodata_6, R.string.empty_tatalist);
        // Starts a request only when the adapter has no data yet.
        listLayout.loadIfEmpty();

    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.data_list_layout_ext, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration lasts from onStart to onStop, so BooleanFlag events reach this page only
        // while it is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * A true flag turns pull-down refresh off and a false one turns it back on.
     */
    public void onEvent(BooleanFlag isHideAction) {
        if (isHideAction.isFlag()) {
            listLayout.getPullRefreshLayout().setPullDownEnable(false);
        } else {
            listLayout.getPullRefreshLayout().setPullDownEnable(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }


}
