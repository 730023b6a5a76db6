/*
 * Builds the red-packet dialogs as a two-step flow. createRedBagDialog returns the unopened dialog
 * for the caller to show. Tapping the packet starts a coin animation and locks the dialog, then
 * sends a getBonus request 800 ms later. A 200 reply opens the second dialog with the amount and
 * closes the first. Any other reply closes it and shows the error as a toast. The listener learns
 * each server result and each dialog's dismissal, and showOpenedRedBag shows only the second
 * dialog, with no callbacks.
 */
package com.braretix.headline.view;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdeno.common.task.AsyncRequestTask;
import com.obdeno.common.task.HttpJSONData;
import com.gardato.aqq.R;
import com.braretix.headline.HeadLineApp;
import com.braretix.headline.utils.TaskManager;
import com.braretix.headline.utils.ToastUtil;

import java.util.HashMap;

import org.json.JSONObject;

public class RedBagDialog {

    /**
     * afterOpen fires for every server reply, success or not, before any dialog changes, but not
     * when the request itself fails.
     */
    public interface RedBagListener {
        void afterOpen(String bonusid, String redbagAmount, int resultCode, String errorMsg);

        void onFirstDialogDismiss();

        void onSecondDialogDismiss();
    }

    /**
     * Returns the dialog without calling show(), so the caller must show it.
     */
    public static DialogFactory.ConfirmDialog createRedBagDialog(final Context context, final String name, final String bonusId, final RedBagListener listener) {

        final DialogFactory.ConfirmDialog dialog = new DialogFactory.ConfirmDialog(context, R.style.CustomConfirmDialog);
        dialog.setContentView(R.layout.dialog_redbag_not_open);

        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        dialog.setCancelable(true);

        TextView tvName = (TextView) dialog.findViewById(R.id.tv_name);
        tvName.setText(name);

        final ImageView closeButton = (ImageView) dialog.findViewById(R.id.iv_close);

        final FrameLayout flRedbag = (FrameLayout) dialog.findViewById(R.id.fl_redbag);
        final ImageView openImage = (ImageView) dialog.findViewById(R.id.iv_open);

        // This fires on every dismissal: the close button, a cancel, and the dismiss calls after
        // the reply. So onFirstDialogDismiss also runs after a successful open.
        if (listener != null) {
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    listener.onFirstDialogDismiss();
                }
            });
        }

        flRedbag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openImage.setImageResource(R.drawable.coin_animlist);
                // The cast relies on coin_animlist being an animation-list drawable.
                final AnimationDrawable ad = (AnimationDrawable) openImage.getDrawable();
                ad.start();
                // Locking close, cancel and the packet stops the user from dismissing or tapping
                // again while the request is pending, which would otherwise send a second getBonus
                // call.
                closeButton.setClickable(false);
                dialog.setCancelable(false);
                flRedbag.setClickable(false);

                // The base params carry the request URL under the key url, which is read back
                // below and passed to the task separately.
                final HashMap<String, String> hashMap = HeadLineApp.getInstance().getBaseParams("post", "Center/Invite/getBonus");
                hashMap.put("bonusid", bonusId);

                final String url = hashMap.get("url");
                final AsyncRequestTask bonusTask = new AsyncRequestTask().setCallback(new AsyncRequestTask.Callback() {
                    @Override
                    public void onResult(HttpJSONData httpData) {
                        ad.stop();
                        int code = httpData.getStatus();
                        JSONObject result = httpData.getResult();
                        // A missing BonusCash falls back to a placeholder, so the opened dialog
                        // still shows some amount text.
                        String redmoney = result.optString("BonusCash", "？元");
                        String msg = result.optString("ErrorMsg", "");

                        if (listener != null) {
                            listener.afterOpen(bonusId, redmoney, code, msg);
                        }

                        // On 200 the opened dialog is shown before this one is dismissed, so
                        // onFirstDialogDismiss runs while the second dialog is already up. The
                        // unlocking in the else branch matters only if this same dialog is shown
                        // again.
                        if (code == 200) {
                            showOpenedDialog(context, name, redmoney, listener);
                            dialog.dismiss();
                        } else {
                            dialog.dismiss();
                            closeButton.setClickable(true);
                            dialog.setCancelable(true);
                            flRedbag.setClickable(true);
                            ToastUtil.showToast(msg);
                        }
                    }

                    @Override
                    public void onFailure(HttpJSONData httpJSONData) {
                        closeButton.setClickable(true);
                        dialog.setCancelable(true);
                        flRedbag.setClickable(true);
                    }
                });

                // The request goes out 800 ms after the tap, so the animation plays first. The
                // Handler binds to the thread running onClick.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        TaskManager.execute(null, null, bonusTask, url, hashMap);
                    }
                }, 800);


            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        return dialog;
    }

    /**
     * Passes no listener, so none of the RedBagListener callbacks fire for this dialog.
     */
    public static void showOpenedRedBag(Context context, String name, String redMoney) {
        showOpenedDialog(context, name, redMoney, null);
    }

    /**
     * Unlike createRedBagDialog, this shows the dialog itself. Both confirm and close only dismiss
     * it, and the dismiss listener then reports onSecondDialogDismiss.
     */
    private static void showOpenedDialog(final Context context, String name, String redMoney, final RedBagListener listener) {

        final DialogFactory.ConfirmDialog dialog = new DialogFactory.ConfirmDialog(context, R.style.CustomConfirmDialog);
        dialog.setContentView(R.layout.dialog_redbag_opened);

        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        dialog.setCancelable(true);

        TextView tvName = (TextView) dialog.findViewById(R.id.tv_name);
        tvName.setText(name);

        TextView tvNum = (TextView) dialog.findViewById(R.id.tv_redbag_num);
        tvNum.setText(redMoney);

        dialog.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        if (listener != null) {
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    listener.onSecondDialogDismiss();
                }
            });
        }

        dialog.show();
    }

}
