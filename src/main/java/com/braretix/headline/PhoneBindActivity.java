/*
 * Binds a mobile number, with a password and an SMS verification code, to the logged-in account.
 * All three inputs share inputWatcher, which enables the bind button only when every field looks
 * complete. The phone field also moves focus to the password once it holds 11 characters. The
 * timer button validates phone and password, then requests a code through initToolbar, and the
 * countdown starts only on a 200 reply. The bind button runs initViews, which validates again,
 * sends the password's MD5 with the code and number, and on success stores the binding locally,
 * posts a sticky BindMobileEvent and closes.
 */
package com.braretix.headline;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.braretix.headline.utils.Md5Util;
import com.gardato.aqq.R;
import com.braretix.headline.event.BindMobileEvent;
import com.braretix.headline.utils.InputValidator;
import com.braretix.headline.utils.LoginChecker;
import com.braretix.headline.utils.ToastUtil;
import com.braretix.headline.widget.QbbPasswordEt;
import com.braretix.headline.widget.QbbValidatorEt;
import com.braretix.headline.widget.TimeButton;

import java.util.HashMap;

import org.json.JSONObject;

public class PhoneBindActivity  extends BaseActivity {
    QbbValidatorEt phoneInput;
    QbbPasswordEt passwordInput;
    EditText codeInput;
    TextView bindButton;
    TimeButton codeTimerButton;

    public static void start(Context context){
        context.startActivity(new Intent(context, BindPhoneActivity_.class));
    }

    TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int needRemove, int typeStart) {

        }
        @Override
        public void onTextChanged(CharSequence charSequence, int start, int needRemove, int typeEnd) {
            // Lengths are of the raw, untrimmed text, while submission trims. Example: an
            // 11-character phone, a 6-character password and a 5-character code leave the button
            // disabled; one more code character enables it.
            int len = phoneInput.getQbbValidatorEt().getText().length();
            int len2 = passwordInput.getQbbValidatorEt().getText().length();
            int len3 = codeInput.getText().toString().length();
            if  (len != 11){
                bindButton.setEnabled(false);
            }else if (len2 < 6){
                bindButton.setEnabled(false);
            }else if (len3 < 6){
                bindButton.setEnabled(false);
            }else{
                bindButton.setEnabled(true);
            }
        }
        @Override
        public void afterTextChanged(Editable editable) {}
    };

    private void initToolbar(){
        HashMap<String,String> params = HeadLineApp.getInstance().getBaseParams("post", "Passport/User/sendMobileCode");
        params.put("type", "6");
        // Sends the trimmed number, the same form that initOnClick has just validated.
        params.put("mobile",phoneInput.getQbbValidatorEt().getText().toString().trim());

        String url = HeadLineApp.getInstance().getUrl(params);
        commitRequestWithOptions(url, params, new ResultCallback() {
            @Override
            public void onSuccess(JSONObject result, int ret) {
                // The countdown starts only after a 200 reply, so a failed send does not start it.
                if (ret==200){
                    ToastUtil.showToast("短信发送成功");
                    codeTimerButton.startCountDown();
                }
            }
            @Override
            public void onFailure(JSONObject result, int ret) {

            }
        },true, false);
    }

    private void initViews(){
        // Each check shows its own toast and returns before any request is made. The code field is
        // checked with isInvalidUsername.
        final String phone = phoneInput.getQbbValidatorEt().getText().toString().trim();
        if (!InputValidator.isPhoneNumber(phone)){
            ToastUtil.showToast(R.string.mobile_error);
            return;
        }

        String password = passwordInput.getQbbValidatorEt().getText().toString().trim();
        if (InputValidator.isInvalidPassword(password)){
            ToastUtil.showToast(R.string.pwd_error);
            return;
        }


        String code = codeInput.getText().toString().trim();
        if (InputValidator.isInvalidUsername(code)){
            ToastUtil.showToast(R.string.mobile_code_error);
            return;
        }


        HashMap<String,String> params = HeadLineApp.getInstance().getBaseParams("post", "Passport/Connect/bindMobile");
        // Only the MD5 digest of the trimmed password goes into this request, not the plain text.
        params.put("pwd", Md5Util.md5(password));
        params.put("code", code);
        params.put("mobile", phone);
        String url = HeadLineApp.getInstance().getUrl(params);
        commitRequestWithOptions(url, params, new ResultCallback() {
            @Override
            public void onSuccess(JSONObject result, int ret) {
                if (ret==200){
                    // Local login state changes only after a 200 reply. The event is posted
                    // sticky, so a subscriber that registers later can still receive it.
                    LoginChecker.setBindState(1);
                    LoginChecker.setMobile(phone);
                    ToastUtil.showToast("绑定成功");

                    de.greenrobot.event.EventBus.getDefault().postSticky(new BindMobileEvent());
                    finish();
                }
            }

            @Override
            public void onFailure(JSONObject result, int ret) {

            }
        },true, false);

    }


    public void initOnClick(View v){
        switch (v.getId()){
            case R.id.loginTimeBtn:
                // Requesting a code needs a valid phone number and a trimmed password of at least
                // 6 characters; break leaves the switch without sending.
                boolean flag = InputValidator.isPhoneNumber(phoneInput.getQbbValidatorEt().getText().toString().trim());
                if (!flag){
                    ToastUtil.showToast("请输入正确的手机号！");
                    break;
                }

                String password = passwordInput.getQbbValidatorEt().getText().toString().trim();
                if (password.length() < 6){
                    ToastUtil.showToast("密码至少为6位！");
                    break;
                }

                initToolbar();
                break;


        }
    }

    public void initView() {
        setTitle2("绑定手机");

        TextView tv = ((TextView)passwordInput.findViewById(R.id.name_tv));
        tv.setText("密码");

            bindButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    initViews();
                }
            });



        // This focus watcher is added before inputWatcher, so on the 11th phone character focus
        // moves to the password field before the button state is recomputed.
        phoneInput.getQbbValidatorEt().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int needRemove, int typeStart) {

            }
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int needRemove, int typeEnd) {
                int len = phoneInput.getQbbValidatorEt().getText().length();
                if  (len == 11){
                    passwordInput.getQbbValidatorEt().requestFocus();
                }
            }
            @Override
            public void afterTextChanged(Editable editable) {}
        });

        // Until one of these fields changes, the bind button keeps whatever enabled state it
        // already had.
        phoneInput .getQbbValidatorEt().addTextChangedListener(inputWatcher);
        passwordInput.getQbbValidatorEt().addTextChangedListener(inputWatcher);
        codeInput.addTextChangedListener(inputWatcher);

    }
}
