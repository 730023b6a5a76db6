/*
 * Shows the user's cash balance and lets them request a withdrawal on a single page. loadCoinCash
 * fetches the wallet data and binds only its cash part to the withdraw view. The view's click
 * listener calls convertCash with the chosen amount. The server's result code then decides the
 * follow-up: a silent reload, or a dialog asking the user to bind a phone or WeiXin. CountHolder
 * events from EventBus also trigger a silent reload.
 */
package com.braretix.headline;

import android.content.Context;
import android.view.View;

import com.obdeno.common.util.JsonUtil;
import com.obdeno.common.widget.LoadingLayout;
import com.braretix.headline.data.ExchangeCoinData;
import com.braretix.headline.event.CountHolder;
import com.braretix.headline.layout.WithDrawMoneyViewV2;
import com.braretix.headline.utils.LoginChecker;
import com.braretix.headline.utils.ToastUtil;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

import org.json.JSONObject;

public class GetCashActivity extends BaseActivity {
    WithDrawMoneyViewV2 withdrawView;
    LoadingLayout loadingLayout;

    /**
     * A logged-out user goes to phone login instead.
     */
    public static void start(Context context) {
        if (LoginChecker.isLoggedIn()) {
            GetCashActivity_.getCashIntentBuilder(context).start();
        } else {
            PhoneLoginActivity.launch(context);
        }
    }

    private void convertCash(final String price) {
        HashMap<String, String> params = HeadLineApp.getInstance().getBaseParams("post", "Center/Wallet/convertCash");
        params.put("facevalue", price);
        // Network failures reach the empty onFailure, so nothing is shown from here in that case.
        commitRequestWithFlags(HeadLineApp.getInstance().getUrl(params), params, new ResultCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject, int errorCode) {
                String errorMessage = jsonObject.optString("ErrorMsg");
                // 200 reloads silently and toasts the server's Msg, 203 asks to bind a phone, and
                // 204 asks to bind WeiXin. Any other code toasts the ErrorMsg read just above.
                switch (errorCode) {
                    case 200:
                        loadCoinCash(true);
                        ToastUtil.showToast(jsonObject.optString("Msg"));
                        break;
                    case 203:
                        withdrawView.showBindPhoneDialog();
                        break;
                    case 204:
                        withdrawView.showBindWXDialog();
                        break;
                    default:
                        ToastUtil.showToast(errorMessage);
                        break;
                }
            }

            @Override
            public void onFailure(JSONObject jsonObject, int errorCode) {

            }
        }, true, false, true);
    }

    /**
     * false shows the loading view and reports errors in it (first load and retry). true refreshes
     * silently, turning server errors into toasts and ignoring network failures.
     */
    private void loadCoinCash(final boolean forWithdraw) {
        if (!forWithdraw) {
            loadingLayout.showLoading();
        }
        HashMap<String, String> params = HeadLineApp.getInstance().getBaseParams("get", "Center/Wallet/getCoinCash");
        buildRequestTask(HeadLineApp.getInstance().getUrl(params), params, new ResultCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject, int errorCode) {
                // Content is shown on every response before the code is checked, and the error
                // branches then replace it with the error view.
                loadingLayout.showContent();
                if (errorCode == 200) {
                    ExchangeCoinData data = JsonUtil.fromJson(jsonObject.toString(), ExchangeCoinData.class);
                    if (data != null) {
                        // Only the cash part of the wallet data is used here.
                        withdrawView.setData(data.getCash(), new WithDrawMoneyViewV2.WithDrawClickListener() {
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

    void afterViews() {
        setTitle2("兑换提现");
        loadingLayout.getFailedView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry passes false, so the loading state appears and a repeated error is shown
                // in the error view again.
                loadCoinCash(false);
            }
        });
        loadCoinCash(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Registration from onStart is kept until here, so CountHolder reloads also run while the
        // activity is stopped.
        EventBus.getDefault().unregister(this);
    }

    public void onEvent(CountHolder counter) {
        loadCoinCash(true);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The check avoids a second registration when onStart runs again.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }
}
