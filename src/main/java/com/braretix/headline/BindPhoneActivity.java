/*
 * Binds a phone number to a third-party login: the user enters a phone, requests an SMS code, and
 * submits both along with the token and open id held in thirdLoginData. initToolbar must run
 * before any click is handled, because it creates loginPresenter and attaches the shared watcher
 * that enables nextButton. initOnClick handles three clicks. Skipping, after a confirm dialog,
 * registers the third-party account without a phone; the login button validates the form and
 * registers with the bind data; the timer button sends the SMS code through initViews. Back
 * presses are swallowed, so the screen is left through skip or bind.
 */
package com.braretix.headline;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdeno.common.log.DebugLog;
import com.gardato.aqq.R;
import com.braretix.headline.api.LoginPresenter;
import com.braretix.headline.data.ThirdLoginNew;
import com.braretix.headline.utils.ClickFilter;
import com.braretix.headline.utils.InputValidator;
import com.braretix.headline.utils.LoginChecker;
import com.braretix.headline.utils.TextFormatter;
import com.braretix.headline.utils.ToastUtil;
import com.braretix.headline.view.DialogFactory;
import com.braretix.headline.widget.QbbValidatorEt;
import com.braretix.headline.widget.TimeButton;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 新手机绑定
 */
public class BindPhoneActivity extends BaseActivity {
    QbbValidatorEt phoneInput;
    TextView titleView4, nextButton;
    LinearLayout container2;
    EditText codeInput;
    /**
     * Supplies, through getData(), the token and open id passed to both registration calls, so it
     * must be set before the skip or login button is tapped.
     */
    ThirdLoginNew thirdLoginData;
    /**
     * Forwarded unchanged to both registration calls.
     */
    String platform;
    TimeButton sendCodeButton;
    private TextWatcher textWatcher;
    private LoginPresenter loginPresenter;

    /**
     * Read fresh on each call, so validation, the SMS request and the bind request all see the
     * current trimmed input.
     */
    private String getPhone() {
        return phoneInput.getQbbValidatorEt().getText().toString().trim();
    }

    /**
     * Phone is checked before code, so only the first failure gets a toast; for example, a valid
     * phone with a blank code shows only the code error and returns false.
     */
    private boolean checkCodeForm() {
        boolean res = false;
        if (!InputValidator.isPhoneNumber(getPhone())) {
            ToastUtil.showToast(getString(R.string.mobile_error));
        } else if (!TextFormatter.isNotBlank(codeInput.getText().toString().trim())) {
            ToastUtil.showToast(getString(R.string.mobile_code_error));
        } else {
            res = true;
        }
        return res;
    }

    public static void launch(Context context,ThirdLoginNew thirdLoginData,String platform){
        LoginBindPhoneActivity_.intentBuilder(context).withLoginNew(thirdLoginData).withType(platform).start();
    }

    /**
     * Sends the SMS code request for the current phone with type "6" as given. On success the
     * countdown starts only when request_id is 200, and failures are only logged.
     */
    private void initViews() {
        HashMap<String, String> hashMap = HeadLineApp.getInstance().getBaseParams("post", "Passport/User/sendMobileCode");
        hashMap.put("type", "6");
        hashMap.put("mobile", getPhone());
        commitRequestWithOptions(HeadLineApp.getInstance().getUrl(hashMap), hashMap, new ResultCallback() {
            @Override
            public void onSuccess(JSONObject response, int request_id) {
                DebugLog.log("init json success = " + response.toString());
                if (request_id == 200) {
                    ToastUtil.showToast("短信发送成功");
                    sendCodeButton.startCountDown();
                }
            }

            @Override
            public void onFailure(JSONObject response, int request_id) {
                DebugLog.log("init json = " + response.toString());
            }

        }, true, false);
    }

    public void initOnClick(View view) {
        switch (view.getId()) {
            case R.id.tv_jump:
                // Cancel just closes the dialog. Confirm registers the third-party account with
                // token, open id and platform but no phone, then closes it.
                final DialogFactory.ConfirmDialog dialog = DialogFactory.createConfirmDialog(this, "确定跳过此步骤吗？", "您不仅可以将此社交账户绑定到新手机，还可将其关联到您曾经登录过的手机上。", "继续绑定", "确定跳过");
                dialog.setCancelListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loginPresenter.registerThirdParty(thirdLoginData.getData().getToken(), thirdLoginData.getData().getOpenId(), platform);
                        dialog.dismiss();
                    }
                });
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();

                break;
            case R.id.btn_login:
                // ClickFilter drops rapid repeat taps before validation runs, so one burst of taps
                // yields at most one bind request.
                if (!ClickFilter.isDoubleClick()) {
                    if (checkCodeForm()) {
                        // savePhone runs before the bind request, whatever that request's outcome.
                        loginPresenter.savePhone(getPhone());
                        loginPresenter.hideKeyboard(codeInput);
                        loginPresenter.registerThirdPartyWithBind(thirdLoginData.getData().getToken(), thirdLoginData.getData().getOpenId(), platform, getPhone(), codeInput.getText().toString().trim(), false);
                    }
                }

                break;
            case R.id.loginTimeBtn:
                // Only a phone that passes InputValidator triggers the SMS request; otherwise the
                // error toast shows and nothing is sent.
                if (InputValidator.isPhoneNumber(getPhone())) {
                    initViews();
                } else {
                    ToastUtil.showToast(getString(R.string.mobile_error));
                }
                break;
        }
    }

    /**
     * Creates loginPresenter and the watcher, so initOnClick depends on this having run.
     */
    public void initToolbar() {
        super.clearNavigationIcon();
        hideActionBar();
        loginPresenter = new LoginPresenter(this);
        // One watcher serves both fields, so an edit in either field re-evaluates the button.
        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (phoneInput.getQbbValidatorEt().getText().toString().length() == 11){
                    codeInput.requestFocus();
                }
                // Example: phone "12345678901" (11 chars) and code "1234" enable nextButton;
                // deleting one code digit disables it again.
                if (phoneInput.getQbbValidatorEt().getText().toString().length() == 11 && codeInput.getText().toString().length() >= 4) {
                    nextButton.setEnabled(true);
                } else {
                    nextButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        phoneInput.getQbbValidatorEt().addTextChangedListener(textWatcher);
        codeInput.addTextChangedListener(textWatcher);
        if (LoginChecker.getSavedPhone()!=null){
            phoneInput.setPhone(LoginChecker.getSavedPhone());
        }
    }

    @Override
    public void onBackPressed() {
        // Back navigation is disabled on this screen
    }
}
