/*
 * A bottom comment panel that follows the soft keyboard. A global layout listener on an anchor
 * view measures the keyboard, the height is kept in a shared device helper, and the inner comment
 * box is lifted by that height. attachToView must run before keyboard tracking starts, and
 * detachListeners removes the listener and drops both callbacks. showInput either opens login or
 * shows the panel with focus and the keyboard. Send, cancel, a tap on the panel or a falling
 * keyboard height each hide it and notify the InputListener.
 */
package com.braretix.headline.widget;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdeno.common.log.DebugLog;
import com.obdeno.common.util.KeyboardUtils;
import com.gardato.aqq.R;
import com.braretix.headline.HeadLineApp;
import com.braretix.headline.PhoneLoginActivity;
import com.braretix.headline.utils.LoginChecker;
import com.braretix.headline.utils.Logger;
import com.braretix.headline.utils.ToastUtil;
import com.braretix.headline.utils.UiUtils;

public class CommentInputLayout extends LinearLayout{

    private EditText inputEdit;
    private TextView sendTv;
    private TextView cancelTv;
    private TextView titleTv;

    /**
     * View whose visible frame is measured; held only between attachToView and detachListeners.
     */
    private View anchorView;
    private boolean keyboardAttached;//是否按键盘高度调整输入框的底部边距
    private int keyboardHeight;//当前键盘的高度
    private int lastKeyboardHeight;//上一次键盘的高度,通过OnGlobalLayoutListener可以得到
    /**
     * Kept so detachListeners can remove the exact instance that was added.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    private InputListener inputListener;
    private LinearLayout commentLayout;

    public CommentInputLayout(Context context) {
        super(context);
    }

    public CommentInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommentInputLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Acts only when height beats the largest height seen so far and the stored height is at most
     * 400, so once a value above 400 is saved, later calls do nothing. Example on KITKAT_WATCH or
     * newer: measured 900 with content height 120 stores and applies 780.
     */
    private void adjustForKeyboard(int height) {
        if (keyboardHeight < height) {
            Logger.info("emojiInputLayout soft height = " + height);
            if (HeadLineApp.deviceHelper.getKeyboardHeight() <= 400) {
                // The field keeps the unadjusted height, so the comparison above always uses raw
                // measurements.
                keyboardHeight = height;
                int bottomHeight = 0;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
                    bottomHeight = UiUtils.getContentHeight(getContext());
                    Logger.info("emojiInputLayout setKeybordHeight =" + height + "--bottomHeight = " + bottomHeight);
                    height -= bottomHeight;
                }

                HeadLineApp.deviceHelper.setKeyboardHeight(height);
                DebugLog.log("setKeybordHeight = " + height);
                setKeybordHeight(height);
            }
        }
    }

    /**
     * The keyboard is hidden before the panel, and the listener is notified last, after the panel
     * is already gone.
     */
    private void hideInput() {
        KeyboardUtils.hideKeyboard(getContext());
        setVisibility(View.GONE);
        if(inputListener!=null){
            inputListener.onHide();
        }
    }

    /**
     * Does nothing unless attachToView was given attached=true. The 50 ms post runs the margin
     * change after the current layout callback has returned.
     */
    private void setKeybordHeight(final int height) {
        if (keyboardAttached) {
            CommentInputLayout.this.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The cast requires commentLayout's parent to be a LinearLayout; the bottom
                    // margin lifts the box height pixels above the panel's bottom.
                    LayoutParams lp = (LayoutParams) commentLayout.getLayoutParams();
                    lp.setMargins(0, 0, 0, height);
                    commentLayout.setLayoutParams(lp);
                }
            }, 50);
        }
    }

    /**
     * After the first call anchorView is null, so a second call only clears the already-null
     * fields.
     */
    public void detachListeners() {
        if (anchorView != null) {
            anchorView.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
        }
        layoutListener = null;
        inputListener = null;
        anchorView = null;
    }

    /**
     * A stored height above 400 is applied at once, so the box is placed before any new
     * measurement. Calling this again before detachListeners overwrites the stored listener
     * reference.
     */
    public void attachToView(View view, boolean attached) {
        keyboardAttached = attached;
        anchorView = view;
        if (anchorView != null) {
            if (HeadLineApp.deviceHelper.getKeyboardHeight() > 400) {
                setKeybordHeight(HeadLineApp.deviceHelper.getKeyboardHeight());
            }
            layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    Rect r = new Rect();
                    anchorView.getWindowVisibleDisplayFrame(r);
                    int rootViewHeight = anchorView.getRootView().getHeight();
                    // The keyboard height is the part of the root view below the visible frame;
                    // for example, root 1920 and visible bottom 1100 give 820.
                    int keyboardHeight = rootViewHeight - r.bottom;
                    Logger.info("emojiInputLayout keyboardHeight = " + keyboardHeight);

                    // Example: the previous height 820 followed by 0 hides the panel, while
                    // changes of 50 pixels or less are ignored.
                    if (lastKeyboardHeight - keyboardHeight > 50) {//关闭键盘
                        hideInput();
                    }

                    lastKeyboardHeight = keyboardHeight;
                    // Heights of 400 or less are not treated as a keyboard.
                    if (keyboardHeight > 400) {
                        adjustForKeyboard(keyboardHeight);
                    }
                }
            };
            anchorView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        }
    }

    public void setInputListener(InputListener listener) {
        this.inputListener = listener;
    }

    public void showInput(){
        // Signed out, the login screen opens and the panel stays hidden.
        if(!LoginChecker.isLoggedIn()){
            PhoneLoginActivity.launch(getContext());
            if(inputListener!=null){
                inputListener.onLoginRequired();
            }
        }else{
            // The panel is made visible before focus is requested, and the keyboard is shown after
            // that.
            setVisibility(View.VISIBLE);
            inputEdit.requestFocus();
            KeyboardUtils.showKeyboard(getContext());
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        inputEdit = (EditText) findViewById(R.id.edittext);
        sendTv = (TextView) findViewById(R.id.send_tv);
        titleTv = (TextView) findViewById(R.id.tvTitle);
        // Setting a click listener, even null, makes the title clickable, so taps on it are
        // consumed and do not reach the panel's own hide listener.
        titleTv.setOnClickListener(null);
        cancelTv = (TextView) findViewById(R.id.tvCancle);
        commentLayout = (LinearLayout) findViewById(R.id.comment_layout);

        sendTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // When passRateLimit returns false, the tap does nothing.
                if (UiUtils.passRateLimit()) {
                    String content = inputEdit.getText().toString().trim();
                    if (TextUtils.isEmpty(content)) {
                        ToastUtil.showToast("内容不能为空哦");
                    } else {
                        if(inputListener!=null){
                            inputListener.onSend(content);
                        }
                        // Clearing the text resets the box for the next comment, and the watcher
                        // below then disables send again.
                        inputEdit.setText("");
                        hideInput();
                    }
                }
            }
        });

        // Send starts disabled and is only re-enabled through the watcher once trimmed text
        // exists.
        sendTv.setEnabled(false);
        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Whitespace-only input counts as empty, so the button stays disabled and grey.
                if (s.toString().trim().length() == 0) {
                    sendTv.setEnabled(false);
                    sendTv.setTextColor(getResources().getColor(R.color.gray));
                } else {
                    sendTv.setEnabled(true);
                    sendTv.setTextColor(getResources().getColor(R.color.cff6699));
                }
            }
        });

        cancelTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideInput();
            }
        });

        // Taps on the panel area outside clickable children close it just like cancel does.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideInput();
            }
        });
    }

    /**
     * A null or empty nick leaves the previous hint in place.
     */
    public void setBaseCommentInfo(String mentionWhomNick) {
        if (!TextUtils.isEmpty(mentionWhomNick)) {
            inputEdit.setHint(mentionWhomNick);
        }
    }

    /**
     * Callbacks for a sent comment (already trimmed and non-empty), a redirect to login, and the
     * panel being hidden.
     */
    public interface InputListener{
        void onSend(String content);
        void onLoginRequired();
        void onHide();
    }

}
