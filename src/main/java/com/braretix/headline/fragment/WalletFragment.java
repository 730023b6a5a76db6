/*
 * Shows one wallet history list, either coins or cash, chosen by the key argument and paged 20 at
 * a time from the matching Center/Wallet endpoint. initData reads the type, and initListeners
 * picks the endpoint and empty-state text, attaches a WalletAdapter and starts the first load. The
 * adapter turns an empty first page into a single placeholder row, so the empty state is drawn
 * inside the list. It also marks the last row with a footer once no more pages remain. A
 * ToggleState event turns pull-down refresh off or on.
 */
package com.braretix.headline.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseViewHolder;
import com.gardato.aqq.R;
import com.braretix.headline.BaseFragment;
import com.braretix.headline.HeadLineApp;
import com.braretix.headline.data.MyWalletData;
import com.braretix.headline.event.ToggleState;
import com.braretix.headline.widget.DataListLayoutExt;
import com.braretix.headline.widget.LimitOffsetDataListAdapter;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 金币  钱包 分开列表
 */
public class WalletFragment extends BaseFragment {
    /**
     * Any value other than 0 selects the cash list. Without arguments it stays 0 and the coin list
     * is shown.
     */
    private int walletType;
    private DataListLayoutExt listLayout;

    @Override
    protected void initData() {
        super.initData();
        Bundle arguments = getArguments();
        if (arguments != null) {
            //0-金币 1-零钱
            walletType = arguments.getInt("key");
        }
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        listLayout = (DataListLayoutExt) rootView.findViewById(R.id.data_list_layout_ext);
        listLayout.setBackgroundColor(getResources().getColor(R.color.main_bg));
        HashMap<String,String> params;
        if (walletType == 0){
            params = HeadLineApp.getInstance().getBaseParams("get", "Center/Wallet/getCoinLogList");
            listLayout.showFailView(R.mipmap.nodata_3, R.string.wallet_nodata_jinbi);
        }else{
            params = HeadLineApp.getInstance().getBaseParams("get", "Center/Wallet/getCashLogList");
            listLayout.showFailView(R.mipmap.nodata_3, R.string.wallet_nodata_lingqian);
        }
        String url = HeadLineApp.getInstance().getUrl(params);
        WalletAdapter adapter = new WalletAdapter(url, params, 20,walletType);
        listLayout.setAdapter(adapter);
        listLayout.loadIfEmpty();
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.data_list_layout_ext,container,false);
    }


    @Override
    public void onStart() {
        super.onStart();
        // The guard stops a repeated onStart from registering twice; onDestroyView unregisters.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The adapter is detached before unregistering, so the list holds no adapter afterwards.
        listLayout.setAdapter(null);
        EventBus.getDefault().unregister(this);
    }

    private static class WalletAdapter extends LimitOffsetDataListAdapter<MyWalletData.CoinListBean> {

        /**
         * Copied in because the adapter is static and cannot read the fragment's field. It decides
         * which placeholder text to show.
         */
        private int walletType;

        public WalletAdapter(String url, Map<String, String> params, int pageSize,int walletType) {
            super(url, params, pageSize);
            this.walletType = walletType;
            setLayoutId(0, R.layout.wallet_lingqian_item);
            setLayoutId(1, R.layout.wallet_empty);
        }




        @Override
        protected void convertItem(BaseViewHolder viewHolder, MyWalletData.CoinListBean item) {
            switch (item.getItemType()) {
                case 0:
                    //正常情况
                    viewHolder.setText(R.id.title_tv, item.getTitle());
                    viewHolder.setText(R.id.time_tv, item.getCreateTime());
                    // A null text is replaced by an empty string, so a recycled row does not keep
                    // the previous row's content.
                    if (item.getText() != null) {
                        viewHolder.setText(R.id.content_tv, item.getText());
                    } else {
                        viewHolder.setText(R.id.content_tv, "");
                    }
                    // Style type 0 uses the c67ebc7 colour; any other style uses common_red.
                    if(item.getStyleType()== 0) {
                        viewHolder.setTextColor(R.id.money_tv,viewHolder.itemView.getContext().getResources().getColor(R.color.c67ebc7));
                    }else {
                        viewHolder.setTextColor(R.id.money_tv,viewHolder.itemView.getContext().getResources().getColor(R.color.common_red));
                    }
                    viewHolder.setText(R.id.money_tv, item.getNum());
                    // The footer shows only on the last row, and only once no more pages remain.
                    // With 7 rows and no more data, position 6 shows draw_money_foot and hides its
                    // line, while earlier rows do the reverse. Both branches set both views
                    // because rows are recycled.
                    if (isNoMore() && viewHolder.getLayoutPosition() == mData.size()-1) {
                        viewHolder.setVisible(R.id.draw_money_foot, true);
                        viewHolder.setVisible(R.id.bottom_line, false);
                    } else {
                        viewHolder.setVisible(R.id.bottom_line, true);
                        viewHolder.setVisible(R.id.draw_money_foot, false);
                    }
                    break;
                case 1:
                    //nodata
                    viewHolder.setImageResource(R.id.wallet_empty_img,R.mipmap.nodata_3);
                    if (walletType == 0){
                        viewHolder.setText(R.id.fail_text,R.string.wallet_nodata_jinbi);
                    }else {
                        viewHolder.setText(R.id.fail_text,R.string.wallet_nodata_lingqian);
                    }
                    break;

            }

        }

        @Override
        protected Collection<MyWalletData.CoinListBean> parseItemsPage(JSONObject data, boolean refresh) {
            Collection<MyWalletData.CoinListBean> list = super.parseItemsPage(data,refresh);
            MyWalletData.CoinListBean wallet = new MyWalletData.CoinListBean();
            wallet.setItemType(1);
            // Only a null or empty refresh is replaced, by a one-item list holding the type 1
            // placeholder. An empty later page is returned unchanged.
            if (refresh && (list == null || list.size()==0)){
                list = new ArrayList<MyWalletData.CoinListBean>();
                list.add(wallet);
            }
            return list;
        }
    }

    public void onEventMainThread(ToggleState toggleState){
        // Checked turns pull-down refresh off and unchecked turns it on. The event is delivered on
        // the main thread, so the view can be changed directly.
        if (toggleState.isChecked()){
            listLayout.getPullRefreshLayout().setPullDownEnable(false);
        }else {
            listLayout.getPullRefreshLayout().setPullDownEnable(true);
        }
    }
}
