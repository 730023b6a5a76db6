/*
 * Passes a URL, a parameter map and a repeat count to LimitOffsetDataListAdapter, and registers
 * tata_list_item as the layout for item type 0. convertItem binds only type-0 items, by handing
 * each one to the TaUserLayout inside its row.
 */
package com.braretix.headline.adapter;

import com.gardato.aqq.R;
import com.braretix.headline.data.TaItemData;
import com.braretix.headline.view.TaUserLayout;
import com.braretix.headline.widget.LimitOffsetDataListAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.Map;

public class TaListAdapter2 extends LimitOffsetDataListAdapter<TaItemData> {

    public TaListAdapter2(String url, Map<String, String> parameter, int repeat) {
        super(url, parameter, repeat);
        setLayoutId(0, R.layout.tata_list_item);
    }

    @Override
    protected void convertItem(BaseViewHolder helper, TaItemData item) {
        switch (item.getItemType()) {
            case 0:
                bindUserLayout(helper, item);
                break;
            // Items of any other type get no binding in this adapter.
            default:
                break;
        }
    }

    private void bindUserLayout(BaseViewHolder helper, TaItemData item) {
        // The row's TaUserLayout fills itself from the whole item.
        TaUserLayout layout = (TaUserLayout) helper.getView(R.id.ta_user_layout);
        layout.setListTaData(item);
    }

}
