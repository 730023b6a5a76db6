/*
 * Shows the logged-in user's cash withdrawal history as a paged list. initActionBar builds the
 * parameters for the Center/Wallet/getCashList request and hands the url and parameters to
 * HistoryAdapter with a page size of 20. It then asks the list layout to load if it holds nothing.
 * Each page response is mapped onto DrawMoneyHistoryData, and the total-cash header is shown or
 * hidden on the UI thread. convertItem draws a history row for each entry, except the type-1000
 * entry from parseItems, which it draws as footer text.
 */
package com.braretix.headline;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdeno.common.util.ActivityUtil;
import com.obdeno.common.util.JsonUtil;
import com.gardato.aqq.R;
import com.braretix.headline.data.DrawMoneyHistoryData;
import com.braretix.headline.utils.LoginChecker;
import com.braretix.headline.widget.DataListLayoutExt;
import com.braretix.headline.widget.LimitOffsetDataListAdapter;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;

import org.json.JSONObject;
import com.chad.library.adapter.base.BaseViewHolder;

@Deprecated
public class DrawMoneyHistoryActivity extends BaseActivity {
    private DataListLayoutExt listLayout;
    private HistoryAdapter adapter;
    private LinearLayout headerLayout;
    private TextView totalCoinView;

    /**
     * Users who are not logged in are sent to the phone login screen instead, and the history
     * screen is not opened.
     */
    public static void start(Context context) {
        if (LoginChecker.isLoggedIn()) {
            ActivityUtil.startActivity(context, DrawMoneyHistoryActivity.class, false, null);
        } else {
            PhoneLoginActivity.launch(context);
        }
    }
    @Override
    protected void initActionBar() {
        super.initActionBar();
        setTitle2("兑换历史");
        // These lookups find views in activity_draw_money_history, so they return views only once
        // onCreate has set that layout as content.
        headerLayout = (LinearLayout) findViewById(R.id.history_header);
        totalCoinView = (TextView) findViewById(R.id.TotalCash);

        // The base params carry the request url under the key url, and the same map is passed on
        // as the request parameters.
        Map<String, String> params
                = HeadLineApp.getInstance().getBaseParams("get", "Center/Wallet/getCashList");
        String url = params.get("url");
        adapter = new HistoryAdapter(url, params, 20);
        listLayout = (DataListLayoutExt) findViewById(R.id.data_list_layout_ext);
        listLayout.setAdapter(adapter);
        listLayout.showFailView(R.mipmap.lingqiantixian_wu,
                R.string.empty);
        listLayout.loadIfEmpty();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_draw_money_history);

    }



    private class HistoryAdapter extends LimitOffsetDataListAdapter<DrawMoneyHistoryData.CashListBean> {

        HistoryAdapter(String requestUrl, Map<String, String> params, int pageSize) {
            super(requestUrl, params, pageSize);
            // Registers item_draw_money_history. That layout holds both the history container and
            // the draw_money_foot view, and convertItem switches between the two.
            registerFooterLayout(R.layout.item_draw_money_history);
        }

        @Override
        protected Collection<DrawMoneyHistoryData.CashListBean> parseItemsPage(JSONObject json, boolean refresh) {


            // The JSON object is turned back into text and mapped onto DrawMoneyHistoryData.
            final DrawMoneyHistoryData data = JsonUtil.fromJson(json.toString(), DrawMoneyHistoryData.class);


            // The header changes are posted with runOnUiThread so that they happen on the main
            // thread, whichever thread parses the page.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {


                    // The header shows only when the page has at least one entry; an empty or
                    // missing list hides it. For example, a total of 12.5 is shown as 12.5元.
                    if (data.getCashList() != null && data.getCashList().size() > 0) {
                        headerLayout.setVisibility(View.VISIBLE);
                        totalCoinView.setText(data.getTotalCash() + "元");
                    } else {
                        headerLayout.setVisibility(View.GONE);
                    }

                }
            });

            // Returns the list as it was parsed, which is null when the response carries no cash
            // list.
            return data.getCashList();
        }

        /**
         * The type-1000 footer row follows the last page, even an empty one.
         */
        @Override
        protected Collection<DrawMoneyHistoryData.CashListBean> parseItems(JSONObject json) {
            // Footer entry shown after the last history item
            DrawMoneyHistoryData.CashListBean exchangeCoinHistoryBean = new DrawMoneyHistoryData.CashListBean();
            exchangeCoinHistoryBean.setType(1000);
            return Collections.singletonList(exchangeCoinHistoryBean);
        }

        @Override
        protected void convertItem(BaseViewHolder helper, final DrawMoneyHistoryData.CashListBean item) {

            // Type 1000 marks the footer entry: the history container is hidden and the footer is
            // shown. Both branches set both views because a recycled row may still carry the other
            // state.
            if(item.getType() == 1000){
                helper.getView(R.id.ll_draw_money_history_container).setVisibility(View.GONE);
                helper.getView(R.id.draw_money_foot).setVisibility(View.VISIBLE);
            }else{
                helper.getView(R.id.ll_draw_money_history_container).setVisibility(View.VISIBLE);
                helper.getView(R.id.draw_money_foot).setVisibility(View.GONE);


                helper.setText(R.id.CreateTime, item.getCreateTime());
                helper.setText(R.id.CreateText, item.getCreateText());
                // Each optional field hides its view when it is empty, so a recycled row does not
                // keep text from an earlier item.
                if(TextUtils.isEmpty(item.getCheckTime())){
                    helper.getView(R.id.CheckTime).setVisibility(View.GONE);
                }else{
                    helper.getView(R.id.CheckTime).setVisibility(View.VISIBLE);
                    helper.setText(R.id.CheckTime, item.getCheckTime());
                }

                if(TextUtils.isEmpty(item.getCheckText())){
                    helper.getView(R.id.CheckText).setVisibility(View.GONE);
                }else{
                    helper.getView(R.id.CheckText).setVisibility(View.VISIBLE);
                    helper.setText(R.id.CheckText, item.getCheckText());
                }

                if(TextUtils.isEmpty(item.getStatusText())){
                    helper.getView(R.id.Result).setVisibility(View.GONE);
                }else{
                    helper.getView(R.id.Result).setVisibility(View.VISIBLE);
                    helper.setText(R.id.Result, item.getStatusText());
                }

                // Statuses 0 and 2 hide the State view and leave Num untouched. Any other status
                // shows State and fills Num with the item's number.
                if(item.getStatus() == 0 || item.getStatus() == 2){
                    helper.getView(R.id.State).setVisibility(View.GONE);
                }else{
                    helper.getView(R.id.State).setVisibility(View.VISIBLE);
                    helper.setText(R.id.Num, item.getNum());
                }


            }

            // The line is hidden for the last two values. With mData.size() at 21, position 19
            // or 20 hides it.
            if(helper.getLayoutPosition() == mData.size()-2 || helper.getLayoutPosition() == mData.size()-1){
                helper.setVisible(R.id.bottom_line,false);
            }else{
                helper.setVisible(R.id.bottom_line,true);
            }
        }
    }


}
