/*
 * Shows the list of recommended TA entries under a header that opens TataListActivity.
 * initListeners builds request params for "Center/TaTaHao/getRecomTaTaHao", attaches a
 * TaListAdapter, loads if empty, and drives a divider line from pull-to-refresh callbacks. While
 * registered, ShareParams events update the subscribe flag of matching entries in the adapter's
 * data. loadData is empty, so reselecting this tab in IndexFragment has no effect.
 */
package com.braretix.headline.home;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.jfpull.pulltorefresh.PullToRefreshLayout;
import com.obdeno.common.util.DensityUtils;
import com.gardato.aqq.R;
import com.braretix.headline.HeadLineApp;
import com.braretix.headline.TataListActivity;
import com.braretix.headline.adapter.TaListAdapter;
import com.braretix.headline.data.TaItemData;
import com.braretix.headline.event.ShareParams;
import com.braretix.headline.fragment.BasePageFragment;
import com.braretix.headline.utils.AppEnums;
import com.braretix.headline.utils.Logger;
import com.braretix.headline.widget.DataListLayoutExt;

import java.util.Map;
import de.greenrobot.event.EventBus;

/*
首页推荐的TA列表页面
 */
public class TaRecommendFragment extends BasePageFragment {

	private DataListLayoutExt listLayout;
	private String url;

	private Map<String, String> requestParams;
    private TaListAdapter adapter;
	private View dividerView;

    public TaRecommendFragment() {
    }

	/**
	 * IndexFragment calls this when the tab is reselected; this page does nothing in response.
	 */
	@Override
	public void loadData() {

	}

	@Override
	protected void initListeners() {
		super.initListeners();
		listLayout = (DataListLayoutExt) rootView.findViewById(R.id.data_list_layout_tt);

		requestParams = HeadLineApp.getInstance().getBaseParams("get", "Center/TaTaHao/getRecomTaTaHao");
		url = requestParams.get("url");
		adapter = new TaListAdapter(url, requestParams, 20);
		listLayout.setAdapter(adapter);
		listLayout.showFailView(R.mipmap.yuedulishi_wu, R.string.empty);
		listLayout.loadIfEmpty();

		dividerView = rootView.findViewById(R.id.tt_line_v);
		listLayout.getPullRefreshLayout().getRefreshView().setBackgroundColor(Color.parseColor("#EFEDF4"));
		LinearLayout linearLayout = (LinearLayout)rootView.findViewById(R.id.item_index_tt_head);
		linearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TataListActivity.start(getActivity());
			}
		});
		// The pull threshold for the divider is 9dp converted to pixels; at density 2 it is 18
		// pixels.
		headerHeight = DensityUtils.dip2px(getActivity(), 9f);
		dividerView.setVisibility(View.VISIBLE);
		// Only state 1 changes the divider: it is hidden while that refresh runs and shown again
		// when it finishes, and other states leave it as it is.
		listLayout.getPullRefreshLayout().setOnRefreshProcessListener(new PullToRefreshLayout.OnRefreshProcessListener() {
			@Override
			public void onStart(View view, int state) {
				if (state == 1) {
					dividerView.setVisibility(View.GONE);
				}
			}

			@Override
			public void onRelease(View view, int state) {
				if (state == 1) {
					dividerView.setVisibility(View.GONE);
				}
			}

			@Override
			public void onHandling(View view, int state) {
				Logger.debug("---onHandling=");
				if (state == 1) {
					dividerView.setVisibility(View.GONE);
				}
			}

			@Override
			public void onFinish(View view, int state) {
				Logger.debug("---onFinish=");
				if (state == 1) {
					dividerView.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onPull(View view, float pullDistance, int state) {
				Logger.debug("pullDistance="+pullDistance+"---topheight="+headerHeight);
				if (state == 1) {
					// With a threshold of 18 pixels, a 10-pixel pull keeps the divider and a
					// 25-pixel pull hides it.
					if(pullDistance<headerHeight){
						dividerView.setVisibility(View.VISIBLE);
					}else{
						dividerView.setVisibility(View.GONE);
					}
				}
			}
		});
	}
	/**
	 * Set in initListeners and read by the onPull callback above.
	 */
	public int headerHeight;
	@Override
	protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.data_list_layout_tt, container, false);
	}

	@Override
	public void onStart() {
		super.onStart();
		// onStart can run many times while unregistering happens only in onDestroy, so the check
		// avoids registering twice.
		if(!EventBus.getDefault().isRegistered(this)){
			EventBus.getDefault().register(this);
		}
	}
	/**
	 * Compares the event content as a string with each entry's TaId, so id 305 matches "305".
	 * Every match gets IsSubscribe 1 when enabled and 0 otherwise, and is written back at its
	 * position.
	 */
	public void onEvent(ShareParams shareParams){
		String targetId = shareParams.getContent();
		int index = 0; // data list item index
		for(Object object : adapter.getData()){
			if(object instanceof TaItemData){
				long itemId = ((TaItemData) object).getTaId();
				if(String.valueOf(itemId).equals(targetId)){
					if(shareParams.isEnabled()){
						((TaItemData) object).setIsSubscribe(1);
					}else{
						((TaItemData) object).setIsSubscribe(0);
					}
					adapter.setData(index,(TaItemData) object);
				}
			}
			// Counts every item, not only TaItemData, so index stays equal to the adapter
			// position.
			index++;
		}
		// Only a TATAHAO share type triggers a redraw; for other types the data changes without
		// the list being told to redraw.
		if(shareParams.getShareType() == AppEnums.TargetType.TATAHAO){
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
}
