/*
 * Lets a logged-in user set or change the account password after confirming an SMS code sent to
 * the stored mobile number. initToolbar picks the title and button text from isSetMode and masks
 * the number in a hint. It also attaches one TextWatcher to both inputs, which keeps submit
 * disabled until both pass InputValidator. Taps go through click, which ignores double clicks: the
 * code button requests an SMS and starts the countdown, and submit sends the new password. A 200
 * reply updates the stored login state and closes the screen, and onDestroy stops the countdown.
 */
package com.braretix.headline;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.gardato.aqq.R;
import com.braretix.headline.utils.Md5Util;
import com.obdeno.common.util.JsonUtil;
import com.braretix.headline.data.UserInfoData;
import com.braretix.headline.event.LoginEvent;
import com.braretix.headline.utils.ClickFilter;
import com.braretix.headline.utils.InputValidator;
import com.braretix.headline.utils.LoginChecker;
import com.braretix.headline.utils.ToastUtil;
import com.braretix.headline.utils.UiUtils;
import com.braretix.headline.widget.QbbPasswordEt;
import com.braretix.headline.widget.TimeButton;

import java.util.HashMap;

import org.json.JSONObject;

public class PasswordSetActivity extends BaseActivity {

    QbbPasswordEt passwordInput;
    EditText codeInput;
    TextView submitButton;
    TimeButton codeButton;
    TextView mobileHint;
    /**
     * Chooses set-password wording over change-password wording; the request sent is the same in
     * both modes.
     */
    boolean isSetMode;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the countdown that sendMobileCode starts on codeButton.
        codeButton.cancelCountDown();
    }

    /**
     * Requests an SMS code with type "3" for the mobile number held by LoginChecker. The countdown
     * starts only after a 200 reply.
     */
    private void sendMobileCode() {
        HashMap<String, String> map = HeadLineApp.getInstance().getBaseParams("post", "Passport/User/sendMobileCode");
        map.put("type", "3");
        map.put("mobile", getMobile());
        commitRequestWithOptions(HeadLineApp.getInstance().getUrl(map), map, new ResultCallback() {
            @Override
            public void onSuccess(JSONObject result, int statusCode) {
                if (statusCode == 200) {
                    ToastUtil.showToast("短信发送成功");
                    codeButton.startCountDown();
                }
            }

            @Override
            public void onFailure(JSONObject errorObj, int statusCode) {

            }
        }, true, false);
    }


    /**
     * Repeats the watcher's checks, showing a toast instead of sending when the password or the
     * code fails them.
     */
    private void submitNewPassword() {
        // The mobile number comes from LoginChecker, not from any input on this screen.
        String mobile = LoginChecker.getMobile();
        String password = passwordInput.getQbbValidatorEt().getText().toString().trim();
        if (InputValidator.isInvalidPassword(password)) {
            ToastUtil.showToast(R.string.pwd_error);
            return;
        }
        String verificationCode = codeInput.getText().toString().trim();
        // The verification code is checked with InputValidator.isInvalidUsername.
        if (InputValidator.isInvalidUsername(verificationCode)) {
            ToastUtil.showToast(R.string.mobile_code_error);
            return;
        }
        HashMap<String, String> map = HeadLineApp.getInstance().getBaseParams("post", "Passport/User/findPwd");
        // Only the Md5Util.md5 result of the password goes into the request.
        map.put("pwd", Md5Util.md5(password));
        map.put("code", verificationCode);
        map.put("mobile", mobile);
        commitRequest(HeadLineApp.getInstance().getUrl(map), map, new ResultCallback() {
            @Override
            public void onSuccess(JSONObject result, int statusCode) {
                if (statusCode == 200) {
                    // If the reply does not parse into UserInfoData, nothing is stored and the
                    // screen stays open.
                    UserInfoData data = JsonUtil.fromJson(result.toString(), UserInfoData.class);
                    if (data != null) {
                        // Marks the password as set (status 1), stores the returned Auth and posts
                        // a sticky LoginEvent, which subscribers registering later still receive.
                        LoginChecker.setPasswordStatus(1);
                        LoginChecker.setAuth(data.Auth);
                        de.greenrobot.event.EventBus.getDefault().postSticky(new LoginEvent());
                        if (isSetMode) {
                            ToastUtil.showToast("密码设置成功");
                        } else {
                            ToastUtil.showToast("密码修改成功");
                        }
                        finish();
                    }
                }
            }

            @Override
            public void onFailure(JSONObject errorObj, int statusCode) {

            }
        });
    }

    /**
     * Passes isSetMode to SetPwdActivity_'s builder and starts it.
     */
    public static void start(Context ctx, boolean isSetMode) {
        SetPwdActivity_.createBuilder(ctx).withIsSetPwd(isSetMode).start();
    }

    private String getMobile() {
        return LoginChecker.getMobile();
    }

    /**
     * ClickFilter.isDoubleClick gates both buttons, so a rapid repeat tap sends no second request.
     */
    public void click(View view) {
        switch (view.getId()) {
            case R.id.btn_next:
                if (!ClickFilter.isDoubleClick())
                    submitNewPassword();
                break;
            case R.id.loginTimeBtn:
                if (!ClickFilter.isDoubleClick())
                    sendMobileCode();
                break;
            default:
                break;
        }
    }

    public void initToolbar() {
        if (isSetMode) {
            setTitle2(getResources().getString(R.string.setPwd));
            submitButton.setText("设置密码");
        } else {
            setTitle2(getResources().getString(R.string.changePwd));
            submitButton.setText("提交修改");
        }
        String mobile = LoginChecker.getMobile();
        // Masks the middle digits. For 12345678901, substring(0, 3) is "123" and substring(7, 11)
        // is "8901", giving "123****8901". substring(7, 11) needs at least 11 characters, and a
        // number that isPhoneNumber rejects leaves the hint unset.
        if (InputValidator.isPhoneNumber(mobile)) {
            String begin = mobile.substring(0, 3);
            String end = mobile.substring(7, 11);
            String total = begin + "****" + end;
            mobileHint.setText(getString(R.string.pwd_mobile, total));
        }
        // Starts disabled; only the watcher below enables it.
        submitButton.setEnabled(false);
        TextWatcher textWatcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {
            }

            // The same watcher is on both fields, so each change re-reads both texts. Submit is
            // enabled only when neither validator rejects them.
            @Override
            public void afterTextChanged(Editable text) {
                String pwd = passwordInput.getQbbValidatorEt().getText().toString().trim();
                String verificationCode = codeInput.getText().toString().trim();
                if (!InputValidator.isInvalidPassword(pwd)
                        && !InputValidator.isInvalidUsername(verificationCode)) {
                    submitButton.setEnabled(true);
                } else {
                    submitButton.setEnabled(false);
                }
            }
        };
        codeInput.addTextChangedListener(textWatcher);
        passwordInput.getQbbValidatorEt().addTextChangedListener(textWatcher);
        UiUtils.showSoftKeyboard(this, passwordInput.getQbbValidatorEt());
    }
}
