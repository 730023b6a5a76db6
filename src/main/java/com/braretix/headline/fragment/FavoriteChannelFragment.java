/*
 * Shows the user's favorite channels as a paged list, fetched from the
 * Common/Tags/getMyFavoriteTag call with type 2 at twenty rows per page. initViews builds the
 * request, binds the adapter to the list layout and registers with EventBus; onDestroy
 * unregisters. A ShareParams event either reloads the whole list or drops one row locally by tag
 * id. A single removal therefore needs no new request.
 */
package com.braretix.headline.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gardato.aqq.R;
import com.braretix.headline.BaseFragment;
import com.braretix.headline.HeadLineApp;
import com.braretix.headline.TaTaPageActivity;
import com.braretix.headline.data.FavoriteTagData;
import com.braretix.headline.event.ShareParams;
import com.braretix.headline.utils.Logger;
import com.braretix.headline.widget.DataListLayoutExt;
import com.braretix.headline.widget.FavoriteChannelItemLayout;
import com.braretix.headline.widget.LimitOffsetDataListAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

import org.json.JSONObject;
import de.greenrobot.event.EventBus;
import com.chad.library.adapter.base.BaseViewHolder;

public class FavoriteChannelFragment extends BaseFragment {

    private String url;
    private Map<String, String> params;
    private FavoriteChannelAdapter adapter;
    private DataListLayoutExt listLayout;

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.data_list_layout_ext, container, false);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // The request URL is read back from this same map below, after the type filter has been
        // added to it.
        params = HeadLineApp.getInstance().getBaseParams("get", "Common/Tags/getMyFavoriteTag");
        params.put("type", "2");
        url = params.get("url");
        adapter = new FavoriteChannelAdapter(url, params, 20);

        listLayout = (DataListLayoutExt) rootView.findViewById(R.id.data_list_layout_ext);
        listLayout.setAdapter(adapter);
        listLayout.showFailView(R.mipmap.nodata_4, R.string.favorite_nodata_tatahao);
        listLayout.loadIfEmpty();

        // Paired with the unregister in onDestroy; without this registration the ShareParams
        // handler never runs.
        EventBus.getDefault().register(this);
    }

    /**
     * EventBus 2 finds this handler by its name and calls it on the main thread for each posted
     * ShareParams, so renaming it stops delivery. An enabled share reloads the list from the
     * server; otherwise the share's content is taken as the tag id to remove.
     */
    public void onEventMainThread(ShareParams share) {
        boolean isCancel = share.isEnabled();
        String demoid = share.getContent();
        if (isCancel) {
            listLayout.refresh();
        } else {
            ArrayList<FavoriteTagData> alist = (ArrayList<FavoriteTagData>) adapter.getData();
            FavoriteTagData ddata = null;
            // There is no break, so when ids repeat the last match is the one removed. getTagId()
            // + "" turns the id into text, e.g. 42 becomes "42", to compare with the content.
            for (int i = 0; i < alist.size(); i++) {
                Logger.info("hhh---," + alist.get(i).toString());
                if (TextUtils.equals(alist.get(i).getTagId()+"", demoid)) {
                    ddata = alist.get(i);
                    Logger.info("hhh---," + ddata.getTagName());
                }
            }
            if (ddata != null) {
                alist.remove(ddata);
                adapter.setNewData(alist);
                // Once the last row is gone, loadIfEmpty is called again on the now empty list.
                if (alist.size() == 0) {
                    listLayout.loadIfEmpty();
                }
            }
        }

    }

    private class FavoriteChannelAdapter extends LimitOffsetDataListAdapter<FavoriteTagData> {

        public FavoriteChannelAdapter(String url, Map<String, String> params, int pageSize) {
            super(url, params, pageSize);
            registerFooterLayout(R.layout.item_my_favorite_channel);
        }

        @Override
        protected Collection<FavoriteTagData> parseItemsPage(JSONObject json, boolean refresh) {
            Logger.info("hhh---,json..." + json.toString());
            return super.parseItemsPage(json, refresh);
        }

        @Override
        protected void convertItem(BaseViewHolder holder, final FavoriteTagData item) {
            // The cast requires each row's root view to be a FavoriteChannelItemLayout.
            FavoriteChannelItemLayout itemLayout = (FavoriteChannelItemLayout) holder.itemView;
            itemLayout.setData(item);
            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TaTaPageActivity.start(FavoriteChannelFragment.this.getContext(), item.getTagId());
                }
            });
            // Hides the divider only on the final row: with 3 items, rows 0 and 1 show it and row
            // 2 does not.
            if (holder.getLayoutPosition() == mData.size() - 1) {
                holder.setVisible(R.id.bottom_line, false);
            } else {
                holder.setVisible(R.id.bottom_line, true);
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

}
