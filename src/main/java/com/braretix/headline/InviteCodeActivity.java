/*
 * Lets a logged-in user enter an invite code in two server steps. Pressing submit sends the code
 * with type 0, and the server answers with the inviter's nickname and avatar, shown in a confirm
 * dialog. Confirming sends the field's current text with type 1. On success that posts a sticky
 * InviteAcceptedEvent and opens a red-bag dialog. dismissOnClose decides whether closing that
 * dialog also closes this screen.
 */
package com.braretix.headline;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.gardato.aqq.R;
import com.obdeno.common.util.KeyboardUtils;
import com.braretix.headline.event.InviteAcceptedEvent;
import com.braretix.headline.utils.LoginChecker;
import com.braretix.headline.utils.ToastUtil;
import com.braretix.headline.view.DialogFactory;
import com.braretix.headline.view.RedBagDialog;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

import org.json.JSONObject;

public class InviteCodeActivity extends BaseActivity {
    TextView codeTitleView;
    EditText codeInput;
    TextView submitView;
    public String inviteCode;
    /**
     * True unless the red bag has been opened; it is set back to true each time the dialog is
     * created.
     */
    boolean dismissOnClose = true;

    /**
     * A logged-out user goes to phone login. Otherwise InputInviteCodeActivity_ is started with
     * the code passed through withContent.
     */
    public static void start(Context context, String code) {
        if (LoginChecker.isLoggedIn()) {
            InputInviteCodeActivity_.intentBuilder(context)
                    .withContent(code)
                    .start();
        } else {
            PhoneLoginActivity.launch(context);
        }
    }

    private void showSuccessDialog(String bonusTitle, final String bonusId) {
        dismissOnClose = true;
        RedBagDialog.createRedBagDialog(this, bonusTitle, bonusId, new RedBagDialog.RedBagListener() {
            @Override
            public void afterOpen(String message, String serialId, int coin, String packId) {
                // After the bag is opened, dismissing the first dialog no longer finishes. The
                // screen closes instead when the second dialog is dismissed.
                dismissOnClose = false;
            }

            @Override
            public void onFirstDialogDismiss() {
                if (dismissOnClose)
                    finish();
            }

            @Override
            public void onSecondDialogDismiss() {
                finish();
            }
        }).show();
    }

    private void showBonusDialog(String nickname, String avatarUrl) {
        final DialogFactory.ConfirmDialog confirmDialog = DialogFactory.createConfirmDialog(
                this,
                avatarUrl,
                nickname);
        confirmDialog.show();
        confirmDialog.getConfirmButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
                // The code is read from the field again, so any edit made while the dialog was up
                // is what gets accepted.
                submitCode(1);
            }
        });
    }

    private void submitCode(final int type) {
        String code = codeInput.getText().toString().trim();
        // Both steps stop here with a toast when the trimmed field is empty, before any request is
        // sent.
        if (TextUtils.isEmpty(code)) {
            ToastUtil.showToast("请输入邀请码");
        } else {
            HashMap<String, String> params = HeadLineApp.getInstance().getBaseParams("post", "Center/Invite/acceptInvite");
            params.put("invite_code", code);
            params.put("type", String.valueOf(type));

            commitRequest(HeadLineApp.getInstance().getUrl(params), params,
                    new ResultCallback() {
                        @Override
                        public void onSuccess(JSONObject jsonObject, int errorCode) {
                            // Codes other than 200, and network failures, leave the screen as it
                            // is with no message from this callback.
                            if (errorCode == 200) {
                                if (type == 0) {
                                    String nickname = jsonObject.optString("UserNick");
                                    String avatarUrl = jsonObject.optString("AvatarUrl");
                                    showBonusDialog(nickname, avatarUrl);
                                } else {
                                    String bonusId = jsonObject.optString("BonusId");
                                    String bonusTitle = jsonObject.optString("BonusTitle");
                                    ToastUtil.showToast("邀请码输入成功");
                                    // Posted sticky, so a subscriber that registers later still
                                    // learns that an invite was accepted.
                                    EventBus.getDefault().postSticky(new InviteAcceptedEvent());
                                    showSuccessDialog(bonusTitle, bonusId);
                                }
                            }
                        }

                        @Override
                        public void onFailure(JSONObject jsonObject, int errorCode) {

                        }
                    }
            );
        }
    }

    void onSubmitClick(View view) {
        switch (view.getId()) {
            case R.id.submit_tv:
                submitCode(0);
                break;
        }

    }

    public void hideKeyboard(EditText editText) {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    void initToolbar() {
        setTitle2("输入邀请码");
        // The inviteCode field is formatted into the title string, which is then rendered as HTML.
        codeTitleView.setText(Html.fromHtml(getString(R.string.input_invite_code_title, inviteCode)));
        codeInput.requestFocus();
        // Posting defers the keyboard request until the input's queued work runs, after the focus
        // request above.
        codeInput.post(new Runnable() {
            @Override
            public void run() {
                KeyboardUtils.showKeyboard(InviteCodeActivity.this);
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the keyboard when the screen pauses so it does not remain after leaving.
        hideKeyboard(codeInput);
    }

}
