/*
 * Shows a scrollable cash-withdrawal screen built from one CashBean: setData fills the balance,
 * the account-requirement rows and a grid of amounts, and wires every click. Tapping a selectable
 * amount marks that bean selected and enables submit. Submit runs checkStatus, which asks in turn
 * for phone binding, WeChat binding and an invite, and only then shows the final confirmation.
 * Confirming hands the chosen face value to the WithDrawClickListener as a string. updateBindPhone
 * and updateBindWx patch the flags and refresh their rows; they read mData, so setData must have
 * run first, and setData needs the views found in onFinishInflate.
 */
package com.braretix.headline.layout;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obdeno.common.adapter.BaseListAdapter;
import com.gardato.aqq.R;
import com.braretix.headline.BindThirdPartActivity;
import com.braretix.headline.DrawMoneyHistoryActivity;
import com.braretix.headline.InviteTabActivity;
import com.braretix.headline.PhoneBindActivity;
import com.braretix.headline.data.ExchangeCoinData;
import com.braretix.headline.view.DialogFactory;

import java.util.List;
import java.util.Locale;

/**
 * desc：微信提现布局
 */
@Deprecated
public class WithDrawMoneyView extends ScrollView {

    private TextView mCoinTv, mBindPhoneTv, mBindWXTv, mInviteTv, mSubmitTv, mHistoryTv;
    private GridView mGV;
    private MyAdapter mAdapter;
    /**
     * Bean handed to setData; updateBindPhone and updateBindWx change its flags in place, and
     * checkStatus reads them again at submit time.
     */
    private ExchangeCoinData.CashBean mData;
    /**
     * Amount picked in the grid, compared by reference so a second tap on it does nothing; null
     * until a selectable amount is tapped, which is also the only place submit gets enabled.
     */
    private ExchangeCoinData.ConvertCashListBean mSelectedBean;
    /**
     * May be null, in which case confirming the withdrawal only dismisses the dialog.
     */
    private WithDrawClickListener mListener;

    public WithDrawMoneyView(Context context) {
        super(context);
    }

    public WithDrawMoneyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WithDrawMoneyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Children exist only once inflation has finished, so setData called before this point
        // would hit null views.
        mCoinTv = (TextView) findViewById(R.id.coin_num_tv);
        mBindPhoneTv = (TextView) findViewById(R.id.bind_phone_tv);
        mBindWXTv = (TextView) findViewById(R.id.bind_wx_tv);
        mInviteTv = (TextView) findViewById(R.id.invite_tv);
        mSubmitTv = (TextView) findViewById(R.id.submit_tv);
        mHistoryTv = (TextView) findViewById(R.id.exchange_history_tv);
        mGV = (GridView) findViewById(R.id.gv);
        // Submit stays off until an amount is picked, so showDialog never runs without a
        // selection.
        mSubmitTv.setEnabled(false);
    }

    /**
     * 设置数据
     */
    public void setData(ExchangeCoinData.CashBean data, WithDrawClickListener listener) {
        mData = data;
        // Clearing the pick and disabling submit again lets setData be called repeatedly without a
        // bean from the old list being submitted.
        mSelectedBean = null;
        mSubmitTv.setEnabled(false);
        mListener = listener;
        mCoinTv.setText("￥" + data.getCashNum());
        // The adapter shows this list while the click handler indexes mData's list by position, so
        // both rely on the same order.
        mAdapter = new MyAdapter(data.getConvertCashList());
        setBindPhoneViews();
        setBindWXView();
        // A value of 1 means the invite is done: the row shows the done text and its click is
        // cleared, which matters when setData runs again after an earlier unbound state; any other
        // value shows the prompt and opens the invite screen.
        if (data.getIsInvite() == 1) {
            mInviteTv.setText(Html.fromHtml(getContext().getString(R.string.withdraw_binded_invite)));
            mInviteTv.setOnClickListener(null);
        } else {
            mInviteTv.setText(Html.fromHtml(getContext().getString(R.string.withdraw_unbind_invite)));
            mInviteTv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    InviteTabActivity.launch(v.getContext());
                }
            });
        }
        mGV.setAdapter(mAdapter);
        mGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 如果不可选中，跳过
                if (mData.getConvertCashList().get(position).getStatus() == 0) {
                    return;
                }
                // 如果已选中跳过
                if (mSelectedBean != null) {
                    // Same bean tapped again means nothing changes; otherwise the old bean is
                    // unmarked first so only one bean carries selected=true.
                    if (mSelectedBean == mData.getConvertCashList().get(position)) {
                        return;
                    }
                    mSelectedBean.setSelected(false);
                }

                mData.getConvertCashList().get(position).setSelected(true);
                mSelectedBean = mData.getConvertCashList().get(position);
                mSubmitTv.setEnabled(true);
                // Redraws the grid so the check mark and activated state move to the new pick.
                mAdapter.notifyDataSetChanged();
            }
        });
        mHistoryTv.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                DrawMoneyHistoryActivity.start(getContext());
            }
        });
        mSubmitTv.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                checkStatus();
            }
        });
    }

    /**
     * Checks run in a fixed order and only the first unmet one is shown; for example phone=1,
     * WeChat=0, invite=0 shows only the WeChat dialog. The confirmation appears only when none of
     * the three flags is 0.
     */
    private void checkStatus() {
        if (mData.getIsBindMobile() == 0) {
            showBindPhoneDialog();
        } else if (mData.getIsBindWeiXin() == 0) {
            showBindWXDialog();
        } else if (mData.getIsInvite() == 0) {
            showInviteDialog();
        } else {
            showDialog();
        }
    }

    /**
     * Stores the new phone flag on the shared bean and redraws the phone row, so the next submit
     * sees it.
     */
    public void updateBindPhone(int isBindMobile) {
        mData.setIsBindMobile(isBindMobile);
        setBindPhoneViews();
    }

    /**
     * A flag of 1 shows the bound text with no click; any other value shows the unbound text and
     * opens the phone binding screen on tap. The listener is set or cleared on both branches so a
     * redraw never leaves a stale one.
     */
    private void setBindPhoneViews(){
        if (mData.getIsBindMobile() == 1) {
            mBindPhoneTv.setText(Html.fromHtml(getContext().getString(R.string.withdraw_binded_phone)));
            mBindPhoneTv.setOnClickListener(null);
        } else {
            mBindPhoneTv.setText(Html.fromHtml(getContext().getString(R.string.withdraw_unbind_phone)));
            mBindPhoneTv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    PhoneBindActivity.start(v.getContext());
                }
            });
        }
    }

    /**
     * Same as updateBindPhone for the WeChat flag and row.
     */
    public void updateBindWx(int isBindWeiXin) {
        mData.setIsBindWeiXin(isBindWeiXin);
        setBindWXView();
    }

    /**
     * Same pattern as the phone row: 1 shows bound text and clears the click, anything else opens
     * the third-party binding screen.
     */
    private void setBindWXView() {
        if (mData.getIsBindWeiXin() == 1) {
            mBindWXTv.setText(Html.fromHtml(getContext().getString(R.string.withdraw_binded_wx)));
            mBindWXTv.setOnClickListener(null);
        } else {
            mBindWXTv.setText(Html.fromHtml(getContext().getString(R.string.withdraw_unbind_wx)));
            mBindWXTv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    BindThirdPartActivity.start(v.getContext());
                }
            });
        }
    }

    /**
     * Cancel only dismisses; confirm dismisses and opens phone binding. Touching outside or
     * pressing back also closes it.
     */
    private void showBindPhoneDialog() {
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
     * Same layout as the phone prompt, but confirm opens the third-party binding screen.
     */
    private void showBindWXDialog() {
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

    /**
     * Same layout again; confirm opens the invite screen.
     */
    private void showInviteDialog() {
        final DialogFactory.ConfirmDialog dialog = DialogFactory.createConfirmDialog(getContext(), null, "你需要邀请一名好友才可提现", "取消", "邀请好友");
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
                InviteTabActivity.launch(v.getContext());
            }
        });
    }

    /**
     * mSelectedBean is non-null here because submit is enabled only after a pick. The face value
     * fills %d, so it must be an integer type; for example 10 gives "你正在申请10元提现。" as the first
     * line.
     */
    private void showDialog() {
        String msg = String.format(Locale.CHINA, "你正在申请%d元提现。\n申请提交后，金额将立刻从你的零钱中扣除。\n审核通过后将直接转入你绑定的微信零钱中。\n如申请失败，金额将退回你的零钱账户中。", mSelectedBean.getFaceValue());
        final DialogFactory.ConfirmDialog dialog = DialogFactory.createConfirmDialog(getContext(), "提现确认", msg, "取消", "确认提现");
        dialog.show();
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);

        // The body runs to several lines, so it is left-aligned, unlike the one-line prompts,
        // which are centered.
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
                    // The face value goes out as decimal text, for example 10 becomes "10".
                    mListener.onClick(String.valueOf(mSelectedBean.getFaceValue()));
                }
            }
        });
    }

    /**
     * Renders each amount from the inherited mList. Views are recycled, so color, check mark and
     * activated state are set on both branches for every position to avoid showing a previous
     * item's state.
     */
    private class MyAdapter extends BaseListAdapter<ExchangeCoinData.ConvertCashListBean> {

        public MyAdapter(List<ExchangeCoinData.ConvertCashListBean> list) {
            super(list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            ExchangeCoinData.ConvertCashListBean bean;
            if (convertView == null) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.withdraw_item, parent,false);
            } else {
                view = convertView;
            }
            bean = mList.get(position);
            TextView nameTv = (TextView) view.findViewById(R.id.name_tv);
            ImageView checkedImg = (ImageView) view.findViewById(R.id.checked_img);
            if (bean.getStatus() == 1) {
                nameTv.setTextColor(getResources().getColor(R.color.common_black));
            } else {
                nameTv.setTextColor(getResources().getColor(R.color.gray));
            }
            nameTv.setText(bean.getFaceValue() + "元");
            // The cast requires the root of withdraw_item to be a RelativeLayout; setActivated
            // feeds the activated drawable state of that root.
            RelativeLayout layout = (RelativeLayout) view;
            if (bean.isSelected()) {
                checkedImg.setVisibility(View.VISIBLE);
                layout.setActivated(true);
            } else {
                checkedImg.setVisibility(View.GONE);
                layout.setActivated(false);
            }
            return view;
        }
    }

    /**
     * Called only after the final confirmation, with the chosen face value as a string.
     */
    public interface WithDrawClickListener {
        void onClick(String faceValue);
    }
}
