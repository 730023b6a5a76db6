/*
 * Shows the user's coin balance and cash balance on two tabbed pages: one turns coins into cash,
 * the other requests a withdrawal. loadCoinCash fetches both from the wallet endpoint and binds
 * them to the pages with click listeners. The coin page's listener calls initToolbar, which posts
 * a coin conversion, and the withdraw page's listener calls convertCash with the chosen amount.
 * After a conversion or withdrawal succeeds, the balances reload silently. EventBus events for
 * phone or WeiXin binding update the cached cash data and the withdraw page, and CountHolder
 * events trigger a silent reload.
 */
package com.braretix.headline;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import com.obdeno.common.widget.LoadingLayout;
import com.obdeno.common.util.JsonUtil;
import com.gardato.aqq.R;
import com.braretix.headline.adapter.BannerPagerAdapter;
import com.braretix.headline.data.ExchangeCoinData;
import com.braretix.headline.event.BindMobileEvent;
import com.braretix.headline.event.BindWeiXinEvent;
import com.braretix.headline.event.CountHolder;
import com.braretix.headline.layout.ExchangeView;
import com.braretix.headline.layout.WithDrawMoneyView;
import com.braretix.headline.utils.ToastUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

/**
 * @deprecated
 */
@Deprecated
public class ExchangeActivity extends BaseActivity {
    TabLayout tabLayout;
    ViewPager viewPager;
    LoadingLayout loadingLayout;
    private ExchangeView exchangeView;
    private WithDrawMoneyView withdrawView;
    private ExchangeCoinData coinData;

    /**
     * Posts a withdrawal of the given face value. On code 200 the balances reload silently and a
     * toast names the amount. Other codes and network failures produce nothing from this callback.
     */
    private void convertCash(final String price) {
        final HashMap<String, String> params = HeadLineApp.getInstance().getBaseParams("post", "Center/Wallet/convertCash");
        params.put("facevalue", price);
        commitRequest(HeadLineApp.getInstance().getUrl(params), params, new ResultCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject, int errorCode) {
                if (errorCode == 200) {
                    loadCoinCash(true);
                    ToastUtil.showToast(String.format(Locale.CHINA, "已经成功提交%s元提现申请", price));
                }
            }

            @Override
            public void onFailure(JSONObject jsonObject, int errorCode) {

            }
        });
    }

    /**
     * false is the first-load and retry path: the loading view is shown and errors land in it.
     * true is the silent refresh after an action or event: server errors become toasts and network
     * failures are dropped.
     */
    private void loadCoinCash(final boolean forWithdraw) {
        if (!forWithdraw) {
            loadingLayout.showLoading();
        }

        HashMap<String, String> params = HeadLineApp.getInstance().getBaseParams("get", "Center/Wallet/getCoinCash");
        buildRequestTask(HeadLineApp.getInstance().getUrl(params), params, new ResultCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject, int errorCode) {
                // Content is shown on any response, and the error branches below then switch the
                // layout to its error view when needed.
                loadingLayout.showContent();
                if (errorCode == 200) {
                    ExchangeCoinData data = JsonUtil.fromJson(jsonObject.toString(), ExchangeCoinData.class);
                    if (data != null) {
                        // Kept so the binding events below have cash data to update.
                        coinData = data;
                        exchangeView.setData(data.getCoin(), new ExchangeView.ExchangeClickListener() {
                            @Override
                            public void onClick() {
                                initToolbar();
                            }
                        });
                        withdrawView.setData(data.getCash(), new WithDrawMoneyView.WithDrawClickListener() {
                            @Override
                            public void onClick(final String price) {
                                convertCash(price);
                            }
                        });
                    } else {
                        if (!forWithdraw)
                            loadingLayout.showError("json解析失败", 400);
                        else
                            ToastUtil.showToast("json解析失败");
                    }
                } else {
                    if (!forWithdraw)
                        loadingLayout.showError(jsonObject.optString("ErrorMsg"), errorCode);
                    else
                        ToastUtil.showToast(jsonObject.optString("ErrorMsg"));
                }
            }

            @Override
            public void onFailure(JSONObject jsonObject, int errorCode) {
                if (!forWithdraw)
                    loadingLayout.showError(jsonObject != null ? jsonObject.optString("ErrorMsg") : "", errorCode);
            }
        }).setCache(false);
    }

    private void initToolbar() {
        // Converts coins to cash using only the base params. On code 200 the coin page shows the
        // new CoinNum and GetCash values, GetCashText is toasted, and the balances reload
        // silently.
        HashMap<String, String> params = HeadLineApp.getInstance().getBaseParams("post", "Center/Wallet/convertCoin");

        commitRequest(HeadLineApp.getInstance().getUrl(params), params, new ResultCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject, int errorCode) {
                if (errorCode == 200) {
                    int coin = jsonObject.optInt("CoinNum");
                    String cash = jsonObject.optString("GetCash");
                    String message = jsonObject.optString("GetCashText");
                    exchangeView.updateCoin(coin, cash);
                    ToastUtil.showToast(message);
                    loadCoinCash(true);
                }
            }

            @Override
            public void onFailure(JSONObject jsonObject, int errorCode) {

            }
        });
    }

    void afterViews() {
        setTitle2("兑换提现");
        ArrayList<String> titles = new ArrayList<>();
        titles.add("金币兑换");
        titles.add("零钱提现");
        ArrayList<View> views = new ArrayList<>();
        // Both pages are inflated with the ViewPager as parent for layout params but not attached
        // to it. The views list must follow the titles' order, so tab 0 is coin exchange and tab 1
        // is withdrawal.
        exchangeView = (ExchangeView) LayoutInflater.from(this).inflate(R.layout.exchange_view, viewPager, false);
        withdrawView = (WithDrawMoneyView) LayoutInflater.from(this).inflate(R.layout.withdraw_money_view, viewPager, false);
        views.add(exchangeView);
        views.add(withdrawView);
        ExchangePagerAdapter adapter = new ExchangePagerAdapter(views, titles);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabTextColors(getResources().getColor(R.color.common_black), getResources().getColor(R.color.common_red));
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.common_red));
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        // Tapping the failed view retries through the loading view.
        loadingLayout.getFailedView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadCoinCash(false);
            }
        });
        loadCoinCash(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Registration starts in onStart and lasts until here, so events also arrive while the
        // activity is stopped.
        EventBus.getDefault().unregister(this);
    }

    public void onEvent(BindMobileEvent event) {
        if (coinData != null) {
            coinData.getCash().setIsBindMobile(1);
            withdrawView.updateBindPhone(1);
        }
    }

    public void onEvent(BindWeiXinEvent weixin) {
        // Only a BindWeiXinEvent whose type is "26" counts. Before the first successful load
        // coinData is null and the event is ignored.
        if (weixin.getType().equals("26") && coinData != null) {
            coinData.getCash().setIsBindWeiXin(1);
            withdrawView.updateBindWx(1);
        }
    }

    public void onEvent(CountHolder counter) {
        loadCoinCash(true);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The check avoids registering twice when onStart runs again after the activity was
        // stopped.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    private static class ExchangePagerAdapter extends BannerPagerAdapter {
        private ArrayList<String> titles;

        public ExchangePagerAdapter(ArrayList<View> views, ArrayList<String> titles) {
            super(views, null);
            this.titles = titles;
        }

        @Override
        public int getItemPosition(Object object) {
            //调用notifyDataSetChanged()方法后检查更新，用于刷新viewPager的更新
            return POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles are looked up by page position, so the list needs one entry per view.
            return titles.get(position);
        }
    }
}
