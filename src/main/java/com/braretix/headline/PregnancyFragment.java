/*
 * Lets the user set a start date, a duration and a cycle length in days for the WAIT_PREGNANCY
 * status and posts them to "Center/User/setUserDate". initToolbar fills the fields from
 * LoginChecker when the stored status is WAIT_PREGNANCY, falling back to today, 5 and 28. Taps
 * open a date picker or a wheel dialog that rewrite one field and its label. After a successful
 * request the values go to LoginChecker first, and saveCycleToPrefs then copies them into the
 * "info" preferences and, with an empty database, a first calendar record, before the reward
 * dialog appears.
 */
package com.braretix.headline;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdeno.common.util.DateUtil;
import com.obdeno.common.util.JsonUtil;
import com.gardato.aqq.R;
import com.braretix.headline.data.RewardHint;
import com.braretix.headline.event.CountHolder;
import com.braretix.headline.event.SwitchState;
import com.braretix.headline.api.RewardDialogHelper;
import com.braretix.headline.utils.AppEnums;
import com.braretix.headline.utils.LoginChecker;
import com.braretix.headline.utils.ToastUtil;
import com.braretix.headline.utils.UiUtils;
import com.braretix.headline.view.DialogFactory;
import com.braretix.headline.view.calendar.util.CalendarHelper;
import com.github.jjobes.slidedatetimepicker.SlideDateTimeListener;
import com.github.jjobes.slidedatetimepicker.SlideDateTimePicker;
import com.obdeno.common.widget.picker.WheelView;
import com.tt.kit.calculator.EmmeniaDao;
import de.greenrobot.event.EventBus;

import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

public class PregnancyFragment extends BaseActivity {

    /**
     * Read and written by initToolbar, the picker and wheel callbacks and submitRecord; each
     * change also refreshes the matching label.
     */
    private Date startDate;
    private int duration;
    private int cycle;

    TextView submitText;

    TextView startDateText;

    TextView durationText;

    TextView cycleText;

    LinearLayout intervalLayout;

    LinearLayout cycleLayout;

    LinearLayout startDateLayout;

    private WheelView wheelView;
    /**
     * 开始日期选择
     */
    private SlideDateTimePicker.Builder datePicker = new SlideDateTimePicker.Builder(getSupportFragmentManager());
    /**
     * A chosen date replaces startDate and its label; cancelling changes neither.
     */
    private SlideDateTimeListener pickerListener = new SlideDateTimeListener() {
        @Override
        public void onDateTimeCancel() {
            super.onDateTimeCancel();
        }

        @Override
        public void onDateTimeSet(Date date) {
            startDate = date;
            startDateText.setText(DateUtil.formatDate(date, "yyyy年M月dd日"));
        }
    };

    /**
     * Last value reported by the wheel; the confirm handler converts it with Integer.parseInt and
     * resets it to null.
     */
    private String selectedItem;


    public void initToolbar() {
        setTitle(R.string.pregnancy);
        submitText.setText("保存");
        // Default duration, paired with a default cycle of 28; a stored value replaces a default
        // only when positive and the stored status matches. Example: stored data 6 and period 0
        // give duration 6 and cycle 28, shown as "6天" and "28天".
        int maxDate = 5;
        if (LoginChecker.getUserStatus() == AppEnums.PregnancyStatus
                .WAIT_PREGNANCY.code) {
            // With no stored date the screen starts at today.
            if (TextUtils.isEmpty(LoginChecker.getStatusDate())) {
                this.startDate = new Date();
            } else {
                this.startDate = DateUtil.parseDate(LoginChecker
                        .getStatusDate(), "yyyy-MM-dd");
            }
            duration = LoginChecker.getStatusData() > 0 ? LoginChecker
                    .getStatusData() : maxDate;
            cycle = LoginChecker.getPeriod() > 0 ? LoginChecker
                    .getPeriod() : 28;
        } else {
            startDate = new Date();
            duration = maxDate;
            cycle = 28;
        }
        startDateText.setText(DateUtil.formatDate(startDate, "yyyy年M月dd日"));
        durationText.setText(duration + "天");
        cycleText.setText(cycle + "天");
    }

    /**
     * Wheel dialogs open only when UiUtils.passRateLimit() allows it; the number passed decides
     * which field confirm updates.
     */
    private void pickDuration() {
        if (UiUtils.passRateLimit()) {
            showWheelPicker(1);
        }
    }

    private void pickCycle() {
        if (UiUtils.passRateLimit()) {
            showWheelPicker(0);
        }
    }

    /**
     * "type" is the WAIT_PREGNANCY ordinal, "date" the start date, "data" the duration and
     * "period" the cycle.
     */
    private void submitRecord() {
        final String startDateString = DateUtil.formatDate
                (startDate, "yyyy-MM-dd");

        HashMap<String, String> params = HeadLineApp
                .getInstance()
                .getBaseParams("post", "Center/User/setUserDate");
        params.put("type", String.valueOf(AppEnums.PregnancyStatus
                .WAIT_PREGNANCY
                .ordinal()));
        params.put("date", startDateString);
        params.put("data", String.valueOf(duration));
        params.put("period", String.valueOf(cycle));
        commitRequest(HeadLineApp
                .getInstance().getUrl(params), params, new
                ResultCallback() {
                    @Override
                    public void onSuccess(JSONObject result, int code) {
                        // LoginChecker is updated before saveCycleToPrefs runs, since that method
                        // takes status, date, duration and period from LoginChecker instead of the
                        // fields. A non-200 code only shows "ErrorMsg".
                        if (code == 200) {
                            ToastUtil.showToast("设置成功");
                            //设置记录到本地
                            LoginChecker.setUserStatus(AppEnums.PregnancyStatus
                                    .WAIT_PREGNANCY
                                    .ordinal());
                            LoginChecker.setStatusDate(startDateString);
                            LoginChecker.setStatusData(duration);
                            LoginChecker.setPeriod(cycle);
                            EventBus.getDefault().postSticky(new CountHolder());
                            saveCycleToPrefs();
                            RewardDialogHelper.showRewardDialog(JsonUtil.fromJson
                                    (result.toString()
                                            , RewardHint.class), PregnancyFragment.this);
                        } else {
                            ToastUtil.showToast(result.optString("ErrorMsg"));
                        }
                    }

                    @Override
                    public void onFailure(JSONObject result, int code) {
                    }
                });

    }

    /**
     * 保存到本地
     */
    private void saveCycleToPrefs() {
        // Skipped unless the stored status equals WAIT_PREGNANCY's code and "info" is missing a
        // positive "cycle" or "during"; when both are already positive nothing is overwritten.
        // Example: stored during 5 with cycle 0 causes both keys to be written again.
        if (com.braretix.headline.utils.LoginChecker.getUserStatus() == AppEnums.PregnancyStatus
                .WAIT_PREGNANCY.code) {
            SharedPreferences sharedPreferences = getSharedPreferences("info", MODE_PRIVATE);
            int oldCycle = sharedPreferences.getInt("cycle", 0);
            int oldDuring = sharedPreferences.getInt("during", 0);
            if (!(oldCycle > 0 && oldDuring > 0)) {
                int cycle = com.braretix.headline.utils.LoginChecker
                        .getPeriod();
                int during = com.braretix.headline.utils.LoginChecker
                        .getStatusData();
                // If either LoginChecker value is not positive, no preferences, record or
                // SwitchState event result.
                if (cycle > 0 && during > 0) {
                    SharedPreferences.Editor
                            editor = sharedPreferences.edit();
                    editor.putInt("cycle", cycle);
                    editor.putInt("during", during);
                    // Synchronous commit, so the keys are saved before the database is queried.
                    editor.commit();
                    final EmmeniaDao
                            mDatabase = new
                            EmmeniaDao
                            (this);
                    if (mDatabase.getAllRecords().size() == 0) {//数据库无数据时添加
                        String date = com.braretix.headline.utils.LoginChecker.getStatusDate();
                        Date recordDate = DateUtil.parseDate(date, "yyyy-MM-dd");
                        // A null result from parseDate skips the record, though SwitchState is
                        // still posted.
                        if (recordDate != null) {
                            // All arguments are strings: user id, start date in milliseconds, an
                            // empty string, the duration twice, the cycle and the current time
                            // twice.
                            CalendarHelper.saveRecord(true, PregnancyFragment.this, com.braretix.headline.utils.LoginChecker.getUserId() + "", recordDate.getTime() + "", "", during + "", during + "", cycle + "", System.currentTimeMillis() + "", System.currentTimeMillis() + "");
                        }
                    }
                    // Plain post, so only subscribers already registered receive this SwitchState.
                    SwitchState state = new SwitchState();
                    state.setOn(true);
                    EventBus.getDefault().post(state);
                }
            }
        }
    }


    /**
     * Launches SelectPregnancyActivity_ through its createBuilder.
     */
    public static void start(Context context) {
        SelectPregnancyActivity_.createBuilder(context).start();
    }

    /**
     * Creates a wheel dialog from the type and current cycle and duration; picks are kept in
     * selectedItem, confirm parses the pick into the field for that type and updates its label,
     * cancel just dismisses.
     */
    private void showWheelPicker(final int type) {
        final DialogFactory.ConfirmDialog
                dialog = DialogFactory.createWheelDialog
                        (PregnancyFragment.this, type, cycle, duration);
        // The content view is cast to WheelView to attach the selection listener.
        wheelView = (WheelView) dialog.getContentView();

        wheelView
                .setOnWheelViewListener(new
                                                WheelView.OnWheelViewListener() {
                                                    @Override
                                                    public void onSelected
                                                            (int s, String item) {
                                                        selectedItem = item;
                                                    }
                                                });

        dialog.setConfirmListener(new View
                .OnClickListener() {
            @Override
            public void onClick(View
                                        view) {
                // 0 为周期，其余为天数
                if (type == 0) {
                    cycle = Integer
                            .parseInt
                                    (selectedItem);
                    cycleText.setText
                            (cycle + "天");
                } else {
                    duration = Integer
                            .parseInt
                                    (selectedItem);
                    durationText
                            .setText
                                    (duration +
                                            "天");
                }
                // Reset so the next dialog starts without the old pick.
                selectedItem = null;
                dialog
                        .dismiss
                                ();
            }
        });

        dialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View
                                        view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Shows the shared date picker with today as both the initial and the latest date, independent
     * of the current startDate.
     */
    private void initViews() {
        if (UiUtils.passRateLimit()) {
            datePicker
                    .setListener(pickerListener)
                    .setInitialDate(new Date())
                    .setMaxDate(new Date())
                    .setTitle("开始时间")
                    .build()
                    .show();
        }
    }

    /**
     * Each layout id triggers its action; any other id does nothing.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id
                    .daynum_layout:
                pickDuration();
                break;

            case R.id
                    .terval_layout:
                pickCycle();
                break;

            case R.id
                    .time_layout:
                initViews();
                break;

            case R.id.submit:
                submitRecord
                        ();
                break;
        }
    }

}
