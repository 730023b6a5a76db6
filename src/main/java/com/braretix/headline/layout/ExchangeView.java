/*
 * Card showing one coin exchange offer that asks for confirmation before handing the choice to a
 * callback. onFinishInflate finds the rate, coin, cash, submit and history views; setData then
 * stores the CoinBean and listener, fills the texts and wires the submit and history taps. Submit
 * opens a confirm dialog whose message is built from the stored bean, and only its confirm button
 * reaches the listener. updateCoin changes the stored bean and the two texts together, so a later
 * dialog uses the new numbers.
 */
package com.braretix.headline.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardato.aqq.R;
import com.braretix.headline.ExchangeCoinHistoryActivity;
import com.braretix.headline.data.ExchangeCoinData;
import com.braretix.headline.utils.Logger;
import com.braretix.headline.view.DialogFactory;

import java.util.Locale;

public class ExchangeView extends LinearLayout {

    private TextView mExchaneRateTv;
    private TextView mMoneyTv;
    private TextView mCoinTv;
    private TextView mSubmitTv;
    /**
     * Held from setData so the dialog and updateCoin read current values; null until setData has
     * run.
     */
    private ExchangeCoinData.CoinBean mData;
    /**
     * May be null; the confirm button checks it before calling.
     */
    private ExchangeClickListener mListener;
    private TextView mHistoryTv;

    public ExchangeView(Context context) {
        super(context);
    }

    public ExchangeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExchangeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mExchaneRateTv = (TextView) findViewById(R.id.rate_tv);
        mCoinTv = (TextView) findViewById(R.id.coin_num_tv);
        mMoneyTv = (TextView) findViewById(R.id.cash_num_tv);
        mSubmitTv = (TextView) findViewById(R.id.submit_tv);
        mHistoryTv = (TextView) findViewById(R.id.exchange_history_tv);
    }

    public void setData(ExchangeCoinData.CoinBean data, ExchangeClickListener listener) {
        mData = data;
        mListener = listener;
        mExchaneRateTv.setText(data.getRatioText());
        // Appending an empty string turns the int into text; passing the bare int to setText would
        // be taken as a string resource id.
        mCoinTv.setText(data.getCoinNum() + "");
        mMoneyTv.setText("￥" + data.getGetCash());
        mSubmitTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                showExchangeDialog();
            }
        });
        mHistoryTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Logger.info("hhh---,ExchangeCoinHistoryActivity");
                ExchangeCoinHistoryActivity.start(getContext());
            }
        });
    }

    /**
     * Must follow setData, because it writes into the stored bean; bean and screen are updated in
     * step.
     */
    public void updateCoin(int coinNum,String cash){
        mData.setCoinNum(coinNum);
        mData.setGetCash(cash);
        mCoinTv.setText(coinNum + "");
        mMoneyTv.setText("￥" + cash);
    }

    private void showExchangeDialog() {
        // Locale.CHINA fixes how %d is formatted; with 1000 coins and cash "10" the message names
        // 1000 and 10. The coin count comes from getConvertCoinNum, while the card shows
        // getCoinNum.
        String msg = String.format(Locale.CHINA, "你将把%d金币兑换为%s元零钱，此兑换不可逆", mData.getConvertCoinNum(), mData.getGetCash());
        final DialogFactory.ConfirmDialog confirmDialog = DialogFactory.createConfirmDialog(getContext(), "兑换确认", msg, "取消", "确认兑换");
        confirmDialog.show();
        // These settings apply after show(); closing by an outside tap or back never calls the
        // listener.
        confirmDialog.setCanceledOnTouchOutside(true);
        confirmDialog.setCancelable(true);
        confirmDialog.getMessageView().setGravity(Gravity.LEFT);
        confirmDialog.getCancelButton().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmDialog.dismiss();
            }
        });
        confirmDialog.getConfirmButton().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed before the listener runs, so the callback starts with no
                // dialog on screen.
                confirmDialog.dismiss();
                if (mListener != null) {
                    mListener.onClick();
                }

            }
        });

    }

    public interface ExchangeClickListener {
        void onClick();
    }
}
