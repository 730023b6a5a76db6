/*
 * Lets the user record a due date, either picked directly or derived from the first day of the
 * last period, and saves it to the server as the already-pregnant status. selectedDate is the
 * single value both pickers write and submitPregnancyDate sends; initToolbar seeds it from the
 * stored status date or today. One SlideDateTimePicker.Builder serves both pickers, and each call
 * sets its own listener, range, start date and title before showing. A saved date is also stored
 * through LoginChecker and announced with a sticky CountHolder event, followed by the reward
 * dialog built from the reply.
 */
package com.braretix.headline;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardato.aqq.R;
import com.braretix.headline.api.RewardDialogHelper;
import com.braretix.headline.data.RewardHint;
import com.braretix.headline.event.CountHolder;
import com.braretix.headline.utils.AppEnums;
import com.braretix.headline.utils.LoginChecker;
import com.braretix.headline.utils.UiUtils;
import com.braretix.headline.utils.ToastUtil;
import com.braretix.headline.view.calendar.util.CalendarHelper;
import com.obdeno.common.util.DateUtil;
import com.obdeno.common.util.JsonUtil;
import com.github.jjobes.slidedatetimepicker.SlideDateTimeListener;
import com.github.jjobes.slidedatetimepicker.SlideDateTimePicker;
import de.greenrobot.event.EventBus;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

public class PregnancyDateActivity extends BaseActivity {

    LinearLayout expandLayoutContainer;

    LinearLayout expandLayout;

    TextView dateText;
    TextView todayText;
    TextView calculateToggle;
    TextView saveText;

    /**
     * Date sent on save. The due-date listener sets it directly, and the last-period listener sets
     * it to the derived due date.
     */
    private Date selectedDate;

    /**
     * Built when the field is initialised, from getSupportFragmentManager(), and reused for every
     * picker shown.
     */
    private SlideDateTimePicker.Builder datePicker =
            new SlideDateTimePicker.Builder(getSupportFragmentManager());

    private SlideDateTimeListener dueDateListener = new SlideDateTimeListener() {
        @Override
        public void onDateTimeCancel() {
            super.onDateTimeCancel();
        }

        @Override
        public void onDateTimeSet(Date date) {
            selectedDate = date;
            dateText.setText(DateUtil.formatDate(date, "yyyy年M月dd日"));
        }
    };

    private SlideDateTimeListener lastPeriodListener = new SlideDateTimeListener() {
        @Override
        public void onDateTimeCancel() {
            super.onDateTimeCancel();
        }

        // 由最后一次月经开始日推算预产期
        @Override
        public void onDateTimeSet(Date date) {
            // Shows the chosen period date in todayText, then passes it to
            // CalendarHelper.getDueDate as a yyyy-MM-dd string and shows the returned due date.
            todayText.setText(DateUtil.formatDate(date, "yyyy年M月dd日"));
            selectedDate = CalendarHelper.getDueDate(DateUtil.formatDate(date, "yyyy-MM-dd"));
            dateText.setText(DateUtil.formatDate(selectedDate, "yyyy年M月dd日"));
        }
    };

    /**
     * Points the toggle arrow down and hides the calculator. setBounds is needed because
     * setCompoundDrawables draws a drawable at its own bounds.
     */
    private void collapseCalculator() {
        Drawable dw = getResources().getDrawable(R.mipmap.arrow_down);
        dw.setBounds(0, 0, dw.getMinimumWidth(), dw.getMinimumHeight());
        calculateToggle.setCompoundDrawables(null, null, dw, null);
        expandLayout.setVisibility(View.GONE);
    }

    /**
     * Collapses the calculator first, then shows the picker only if UiUtils.passRateLimit()
     * returns true. The range runs from now to 280 days ahead, so a picker opened on day D allows
     * D through D + 280, and it opens at selectedDate.
     */
    private void showDueDatePicker() {
        collapseCalculator();
        if (UiUtils.passRateLimit()) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date());
            calendar.add(Calendar.DATE, 280);
            datePicker.setListener(dueDateListener).setMinDate(new Date()).setInitialDate(selectedDate).setMaxDate(calendar.getTime()).setTitle("预产期").build().show();
        }
    }

    /**
     * Allows dates from DateUtil.getRelativeDate(-1) up to now and opens at now.
     */
    private void showLastPeriodPicker() {
        if (UiUtils.passRateLimit()) {
            datePicker.setListener(lastPeriodListener).setMinDate(DateUtil.getRelativeDate(-1)).setInitialDate(new Date()).setMaxDate(new Date()).setTitle("最后一次月经开始日").build().show();
        }
    }

    /**
     * The type sent and later stored is the ordinal of ALEADY_PREGNANCY. The date is formatted as
     * yyyy-MM-dd, the same form initToolbar parses back.
     */
    private void submitPregnancyDate() {
        final String dateStr = DateUtil.formatDate(selectedDate, "yyyy-MM-dd");

        HashMap<String, String> map = HeadLineApp.getInstance().
                getBaseParams("post", "Center/User/setUserDate");
        map.put("type", String.valueOf(AppEnums.PregnancyStatus.ALEADY_PREGNANCY.ordinal()));
        map.put("date", dateStr);
        commitRequest(HeadLineApp.getInstance().getUrl(map), map, new ResultCallback() {
            @Override
            public void onSuccess(JSONObject result, int statusCode) {
                // On a 200 reply the status and date are stored locally before the sticky
                // CountHolder is posted; any other status shows the server's ErrorMsg.
                if (statusCode == 200) {
                    ToastUtil.showToast("设置成功");
                    LoginChecker.setUserStatus(AppEnums.PregnancyStatus.ALEADY_PREGNANCY.ordinal());
                    LoginChecker.setStatusDate(dateStr);
                    EventBus.getDefault().postSticky(new CountHolder());
                    // The reward dialog receives whatever RewardHint parses from the reply.
                    RewardHint rh = JsonUtil.fromJson(result.toString(), RewardHint.class);
                    RewardDialogHelper.showRewardDialog(rh, PregnancyDateActivity.this);
                } else {
                    ToastUtil.showToast(result.optString("ErrorMsg"));
                }
            }

            @Override
            public void onFailure(JSONObject errorObj, int statusCode) {

            }
        });
    }

    public static void start(Context ctx) {
        SelectPregnancyAleadyActivity_.createBuilder(ctx).start();
    }


    private void expandCalculator() {
        Drawable dw = getResources().getDrawable(R.mipmap.arrow_up);
        dw.setBounds(0, 0, dw.getMinimumWidth(), dw.getMinimumHeight());
        calculateToggle.setCompoundDrawables(null, null, dw, null);
        expandLayout.setVisibility(View.VISIBLE);
    }

    public void initToolbar() {
        setTitle(R.string.pregnancy_aleady);
        saveText.setText("保存");
        // The stored date is used only when the stored status equals ALEADY_PREGNANCY's code and
        // the date is non-empty; otherwise selection starts at now.
        if (LoginChecker.getUserStatus() == AppEnums.PregnancyStatus.ALEADY_PREGNANCY.code) {
            if (TextUtils.isEmpty(LoginChecker.getStatusDate())) {
                selectedDate = new Date();
            } else {
                selectedDate = DateUtil.parseDate(LoginChecker.getStatusDate(), "yyyy-MM-dd");
            }
        } else {
            selectedDate = new Date();
        }
        dateText.setText(DateUtil.formatDate(selectedDate, "yyyy年M月dd日"));
        // todayText shows today until a chosen last-period date replaces it.
        todayText.setText(DateUtil.formatDate(new Date(), "yyyy年M月dd日"));
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit:
                submitPregnancyDate();
                break;
            case R.id.time_layout:
                showDueDatePicker();
                break;
            case R.id.calculate_start:
                // The calculate_start row flips the calculator according to its current
                // visibility.
                if (expandLayout.getVisibility() == View.VISIBLE) {
                    collapseCalculator();
                } else {
                    expandCalculator();
                }
                break;
            case R.id.calculate_layout:
                showLastPeriodPicker();
                break;
            default:
                break;
        }
    }
}
