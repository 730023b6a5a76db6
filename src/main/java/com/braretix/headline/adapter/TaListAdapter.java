/*
 * Lists TA users as pages. parseItemsPage stamps every parsed item with type 1002, the only layout
 * registered in the constructor. convertItem then binds those items into a TaUserLayout.
 */
package com.braretix.headline.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.gardato.aqq.R;
import com.braretix.headline.data.TaItemData;
import com.braretix.headline.view.TaUserLayout;
import com.braretix.headline.widget.LimitOffsetDataListAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

import org.json.JSONObject;

/**
 * TA的item渲染
 *
 */
public class TaListAdapter extends LimitOffsetDataListAdapter<TaItemData> {

    public TaListAdapter(String apiName, Map<String, String> params, int limit) {
        super(apiName, params, limit);
        setLayoutId(1002, R.layout.index_ta_item);
    }

    private void bindTaUser(BaseViewHolder holder, TaItemData item) {
        TaUserLayout taLayout = (TaUserLayout) holder.getView(R.id.ta_user_layout);
        taLayout.setListTaData(item);
    }

    @Override
    protected Collection<TaItemData> parseItemsPage(JSONObject content, boolean extracted) {
        // The cast expects the superclass to return an ArrayList.
        ArrayList<TaItemData> data = (ArrayList<TaItemData>) super.parseItemsPage(content, extracted);
        for (int i = 0; i < data.size(); i++) {
            // Stamping type 1002 is what lets convertItem's single case match every item.
            data.get(i).setItemType(1002);
        }
        return data;
    }

    @Override
    protected void convertItem(BaseViewHolder holder, TaItemData item) {
        // Items of any other type are left unbound.
        switch (item.getItemType()) {
            case 1002:
                bindTaUser(holder, item);
                break;
        }
    }
}
