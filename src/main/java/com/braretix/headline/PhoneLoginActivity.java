/*
 * Main login screen with one phone field and two modes, SMS code and password. loginMode and
 * isPasswordLogin track the mode, and the two tabs switch it with slide and scale animations.
 * initToolbar must run first: it registers with EventBus, creates loginPresenter, fills the phone
 * field after short delays and starts in code mode. The login button validates according to
 * loginMode before calling the presenter, and the timer button requests a code through initViews.
 * Third-party logins go through LoginManager, whose results return through onActivityResult and a
 * KeyValuePair event. A CountHolder event closes the screen, and onDestroy unregisters and cancels
 * pending work.
 */
package com.braretix.headline;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.analytics.agent.CrashReporter;
import com.obdeno.common.log.DebugLog;
import com.obdeno.common.util.ActivityUtil;
import com.gardato.aqq.R;
import com.braretix.headline.api.LoginPresenter;
import com.braretix.headline.event.CountHolder;
import com.braretix.headline.event.KeyValuePair;
import com.braretix.headline.utils.ClickFilter;
import com.braretix.headline.utils.InputValidator;
import com.braretix.headline.utils.LoginChecker;
import com.braretix.headline.utils.PreferenceStore;
import com.braretix.headline.utils.TextFormatter;
import com.braretix.headline.utils.ToastUtil;
import com.braretix.headline.utils.UiUtils;
import com.braretix.headline.utils.login.LoginManager;
import com.braretix.headline.widget.QbbValidatorEt;
import com.braretix.headline.widget.TimeButton;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

import org.json.JSONObject;

public class PhoneLoginActivity extends BaseActivity {

    private LoginPresenter loginPresenter;
    /**
     * keyPhone holds a phone to pre-fill and is also read by PasswordLoginActivity. The next three
     * keys drive the description text and button label, and are used only when all three are
     * non-empty.
     */
    public static String keyPhone = "LoginPhone";
    public static String keyDesc = "LoginDesc";
    public static String keyBtnDesc = "LoginBtnDesc";
    public static String keyNum = "LoginNum";
    ImageView loadingImage;
    TextView loginButton;
    QbbValidatorEt phoneInput;
    LinearLayout weiboButton, codeInputContainer, passwordInputContainer, wechatButton;
    LinearLayout qqButton;
    LinearLayout rootLayout;
    EditText codeInput;
    ImageView closeButton;
    TextView forgetPasswordView;
    TextView descView;
    TextView codeLoginTab;
    LinearLayout codeLoginLayout;
    LinearLayout passwordLoginLayout;
    TimeButton sendCodeButton;
    EditText passwordInput;
    TextView passwordTab;
    /**
     * loginMode decides which validation and login call the button uses. isPasswordLogin stops a
     * tap on the already-active tab from re-running the switch.
     */
    private final int modePassword = 1;
    private final int modeCode = 2;
    private int loginMode;
    private boolean isPasswordLogin = false;

    private String getCode() {
        return codeInput.getText().toString().trim();
    }

    private String getPhone() {
        return phoneInput.getQbbValidatorEt().getText().toString().trim();
    }

    /**
     * Phone first, then the second field, as in checkCodeLogin; only the first failure gets a
     * toast.
     */
    private boolean checkPasswordLogin() {
        boolean res = false;
        if (!InputValidator.isPhoneNumber(getPhone())) {
            ToastUtil.showToast(getString(R.string.mobile_error));
        } else if (!TextFormatter.isNotBlank(getPassword())) {
            ToastUtil.showToast(getString(R.string.pwd_error));
        } else {
            res = true;
        }
        return res;
    }

    private boolean checkCodeLogin(){
        boolean res = false;
        if (!InputValidator.isPhoneNumber(getPhone())) {
            ToastUtil.showToast(getString(R.string.mobile_error));
        } else if (!TextFormatter.isNotBlank(getCode())) {
            ToastUtil.showToast(getString(R.string.mobile_code_error));
        } else {
            res = true;
        }
        return res;
    }

    public static void launch(Context context) {
        ActivityUtil.startActivity(context, LoginActivity_.class, false, null);
    }

    /**
     * Empty override; this screen's slide-up and slide-down transitions are set in initToolbar and
     * onBackPressed.
     */
    @Override
    protected void applyTransitionAnimation() {

    }

    public void initOnClick(View view) {
        switch (view.getId()) {
            case R.id.ll_container:
                loginPresenter.hideKeyboard(wechatButton);
                break;
            case R.id.btn_login:
                    // ClickFilter is checked first, and && skips validation and its toasts on a
                    // filtered tap. Only code mode reports the Login_Button_Click event.
                    if (loginMode == modeCode) {
                        if (!ClickFilter.isDoubleClick() && checkCodeLogin()) {
                            CrashReporter.reportEvent(PhoneLoginActivity.this, "Login_Button_Click");
                            loginPresenter.savePhone(getPhone());
                            loginPresenter.hideKeyboard(codeInput);
                            loginPresenter.loginByCode(getCode(), getPhone());
                        }
                    } else {
                        if (!ClickFilter.isDoubleClick() && checkPasswordLogin()) {
                            loginPresenter.savePhone(getPhone());
                            loginPresenter.hideKeyboard(phoneInput);
                            loginPresenter.loginByPassword(getPassword(), getPhone());
                        }
                    }
                    break;
            case R.id.iv_channel_close:
                // Routed through onBackPressed so the close button gets the same slide-down exit.
                PhoneLoginActivity.this.onBackPressed();
                break;
            case R.id.loginTimeBtn:
                if (InputValidator.isPhoneNumber(getPhone())) {
                    CrashReporter.reportEvent(PhoneLoginActivity.this, "Login_Send_Code");
                    // Focus and keyboard move to the code field before the request is sent. The
                    // countdown itself starts only when the response arrives with request_id 200.
                    codeInput.requestFocus();
                    UiUtils.showSoftKeyboard(this, codeInput);
                    initViews();
                } else {
                    ToastUtil.showToast(getString(R.string.mobile_error));
                }
                break;
            case R.id.forget_password_tv:
                ResetPwdActivity.start(this);
                break;
            case R.id.et_container_auth:
                codeInput.requestFocus();
                UiUtils.showSoftKeyboard(this, codeInput);
                break;
            case R.id.et_container_password_new:
                passwordInput.requestFocus();
                UiUtils.showSoftKeyboard(this, passwordInput);
                break;
            case R.id.loginPasswordCodeTv:
                // Acts only when leaving password mode. The password is cleared on the way out,
                // and focus jumps to the code field only if the phone already has 11 characters.
                if (isPasswordLogin) {
                    isPasswordLogin = false;
                    animateTabSwitch(isPasswordLogin);
                    codeLoginLayout.setVisibility(View.VISIBLE);
                    codeLoginLayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_in));
                    passwordLoginLayout.setVisibility(View.GONE);
                    passwordLoginLayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_out));
                    codeLoginTab.setSelected(true);
                    passwordTab.setSelected(false);
                    loginMode = modeCode;
                    if (phoneInput.getQbbValidatorEt().getText().toString().length() == 11){
                        codeInput.requestFocus();
                    }
                    passwordInput.setText("");
                }
                break;
            case R.id.loginPasswordTv:
                // Mirror of the branch above: enters password mode and clears the code.
                if (!isPasswordLogin) {
                    isPasswordLogin = true;
                    animateTabSwitch(isPasswordLogin);
                    codeLoginLayout.setVisibility(View.GONE);
                    codeLoginLayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_out));
                    passwordLoginLayout.setVisibility(View.VISIBLE);
                    passwordLoginLayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_in));
                    codeLoginTab.setSelected(false);
                    passwordTab.setSelected(true);
                    loginMode = modePassword;
                    if (phoneInput.getQbbValidatorEt().getText().toString().length() == 11){
                         passwordInput.requestFocus();
                    }
                    codeInput.setText("");
                }
                break;
            case R.id.tvUserProduce:
                AppWebActivity_.builder(this).url("http://m.news.example/help/privacy.html").start();
                break;
            case R.id.tv_wechat:
                LoginManager.getInstance().loginWeChat(this);
                break;
            case R.id.tv_qq:
                LoginManager.getInstance().loginQq(this);
                break;
            case R.id.tv_weibo:
                LoginManager.getInstance().loginWeibo(this);
                break;
        }
    }

    /**
     * The argument is the new isPasswordLogin. True grows the password tab and shrinks the code
     * tab, and false does the reverse; setFillAfter keeps each tab at its end scale.
     */
    private void animateTabSwitch(boolean animate) {
        Animation animationSmall = AnimationUtils.loadAnimation(this, R.anim.scale_text_small);
        Animation animationBig = AnimationUtils.loadAnimation(this, R.anim.scale_text_big);
        animationBig.setFillAfter(true);
        animationSmall.setFillAfter(true);
        if (!animate) {
            passwordTab.startAnimation(animationSmall);
            codeLoginTab.startAnimation(animationBig);
        } else {
            passwordTab.startAnimation(animationBig);
            codeLoginTab.startAnimation(animationSmall);
        }
    }

    /**
     * Sends the SMS code request for the current phone with type "1". A success with request_id
     * 200 shows a toast and starts the countdown. The server time offset is logged on any success,
     * and failures are only logged.
     */
    private void initViews() {
        HashMap<String, String> hashMap = HeadLineApp.getInstance().getBaseParams("post", "Passport/User/sendMobileCode");
        hashMap.put("type", "1");
        hashMap.put("mobile", getPhone());
        commitRequestWithOptions(HeadLineApp.getInstance().getUrl(hashMap), hashMap, new ResultCallback() {
            @Override
            public void onSuccess(JSONObject response, int request_id) {
                DebugLog.log("init json success = " + response.toString());
                if (request_id == 200) {
                    ToastUtil.showToast("短信发送成功");
                    sendCodeButton.startCountDown();
                }
                DebugLog.log("serviceTime  diff = " + HeadLineApp.deviceHelper.getServerTimeOffset());
            }

            @Override
            public void onFailure(JSONObject response, int request_id) {
                DebugLog.log("init json = " + response.toString());
            }

        }, true, false);
    }

    public void initToolbar() {
        // The password tab starts shrunk, to match code mode, which is set as the initial mode
        // further down.
        Animation animationSmall = AnimationUtils.loadAnimation(this, R.anim.scale_text_small_fast);
        animationSmall.setFillAfter(true);
        passwordTab.startAnimation(animationSmall);
        overridePendingTransition(R.anim.push_bottom_in, R.anim.activity_stay);
        // Paired with the unregister in onDestroy; onEvent and onEventMainThread receive events
        // only in between.
        EventBus.getDefault().register(this);
        hideActionBar();
        String desc = PreferenceStore.getInstance().getString(keyDesc);
        String btnDesc = PreferenceStore.getInstance().getString(keyBtnDesc);
        String num = PreferenceStore.getInstance().getString(keyNum);
        // All three values must be non-empty to show the custom label and highlighted description.
        // Otherwise the default label is used and the description is hidden.
        if (TextUtils.isEmpty(desc) || TextUtils.isEmpty(btnDesc) || TextUtils.isEmpty(num)){
            loginButton.setText("登录");
            descView.setVisibility(View.GONE);
        }else {
            loginButton.setText(btnDesc);
            Spanned spanned = Html.fromHtml(TextFormatter.highlightText("", desc, num));
            descView.setText(spanned);
        }
        loginPresenter = new LoginPresenter(this);
        // The three fills are posted in this order with the same 50 ms delay, and each later one
        // overwrites the field. With all three present, the user_name extra ends up in the field.
        if (PreferenceStore.getInstance().getString(keyPhone) != null && PreferenceStore.getInstance().getString(keyPhone).length() > 0) {
            phoneInput.postDelayed(new Runnable() {
                @Override
                public void run() {
                    phoneInput.setPhone(PreferenceStore.getInstance().getString(keyPhone));
                }
            }, 50);
        }
        if (LoginChecker.getSavedPhone() != null && LoginChecker.getSavedPhone().length() > 0) {
            phoneInput.postDelayed(new Runnable() {
                @Override
                public void run() {
                    phoneInput.setPhone(LoginChecker.getSavedPhone());
                }
            }, 50);
        }
        sendCodeButton.setLabel("获取验证码");
        // Runs before the 50 ms fills land, so it sees the field before any of them.
        if (!TextFormatter.isNotBlank(phoneInput.getQbbValidatorEt().getText().toString())) {
            phoneInput.hideClear();
        }
        final String userName = getIntent().getStringExtra("user_name");
        if (!TextUtils.isEmpty(userName) && userName.length() > 0) {
            phoneInput.postDelayed(new Runnable() {
                @Override
                public void run() {
                    phoneInput.setPhone(userName);
                }
            }, 50);
        }

        // Starts in code mode; isPasswordLogin stays false to match.
        passwordTab.setSelected(false);
        codeLoginTab.setSelected(true);
        loginMode = modeCode;

        // The drawable is cast to AnimationDrawable, so login_animlist must be an animation list.
        loadingImage.setImageResource(R.drawable.login_animlist);
        ((AnimationDrawable) loadingImage.getDrawable()).start();

    }

    public String getPassword() {
        return passwordInput.getText().toString().trim();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every activity result to LoginManager, so third-party login flows started here
        // receive their results.
        LoginManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Sets the exit transition after super runs, sliding the screen down to mirror the
        // slide-up set in initToolbar.
        overridePendingTransition(R.anim.activity_stay, R.anim.push_bottom_out);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any running countdown. The unregister below pairs with the register in initToolbar.
        sendCodeButton.cancelCountDown();
        EventBus.getDefault().unregister(this);
        // LoginManager's cancelLogin is called on the way out, after the unregister.
        LoginManager.getInstance().cancelLogin();
    }

    /**
     * Any CountHolder posted on EventBus closes this screen; the holder's contents are not read.
     */
    public void onEvent(CountHolder holder) {
        finish();
    }


    /**
     * The event key is used as the uid and its value as the platform, both passed to a newly
     * created LoginPresenter.
     */
    public void onEventMainThread(final KeyValuePair keyValuePair) {
        String platform = keyValuePair.getValue();
        String uid = keyValuePair.getKey();
        new LoginPresenter(PhoneLoginActivity.this).loginThirdParty(uid, platform);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(phoneInput.getQbbValidatorEt().getWindowToken(), 0);
                phoneInput.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 100);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume clears LoginManager's wxRegistered flag and dismisses its dialog.
        LoginManager.getInstance().wxRegistered = false;
        LoginManager.getInstance().dismissDialog();
    }

}
