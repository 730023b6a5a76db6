/*
 * Shows a simpler exchange screen: setData shows the balance and a grid of amounts, and tapping
 * any amount stores that bean and opens a confirmation dialog for it at once. Confirming hands the
 * face value to the WithDrawClickListener as a string. No selection or submit state is kept in the
 * grid. The public phone and WeChat binding prompts are not called from this class.
 */
package com.braretix.headline.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdeno.common.adapter.BaseListAdapter;
import com.gardato.aqq.R;
import com.braretix.headline.BindThirdPartActivity;
import com.braretix.headline.GetCashHistoryActivity;
import com.braretix.headline.PhoneBindActivity;
import com.braretix.headline.data.ExchangeCoinData;
import com.braretix.headline.view.DialogFactory;

import java.util.List;
import java.util.Locale;

public class WithDrawMoneyViewV2 extends RelativeLayout {

    private TextView mCoinTv, mHistoryTv;
    private GridView mGV;
    private MyAdapter mAdapter;
    private ExchangeCoinData.CashBean mData;
    /**
     * Overwritten on every tap and read when the confirm button is pressed.
     */
    private ExchangeCoinData.ConvertCashListBean mSelectedBean;
    /**
     * May be null; confirming then only dismisses the dialog.
     */
    private WithDrawClickListener mListener;

    public WithDrawMoneyViewV2(Context context) {
        super(context);
    }

    public WithDrawMoneyViewV2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WithDrawMoneyViewV2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        mCoinTv = (TextView) findViewById(R.id.coin_num_tv);
        mHistoryTv = (TextView) findViewById(R.id.exchange_history_tv);
        mGV = (GridView) findViewById(R.id.gv);
    }

    /**
     * 设置数据
     */
    public void setData(ExchangeCoinData.CashBean data, WithDrawClickListener listener) {
        mData = data;
        mListener = listener;
        mCoinTv.setText("¥" + data.getCashNum());
        mAdapter = new MyAdapter(data.getConvertCashList());
        mGV.setAdapter(mAdapter);
        mGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Every position opens the confirmation; the item's status is not consulted here.
                mSelectedBean = mData.getConvertCashList().get(position);
                showDialog();
            }
        });
        mHistoryTv.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                GetCashHistoryActivity.start(getContext());
            }
        });
    }

    /**
     * Cancel only dismisses; confirm dismisses and opens the phone binding screen. Touching
     * outside or pressing back also closes it.
     */
    public void showBindPhoneDialog() {
        final DialogFactory.ConfirmDialog dialog = DialogFactory.createConfirmDialog(getContext(), null, "你需要绑定手机才可提现", "取消", "去绑定");
        dialog.show();
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.getMessageView().setGravity(Gravity.CENTER);
        dialog.getCancelButton().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.getConfirmButton().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                PhoneBindActivity.start(v.getContext());
            }
        });
    }

    /**
     * Same shape as the phone prompt; confirm opens the third-party binding screen.
     */
    public void showBindWXDialog() {
        final DialogFactory.ConfirmDialog dialog = DialogFactory.createConfirmDialog(getContext(), null, "你需要绑定微信才可提现", "取消", "去绑定");
        dialog.show();
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.getMessageView().setGravity(Gravity.CENTER);
        dialog.getCancelButton().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.getConfirmButton().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                BindThirdPartActivity.start(v.getContext());
            }
        });
    }

    private void showDialog() {
        // The face value fills %d, so it must be an integer type; for example 5 gives
        // "你正在兑换5元微信红包。" as the first line.
        String msg = String.format(Locale.CHINA, "你正在兑换%d元微信红包。\n申请提交后，金额将立刻从你的零钱中扣除。\n审核通过后将直接转入你绑定的微信零钱中，\n请注意查收！", mSelectedBean.getFaceValue());
        final DialogFactory.ConfirmDialog dialog = DialogFactory.createConfirmDialog(getContext(), "兑换确认", msg, "取消", "确认兑换");
        dialog.show();
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);

        // The multi-line body is left-aligned.
        dialog.getMessageView().setGravity(Gravity.LEFT);
        dialog.getCancelButton().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.getConfirmButton().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (mListener != null) {
                    // Sends the face value of the bean stored at the last tap as decimal text.
                    mListener.onClick(String.valueOf(mSelectedBean.getFaceValue()));
                }
            }
        });
    }

    /**
     * Both texts are set on every bind, so recycled views show the current amount; a face value of
     * 20 gives "20元" and "微信红包 20元".
     */
    private class MyAdapter extends BaseListAdapter<ExchangeCoinData.ConvertCashListBean> {

        MyAdapter(List<ExchangeCoinData.ConvertCashListBean> list) {
            super(list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            ExchangeCoinData.ConvertCashListBean bean;
            if (convertView == null) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.withdraw_item_v2, parent,false);
            } else {
                view = convertView;
            }
            bean = mList.get(position);
            TextView nameTv = (TextView) view.findViewById(R.id.name_tv);

            String value = bean.getFaceValue() + "元";
            nameTv.setText(value);
            ((TextView)view.findViewById(R.id.tv_hint)).setText("微信红包 " + value);
            return view;
        }
    }

    public interface WithDrawClickListener {
        void onClick(String faceValue);
    }
}
