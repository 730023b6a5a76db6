/*
 * Collects free-text feedback and posts it to the advice endpoint. The right title acts as the
 * send button: it trims the text, checks it and submits it. On success initToolbar hides the
 * keyboard and closes the screen.
 */
package com.braretix.headline;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.obdeno.common.util.ActivityUtil;
import com.braretix.headline.utils.ToastUtil;
import com.braretix.headline.utils.UiUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class FeedBackActivity extends BaseActivity {
    String feedbackContent;
    EditText inputText;

    public static void start(Context context) {
        ActivityUtil.startActivity(context, FeedBackActivity_.class, false, null);
    }

    /**
     * On code 200 a success toast is shown and the screen closes. Other codes toast the server's
     * ErrorMsg and keep the text for another try. Network failures are not reported from this
     * callback.
     */
    private void submitFeedback(String content) {
        HashMap<String, String> params = HeadLineApp.getInstance().getBaseParams("post", "Center/Advice/addAdvice");
        params.put("contents", content);

        commitRequest(HeadLineApp.getInstance().getUrl(params), params, new ResultCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject, int errorCode) {
                if (errorCode == 200) {
                    ToastUtil.showToast("反馈成功");
                    initToolbar();
                } else {
                    ToastUtil.showToast(jsonObject.optString("ErrorMsg"));
                }
            }

            @Override
            public void onFailure(JSONObject jsonObject, int errorCode) {

            }
        });
    }

    public void hideKeyboard(EditText editText) {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    public void afterViews() {
        setTitle2("意见反馈");
        setRightTitle("发送");
        inputText.setFocusable(true);
        inputText.setFocusableInTouchMode(true);
        inputText.requestFocus();
        inputText.findFocus();
        inputText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        getRightTitleView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                feedbackContent = inputText.getText().toString().trim();
                // Length is counted after trimming: 2000 characters pass, while 2001 are rejected
                // before any request is made.
                if (feedbackContent.isEmpty()) {
                    ToastUtil.showToast("请输入反馈内容");
                } else if (feedbackContent.length() > 2000) {
                    ToastUtil.showToast("输入内容超过2000字符");
                } else {
                    submitFeedback(feedbackContent);
                }
            }
        });
        // Focus is requested above so the keyboard opens on the input field.
        UiUtils.showSoftKeyboard(this, inputText);
    }

    /**
     * Hides the keyboard before finishing so it does not stay up over the previous screen.
     */
    public void initToolbar() {
        hideKeyboard(inputText);
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The keyboard is also hidden whenever the screen pauses, for example when leaving without
        // sending.
        hideKeyboard(inputText);
    }
}
