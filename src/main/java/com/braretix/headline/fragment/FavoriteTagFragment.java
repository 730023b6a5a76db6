/*
 * Shows the user's favorite tags as a paged list, fetched from the Common/Tags/getMyFavoriteTag
 * call with type 1 at twenty rows per page. Tapping a row opens that tag's search details screen.
 * The fragment registers with EventBus in initViews and unregisters in onDestroy. A
 * SearchResultHolder event either reloads the list or removes the row whose tag name matches,
 * without a new request.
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
import com.braretix.headline.SearchDetailsChannelActivity;
import com.braretix.headline.data.FavoriteTagData;
import com.braretix.headline.event.SearchResultHolder;
import com.braretix.headline.utils.Logger;
import com.braretix.headline.widget.DataListLayoutExt;
import com.braretix.headline.widget.FavoriteTagItemLayout;
import com.braretix.headline.widget.LimitOffsetDataListAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

import org.json.JSONObject;
import de.greenrobot.event.EventBus;
import com.chad.library.adapter.base.BaseViewHolder;

public class FavoriteTagFragment extends BaseFragment {

    private String url;
    private Map<String, String> params;
    private FavoriteTagAdapter adapter;
    private DataListLayoutExt listLayout;
    private String selectedTagName;

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.data_list_layout_ext, container, false);
    }

    @Override
    protected void initViews() {
        super.initViews();
        params = HeadLineApp.getInstance().getBaseParams("get", "Common/Tags/getMyFavoriteTag");
        // Only the type value differs from the channel screen, which sends 2 to the same call.
        params.put("type", "1");
        url = params.get("url");
        adapter = new FavoriteTagAdapter(url, params, 20);

        listLayout = (DataListLayoutExt) rootView.findViewById(R.id.data_list_layout_ext);
        listLayout.setAdapter(adapter);
        listLayout.showFailView(R.mipmap.nodata_4, R.string.favorite_nodata_tag);
        listLayout.loadIfEmpty();
        // Paired with the unregister in onDestroy, so the handler below stops receiving events
        // once the fragment is destroyed.
        EventBus.getDefault().register(this);
    }

    /**
     * The tag name is read before the branch, so getSearchResult() and getTag() must be non-null even
     * when only a refresh follows.
     */
    public void onEventMainThread(SearchResultHolder holder) {
        boolean isCancel = holder.isSuccess();
        String tagname = holder.getSearchResult().getTag().getTagName();
        // A successful result reloads the list from the server; otherwise the matching row is
        // removed locally.
        if (isCancel) {
            listLayout.refresh();
        } else {
            ArrayList<FavoriteTagData> alist = (ArrayList<FavoriteTagData>) adapter.getData();
            FavoriteTagData ddata = null;
            // Matching is by tag name, and with no break the last row carrying that name is the
            // one removed.
            for (int i = 0; i < alist.size(); i++) {
                Logger.info("hhh---,"+alist.get(i).toString());
                if (TextUtils.equals(alist.get(i).getTagName(), tagname)) {
                    ddata = alist.get(i);
                    Logger.info("hhh---," + ddata.getTagName());
                }
            }
            if (ddata != null) {
                alist.remove(ddata);
                adapter.setNewData(alist);
                // After the final row is removed, loadIfEmpty runs again on the empty list.
                if (alist.size() == 0) {
                    listLayout.loadIfEmpty();
                }
            }
        }
    }

    private class FavoriteTagAdapter extends LimitOffsetDataListAdapter<FavoriteTagData> {

        public FavoriteTagAdapter(String url, Map<String, String> params, int pageSize) {
            super(url, params, pageSize);
            registerFooterLayout(R.layout.item_my_favorite_tag);
        }

        @Override
        protected Collection<FavoriteTagData> parseItemsPage(JSONObject json, boolean refresh) {
            Logger.info("hhh---,json..."+json.toString());
            return super.parseItemsPage(json, refresh);
        }

        @Override
        protected void convertItem(BaseViewHolder holder, final FavoriteTagData item) {
            // Each row's root view must be a FavoriteTagItemLayout for this cast to hold.
            FavoriteTagItemLayout itemLayout = (FavoriteTagItemLayout) holder.itemView;
            itemLayout.setData(item);
            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SearchDetailsChannelActivity.launch(FavoriteTagFragment.this.getContext(), item.getTagName(), 2);
                }
            });
            // Every bind overwrites this field, so it holds the name of the row bound most
            // recently, not the one tapped.
            FavoriteTagFragment.this.selectedTagName = item.getTagName();
            // The divider is hidden only on the last row, e.g. on row 4 when there are 5 items.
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
