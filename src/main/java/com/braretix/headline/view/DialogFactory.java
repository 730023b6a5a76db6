package com.braretix.headline.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obdeno.common.task.HttpJSONData;
import com.obdeno.common.widget.picker.WheelView;
import com.gardato.aqq.R;
import com.braretix.headline.BaseActivity;
import com.braretix.headline.WebShareActivity;
import com.braretix.headline.adapter.RankListAdapter;
import com.braretix.headline.api.TempleApi;
import com.braretix.headline.callback.RankListListener;
import com.braretix.headline.callback.YiMaMiaoShopListener;
import com.braretix.headline.data.LipstickData;
import com.braretix.headline.data.RankListData;
import com.braretix.headline.data.YiMaMiaoShopData;
import com.braretix.headline.utils.AppEnums;
import com.braretix.headline.utils.ToastUtil;
import com.braretix.headline.utils.share.ShareTarget;
import com.braretix.headline.utils.share.ShareUtil;
import com.braretix.headline.widget.FontSizeChooserDialog;
import com.braretix.headline.widget.FontSizeDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Builds the app's dialogs. The create* methods return the dialog unshown; the show* methods show
 * it. Two-button dialogs show the first button text given on the first (left) button and the
 * second on the second (right) one.
 */
public class DialogFactory {

    private static ConfirmDialog newDialog(Context context, int layoutId) {
        ConfirmDialog dialog = new ConfirmDialog(context, R.style.CustomConfirmDialog);
        dialog.setContentView(layoutId);
        return dialog;
    }

    /**
     * Full width at the bottom of the screen.
     */
    private static void toBottom(Dialog dialog) {
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private static View.OnClickListener dismissOnClick(final Dialog dialog) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        };
    }

    /**
     * Title, message and two buttons. An empty title is hidden; the buttons do nothing until the
     * caller sets their listeners.
     */
    public static ConfirmDialog createConfirmDialog(Context context, String title, String message, String firstText,
                                                    String secondText) {
        ConfirmDialog dialog = newDialog(context, R.layout.dialog_confirm);
        dialog.setTitleText(title);
        dialog.findViewById(R.id.dialog_title).setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        dialog.getMessageView().setText(message);
        dialog.getCancelButton().setText(firstText);
        dialog.getConfirmButton().setText(secondText);
        return dialog;
    }

    /**
     * Shows the inviting user's avatar and nickname; the caller handles the confirm button.
     */
    public static ConfirmDialog createConfirmDialog(Context context, String avatarUrl, String nickname) {
        ConfirmDialog dialog = newDialog(context, R.layout.dialog_invite_user);
        ((SimpleDraweeView) dialog.findViewById(R.id.dialog_avatar)).setImageURI(avatarUrl);
        dialog.getMessageView().setText(nickname);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    /**
     * One message and an OK button that closes it.
     */
    public static ConfirmDialog noticeDialog(Context context, String notice) {
        ConfirmDialog dialog = createConfirmDialog(context, null, notice, "", "知道了");
        dialog.getCancelButton().setVisibility(View.GONE);
        dialog.setConfirmListener(dismissOnClick(dialog));
        return dialog;
    }

    /**
     * Shows the share result as a notice.
     */
    public static void show(Context context, Object result, boolean cancelable) {
        ConfirmDialog dialog = noticeDialog(context, String.valueOf(result));
        dialog.setCancelable(cancelable);
        dialog.show();
    }

    /**
     * Reminds that the profile is not complete yet.
     */
    public static ConfirmDialog createAlertDialog(Context context) {
        return noticeDialog(context, "完善资料后即可领取金币奖励");
    }

    /**
     * A spinner; back or a tap outside closes it.
     */
    public static ConfirmDialog createLoadingDialog(Context context) {
        ConfirmDialog dialog = new ConfirmDialog(context, R.style.CommitCustomDialog);
        dialog.setContentView(R.layout.commit_load_dialog);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    /**
     * The coin reward dialog; the caller fills iv_main, tv_1, tv_2 and bt_commit.
     */
    public static ConfirmDialog createRewardDialog(Activity activity) {
        return newDialog(activity, R.layout.dialog_reward);
    }

    /**
     * The unopened invite red bag. Its open button (tv_open) is handled by the caller, and the
     * close icon closes it. share is the invite page the row was bound with; the bag does not
     * show it.
     */
    public static ConfirmDialog createOpenDialog(Context context, String share) {
        ConfirmDialog dialog = newDialog(context, R.layout.dialog_open_bonus);
        dialog.findViewById(R.id.iv_close).setOnClickListener(dismissOnClick(dialog));
        return dialog;
    }

    public static ConfirmDialog createBonusDialog(Context context, String cash, ShareUtil.ShareItem share) {
        return createBonusDialog(context, R.layout.dialog_bonus, cash, share);
    }

    public static ConfirmDialog createBigBonusDialog(Context context, String cash, ShareUtil.ShareItem share) {
        return createBonusDialog(context, R.layout.dialog_big_bonus, cash, share);
    }

    /**
     * Shows the claimed cash; its share button offers the share item on every target.
     */
    private static ConfirmDialog createBonusDialog(final Context context, int layoutId, String cash,
                                                   final ShareUtil.ShareItem share) {
        final ConfirmDialog dialog = newDialog(context, layoutId);
        ((TextView) dialog.findViewById(R.id.tv_bonus_cash)).setText(cash);
        dialog.findViewById(R.id.iv_close).setOnClickListener(dismissOnClick(dialog));
        dialog.findViewById(R.id.bt_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                new ShareUtil(context, share).share(ShareTarget.ALL, AppEnums.LoginType.QQ);
            }
        });
        return dialog;
    }

    /**
     * The "not interested" tags as a grid over the whole screen; the caller places the panel
     * ("layout") and its arrows.
     */
    public static ConfirmDialog createSelectDialog(Context context, ListAdapter adapter) {
        ConfirmDialog dialog = newDialog(context, R.layout.dialog_feedback_select);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.setTitleText(context.getString(R.string.feedback_title));
        dialog.setConfirmText(context.getString(R.string.not_like));
        dialog.getSelectListView().setAdapter(adapter);
        return dialog;
    }

    /**
     * The tags as a list with a confirm and a report button.
     */
    public static ConfirmDialog createDetailDialog(Context context, ListAdapter adapter) {
        ConfirmDialog dialog = newDialog(context, R.layout.dialog_feedback_detail);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getSelectListView().setAdapter(adapter);
        return dialog;
    }

    /**
     * A wheel of day counts at the bottom: type 0 picks the cycle (15 to 60 days, as in the kit),
     * any other type the period length (2 to 14 days). It starts on the current value;
     * getContentView() is the wheel.
     */
    public static ConfirmDialog createWheelDialog(Context context, int type, int cycle, int duration) {
        ConfirmDialog dialog = newDialog(context, R.layout.dialog_wheel);
        toBottom(dialog);
        dialog.getCancelButton().setText("取消");
        dialog.getConfirmButton().setText("确定");
        int first = type == 0 ? 15 : 2;
        int last = type == 0 ? 60 : 14;
        int current = type == 0 ? cycle : duration;
        List<String> items = new ArrayList<>();
        for (int day = first; day <= last; day++) {
            items.add(String.valueOf(day));
        }
        WheelView wheel = (WheelView) dialog.getContentView();
        wheel.setItems(items);
        wheel.setCurrentItem(Math.max(0, Math.min(current, last) - first));
        return dialog;
    }

    /**
     * The font size list of the settings screen, at the bottom.
     */
    public static FontSizeChooserDialog createFontSizeDialog(Context context) {
        FontSizeChooserDialog dialog = new FontSizeChooserDialog(context, R.style.CustomConfirmDialog);
        dialog.initViews();
        toBottom(dialog);
        return dialog;
    }

    /**
     * The article "more" sheet: font size, night mode and feedback on the article.
     */
    public static FontSizeDialog createMoreDialog(BaseActivity activity, String articleId,
                                                  FontSizeDialog.OnFontSizeChangeListener listener) {
        FontSizeDialog dialog = new FontSizeDialog(activity, articleId, listener, R.style.CustomConfirmDialog);
        dialog.initDialog();
        toBottom(dialog);
        return dialog;
    }

    /**
     * Shows a Lipstick notice from a server reply, if the reply carried one. Its button opens the
     * notice's page.
     */
    public static void showLipstickDialog(final Context context, final LipstickData data) {
        if (data == null || TextUtils.isEmpty(data.getDesc())) {
            return;
        }
        final ConfirmDialog dialog = createConfirmDialog(context, null, data.getDesc(), "关闭", data.getButtonText());
        dialog.setCancelListener(dismissOnClick(dialog));
        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                WebShareActivity.start(context, data.getButtonUrl());
            }
        });
        dialog.show();
    }

    /**
     * The temple's first-visit notice with the coins given.
     */
    public static void showPopupDialog(Context context, int coins) {
        noticeDialog(context, String.format(Locale.CHINA, "首次进庙奖励\n+%d金币", coins)).show();
    }

    /**
     * Loads the temple's rank list into a dialog.
     */
    public static void showRankDialog(final Context context) {
        final ConfirmDialog dialog = newDialog(context, R.layout.dialog_yimamiao_rank);
        dialog.setCanceledOnTouchOutside(true);
        dialog.findViewById(R.id.iv_close).setOnClickListener(dismissOnClick(dialog));
        final RecyclerView rankList = (RecyclerView) dialog.findViewById(R.id.rank_list);
        rankList.setLayoutManager(new LinearLayoutManager(context));
        new TempleApi(new RankListListener() {
            @Override
            public void onRankListLoaded(RankListData data) {
                rankList.setAdapter(new RankListAdapter(context, data));
            }

            @Override
            public void onRankListFailed(HttpJSONData obj) {
            }

            @Override
            public void onRankListError(String msg, int code) {
                ToastUtil.showToast(msg);
            }
        }).loadRank();
        dialog.show();
    }

    /**
     * Loads the temple shop items of one type into a paged grid at the bottom. A tapped item goes
     * to the listener together with this dialog.
     */
    public static void showShopDialog(Context context, String type, String title,
                                      ViewPagerGridView.OnGridItemClickListener listener) {
        ConfirmDialog dialog = newDialog(context, R.layout.dialog_yimamiao_shop);
        toBottom(dialog);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setTitleText(title);
        dialog.findViewById(R.id.iv_close).setOnClickListener(dismissOnClick(dialog));
        final ViewPagerGridView grid = (ViewPagerGridView) dialog.findViewById(R.id.shop_grid);
        grid.setItemClickListener(listener, dialog);
        new TempleApi(new YiMaMiaoShopListener() {
            @Override
            public void onShopLoaded(YiMaMiaoShopData data) {
                grid.setListDatas(new ArrayList<>(data.getList()));
            }

            @Override
            public void onShopFailed(HttpJSONData data) {
            }

            @Override
            public void onShopError(String msg, int code) {
                ToastUtil.showToast(msg);
            }
        }).loadItems(type);
        dialog.show();
    }

    /**
     * A dialog over one of the layouts above: the first button is the cancel one, the second the
     * confirm one.
     */
    public static class ConfirmDialog extends Dialog {

        public ConfirmDialog(Context context, int theme) {
            super(context, theme);
        }

        private TextView firstButton() {
            return (TextView) findViewById(R.id.dialog_first_button);
        }

        private TextView secondButton() {
            return (TextView) findViewById(R.id.dialog_second_button);
        }

        public TextView getCancelButton() {
            return firstButton();
        }

        public TextView getConfirmButton() {
            return secondButton();
        }

        public TextView getMessageView() {
            return (TextView) findViewById(R.id.dialog_message);
        }

        public View getOpenButton() {
            return findViewById(R.id.tv_open);
        }

        public View getReportButton() {
            return findViewById(R.id.dialog_report);
        }

        public AbsListView getSelectListView() {
            return (AbsListView) findViewById(R.id.dialog_list);
        }

        /**
         * The dialog's own content, e.g. the wheel of createWheelDialog.
         */
        public View getContentView() {
            return findViewById(R.id.dialog_content);
        }

        public void setTitleText(CharSequence title) {
            ((TextView) findViewById(R.id.dialog_title)).setText(title);
        }

        public void setConfirmText(String text) {
            secondButton().setText(text);
        }

        public void setCancelListener(View.OnClickListener listener) {
            firstButton().setOnClickListener(listener);
        }

        public void setConfirmListener(View.OnClickListener listener) {
            secondButton().setOnClickListener(listener);
        }
    }
}
