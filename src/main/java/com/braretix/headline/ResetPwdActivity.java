/*
 * Handles the password-reset screen: the user types a mobile number, requests an SMS code with the
 * countdown button, then submits the number, a new password and the code. The click method
 * dispatches taps by view id. sendSmsCode and submitResetPassword each build base params for one
 * Passport/User endpoint and post them through BaseActivity request helpers. A successful reset
 * saves the returned user info, posts a sticky CountHolder on EventBus and closes the screen. The
 * view fields must be assigned before click or initToolbar runs, because every handler
 * dereferences them, and onDestroy stops the button's countdown.
 */
package com.braretix.headline;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardato.aqq.R;
import com.braretix.headline.api.LoginPresenter;
import com.braretix.headline.data.UserInfoData;
import com.braretix.headline.event.CountHolder;
import com.braretix.headline.utils.ClickFilter;
import com.braretix.headline.utils.InputValidator;
import com.braretix.headline.utils.LoginChecker;
import com.braretix.headline.utils.ToastUtil;
import com.braretix.headline.utils.UiUtils;
import com.braretix.headline.widget.QbbPasswordEt;
import com.braretix.headline.widget.QbbValidatorEt;
import com.braretix.headline.widget.TimeButton;
import com.obdeno.common.log.DebugLog;
import com.braretix.headline.utils.Md5Util;
import com.obdeno.common.util.JsonUtil;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

import org.json.JSONObject;

public class ResetPwdActivity extends BaseActivity {

    QbbValidatorEt mobileInput;
    QbbPasswordEt passwordInput;
    EditText codeInput;
    TextView titleView7;
    TimeButton sendCodeButton;
    LinearLayout containerLayout;
    LinearLayout authContainer;

    /**
     * Posts the trimmed phone to sendMobileCode. The countdown starts only when the callback sees
     * status 200, so a failed send leaves the button ready to tap again.
     */
    private void sendSmsCode() {

        HashMap<String, String> params = HeadLineApp.getInstance().getBaseParams("post", "Passport/User/sendMobileCode");
        params.put("type", "3");
        params.put("mobile", getPhone());
        commitRequestWithOptions(HeadLineApp.getInstance().getUrl(params), params, new BaseActivity.ResultCallback() {

            @Override
            public void onSuccess(JSONObject json,int statusCode) {
                if (statusCode == 200) {
                    ToastUtil.showToast("短信发送成功");
                    sendCodeButton.startCountDown();
                }
            }

            @Override
            public void onFailure(JSONObject json,int statusCode) {
                // On failure the JSON is only logged, and the user gets no toast.
                DebugLog.log("init json = " + json.toString());
            }
        }, true, false);
    }

    /**
     * Checks the mobile number, then the password, then the code. The first check that fails shows
     * its own toast and returns, so at most one error appears per tap and no request is sent.
     */
    private void submitResetPassword() {

        String mobile = mobileInput.getQbbValidatorEt().getText().toString().trim();
        if (!InputValidator.isPhoneNumber(mobile)) {
            ToastUtil.showToast(R.string.mobile_error);
            return;
        }
        String pwd = passwordInput.getQbbValidatorEt().getText().toString().trim();
        if (InputValidator.isInvalidPassword(pwd)) {
            ToastUtil.showToast(R.string.pwd_error);
            return;
        }
        String code = codeInput.getText().toString().trim();
        // The SMS code is checked with the username rule from InputValidator.
        if (InputValidator.isInvalidUsername(code)) {
            ToastUtil.showToast(R.string.mobile_code_error);
            return;
        }

        HashMap<String, String> params = HeadLineApp.getInstance().getBaseParams("post", "Passport/User/findPwd");
        // Only the MD5 of the trimmed password is sent. Leading and trailing spaces the user typed
        // are therefore never part of the new password.
        params.put("pwd", Md5Util.md5(pwd));
        params.put("code", code);
        params.put("mobile", mobile);
        commitRequest(HeadLineApp.getInstance().getUrl(params), params, new BaseActivity.ResultCallback() {

            @Override
            public void onSuccess(JSONObject json, int statusCode) {
                if (statusCode == 200) {
                    // The whole response is parsed as UserInfoData. If parsing yields null,
                    // nothing is saved and the screen stays open without a message.
                    UserInfoData data = JsonUtil.fromJson(json.toString(), UserInfoData.class);
                    if (data != null) {
                        LoginChecker.saveUserInfo(data);
                        // Posted sticky, so a subscriber that registers after this screen closes
                        // still receives the CountHolder, whose count is 0.
                        EventBus.getDefault().postSticky(new CountHolder());
                        ToastUtil.showToast("密码已重置，您将登录");
                        finish();
                    }
                }
            }

            @Override
            public void onFailure(JSONObject json, int statusCode) {
            }
        });
    }

    public static void start(Context context) {
        ResetPwdStep1Activity_.newBuilder(context).start();
    }

    /**
     * Trimmed the same way as in submitResetPassword, so the number validated before sending a
     * code matches the one submitted.
     */
    private String getPhone() {
        return mobileInput.getQbbValidatorEt().getText().toString().trim();
    }


    /**
     * ClickFilter guards only the submit and send-code buttons against rapid repeat taps. Tapping
     * the container hides the keyboard, and tapping the code row focuses the code field.
     */
    public void click(View view) {
        switch (view.getId()) {
            case R.id.ll_container:
                LoginPresenter presenter = new LoginPresenter(this);
                presenter.hideKeyboard(containerLayout);
                break;
            case R.id.btn_next:
                if (!ClickFilter.isDoubleClick()) {
                    submitResetPassword();
                }
                break;
            case R.id.et_container_auth:
                codeInput.requestFocus();
                UiUtils.showSoftKeyboard(this, codeInput);
                break;
            case R.id.loginTimeBtn:
                if (!ClickFilter.isDoubleClick()) {
                    // An invalid number returns before any request or focus change.
                    if (!InputValidator.isPhoneNumber(getPhone())) {
                        ToastUtil.showToast(R.string.mobile_error);
                        return;
                    }
                    // Focus moves to the code field right after the request is fired, without
                    // waiting for the server's reply.
                    sendSmsCode();
                    codeInput.requestFocus();
                    UiUtils.showSoftKeyboard(this, codeInput);
                }
                break;
        }
    }

    public void initToolbar() {
        setTitle2("忘记密码");
        passwordInput.getQbbValidatorEt().setHint(R.string.hintPwd_reset);
        UiUtils.showSoftKeyboard(this, mobileInput.getQbbValidatorEt());
        mobileInput.getQbbValidatorEt().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires whenever the text length becomes 11. For example, deleting the last digit
                // and typing it again moves focus to the password field a second time.
                if (s.length() == 11)
                    passwordInput.getQbbValidatorEt().requestFocus();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so its timer does not keep updating the button after the activity is
        // destroyed.
        sendCodeButton.cancelCountDown();
    }
}
