/*
 * Shows the logged-in user's coin exchange history as a paged list from Center/Wallet/getCoinList,
 * 20 entries per page. CoinHistoryAdapter maps each page onto ExchangeCoinHistoryData. When the
 * page has entries, it shows the header with total coins and total cash on the UI thread, and it
 * returns the entry list for display. After the last page, parseItems adds a type-1000 footer
 * entry unless the total is zero, and convertItem draws that entry as footer text instead of a
 * history row.
 */
package com.braretix.headline;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdeno.common.util.ActivityUtil;
import com.obdeno.common.util.JsonUtil;
import com.gardato.aqq.R;
import com.braretix.headline.data.ExchangeCoinHistoryData;
import com.braretix.headline.utils.LoginChecker;
import com.braretix.headline.utils.Logger;
import com.braretix.headline.utils.TextFormatter;
import com.braretix.headline.widget.DataListLayoutExt;
import com.braretix.headline.widget.LimitOffsetDataListAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;

import org.json.JSONObject;
import com.chad.library.adapter.base.BaseViewHolder;

@Deprecated
public class ExchangeCoinHistoryActivity extends BaseActivity {
    private DataListLayoutExt listLayout;
    private CoinHistoryAdapter adapter;
    private LinearLayout headerLayout;

    private TextView totalCoinView;
    private TextView totalCashView;

    /**
     * Request url and base parameters, kept from initActionBar. The url is the value the base
     * params hold under the key url.
     */
    private String url;
    private Map<String, String> params;

    public static void start(Context context) {
        if (LoginChecker.isLoggedIn()) {
            ActivityUtil.startActivity(context, ExchangeCoinHistoryActivity.class, false, null);
        } else {
            PhoneLoginActivity.launch(context);
        }
    }
    @Override
    protected void initActionBar() {
        super.initActionBar();
        setTitle2("金币兑换历史");
        // The views are looked up in the layout that onCreate sets, so findViewById finds them
        // only after setContentView has run.
        headerLayout = (LinearLayout) findViewById(R.id.history_header);
        totalCoinView = (TextView) findViewById(R.id.TotalCoin);
        totalCashView = (TextView) findViewById(R.id.TotalCash);


        params
                = HeadLineApp.getInstance().getBaseParams("get", "Center/Wallet/getCoinList");
        url = params.get("url");
        adapter = new CoinHistoryAdapter(url, params, 20);
        listLayout = (DataListLayoutExt) findViewById(R.id.data_list_layout_ext);
        listLayout.setAdapter(adapter);
        listLayout.showFailView(R.mipmap.jinbiduihuan_wu, R.string.empty);
        listLayout.loadIfEmpty();

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange_coin_history);

    }

    private class CoinHistoryAdapter extends LimitOffsetDataListAdapter<ExchangeCoinHistoryData.CoinListBean> {

        public CoinHistoryAdapter(String requestUrl, Map<String, String> params, int pageSize) {
            super(requestUrl, params, pageSize);
            // Registers wallet_lingqian_item, whose ll_lingqian_container and draw_money_foot
            // views convertItem switches between.
            registerFooterLayout(R.layout.wallet_lingqian_item);
        }

        @Override
        protected Collection<ExchangeCoinHistoryData.CoinListBean> parseItemsPage(JSONObject json, boolean refresh) {
            Logger.info("hhh---,json..." + json.toString());
            final ExchangeCoinHistoryData data = JsonUtil.fromJson(json.toString(), ExchangeCoinHistoryData.class);
            // A response that does not map onto ExchangeCoinHistoryData yields an empty page
            // instead of null, and the header is left as it was.
            if (data == null) {
                return new ArrayList<ExchangeCoinHistoryData.CoinListBean>();
            }
            Logger.info("hhh---,exchangeCoinHistoryData..." + data.toString());


            // The header views are changed inside runOnUiThread so that the change happens on the
            // main thread. data is final so that the Runnable can read it.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The header shows only when the page has entries. For example, a total of 300
                    // coins and 3 in cash shows as 300 and 3元.
                    if (data.getCoinList() != null && data.getCoinList().size() > 0) {
                        headerLayout.setVisibility(View.VISIBLE);
                        totalCoinView.setText(data.getTotalCoin() + "");
                        totalCashView.setText(data.getTotalCash() + "元");
                    } else {
                        headerLayout.setVisibility(View.GONE);
                    }

                }
            });

            return data.getCoinList();
        }

        /**
         * The footer row follows the last page of a non-empty list. An empty list stays empty so
         * the empty view can show.
         */
        @Override
        protected Collection<ExchangeCoinHistoryData.CoinListBean> parseItems(JSONObject json) {
            // parseTotal reads the entry count from this same response. A count of zero returns
            // null, so no footer row is added.
            if (parseTotal(json) == 0) {
                return null;
            }
            // Footer entry shown after the last history item
            ExchangeCoinHistoryData.CoinListBean exchangeCoinHistoryBean = new ExchangeCoinHistoryData.CoinListBean();
            exchangeCoinHistoryBean.setType(1000);
            return Collections.singletonList(exchangeCoinHistoryBean);
        }

        @Override
        protected void convertItem(BaseViewHolder helper, final ExchangeCoinHistoryData.CoinListBean item) {
            // Type 1000 marks the footer entry. Both views are set in each branch because a
            // recycled row may carry the other state.
            if(item.getType() == 1000){
                helper.getView(R.id.ll_lingqian_container).setVisibility(View.GONE);
                helper.getView(R.id.draw_money_foot).setVisibility(View.VISIBLE);
            }else{
                helper.getView(R.id.ll_lingqian_container).setVisibility(View.VISIBLE);
                helper.getView(R.id.draw_money_foot).setVisibility(View.GONE);
                helper.setText(R.id.title_tv, item.getTitle());
                helper.setText(R.id.time_tv, item.getCreateTime());

                // A missing or empty amount shows as +0元 instead of a blank cell.
                if (TextUtils.isEmpty(item.getNum())) {
                    helper.setText(R.id.money_tv, "+0" + "元");

                } else {
                    helper.setText(R.id.money_tv, item.getNum());
                }

                // The text is given a red base color first. TextFormatter.highlightText builds
                // HTML from the grey color code, the item text and the fixed phrase, and
                // Html.fromHtml turns that HTML into styled text.
                helper.setTextColor(R.id.content_tv, getResources().getColor(R.color.common_red));
                helper.setText(R.id.content_tv, Html.fromHtml(TextFormatter.highlightText("#999999", item.getText(), "你兑换了")));


                // Only the row at mData.size()-2 loses its line. With 21 rows that is 19, the row
                // just above the footer.
                if(helper.getLayoutPosition() == mData.size()-2){
                    helper.setVisible(R.id.bottom_line,false);
                }else{
                    helper.setVisible(R.id.bottom_line,true);
                }
            }

            // Set on every row, footer or not, so draw_money_foot always holds the
            // exchangeCoinHistory string even while it is hidden.
            helper.setText(R.id.draw_money_foot,R.string.exchangeCoinHistory);

        }
    }


}
