/*
 * Shows a list for one category id, loaded by TaListAdapter2 from the getTaCateList request. The
 * request is built from the app's base params plus cateid. initData reads cate_id from the
 * arguments, and initListeners builds the request, turns off pull-down and loads if the list is
 * empty. loadData either reloads or scrolls back to the top. Between onStart and onStop the
 * fragment hears EventBus events: a TATAHAO share refreshes the list, and a BooleanFlag switches
 * pull-down on or off.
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
import com.braretix.headline.adapter.TaListAdapter2;
import com.braretix.headline.event.BooleanFlag;
import com.braretix.headline.event.ShareParams;
import com.braretix.headline.fragment.BasePageFragment;
import com.braretix.headline.utils.AppEnums;
import com.braretix.headline.widget.DataListLayoutExt;

import java.util.Map;
import de.greenrobot.event.EventBus;

public class TaCateListFragment extends BasePageFragment {

    private DataListLayoutExt dataListLayout;
    
    protected TaListAdapter2 dataAdapter;
    
    private Map<String, String> requestParams;
    
    private String requestUrl;

    private int cateId;
    
    @Override
    public void loadData() {
        // Acts only when the list has rows. If the first visible row is 0 it refreshes; otherwise
        // it scrolls to the top, so a second call made at the top reloads.
        if (dataListLayout != null && dataAdapter != null && dataAdapter.getItemCount() > 0) {
            RecyclerView recycleView = dataListLayout.getRecycleView();
            LinearLayoutManager layoutManager = (LinearLayoutManager) recycleView.getLayoutManager();
            int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
            if (firstVisibleItem == 0) {
                dataListLayout.refresh();
            } else {
                recycleView.scrollToPosition(0);
            }
        }
    }
    
    @Override
    protected void initData() {
        super.initData();
        Bundle bundle = getArguments();
        if (bundle != null){
            // With no arguments cateId stays 0, and the request later sends cateid as "0".
            cateId = bundle.getInt("cate_id");
        }
    }
    
    @Override
    protected void initListeners() {
        super.initListeners();
        dataListLayout = (DataListLayoutExt) rootView.findViewById(R.id.data_list_layout_ext);
        dataListLayout.setBackgroundColor(getResources().getColor(R.color.white));
        // The base params carry the request URL under the "url" key, and the whole map goes to the
        // adapter.
        requestParams = HeadLineApp.getInstance().getBaseParams("get", "Center/TaTaHao/getTaCateList");
        requestParams.put("cateid", ""+cateId);
        requestUrl = requestParams.get("url");
        dataAdapter = new TaListAdapter2(requestUrl, requestParams, 20);
        dataListLayout.getPullRefreshLayout().setPullDownEnable(false);//不能头部下拉刷新
        dataListLayout.setAdapter(dataAdapter);
        dataListLayout.showFailView(R.mipmap.nodata_6, R.string.empty_newslist).setBackgroundColor(getResources().getColor(R.color.white));
        dataListLayout.loadIfEmpty();
    }


    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.data_list_layout_ext, container, false);
        return view;
    }
    
    @Override
    public void onStart() {
        super.onStart();
        // Registered only between onStart and onStop, so events reach the list only while the
        // fragment is started.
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

    public void onEvent(ShareParams event) {
        event.getContent();
        if (event.getShareType() == AppEnums.TargetType.TATAHAO) {
            dataListLayout.refresh();
        }
    }

    public void onEvent(BooleanFlag flag) {
        // true disables pull-down and false enables it, which can undo the disable set in
        // initListeners.
        if (flag.isFlag()) {
            dataListLayout.getPullRefreshLayout().setPullDownEnable(false);
        } else {
            dataListLayout.getPullRefreshLayout().setPullDownEnable(true);
        }
    }
    
    @Override
    public void onResume() {
        super.onResume();
    }

}
