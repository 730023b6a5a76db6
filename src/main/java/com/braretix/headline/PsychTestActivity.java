/*
 * Shows a paged list of tests fetched from the Center/Tool/getTestList endpoint and opens a tapped
 * test in a web page that can be shared. onCreate builds the request parameters, gives them with
 * the url to PsyListAdapter, attaches the adapter to the list layout and asks for a first load.
 * The adapter logs each raw page, parses it through its parent, and binds every PsyData into a
 * PsyItemLayout row.
 */
package com.braretix.headline;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.obdeno.common.util.ActivityUtil;
import com.gardato.aqq.R;
import com.braretix.headline.data.PsyData;
import com.braretix.headline.utils.Logger;
import com.braretix.headline.utils.share.ShareUtil;
import com.braretix.headline.widget.DataListLayoutExt;
import com.braretix.headline.widget.LimitOffsetDataListAdapter;
import com.braretix.headline.widget.PsyItemLayout;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.Collection;
import java.util.Map;

import org.json.JSONObject;

public class PsychTestActivity extends BaseActivity {
    private DataListLayoutExt listLayout;
    private Map<String, String> apiParams;
    private String apiUrl;

    public static void start(Context context) {
        ActivityUtil.startActivity(context, PsychTestActivity.class, false, null);
    }


    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_history);
        setTitle2("她测试");
        // The base parameters carry the request url under "url", and the same map is then passed
        // on as the request parameters.
        apiParams = HeadLineApp.getInstance().getBaseParams("get", "Center/Tool/getTestList");
        apiUrl = apiParams.get("url");
        // 20 is passed as the page limit.
        PsyListAdapter adapter = new PsyListAdapter(apiUrl, apiParams, 20);
        listLayout = (DataListLayoutExt) findViewById(R.id.data_list_layout_ext);
        listLayout.setAdapter(adapter);
        listLayout.loadIfEmpty();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the adapter set in onCreate; listLayout is only assigned there, so onCreate must
        // have run first.
        listLayout.setAdapter(null);
    }

    private class PsyListAdapter extends LimitOffsetDataListAdapter<PsyData> {

        public PsyListAdapter(String url, Map<String, String> params, int limit) {
            super(url, params, limit);
            registerFooterLayout(R.layout.item_psy);
        }

        @Override
        protected Collection<PsyData> parseItemsPage(JSONObject jsonData, boolean append) {
            Logger.info("hhh---,json = "+jsonData.toString());
            return super.parseItemsPage(jsonData, append);
        }

        @Override
        protected void convertItem(BaseViewHolder helper, final PsyData data) {
            // The cast requires the root view of each item to be a PsyItemLayout.
            final PsyItemLayout layout = (PsyItemLayout) helper.itemView;
            layout.setData(data);
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The share card reuses the item's own title, url, image and description, and
                    // the same url is the page the web screen opens.
                    ShareUtil.ShareItem shareItem = new ShareUtil.ShareItem();
                    shareItem.setTitle(data.getTitle());
                    shareItem.setShareUrl(data.getUrl());
                    shareItem.setImageUrl(data.getImgUrl());
                    shareItem.setDescription(data.getDesc());
                    WebShareActivity.startWithShare(PsychTestActivity.this,data.getUrl(),shareItem);
                }
            });
            // hide the divider under the last item
            if(helper.getLayoutPosition() == getData().size()-1){
                helper.setVisible(R.id.bottom_line,false);
            }else{
                // Rows are recycled, so a view that hid its divider as the last row must show it
                // again when rebound at a middle position; with 20 items only position 19 hides
                // it.
                helper.setVisible(R.id.bottom_line,true);
            }
        }
    }
}
