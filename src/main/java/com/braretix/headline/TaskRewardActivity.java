/*
 * Shows a task-reward screen: initToolbar sets the title, starts the reward request through
 * initViews and puts the loading layout into its loading state, with the failed view re-running
 * the request. A 200 reply is parsed into RewardData, and bindRewardData fills in the cash-roll
 * text, the sign button, the sign-in step view and the newbie and daily task lists. Tapping the
 * unsigned button posts a sign request. On success the button turns to its signed look, the step
 * view advances one step and a full-screen toast shows the coins earned. The view fields must be
 * set before initToolbar runs, since every callback reads them.
 */
package com.braretix.headline;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.obdeno.common.log.DebugLog;
import com.obdeno.common.util.JsonUtil;
import com.obdeno.common.widget.LoadingLayout;
import com.gardato.aqq.R;
import com.braretix.headline.data.RewardData;
import com.braretix.headline.layout.StepView;
import com.braretix.headline.layout.TaskRewardLinearLayout;
import com.braretix.headline.utils.ClickFilter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class TaskRewardActivity extends BaseActivity {

    LinearLayout signButton;
    FrameLayout signButtonFrame;
    TextView continuousDaysText;
    View continuousDaysDivider;
    LinearLayout newbieTaskContainer;
    LinearLayout dailyTaskContainer;
    StepView stepView;
    TextView signButtonText;
    ScrollView scrollView;
    TextView cashRollText;
    LoadingLayout loadingLayout;

    /**
     * Posts to Center/Wallet/setSign, and the UI changes only when the reply has code 200 and
     * carries SignNum. Failures are ignored, so the button keeps its listener and the user can tap
     * again.
     */
    private void doSign() {
        HashMap<String, String> params = HeadLineApp.getInstance().getBaseParams("post",
                "Center/Wallet/setSign");
        commitRequestWithOptions(HeadLineApp.getInstance().getUrl(params), params,
                new ResultCallback() {
                    @Override
                    public void onSuccess(JSONObject t, int code) {
                        if (code == 200) {
                            // -1 marks a missing SignNum, and in that case nothing on screen is
                            // touched.
                            int signNum = t.optInt("SignNum", -1);
                            if (signNum != -1) {
                                updateSignState(signNum, 1);
                                signButton.setOnClickListener(null);
                                // Advances the step view by one instead of setting it from
                                // signNum, so it moves on from wherever bindRewardData left it.
                                stepView.nextStep();
                                int coinNum = t.optInt("SignCoin", -1);
                                // SignCoin is optional: without it the sign still counts, but no
                                // popup appears.
                                if (coinNum != -1) {  //签到成功后显示签到获得的积分
                                    showSignPopup(coinNum);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(JSONObject error, int detailCode) {

                    }
                }, false, false);
    }

    /**
     * An isSign of 0 means not yet signed and installs the click handler. Any other value shows
     * the signed state and removes the handler. A continuousDays of 0 hides the streak label and
     * its divider; 3, for example, shows "连续3天".
     */
    private void updateSignState(int continuousDays, int isSign) {
        if (isSign == 0) {
            signButtonText.setText("签到");
            signButtonFrame.setBackgroundResource(R.mipmap.sign_button_bg);
            signButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //防双击
                    if (!ClickFilter.isDoubleClick()) {
                        doSign();
                    }
                }
            });
        } else {
            signButtonText.setText("已签到");
            signButtonFrame.setBackgroundResource(R.mipmap.sign_button_bg_checked);
            signButton.setOnClickListener(null);
        }

        //刷新连续签到天数
        if (continuousDays == 0) {  //没有连续签到
            continuousDaysText.setVisibility(View.GONE);
            continuousDaysDivider.setVisibility(View.GONE);
        } else {
            continuousDaysDivider.setVisibility(View.VISIBLE);
            continuousDaysText.setVisibility(View.VISIBLE);
            continuousDaysText.setText("连续" + continuousDays + "天");
        }
    }

    /**
     * Fills every section from one RewardData. Task rows are appended to their containers without
     * clearing them first.
     */
    private void bindRewardData(RewardData data) {

        //hotcash滚动条
        StringBuilder rolBuilder = new StringBuilder();
        // Joins the roll entries with four spaces after each one; ["a", "b"] becomes "a    b    ".
        for (int i = 0; i < data.getCashRollList().size(); i++) {
            rolBuilder.append(data.getCashRollList().get(i)).append("    ");
        }
        cashRollText.setText(rolBuilder.toString());
        // An empty roll list hides the text view rather than showing an empty line.
        if (data.getCashRollList().size() == 0) {
            cashRollText.setVisibility(View.GONE);
        }

        //签到积分奖励
        updateSignState(data.getSignNum(), data.getIsSign());

        //configure step view 签到步骤
        List<RewardData.SignData> signDatas = data.getSignList();
        // Sorts signList in place by ascending day number so step positions follow day order. Days
        // 3, 1, 2 with coins 30, 10, 20 give the titles "10金币", "20金币", "30金币".
        Collections.sort(signDatas, new Comparator<RewardData.SignData>() {
            @Override
            public int compare(RewardData.SignData lhs, RewardData.SignData rhs) {
                return lhs.getDayNum() - rhs.getDayNum();
            }
        });
        List<String> stepTitles = new ArrayList<>();
        for (RewardData.SignData signData : signDatas) {
            stepTitles.add(signData.getCoinNum() + "金币");
        }
        stepView.setTotalStep(signDatas.size());
        stepView.setStepTitles(stepTitles);
        // The current step is the continuous sign-in count from the server, so a 2-day streak
        // marks two steps.
        stepView.setStep(data.getSignNum());

        //新手任务
        List<RewardData.TaskData> newbieTasks = data.getNewbieTask();
        for (int j = 0; j < newbieTasks.size(); j++) {
            RewardData.TaskData taskData = newbieTasks.get(j);
            TaskRewardLinearLayout taskLayout = new TaskRewardLinearLayout(this);
            // The row index j is passed along with the name, description and info, so each row
            // knows its position within its own list.
            taskLayout.setText(j, taskData.getTaskName(),
                    taskData.getTaskDesc(), taskData.getTaskInfo());
            newbieTaskContainer.addView(taskLayout);
        }
        newbieTaskContainer.invalidate();

        //每日任务
        List<RewardData.TaskData> dailyTasks = data.getDailyTask();
        for (int j = 0; j < dailyTasks.size(); j++) {
            RewardData.TaskData taskData = dailyTasks.get(j);
            final TaskRewardLinearLayout taskLayout = new TaskRewardLinearLayout(this);
            taskLayout.setText(j, taskData.getTaskName(),
                    taskData.getTaskDesc(), taskData.getTaskInfo());
            dailyTaskContainer.addView(taskLayout);

            // Only the last daily task row gets a click listener.
            if (j == dailyTasks.size() - 1) {    //最后一条每日任务绑定回调
                taskLayout.setItemClickListener(new TaskRewardLinearLayout.ClickListener() {
                    @Override
                    public void onClick(View view, int position) {
                        DebugLog.log("TaskRewardActivity  --- taskLayout onClick position = " + position);
                        // Posting the scroll queues it behind the current click handling, so
                        // fullScroll works on the layout as it stands after the click.
                        view.post(new Runnable() {

                            @Override
                            public void run() {
                                scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                            }
                        });
                    }
                });
            }
        }
        dailyTaskContainer.invalidate();
    }

    /**
     * Builds a Toast around the popup_sign layout showing "+" and the coin count (20 gives "+20").
     * Gravity.FILL stretches it over the whole window for the short duration.
     */
    private void showSignPopup(int coinNum) {
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.popup_sign, null);

        ((TextView) view.findViewById(R.id.tv_coin_num)).setText("+" + coinNum);

        Toast toast = new Toast(this);
        toast.setGravity(Gravity.FILL, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);

        toast.setView(view);
        toast.show();
    }

    /**
     * Sends a GET to Center/Wallet/getReward. The success callback switches to content first and
     * then may switch to an error: a non-200 code shows the server's ErrorMsg, and a failed parse
     * shows a fixed message with code 400.
     */
    private void initViews() {

        HashMap<String, String> params = HeadLineApp.getInstance()
                .getBaseParams("get", "Center/Wallet/getReward");
        buildRequestTask(HeadLineApp.getInstance().getUrl(params), params,
                new ResultCallback() {
                    @Override
                    public void onSuccess(JSONObject t, int code) {
                        loadingLayout.showContent();
                        if (code == 200) {
                            RewardData data = JsonUtil.fromJson(t.toString(), RewardData.class);
                            if (data == null) {
                                loadingLayout.showError("json解析失败", 400);
                                return;
                            }
                            bindRewardData(data);
                        } else {
                            loadingLayout.showError(t.optString("ErrorMsg"), code);
                        }
                    }

                    @Override
                    public void onFailure(JSONObject error, int detailCode) {
                        // The failure error is shown only while the layout is still loading, so a
                        // later failure does not cover content that is already shown.
                        if (loadingLayout.getStatus() == LoadingLayout.Status.LOADING) {
                            loadingLayout.showError(error.optString("ErrorMsg"), detailCode);
                        }
                    }
                });
    }

    /**
     * Sets the title, hides the toolbar line, fires the request, wires the failed view to retry
     * and then shows the loading state.
     */
    void initToolbar() {

        setTitle2("任务奖励");
        hideLine();
        initViews();

        loadingLayout.getFailedView().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // A retry shows the loading state before requesting again, which lets the failure
                // callback's LOADING check pass.
                loadingLayout.showLoading();
                initViews();
            }
        });

        loadingLayout.showLoading();
    }
}
