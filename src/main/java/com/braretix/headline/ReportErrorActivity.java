/*
 * Lets the user report a problem with an article by ticking any of seven reasons and/or typing a
 * description, then posts it and closes. Checked reason codes accumulate in selectedIds. The check
 * listener and the text watcher both set the submit button's clickable state and look from that
 * string and the text. onClick re-checks both before submitReport sends the request. On a 200
 * result the keyboard is hidden and the screen finishes shortly after, while touch and layout
 * listeners keep the description box scrollable inside the ScrollView and scroll the page as the
 * soft keyboard opens or closes.
 */
package com.braretix.headline;

import android.content.Context;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obdeno.common.log.DebugLog;
import com.obdeno.common.util.KeyboardUtils;
import com.gardato.aqq.R;
import com.braretix.headline.utils.AppEnums;
import com.braretix.headline.utils.ToastUtil;
import com.braretix.headline.widget.checkItemLayout;

import java.util.HashMap;

import org.json.JSONObject;

public class ReportErrorActivity extends BaseActivity implements View.OnTouchListener {

    /**
     * Article id sent as itemid; start passes it to the generated builder's withArticleId.
     */
    public String itemId;

    checkItemLayout option1;
    checkItemLayout option2;
    checkItemLayout option3;
    checkItemLayout option4;
    checkItemLayout option5;
    checkItemLayout option6;
    checkItemLayout option7;
    EditText contentEdit;
    TextView submitView;
    ScrollView scrollView;

    /**
     * These hold the keyboard height seen at the previous layout pass and the largest height seen
     * so far; checkKeyboard uses both.
     */
    private int lastKeyboardHeight;
    private int keyboardMaxHeight;
    // checked reason codes, each followed by a comma
    private String selectedIds = "";

    private com.braretix.headline.widget.checkItemLayout.OnCheckListener checkListener = new com.braretix.headline.widget.checkItemLayout.OnCheckListener() {
        @Override
        public void onCheckChanged(boolean isChecked, int type) {
            // For example, checking 2 then 5 gives "2,5,", and unchecking 2 then removes "2," to
            // leave "5,".
            if (isChecked) {
                selectedIds += type + ",";
            } else {
                selectedIds = selectedIds.replace(type + ",", "");
            }
            // Submit stays disabled only while no reason is checked and the trimmed text is empty;
            // otherwise it turns clickable with the red background.
            if (TextUtils.isEmpty(selectedIds) && contentEdit.getText().toString().trim().length() <= 0) {
                submitView.setClickable(false);
                submitView.setBackgroundResource(R.drawable.gray_btn_bgdddddd);
                submitView.setTextColor(getResources().getColor(R.color.common_white));
            } else {
                submitView.setClickable(true);
                submitView.setBackgroundResource(R.drawable.red_corners_bg);
                submitView.setTextColor(getResources().getColor(R.color.common_white));
            }
        }
    };

    public static void start(Context context, String itemId) {
        ReportErrorActivity_.newBuilder(context)
                .withArticleId(itemId)
                .start();
    }

    private void submitReport(String cont) {
        // Text over 1000 characters is refused with a toast, and nothing is sent.
        if (cont.length() > 1000) {
            ToastUtil.showToast("最多1000字符");
        } else {
            HashMap<String, String> params = HeadLineApp.getInstance().getBaseParams("post", "Center/Report/addReport");
            params.put("itemid", itemId);
            params.put("itemtype", AppEnums.TargetType.ARTICLE.code);
            params.put("cont", cont);
            // A selection of "2,5," is sent as "2,5", and an empty string is sent unchanged.
            String type = this.selectedIds;
            // drop the trailing comma
            params.put("type", !TextUtils.isEmpty(type) ? type.substring(0, type.length() - 1) : type);
            commitRequest(HeadLineApp.getInstance().getUrl(params), params, new ResultCallback() {
                @Override
                public void onSuccess(JSONObject response, int resultCode) {
                    // On 200 a toast confirms and initViews closes the screen; other codes and
                    // failures are silent.
                    if (resultCode == 200) {
                        ToastUtil.showToast("反馈成功");
                        initViews();
                    }
                }

                @Override
                public void onFailure(JSONObject response, int resultNo) {

                }
            });
        }
    }

    /**
     * Compares the text layout height with the inner height between the compound paddings. For
     * example, layout 600 and view 300 with paddings 10 and 10 give a range of 320, so at scrollY
     * 0 the test 0 < 319 is true. The pre-decrement makes the bottom test scrollY < range - 1, and
     * text that fits gives a negative range, so scrollY 0 returns false.
     */
    private boolean isContentScrollable(EditText view) {
        int scrollY = view.getScrollY();
        int scrollRange = view.getLayout().getHeight()
                - (view.getHeight() - view.getCompoundPaddingTop() - view.getCompoundPaddingBottom());
        return scrollRange != 0 && (scrollY > 0 || scrollY < --scrollRange);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.input_edit:
                if (isContentScrollable(contentEdit)) {
                    // let the edit text scroll its own content instead of the parent
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    // The parent gets interception back when the finger lifts.
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
                break;
        }
        // Returning false lets the edit text still handle the touch itself.
        return false;
    }

    private void initViews() {
        // Despite its name, this hides the keyboard and finishes the activity 200 ms later. In
        // this class it runs only after a successful report.
        KeyboardUtils.hideKeyboard(this);
        contentEdit.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 200);
    }

    public void checkKeyboard(final View anchor) {
        if (anchor != null) {
            anchor.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    Rect r = new Rect();
                    DebugLog.log("reporterror GlobalLayout = ");
                    anchor.getWindowVisibleDisplayFrame(r);
                    // height hidden below the visible frame, i.e. the soft keyboard
                    int keyboardHeight = anchor.getRootView().getHeight() - r.bottom;
                    // A drop of more than 50 px since the last pass counts as the keyboard
                    // closing, and ScrollView clamps the negative offset to the top. For example,
                    // root height 1920 and r.bottom 1100 give a keyboard height of 820.
                    if (lastKeyboardHeight - keyboardHeight > 50) {
                        DebugLog.log("reporterror scrollTo = " + -(keyboardMaxHeight + 400));
                        scrollView.scrollTo(0, -(keyboardMaxHeight + 400));
                    }
                    // Stored before the open check, so the next pass compares against this height.
                    lastKeyboardHeight = keyboardHeight;
                    // Heights above 400 px count as an open keyboard. The page then scrolls 200 ms
                    // later to the largest height seen plus 400, which ScrollView clamps to its
                    // bottom.
                    if (keyboardHeight > 400) {
                        if (keyboardMaxHeight < keyboardHeight) {
                            keyboardMaxHeight = keyboardHeight;
                        }
                        DebugLog.log("reporterror scrollTo = " + (keyboardMaxHeight + 400));

                        scrollView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                scrollView.scrollTo(0, keyboardMaxHeight + 400);
                            }
                        }, 200);
                    }
                }
            });
        }
    }

    public void initToolbar() {
        setTitle2("我要报错");
        // The button starts disabled, and the listeners below enable it.
        submitView.setClickable(false);
        option1.setItem(AppEnums.ReportReason.ONE.getCode(), AppEnums.ReportReason.ONE.getText());
        option2.setItem(AppEnums.ReportReason.TWO.getCode(), AppEnums.ReportReason.TWO.getText());
        option3.setItem(AppEnums.ReportReason.THREE.getCode(), AppEnums.ReportReason.THREE.getText());
        option4.setItem(AppEnums.ReportReason.FOUR.getCode(), AppEnums.ReportReason.FOUR.getText());
        option5.setItem(AppEnums.ReportReason.FIVE.getCode(), AppEnums.ReportReason.FIVE.getText());
        option6.setItem(AppEnums.ReportReason.SIX.getCode(), AppEnums.ReportReason.SIX.getText());
        // Each option shows its reason's text and reports its code to checkListener, so the codes
        // end up in selectedIds.
        option7.setItem(AppEnums.ReportReason.SEVER.getCode(), AppEnums.ReportReason.SEVER.getText());
        option1.setOnCheckListener(checkListener);
        option2.setOnCheckListener(checkListener);
        option3.setOnCheckListener(checkListener);
        option4.setOnCheckListener(checkListener);
        option5.setOnCheckListener(checkListener);
        option6.setOnCheckListener(checkListener);
        option7.setOnCheckListener(checkListener);
        option7.hideDivider();
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The untrimmed length is tested, so spaces alone enable submit; onClick trims
                // again and sends nothing if no reason is checked either.
                if (s.length() > 0) {
                    submitView.setClickable(true);
                    submitView.setBackgroundResource(R.drawable.red_corners_bg);
                    submitView.setTextColor(getResources().getColor(R.color.common_white));
                } else {
                    // Empty text disables the button only when no reason is checked.
                    if (TextUtils.isEmpty(selectedIds)) {
                        submitView.setClickable(false);
                        submitView.setBackgroundResource(R.drawable.gray_btn_bgdddddd);
                        submitView.setTextColor(getResources().getColor(R.color.common_white));
                    }
                }
            }
        });
        // Touches go through onTouch so the box can scroll its own content.
        contentEdit.setOnTouchListener(this);
        contentEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DebugLog.log("fullScroll  setOnClickListener");
                contentEdit.requestFocus();
                // Focuses the box, then scrolls the page to the bottom 150 ms later.
                contentEdit.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                    }
                }, 150);
            }
        });
        contentEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                DebugLog.log("fullScroll hasFocus = " + hasFocus);
                DebugLog.log("fullScroll");
                // Runs on both gaining and losing focus.
                contentEdit.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                    }
                }, 150);
            }
        });
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit_tv:
                String cot = contentEdit.getText().toString().trim();
                // Nothing is sent when there is neither a checked reason nor trimmed text, even if
                // the button was clickable.
                if (TextUtils.isEmpty(selectedIds) && TextUtils.isEmpty(cot)) {
                    return;
                }
                DebugLog.log("report error ids = " + selectedIds);

                submitReport(cot);
                break;
        }
    }
}
