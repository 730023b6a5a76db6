/*
 * Grants a reading reward for one article once two conditions hold: a 10-second countdown has
 * finished and the reader has scrolled far enough. The hosting screen starts and stops the timer
 * and passes in content size and scroll positions. Both onFinish and onScrollY call tryGrantBonus,
 * which acts only when both flags are set. For a logged-out user it shows a one-time notice
 * instead; otherwise it posts a request through TaskManager and, on a 200 reply, shows the coin
 * toast and a lipstick dialog.
 */
package com.braretix.headline.utils;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.obdeno.common.log.DebugLog;
import com.obdeno.common.task.AsyncRequestTask;
import com.obdeno.common.task.HttpJSONData;
import com.obdeno.common.util.JsonUtil;
import com.gardato.aqq.R;
import com.braretix.headline.HeadLineApp;
import com.braretix.headline.data.LipstickData;
import com.braretix.headline.view.DialogFactory;

import java.util.HashMap;
import java.util.Locale;

/**
 * 阅读奖励工具类
 */
public class ReadBonusManager {
    private Context context;

    /** 文章是否是 被推送 的 */
    private boolean pushed;
    /** 文章ID */
    private String articleId;

    /** 文章类型 */
    private AppEnums.ContentType articleType;

    /** 阅读时长是否达到 */
    private boolean timeUp;
    /** 阅读滚动位置是否达到 */
    private boolean scrollReached;

    /** 需要阅读的秒数 */
    private final int requiredSeconds = 10;

    /** 是否已给发放阅读奖励 */
    private boolean bonusGiven;
    /** 阅读计时器 */
    private CountDownTimer readTimer;

    /** 滚动位移的临界值，超过便是滚动达标 */
    private int scrollThreshold;
    /** 滚动位移值 */
    private int scrollOffset;

    /**
     * @param context      活动上下文
     * @param articleId    文章ID
     * @param pushed       是否是 被推送 的
     * @param articleType  文章类型
     */
    public ReadBonusManager(Context context, String articleId, boolean pushed,
                            AppEnums.ContentType articleType) {
        this.context = context;
        this.articleId = articleId;
        this.pushed = pushed;
        this.articleType = articleType;

        // Ten ticks of one second each; onTick only logs the remaining seconds.
        readTimer = new CountDownTimer(requiredSeconds * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                DebugLog.debug("newsDetail read time = " + millisUntilFinished / 1000);
            }

            @Override
            public void onFinish() {
                timeUp = true;
                tryGrantBonus();
            }
        };
    }

    public static void showReadToast(Context context, String content) {
        View layout = LayoutInflater.from(context).inflate(R.layout.read_toast, null);
        TextView toastText = (TextView) layout.findViewById(R.id.content);
        toastText.setText(content);
        Toast toast = new Toast(context);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
    }

    /**
     * 计算滚动的临界值
     *
     * 这里使用阅读对象高度的3/4，而不是整个阅读对象的高度
     */
    private int calcThreshold(int totalHeight) {
        // For example, a scroll range of 2000 gives 1500, so reaching 1500 px counts as enough
        // reading.
        return totalHeight * 3 / 4;
    }

    private void showNotice() {
        String notice = context.getString(R.string.read_notice);
        // PIC and ARTICLE share the news notice, VIDEO has its own, and any other type keeps the
        // generic read_notice text.
        switch (articleType) {
            case PIC:
            case ARTICLE:
                notice = context.getString(R.string.read_news_notice);
                break;
            case VIDEO:
                notice = context.getString(R.string.read_video_notice);
                break;
        }
        DialogFactory.noticeDialog(context, notice).show();
    }

    private void tryGrantBonus() {
        if (timeUp && scrollReached && !bonusGiven) {
            // Without login nothing is requested and bonusGiven stays false, so a later trigger
            // after logging in can still grant the reward; the notice shows only while the device
            // flag is on, which is then turned off.
            if (!LoginChecker.isLoggedIn()) {
                if (HeadLineApp.deviceHelper.isReadNoticeEnabled()) {
                    showNotice();
                    HeadLineApp.deviceHelper.setReadNoticeEnabled(false);
                }
                return;
            }

            // Set before the request goes out, so a second trigger while it is pending sends no
            // duplicate.
            bonusGiven = true;

            HashMap<String, String> params = HeadLineApp.getInstance().getBaseParams("post", "Center/Article/getReadBonus");
            params.put("articleid", articleId);
            params.put("ispush", pushed ? "1" : "0");
            String readBonusUrl = HeadLineApp.getInstance().getUrl(params);

            AsyncRequestTask readBonusTask = new AsyncRequestTask()
                    .setCallback(new AsyncRequestTask.Callback() {
                        @Override
                        public void onProgress(int percent) {
                        }

                        @Override
                        public void onResult(HttpJSONData result) {
                            if (result.getStatus() == 200) {
                                int bonusAmount = result.getResult().optInt("GetCoin");
                                if (bonusAmount > 0) {
                                    String content = String.format(Locale.CHINA, "阅读奖励\n+%d金币", bonusAmount);
                                    showReadToast(context, content);
                                }
                                bonusGiven = true;
                                LipstickData data = JsonUtil.fromJson(result.getResult().optString("Lipstick"),
                                        LipstickData.class);
                                DialogFactory.showLipstickDialog(context, data);
                            } else {
                                // A non-200 status clears the flag so that a later trigger can try
                                // again.
                                bonusGiven = false;
                            }
                        }

                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onFailure(HttpJSONData result) {
                        }
                    });
            // The context is cast to Activity, so this manager must be built with an Activity; the
            // task is then tied to it for cancellation.
            TaskManager.execute((Activity) context, null, readBonusTask, readBonusUrl, params);
        }
    }

    public void startTimer() {
        if (!timeUp) {
            readTimer.start();
        }
    }

    public void onScrollY(int scrollY) {
        // A threshold of 0 means no size has been reported yet, so scrolling is ignored until
        // onContentSized or updateScrollOffset runs.
        if (!scrollReached && scrollThreshold > 0) {
            if (scrollY >= scrollThreshold) {
                DebugLog.debug("newsDetail mScrollView scrollY = " + scrollY);
                scrollReached = true;
                tryGrantBonus();
            }
        }
    }

    /**
     * 内容第一次加载完成之后修改滚动的临界值
     */
    public void onContentSized(int scrollRange, int scrollExtent) {
        // Short content counts as scrolled at once: with range 1200 and a visible extent of 1000,
        // the threshold 900 fits on screen, so no scrolling is needed.
        if (scrollExtent > 0 && calcThreshold(scrollRange) <= scrollExtent) {
            scrollReached = true;
        }
        updateScrollOffset(scrollRange, 0, false);
    }

    /**
     * 更新滚动临界值和位移值
     */
    public void updateScrollOffset(int scrollRange, int scrollOffset, boolean fix) {
        scrollThreshold = calcThreshold(scrollRange);
        this.scrollOffset = scrollOffset;
        DebugLog.debug("newsDetail offset = " + this.scrollOffset);
        // With fix set, a threshold plus offset that fits within the screen height, e.g. 600 + 300
        // on a 1000 px screen, means the target is already visible and counts as reached.
        if (fix && scrollThreshold + this.scrollOffset <= HeadLineApp.deviceHelper.getScreenHeight()) {
            scrollReached = true;
        }
    }

    public void stopTimer() {
        // A later startTimer runs the full 10 seconds again, since CountDownTimer.start begins a
        // new countdown.
        readTimer.cancel();
    }

    public void releaseTimer() {
        if (readTimer != null) {
            // After this the timer is null, so startTimer and stopTimer must not be called again.
            readTimer.cancel();
            readTimer = null;
        }
    }

}
