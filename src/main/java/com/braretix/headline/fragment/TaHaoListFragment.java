/*
 * Shows one paged article list for the taid and type given to newInstance. It is fetched from
 * Center/TaTaHao/getTaTaHaoIndex 20 items at a time through an ArticleListAdapter. initData reads
 * the arguments, and initListeners then finds the list view and makes the first load. Event bus
 * messages can rebuild the list or turn pull-to-refresh off and on, and they are received only
 * while the fragment is resumed.
 */
package com.braretix.headline.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gardato.aqq.R;
import com.braretix.headline.HeadLineApp;
import com.braretix.headline.adapter.ArticleListAdapter;
import com.braretix.headline.event.BooleanFlag;
import com.braretix.headline.event.ReloadTaHaoListEvent;
import com.braretix.headline.widget.DataListLayoutExt;

import de.greenrobot.event.EventBus;

import java.util.Map;

public class TaHaoListFragment extends BasePageFragment{
    private DataListLayoutExt listLayout;
    private Map<String, String> params;
    private String url;
    protected ArticleListAdapter adapter;
    private int taId,type;

    /**
     * Each call builds new params and a new adapter and swaps it into the list, replacing the old
     * adapter together with the items it held.
     */
    private void loadList(){
        params = HeadLineApp.getInstance().getBaseParams("get", "Center/TaTaHao/getTaTaHaoIndex");
        params.put("taid", taId+"");
        params.put("type", type+"");
        url = params.get("url");
        adapter = new ArticleListAdapter(url, params, 20);
        listLayout.setAdapter(adapter);
        listLayout.showFailView(R.mipmap.nodata_6, R.string.empty_tatalist);
        listLayout.loadIfEmpty();
    }

    public static TaHaoListFragment newInstance(int taId,int typeId) {
        Bundle args = new Bundle();
        args.putInt("taid", taId);
        args.putInt("type", typeId);
        TaHaoListFragment fragment = new TaHaoListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void loadData() {
        // Does nothing until the first items have arrived. After that, a call made away from the
        // top scrolls back to item 0, and a call made while item 0 is visible refreshes the list.
        if (listLayout != null && adapter != null && adapter.getItemCount() > 0) {
            RecyclerView recycleView = listLayout.getRecycleView();
            // This cast requires the list to use a LinearLayoutManager.
            if (((LinearLayoutManager) recycleView.getLayoutManager()).findFirstVisibleItemPosition() == 0) {
                listLayout.refresh();
            } else {
                recycleView.scrollToPosition(0);
            }
        }
    }

    @Override
    protected void initData() {
        super.initData();
        Bundle arguments = getArguments();
        if (arguments != null) {
            taId = arguments.getInt("taid");
            type=arguments.getInt("type");
        }
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        listLayout = (DataListLayoutExt)rootView.findViewById(R.id.data_list_layout_ext);
        loadList();
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.data_list_layout_ext,container,false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered here and unregistered in onPause(). Unlike other fragments, there is no
        // isRegistered guard.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public void onEvent(BooleanFlag flag){
        // A true flag turns pull-down refresh off, and false turns it back on.
        if (flag.isFlag()){
            listLayout.getPullRefreshLayout().setPullDownEnable(false);
        }else {
            listLayout.getPullRefreshLayout().setPullDownEnable(true);
        }
    }
    public void onEvent(ReloadTaHaoListEvent event) {
        // Rebuilds the list with the stored taId and type, so the same list is fetched again
        // through a fresh adapter.
        loadList();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }


}
