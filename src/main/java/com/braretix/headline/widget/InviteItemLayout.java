/*
 * Binds one invited friend's row: avatar, nickname, sign-in count and progress, an optional reward
 * message, and a red-packet button whose look and action follow the friend's bonus status.
 * onFinishInflate must run before bindData, because it resolves the child views that bindData
 * writes to. For status 1, the button opens a confirm dialog. Pressing that dialog's open button
 * starts a coin animation, locks the dialog, and 800 ms later requestBonus posts to
 * Center/Invite/getBonus. The request callbacks unlock the dialog and stop the animation; a
 * success also posts a ShareBonusInfo on the EventBus and may show a result dialog.
 */
package com.braretix.headline.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obdeno.common.task.AsyncRequestTask;
import com.obdeno.common.task.HttpJSONData;
import com.obdeno.common.util.JsonUtil;
import com.gardato.aqq.R;
import com.braretix.headline.BaseActivity;
import com.braretix.headline.HeadLineApp;
import com.braretix.headline.data.BonusData;
import com.braretix.headline.data.InviteData;
import com.braretix.headline.event.ShareBonusInfo;
import com.braretix.headline.utils.Logger;
import com.braretix.headline.utils.TaskManager;
import com.braretix.headline.utils.TextFormatter;
import com.braretix.headline.utils.ToastUtil;
import com.braretix.headline.view.DialogFactory;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

import org.json.JSONObject;

public class InviteItemLayout extends LinearLayout {
    private TextView signNumView;

    private ProgressBar signProgress;

    private TextView provideView;

    private TextView redBagButton;

    private TextView nickView;

    private SimpleDraweeView avatarView;

    public InviteItemLayout(Context context) {
        super(context);
    }

    public InviteItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InviteItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Claims the bonus for data's user id. Both callbacks undo the lock set by the open-button
     * click: they re-enable the close view and cancelling, stop the animation and make button
     * clickable again, so the user can retry after an error.
     */
    private void requestBonus(final View button, final InviteData data, final DialogFactory.ConfirmDialog dialog, final BaseActivity activity){
        HashMap<String, String> reqParams = HeadLineApp.getInstance().getBaseParams("post", "Center/Invite/getBonus");
        reqParams.put("fuid", data.getUserId() + "");
        String url = reqParams.get("url");
        TaskManager.execute(null, null, new AsyncRequestTask().setCallback(new AsyncRequestTask.Callback() {
                    @Override
                    public void onResult(HttpJSONData resultData) {
                        dialog.findViewById(R.id.iv_close).setClickable(true);
                        dialog.setCancelable(true);

                        int status = resultData.getStatus();
                        JSONObject json = resultData.getResult();
                        // Only status 200 counts as a claim; any other status keeps the dialog
                        // open and toasts the ErrorMsg field of the response.
                        if (status == 200) {
                            BonusData bonusData = JsonUtil.fromJson(json.toString(), BonusData.class);
                            int type = bonusData.getBonusStatus();
                            String textCoin = bonusData.getCashNum();
                            // The confirm dialog is dismissed before the event is posted and any
                            // result dialog is shown.
                            dialog.dismiss();
                            ShareBonusInfo sbi = new ShareBonusInfo();
                            sbi.setBonus(bonusData);
                            sbi.setShareContent(data.getUserId());
                            sbi.setShareTitle(bonusData.getCashNum());
                            sbi.setShareItem(bonusData.getShare());

                            // Subscribers receive the parsed bonus, the friend's user id as share
                            // content, the cash amount as share title, and the share item.
                            EventBus.getDefault().post(sbi);

                            // The response's own status picks the follow-up: 2 shows the normal
                            // bonus dialog, 3 shows the big one, and any other value shows nothing
                            // more.
                            if(type == 2){
                                DialogFactory.createBonusDialog(activity ,textCoin, bonusData.getShare()).show();
                            }else if(type == 3) {
                                DialogFactory.createBigBonusDialog(getContext(), textCoin, bonusData.getShare()).show();
                            }
                        } else {
                            ToastUtil.showToast(json.optString("ErrorMsg"));
                        }
                        // Runs after either branch. It sets the dialog image to the coin animation
                        // list again and stops its AnimationDrawable; on success this touches the
                        // dialog that was just dismissed.
                        ImageView pan = (ImageView) (dialog.findViewById(R.id.tv_open));
                        pan.setImageResource(R.drawable.coin_animlist);
                        AnimationDrawable animStock = (AnimationDrawable) pan.getDrawable();
                        animStock.stop();
                        button.setClickable(true);
                    }

                    @Override
                    public void onFailure(HttpJSONData resultData) {
                        ImageView pan = (ImageView) (dialog.findViewById(R.id.tv_open));
                        pan.setImageResource(R.drawable.coin_animlist);
                        AnimationDrawable animStock = (AnimationDrawable) pan.getDrawable();
                        animStock.stop();
                        dialog.findViewById(R.id.iv_close).setClickable(true);
                        dialog.setCancelable(true);
                        button.setClickable(true);
                    }
                }), url, reqParams);
    }

    /**
     * Shows the stored result again without a request. Status 2 or 3 picks the dialog kind, using
     * the bound bonus amount and share item; any other status, such as 0, gets the not-reached
     * toast.
     */
    private void showBonusDialog(InviteData data, BaseActivity activity, View bonusButton){
        int type = data.getBonusStatus();
        if(type == 2){
            DialogFactory.createBonusDialog(activity ,data.getBonusNum(), data.getShare()).show();
        }else if(type == 3) {
            DialogFactory.createBigBonusDialog(getContext(), data.getBonusNum(), data.getShare()).show();
        }else {
            ToastUtil.showToast("未达到领取条件");
        }
    }

    /**
     * url is the share link handed to the open dialog for status 1, and activity hosts the
     * dialogs. The listeners capture data and activity, so each later call replaces the button's
     * listener with one for the new data.
     */
    public void bindData(final InviteData data, String url, final BaseActivity activity) {
        avatarView.setImageURI(data.getAvatarUrl());

        nickView.setText(data.getUserNick());

        // A flag of 1 colours the sign count red; every other value uses the hint colour.
        if(data.getIsSignFull() == 1){
            signNumView.setTextColor(getResources().getColor(R.color.common_red));
        }else {
            signNumView.setTextColor(getResources().getColor(R.color.hint));
        }
        signNumView.setText(data.getSignNumText());

        // Empty or null provide text hides the message view. Otherwise the text, coin and cash
        // values go to TextFormatter with colour #ff79b1, and its result is parsed as HTML.
        if(TextUtils.isEmpty(data.getProvideText())){
            provideView.setVisibility(GONE);
        }else {
            provideView.setVisibility(VISIBLE);
            Logger.info("hhh---,ProvideText = " + data.getProvideText() +"\nProvideCoin = " + data.getProvideCoin() + "\nProvideCash = " + data.getProvideCash());
            String textHtml = TextFormatter.highlightKeywords("#ff79b1", data.getProvideText(), data.getProvideCoin(), data.getProvideCash());
            Spanned sp = Html.fromHtml(textHtml);
            provideView.setText(sp);
        }

        // Max is fixed at 100, so getSignPercent is read as a percentage: a value of 45 fills 45
        // of 100 units, and ProgressBar clamps values outside 0 to 100.
        signProgress.setMax(100);
        signProgress.setProgress(data.getSignPercent());

        final String share = url;
        // Only statuses 0 to 3 are handled. Any other value leaves the button's text, background
        // and listener as an earlier bindData call or the layout set them.
        switch (data.getBonusStatus()){
            case 0://未达到领取条件
                redBagButton.setText("红包");
                redBagButton.setBackgroundResource(R.drawable.gray_corners_circle_bg);
                redBagButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showBonusDialog(data, activity, v);
                    }
                });
                break;
            case 1://未领取状态，达标
                redBagButton.setText("红包");
                redBagButton.setBackgroundResource(R.drawable.red_corners_circle_bg);
                redBagButton.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        final DialogFactory.ConfirmDialog dialog = DialogFactory.createOpenDialog(activity, share);
                        dialog.getOpenButton().setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(final View view) {
                                // Starts the coin animation and locks the dialog: the close view,
                                // back-cancel and this open button are all disabled while the
                                // request is pending.
                                ImageView pan = (ImageView) (dialog.findViewById(R.id.tv_open));
                                pan.setImageResource(R.drawable.coin_animlist);
                                AnimationDrawable animStock = (AnimationDrawable) pan.getDrawable();
                                animStock.start();
                                dialog.findViewById(R.id.iv_close).setClickable(false);
                                dialog.setCancelable(false);
                                view.setClickable(false);
                                // The request is delayed 800 ms, so the animation plays at least
                                // that long even if the server answers at once. The Handler posts
                                // to the looper of the thread that handles the click.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        requestBonus(view, data, dialog, activity);

                                    }
                                }, 800);

                            }
                        });
                        dialog.show();

                    }
                });
                break;
            case 2://领取状态
                redBagButton.setText("已领");
                redBagButton.setBackgroundResource(R.drawable.gray_corners_circle_bg);
                redBagButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showBonusDialog(data, activity, v);
                    }
                });
                break;
            case 3://大奖
                redBagButton.setText("大奖");
                redBagButton.setBackgroundResource(R.drawable.yellow_corners_circle_bg);
                redBagButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showBonusDialog(data, activity, v);
                    }
                });
                break;
        }

    }

    /**
     * Resolves the child views by id from the inflated XML; bindData dereferences all of them
     * without checks.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        avatarView = (SimpleDraweeView) findViewById(R.id.iv_channel);

        nickView = (TextView) findViewById(R.id.TagName);
        signNumView = (TextView) findViewById(R.id.TagFavoriteCount);
        provideView = (TextView) findViewById(R.id.InviteMsg);

        redBagButton = (TextView) findViewById(R.id.InviteRedBag);

        signProgress = (ProgressBar)findViewById(R.id.InviteProgressBar);
    }
}
