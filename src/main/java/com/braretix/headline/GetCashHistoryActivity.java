/*
 * Shows the signed-in user's cash history as a list loaded from the server. start() sends
 * logged-out users to phone login instead of opening the screen. onCreate sets the layout and
 * calls initToolbar. initToolbar binds the list, the empty-state layout and the loading frame,
 * wires the failed view to retry, and starts the first load through initViews. initViews shows
 * loading, adds a footer note and requests Center/Wallet/getCashList. A 200 response is parsed
 * into DrawMoneyHistoryData and shows either the empty layout or the list. Any other status goes
 * to the loading frame's error view.
 */
package com.braretix.headline;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obdeno.common.adapter.BaseListAdapter;
import com.obdeno.common.util.JsonUtil;
import com.obdeno.common.widget.LoadingLayout;
import com.gardato.aqq.R;
import com.braretix.headline.data.DrawMoneyHistoryData;
import com.braretix.headline.utils.LoginChecker;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class GetCashHistoryActivity extends BaseActivity {
    private ListView listView;
    private LinearLayout nullLayout;
    private LoadingLayout loadingLayout;

    public static void start(Context context) {
        // Login is checked before the intent is built, so this path never opens the screen without
        // a session.
        if (LoginChecker.isLoggedIn()) {
            Intent intent = new Intent(context, GetCashHistoryActivity.class);
            context.startActivity(intent);
        } else {
            PhoneLoginActivity.launch(context);
        }
    }

    private void initToolbar() {
        setTitle2("兑换历史");
        listView = (ListView) findViewById(R.id.lv_history);
        nullLayout = (LinearLayout) findViewById(R.id.layout_null);
        loadingLayout = (LoadingLayout) findViewById(R.id.loading_frame);
        // Tapping the failed view reruns initViews, which shows loading again and repeats the
        // request.
        loadingLayout.getFailedView().setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                initViews();
            }
        });
        initViews();
    }

    private void initViews() {
        loadingLayout.showLoading();
        // 添加footView
        TextView footView = new TextView(this);
        footView.setText(getResources().getText(R.string.DrawMoneyHistory));
        footView.setTextColor(getResources().getColor(R.color.hint));
        footView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        footView.setGravity(Gravity.CENTER);
        footView.setBackgroundColor(getResources().getColor(R.color.main_bg));
        footView.setPadding(20, 20, 20, 20);
        // The footer is added before any setAdapter call; older ListView versions show footers
        // only when added that way.
        listView.addFooterView(footView);

        // getBaseParams stores the full request address under "url" and getUrl reads it back, so
        // url and params describe the same call.
        HashMap<String, String> params = HeadLineApp.getInstance().getBaseParams("get", "Center/Wallet/getCashList");
        String url = HeadLineApp.getInstance().getUrl(params);
        commitRequestWithFlags(url, params, new ResultCallback() {
            @Override public void onSuccess(final JSONObject resp, int status) {
                // Only 200 counts as success. Any other status that reaches onSuccess is shown as
                // an error carrying the response's ErrorMsg text, with an empty string if that
                // field is absent.
                if (status == 200) {
                    loadingLayout.showContent();
                    DrawMoneyHistoryData drawMoneyHistoryData =
                            JsonUtil.fromJson(resp.toString(), DrawMoneyHistoryData.class);
                    List<DrawMoneyHistoryData.CashListBean> cashList =
                            drawMoneyHistoryData.getCashList();
                    // A missing list and an empty list are treated alike: the empty-state layout
                    // is shown and the list hidden.
                    if (cashList == null || cashList.size() == 0) {
                        nullLayout.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    } else {
                        CashHistoryAdapter cashHistoryAdapter =
                                new CashHistoryAdapter(drawMoneyHistoryData.getCashList());
                        nullLayout.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                        listView.setAdapter(cashHistoryAdapter);

                    }
                } else {
                    loadingLayout.showError(resp.optString("ErrorMsg"), status);
                }
            }

            @Override public void onFailure(JSONObject resp, int status) {

            }
        }, false, false, true);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_getcashhistory);
        initToolbar();
    }

    private class CashHistoryAdapter extends BaseListAdapter<DrawMoneyHistoryData.CashListBean> {

        public CashHistoryAdapter(List<DrawMoneyHistoryData.CashListBean> data) {
            super(data);
        }

        /**
         * Rows are recycled. A new row is inflated and its child views cached in a
         * CashHistoryViewHolder stored as its tag. A reused row gets its holder back from the tag.
         * Every branch below must therefore set visibility, text and colour, to clear state left
         * by the previous item.
         */
        @Override public View getView(int position, View view, ViewGroup viewGroup) {
            CashHistoryViewHolder holder;
            if (view == null) {
                view = LayoutInflater.from(GetCashHistoryActivity.this)
                        .inflate(R.layout.item_getcashhistory, null);
                holder = new CashHistoryViewHolder();
                holder.llCheck = (LinearLayout) view.findViewById(R.id.ll_check);
                holder.llCreate = (LinearLayout) view.findViewById(R.id.ll_create);
                holder.llStatus = (LinearLayout) view.findViewById(R.id.ll_status);

                holder.tvCheckTime = (TextView) view.findViewById(R.id.tv_check_time);
                holder.tvCreateTime = (TextView) view.findViewById(R.id.tv_create_time);

                holder.tvCreateText = (TextView) view.findViewById(R.id.tv_create_txt);
                holder.tvCheckText = (TextView) view.findViewById(R.id.tv_check_txt);
                holder.tvStatusText = (TextView) view.findViewById(R.id.tv_status_txt);
                holder.tvStatusTime = (TextView) view.findViewById(R.id.tv_status_time);

                holder.ivRedbag = (ImageView) view.findViewById(R.id.iv_redbag);

                view.setTag(holder);
            } else {
                holder = (CashHistoryViewHolder) view.getTag();
            }
            View line = view.findViewById(R.id.bottom_line);

            // The divider is hidden only on the adapter's last item. With three items, positions 0
            // and 1 show it and position 2 hides it.
            if (position == getCount() - 1) {
                line.setVisibility(View.GONE);
            } else {
                line.setVisibility(View.VISIBLE);
            }
            DrawMoneyHistoryData.CashListBean data = getItem(position);
            // status decides colours and the icon below. 2 highlights the check text, 4 highlights
            // the status text, and either switches the icon.
            int status = data.getStatus();
            // Each stage's row is hidden when its time string is null or empty, so an entry may
            // show one, two or all three stages.
            if (TextUtils.isEmpty(data.getCreateTime())) {
                holder.llCreate.setVisibility(View.GONE);
            } else {
                holder.llCreate.setVisibility(View.VISIBLE);
                holder.tvCreateTime.setText(data.getCreateTime());
                holder.tvCreateText.setText(data.getCreateText());
            }

            if (TextUtils.isEmpty(data.getCheckTime())) {
                holder.llCheck.setVisibility(View.GONE);
            } else {
                holder.llCheck.setVisibility(View.VISIBLE);
                holder.tvCheckTime.setText(data.getCheckTime());
                holder.tvCheckText.setText(data.getCheckText());
                // Colour is set in both branches because a recycled row may still carry the
                // highlight from another item.
                if (status == 2) {
                    holder.tvCheckText.setTextColor(
                            getResources().getColor(R.color.c12377b));
                } else {
                    holder.tvCheckText.setTextColor(
                            getResources().getColor(R.color.common_black));
                }
            }
            if (TextUtils.isEmpty(data.getStatusTime())) {
                holder.llStatus.setVisibility(View.GONE);
            } else {
                holder.tvStatusTime.setText(data.getStatusTime());
                holder.tvStatusText.setText(data.getStatusText());
                holder.llStatus.setVisibility(View.VISIBLE);
                if (status == 4) {
                    holder.tvStatusText.setTextColor(
                            getResources().getColor(R.color.c12377b));
                } else {
                    holder.tvStatusText.setTextColor(
                            getResources().getColor(R.color.common_black));
                }
            }

            // Status 2 or 4 shows hongbao_msg_open; any other value, such as 1 or 3, shows
            // hongbao_msg.
            if (status == 2 || status == 4) {
                holder.ivRedbag.setImageResource(R.mipmap.hongbao_msg_open);
            } else {
                holder.ivRedbag.setImageResource(R.mipmap.hongbao_msg);
            }

            return view;
        }
    }

    /**
     * Holds one row's child views, filled once when the row is inflated and kept as its tag.
     */
    public class CashHistoryViewHolder {
        TextView tvCreateText;
        TextView tvCheckText;
        TextView tvStatusText;

        TextView tvCreateTime;
        TextView tvCheckTime;
        TextView tvStatusTime;

        LinearLayout llCreate;
        LinearLayout llCheck;
        LinearLayout llStatus;

        ImageView ivRedbag;
    }
}
