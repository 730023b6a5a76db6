/*
 * Shows one of three paged lists, chosen by the listType argument: 1 for messages, 2 for notices
 * and 3 for reports. Each list fetches Center/Notice/getNoticeList with its own type, 20 items per
 * page. Its adapter reads red-dot flags from each response and reports them to the hosting
 * MessageFragment by index 0, 1 or 2. Loading starts at once when the init argument is true.
 * Otherwise it waits for a PageIndex event naming this list's page, and the loaded flag limits
 * that to a single first load. The notice and report adapters insert a divider row, item type 1,
 * at the head of a page.
 */
package com.braretix.headline.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseViewHolder;
import com.gardato.aqq.R;
import com.braretix.headline.BaseFragment;
import com.braretix.headline.HeadLineApp;
import com.braretix.headline.MessageFragment;
import com.braretix.headline.data.MessageData;
import com.braretix.headline.data.MessageType2Data;
import com.braretix.headline.data.MessageType3Data;
import com.braretix.headline.event.PageIndex;
import com.braretix.headline.layout.MessageType1Layout;
import com.braretix.headline.layout.MessageType2Layout;
import com.braretix.headline.widget.DataListLayoutExt;
import com.braretix.headline.widget.LimitOffsetDataListAdapter;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 消息列表 & 报告
 */
public class MessageListFragment extends BaseFragment {
    private DataListLayoutExt listLayout;
    private int listType;//1-消息 2-通知 3-报告

    private MessageFragment callback;
    /**
     * Set once the first load has started, so repeated PageIndex events for this page do not load
     * again.
     */
    private boolean loaded;
    /**
     * Comes from the init argument and is false when that argument is absent.
     */
    private boolean initialRefresh;

    @Override
    protected void initData() {
        super.initData();
        Bundle arguments = getArguments();
        if (arguments != null) {
            // getInt returns 0 when key is missing. That value matches none of the switch cases
            // below, so no adapter is set.
            listType = arguments.getInt("key");
            initialRefresh = arguments.getBoolean("init",false);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The attached context is cast to MessageFragment, so attaching to anything else throws
        // ClassCastException. Red-dot updates from the adapters go through this reference.
        this.callback= (MessageFragment) context;
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        listLayout = (DataListLayoutExt) rootView.findViewById(R.id.data_list_layout_ext);
        HashMap<String, String> params = HeadLineApp.getInstance().getBaseParams("get",
                "Center/Notice/getNoticeList");
        params.put("type",String.valueOf(listType));
        String url = HeadLineApp.getInstance().getUrl(params);

        // Each list shows its own empty-state text and requests pages of 20.
        switch (listType){
            case 1:
                //消息
                listLayout.showFailView(R.mipmap.nodata_2, R.string.msg_nodata_1);
                Type1MessageAdapter type1MessageAdapter = new Type1MessageAdapter(url, params, 20);
                listLayout.setAdapter(type1MessageAdapter);
                break;
            case 2:
                //通知
                listLayout.showFailView(R.mipmap.nodata_2, R.string.msg_nodata_2);
                Type2MessageAdapter type2MessageAdapter = new Type2MessageAdapter(url, params, 20);
                listLayout.setAdapter(type2MessageAdapter);
                break;
            case 3:
                //报告
                listLayout.showFailView(R.mipmap.nodata_2, R.string.msg_nodata_3);
                Type3MessageAdapter type3MessageAdapter = new Type3MessageAdapter(url, params, 20);
                listLayout.setAdapter(type3MessageAdapter);
                break;
        }

        if (initialRefresh) {
            listLayout.loadIfEmpty();
            loaded = true;
        }
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.data_list_layout_ext,container,false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart can run several times while the view exists, so the isRegistered check keeps
        // registration single. The matching unregister is in onDestroyView.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }


    public void onEvent(PageIndex index) {
        // Pages are counted from 0 and list types from 1. Page 0 therefore loads the message list,
        // page 1 the notices and page 2 the reports.
        if (index.getPage() + 1 == listType && !loaded) {
            listLayout.loadIfEmpty();
            loaded = true;
        }
    }

    private class Type1MessageAdapter extends LimitOffsetDataListAdapter<MessageData> {

        public Type1MessageAdapter(String url, Map<String, String> params, int pageSize) {
            super(url, params, pageSize);
            setLayoutId(0, R.layout.message_type1_item);
        }

        @Override
        protected Collection<MessageData> parseItems(JSONObject data) {
            // Each flag with the value 1 asks for a dot on another tab. This list lights dot 1
            // when the notice flag is 1 and dot 2 when the report flag is 1.
            int redHotMessage = data.optInt("RedHotMessage");
            int redHotNotice = data.optInt("RedHotNotice");
            int redHotReport = data.optInt("RedHotReport");
            if (redHotNotice==1)
                callback.showRedDot(1);
            if (redHotReport==1)
                callback.showRedDot(2);
            return super.parseItems(data);
        }

        @Override
        protected Collection<MessageData> parseItemsPage(JSONObject data, boolean refresh) {
            Collection<MessageData> itemsPage = super.parseItemsPage(data, refresh);
            // On a refresh, the message list passes its own index 0 to setRedDotVisible.
            if (refresh && callback != null) {
                callback.setRedDotVisible(0,true);
            }
            return itemsPage;
        }

        @Override
        protected void convertItem(BaseViewHolder viewHolder, MessageData item) {
            MessageType1Layout messageType1Layout= (MessageType1Layout) viewHolder.itemView;
            messageType1Layout.setData(item);
        }
    }

    private class Type2MessageAdapter extends LimitOffsetDataListAdapter<MessageType2Data> {

        public Type2MessageAdapter(String url, Map<String, String> params, int pageSize) {
            super(url, params, pageSize);
            setLayoutId(0, R.layout.message_type2_item);
            setLayoutId(1, R.layout.divideview);
        }

        @Override
        protected Collection<MessageType2Data> parseItems(JSONObject data) {
            // Dot 0 follows a message flag of 1, and dot 2 follows a report flag of 1.
            int redPoint = data.optInt("RedHotMessage");
            int redPoint2 = data.optInt("RedHotNotice");
            int redPoint3=data.optInt("RedHotReport");
            if(redPoint==1){
                callback.showRedDot(0);
            }
            if (redPoint3==1)
                callback.showRedDot(2);
            return super.parseItems(data);
        }

        @Override
        protected Collection<MessageType2Data> parseItemsPage(JSONObject data, boolean refresh) {
            // The cast assumes the base class returns an ArrayList or null; the null case is
            // handled below.
            ArrayList<MessageType2Data> list = (ArrayList<MessageType2Data>) super.parseItemsPage(data, refresh);
            MessageType2Data dataPlus = new MessageType2Data();
            if (refresh && callback != null) {
                callback.setRedDotVisible(1,true);
            }
            if (list==null){
                list=new ArrayList<>();
            }
            // The divider is added to every non-empty page, not only on refresh. A first page of
            // two notices becomes [divider, n1, n2], and each later non-empty page gets its own
            // divider at its head.
            if (list.size() > 0) {
                dataPlus.setItemType(1);
                list.add(0, dataPlus);
            }
            return list;
        }

        @Override
        protected void convertItem(BaseViewHolder viewHolder, MessageType2Data item) {
            // Type 1 rows are the divider entries; the divideview layout registered for type 1
            // needs no binding.
            switch (item.getItemType()) {
                case 0:
                    MessageType2Layout messageType2Layout= (MessageType2Layout) viewHolder.itemView;
                    messageType2Layout.setData(item);
                    // Hides the bottom line only when getLayoutPosition() equals the last index of items.
                    if(viewHolder.getLayoutPosition()==mData.size()-1){
                        messageType2Layout.setLineVisible(false);//最后一条消息去除底线
                    }else {
                        messageType2Layout.setLineVisible(true);
                    }
                    break;
                case 1:
                    break;
            }

        }
    }

    private class Type3MessageAdapter extends LimitOffsetDataListAdapter<MessageType3Data> {

        public Type3MessageAdapter(String url, Map<String, String> params, int pageSize) {
            super(url, params, pageSize);
            setLayoutId(0, R.layout.message_type2_item);
            setLayoutId(1, R.layout.divideview);

        }

        @Override
        protected Collection<MessageType3Data> parseItems(JSONObject data) {
            int redPoint = data.optInt("RedHotMessage");//消息
            int redPoint2 = data.optInt("RedHotNotice");//通知
            int redPoint3=data.optInt("RedHotReport");
            // Dot 0 follows the message flag and dot 1 follows the notice flag.
            if(redPoint==1){
                callback.showRedDot(0);
            }
            if(redPoint2==1){
                callback.showRedDot(1);
            }

            return super.parseItems(data);
        }

        @Override
        protected Collection<MessageType3Data> parseItemsPage(JSONObject data, boolean refresh) {
            ArrayList<MessageType3Data> list = (ArrayList<MessageType3Data>) super.parseItemsPage(data, refresh);
            MessageType3Data data1 = new MessageType3Data();
            if (list==null){
                list=new ArrayList<>();
            }
            // On a refresh, the report list passes its own index 2.
            if (refresh && callback != null) {
                callback.setRedDotVisible(2,true);
            }
            if(refresh && list.size()>0){//第一条为分割线
                // Unlike in the notice list, the divider is added only on refresh. A first page of
                // three reports becomes [divider, r1, r2, r3], and later pages get no divider.
                data1.setItemType(1);
                list.add(0,data1);
            }

            return list;
        }

        @Override
        protected void convertItem(BaseViewHolder viewHolder, MessageType3Data item) {
            switch (item.getItemType()) {
                case 0:
                    // Reports reuse the notice row layout and its MessageType2Layout view class.
                    MessageType2Layout messageType2Layout= (MessageType2Layout) viewHolder.itemView;
                    messageType2Layout.setData(item);
                    break;
                case 1:
                    break;
            }

        }
    }
}
