/*
 * Shows the paged list of friends the user has invited, loaded from Center/Invite/getMyInvite 20
 * at a time, and keeps it in step with share results posted on the event bus. The MaxBonusNum
 * value of each response is stored on the adapter and passed to every row it binds. When a
 * ShareBonusInfo event arrives, the matching rows are updated in place and the whole list is
 * redrawn.
 */
package com.braretix.headline.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseViewHolder;
import com.gardato.aqq.R;
import com.braretix.headline.BaseActivity;
import com.braretix.headline.BaseFragment;
import com.braretix.headline.HeadLineApp;
import com.braretix.headline.data.InviteData;
import com.braretix.headline.event.ShareBonusInfo;
import com.braretix.headline.widget.DataListLayoutExt;
import com.braretix.headline.widget.InviteItemLayout;
import com.braretix.headline.widget.LimitOffsetDataListAdapter;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

import org.json.JSONObject;

/**
 * 我的邀请
 */
public class MyInviteFragment extends BaseFragment {
    private DataListLayoutExt listLayout;
    private String url;
    private Map<String, String> params;
    private MyInviteAdapter adapter;

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registered when the view is created and paired with the unregister in onDestroy(). Keep the two
        // in step.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return inflater.inflate(R.layout.data_list_layout_ext, container, false);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // params and url are kept in fields and handed to the adapter, which pages through the
        // endpoint. loadIfEmpty starts the first request.
        params = HeadLineApp.getInstance().getBaseParams("get", "Center/Invite/getMyInvite");
        url = params.get("url");
        adapter = new MyInviteAdapter(url, params, 20);
        listLayout = (DataListLayoutExt) rootView.findViewById(R.id.data_list_layout_ext);
        listLayout.setAdapter(adapter);
        listLayout.showFailView(R.mipmap.yaoqinghaoyou_wu, R.string.empty);
        listLayout.loadIfEmpty();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private class MyInviteAdapter extends LimitOffsetDataListAdapter<InviteData> {
        /**
         * Holds the value from the latest parsed page. optString yields an empty string when the
         * field is missing, and each bound row receives whichever value was read last.
         */
        private String maxBonusNum;

        public MyInviteAdapter(String url, Map<String, String> params, int pageSize) {
            super(url, params, pageSize);
            registerFooterLayout(R.layout.item_my_invite);
        }

        @Override
        protected Collection<InviteData> parseItemsPage(JSONObject json, boolean refresh) {
            // Read before the base parsing, so the value is in place when the rows of this page
            // are bound.
            maxBonusNum = json.optString("MaxBonusNum");
            return super.parseItemsPage(json, refresh);
        }

        @Override
        protected void convertItem(BaseViewHolder helper, InviteData item) {
            ((InviteItemLayout) helper.itemView).bindData(item, maxBonusNum, (BaseActivity) getActivity());
            // Hides the divider on the last data row: with 3 invites, position 2 equals size minus
            // 1 and loses its line. Both branches set visibility because rows are recycled.
            if (helper.getLayoutPosition() == mData.size() - 1) {
                helper.setVisible(R.id.bottom_line, false);
            } else {
                helper.setVisible(R.id.bottom_line, true);
            }

        }
    }

    /**
     * Rows whose userId equals the event's share content get its bonus status, its share title as
     * bonus number, and its share item. setNewData then redraws them.
     */
    public void onEventMainThread(ShareBonusInfo info) {
        // The raw cast assumes getData returns an ArrayList.
        ArrayList<InviteData> datas = (ArrayList) adapter.getData();
        for (int i = 0; i < datas.size(); i++) {
            String userId = datas.get(i).getUserId();
            // The status comes from the event, not from the row, so it is the same on every pass.
            int bonusStatus = info.getBonus().getBonusStatus();
            if (TextUtils.equals(info.getShareContent(), userId)) {
                datas.get(i).setBonusStatus(bonusStatus);
                datas.get(i).setBonusNum(info.getShareTitle());
                //存储分享信息
                datas.get(i).setShare(info.getShareItem());
            }
        }
        // The list handed back is the adapter's own data, edited in place, and setNewData redraws
        // every row from it.
        adapter.setNewData(datas);
    }

}
