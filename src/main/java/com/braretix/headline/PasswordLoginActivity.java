/*
 * Logs in with phone and password. initToolbar creates loginPresenter, fills the phone field from
 * saved sources, attaches one watcher to both inputs and starts with submit disabled. The watcher
 * enables submit once both fields hold at least one character. On submit, checkPasswordLogin
 * validates the trimmed phone from initViews and the password; only then does the presenter save
 * the phone, hide the keyboard and log in. Other clicks open password reset, switch to
 * LoginActivity_ carrying the typed phone, or show the privacy page.
 */
package com.braretix.headline;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.gardato.aqq.R;
import com.braretix.headline.api.LoginPresenter;
import com.braretix.headline.utils.ClickFilter;
import com.braretix.headline.utils.InputValidator;
import com.braretix.headline.utils.LoginChecker;
import com.braretix.headline.utils.PreferenceStore;
import com.braretix.headline.utils.TextFormatter;
import com.braretix.headline.utils.ToastUtil;
import com.braretix.headline.widget.QbbValidatorEt;

public class PasswordLoginActivity extends BaseActivity {

    private LoginPresenter loginPresenter;
    TextView loginCodeLink, submitButton, tvUserProduce, jumpLink;
    QbbValidatorEt phoneInput;
    EditText passwordInput;

    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Only checks for non-empty text; example: phone "1" and password "a" enable the
            // button, and clearing either disables it. Full validation waits for the click.
            if (phoneInput.getQbbValidatorEt().getText().toString().length() >= 1 && passwordInput.getText().toString().length() >= 1) {
                submitButton.setEnabled(true);
            } else {
                submitButton.setEnabled(false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    public void initOnClick(View view) {
        switch (view.getId()) {
            case R.id.forget_password_tv:
                ResetPwdActivity.start(this);
                break;
            case R.id.loginPasswordCodeTv:
                finish();
                // finish() comes before startActivity. The typed phone text, untrimmed, goes along
                // as the user_name extra.
                startActivity(new Intent(this, LoginActivity_.class).putExtra("user_name", phoneInput.getQbbValidatorEt().getText() + "")
                );
                break;
            case R.id.tvUserProduce:
                AppWebActivity_.builder(this).url("http://m.news.example/help/privacy.html").start();
                break;
            case R.id.loginPasswordLoginBtn:
                if (!ClickFilter.isDoubleClick()) {
                    // Double-tap filter first, then validation; saving and login run only when
                    // both pass, each reading the trimmed phone from initViews.
                    if (checkPasswordLogin()) {
                        loginPresenter.savePhone(initViews());
                        loginPresenter.hideKeyboard(phoneInput);
                        loginPresenter.loginByPassword(getPassword(), initViews());
                    }
                }
                break;
        }
    }

    private boolean checkPasswordLogin() {
        boolean res = false;
        // Phone is checked before password, so only the first failure gets a toast.
        if (!InputValidator.isPhoneNumber(initViews())) {
            ToastUtil.showToast(getString(R.string.mobile_error));
        } else if (!TextFormatter.isNotBlank(getPassword())) {
            ToastUtil.showToast(getString(R.string.pwd_error));
        } else {
            res = true;
        }
        return res;
    }

    public void initToolbar() {
        setTitle2("密码登录");
        loginPresenter = new LoginPresenter(this);
        // Later sources win. A non-null saved phone is overwritten by a non-null keyPhone
        // preference, and both by a non-empty user_name extra.
        if (LoginChecker.getSavedPhone() != null)
            phoneInput.setPhone(LoginChecker.getSavedPhone());
        if (PreferenceStore.getInstance().getString(PhoneLoginActivity.keyPhone) != null) {
            phoneInput.setPhone(PreferenceStore.getInstance().getString(PhoneLoginActivity.keyPhone));
        }
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            String user_name = extras.getString("user_name");
            if (!TextUtils.isEmpty(user_name)) {
                phoneInput.setPhone(user_name);
            }
        }

        // With no phone text, the clear button is hidden.
        if (!TextFormatter.isNotBlank(phoneInput.getQbbValidatorEt().getText().toString())) {
            phoneInput.hideClear();
        }

        phoneInput.getQbbValidatorEt().addTextChangedListener(textWatcher);
        passwordInput.addTextChangedListener(textWatcher);

        // setPhone ran before the watcher was attached, so the button stays disabled until an edit
        // leaves both fields filled.
        submitButton.setEnabled(false);
    }

    public String getPassword() {
        return passwordInput.getText().toString().trim();
    }

    /**
     * Returns the trimmed phone text used for validation, saving and login.
     */
    public String initViews() {
        return String.valueOf(phoneInput.getQbbValidatorEt().getText()).trim();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Hides the keyboard first and finishes 100 ms later, so the keyboard closes
                // before the screen goes.
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(passwordInput.getWindowToken(), 0);
                passwordInput.postDelayed(new Runnable() {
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
    }


}
