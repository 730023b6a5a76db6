/*
 * A TextView that acts as a send-code button with a one-minute countdown. startCountDown disables
 * it and shows the seconds left each second, and onFinish enables it again with the retry text.
 */
package com.braretix.headline.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.TextView;

import com.gardato.aqq.R;

public class TimeButton extends TextView {
    private CountDownTimer countDownTimer;
    /**
     * The timer ticks every 1000 ms, so this gives about 60 ticks.
     */
    private long totalMillis = 60000; // 1分钟
    private String tickSuffix = "秒后重新获取";
    private String finishText = "重新获取";
    private String label="获取验证码";

    public TimeButton(Context context) {
        super(context);
    }

    public TimeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets the text and the selector color, and returns this so setup calls can be chained.
     */
    public TimeButton setLabel(String label) {
        this.label=label;
        setText(this.label);
        setTextColor(getResources().getColorStateList(R.color.login_code_selector));
        return this;
    }

    /**
     * The timer is stored so that cancelCountDown can stop it later.
     */
    public void startCountDown() {
        setEnabled(false);
        countDownTimer = new CountDownTimer(totalMillis, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division drops the fraction: 59400 ms left shows as 59 followed by the
                // suffix.
                setText(millisUntilFinished / 1000 + tickSuffix);
                setTextColor(getResources().getColor(R.color.hint));
            }

            @Override
            public void onFinish() {
                setEnabled(true);
                setText(finishText);
                setTextColor(getResources().getColorStateList(R.color.login_code_selector));
            }
        }.start();
    }

    /**
     * A cancelled CountDownTimer does not call onFinish, so the button stays disabled after this
     * until something else enables it.
     */
    public void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }
}
