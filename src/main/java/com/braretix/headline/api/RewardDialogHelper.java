/*
 * Static helpers that show loading, alert and coin-reward dialogs and close the calling screen
 * afterwards. When no context is given, a dialog falls back to the app's top activity, and nothing
 * is shown if there is none. showRewardDialog and showCompletedReward skip the dialog when the
 * reward title is empty. The first then finishes the activity at once, and the second hands off to
 * finishAfterReward. finishAfterReward closes only EditProfileActivity and EditNickActivity; for
 * the profile screen it also posts a sticky ProfileUpdatedEvent a second later.
 */
package com.braretix.headline.api;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardato.aqq.R;
import com.braretix.headline.EditNickActivity;
import com.braretix.headline.EditProfileActivity;
import com.braretix.headline.HeadLineApp;
import com.braretix.headline.data.RewardHint;
import com.braretix.headline.event.ProfileUpdatedEvent;
import com.braretix.headline.view.DialogFactory;
import de.greenrobot.event.EventBus;

/**
 * 金币奖励弹窗
 */
public class RewardDialogHelper {

    /**
     * 显示加载中的Dialog
     */
    public static void showLoadingDialog(Context context) {
        // A null context falls back to the top activity, and if that is also null the call does
        // nothing.
        if (context == null) {
            context = HeadLineApp.getInstance().getTopActivity();
        }
        if (context != null) {
            DialogFactory.createLoadingDialog(context).show();
        }
    }

    /**
     * 显示金币奖励的弹框
     */
    public static void showRewardDialog(final RewardHint data, final Activity activity) {
        if (TextUtils.isEmpty(data.getRewardTitle())) {
            activity.finish();
        } else {
            // The dialog is built on the top activity, which may be a different activity from the
            // one passed in.
            final DialogFactory.ConfirmDialog rewardDialog = DialogFactory.createRewardDialog(HeadLineApp.getInstance().getTopActivity());
            ImageView iv_main = (ImageView) rewardDialog.findViewById(R.id.iv_main);
            iv_main.setImageResource(R.mipmap.reward_wancheng);
            ((TextView) rewardDialog.findViewById(R.id.tv_1)).setText(data.getRewardCoinNum());
            ((TextView) rewardDialog.findViewById(R.id.tv_2)).setText(data.getRewardTitle());
            Button commitButton = (Button) rewardDialog.findViewById(R.id.bt_commit);
            // Only an IsCompleteProfiles of 1 gives a plain close button. Any other value turns
            // the button into a link to EditProfileActivity, labelled with the server's text.
            if (data.getIsCompleteProfiles() == 1) {
                commitButton.setText("完成");
                commitButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        rewardDialog.dismiss();
                        activity.finish();
                    }
                });
            } else {
                commitButton.setText(data.getProfilesText());
                commitButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The reward amount text is reduced to its digits before it is passed on.
                        EditProfileActivity.start(activity, extractDigits(data.getRewardCoinNum()));
                        rewardDialog.dismiss();
                        activity.finish();
                    }
                });
            }
            rewardDialog.show();
        }
    }

    /**
     * 提取字符串中的数字
     */
    private static String extractDigits(String str) {
        // Keeps the characters '0' to '9' (codes 48 to 57) in order, e.g. "+20 coins" gives "20".
        // A null or empty input returns "0", but text with no digits returns an empty string.
        String mStr = "";
        if (TextUtils.isEmpty(str)) {
            return "0";
        }
        for (int i = 0; i < str.length(); i++) {
            if (str.charAt(i) >= 48 && str.charAt(i) <= 57) {
                mStr = mStr + str.charAt(i);
            }
        }
        return mStr;
    }

    /**
     * 填写信息后,需要刷新个人界面
     */
    public static void finishAfterReward(Activity activity) {
        if (activity instanceof EditProfileActivity) {
            // new Handler() binds to the calling thread's Looper, so this must run on a thread
            // that has one. The event is posted one second later as a sticky event, so a
            // subscriber that registers after that still receives it.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().postSticky(new ProfileUpdatedEvent());
                }
            }, 1000);
            activity.finish();
        }
        // The nick screen finishes without the refresh event, and any other activity is left open.
        if (activity instanceof EditNickActivity) {
            activity.finish();
        }
    }

    /**
     * 显示提醒未完成的Dialog
     */
    public static void showAlertDialog(Context context) {
        if (context == null) {
            context = HeadLineApp.getInstance().getTopActivity();
        }
        if (context != null) {
            DialogFactory.createAlertDialog(context).show();
        }
    }

    /*
    信息完成后
     */
    public static void showCompletedReward(RewardHint data, final Activity activity) {
        // An empty title means no dialog, only the finish logic.
        if (TextUtils.isEmpty(data.getRewardTitle())) {
            finishAfterReward(activity);
        } else {
            final DialogFactory.ConfirmDialog rewardDialog = DialogFactory.createRewardDialog(HeadLineApp.getInstance().getTopActivity());
            ImageView iv_main = (ImageView) rewardDialog.findViewById(R.id.iv_main);
            iv_main.setImageResource(R.mipmap.reward_wancheng);
            ((TextView) rewardDialog.findViewById(R.id.tv_1)).setText(data.getRewardCoinNum());
            ((TextView) rewardDialog.findViewById(R.id.tv_2)).setText(data.getRewardTitle());
            Button commitButton = (Button) rewardDialog.findViewById(R.id.bt_commit);
            commitButton.setText("完成");
            commitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rewardDialog.dismiss();
                }
            });
            // Finishing is tied to dismissal, so the button, the back key or any other dismissal
            // all lead to finishAfterReward.
            rewardDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    finishAfterReward(activity);
                }
            });
            rewardDialog.show();
        }
    }
}
