/*
 * Screen for editing a start date, a duration in days and a cycle length in days, submitted to
 * "Center/User/setUserDate" with the ONLY_EMMENIA status. initToolbar seeds the three fields from
 * LoginChecker when the stored status matches, or from defaults of today, 5 and 28. onClick opens
 * a date picker or a wheel dialog to change them, each updating its label. A successful submit
 * stores the values in LoginChecker and then calls saveCycleToPrefs, which reads them back to fill
 * the "info" preferences and a first calendar record once, before a reward dialog is shown.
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
import com.braretix.headline.utils.Logger;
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

public class OnlyEmmeniaFragment extends BaseActivity {

    /**
     * Shared by initToolbar, the picker and wheel callbacks and submitRecord; each label is
     * refreshed whenever its field changes.
     */
    private Date startDate;
    private int duration;
    private int cycle;

    TextView submitButton;

    TextView timeText;

    TextView daynumText;

    TextView intervalText;

    LinearLayout intervalLayout;

    LinearLayout daynumLayout;

    LinearLayout timeLayout;

    private WheelView wheelView;
    /**
     * 开始日期选择
     */
    private SlideDateTimePicker.Builder datePicker = new SlideDateTimePicker.Builder(getSupportFragmentManager());
    /**
     * Setting a date replaces startDate and its label; cancelling keeps both.
     */
    private SlideDateTimeListener pickerListener = new SlideDateTimeListener() {
        @Override
        public void onDateTimeCancel() {
            super.onDateTimeCancel();
        }

        @Override
        public void onDateTimeSet(Date date) {
            startDate = date;
            timeText.setText(DateUtil.formatDate(date, "yyyy年M月dd日"));
        }
    };

    /**
     * Holds the item last reported by the wheel's onSelected; the confirm handler parses it into a
     * number and then clears it.
     */
    private String selectedItem;


    public void initToolbar() {
        setTitle(R.string.only_emmenia);
        submitButton.setText("保存");
        // Default duration; it and the default cycle of 28 are used when the stored status differs
        // or the stored value is not positive. Example: a matching status with stored data 0 and
        // period 30 gives duration 5 and cycle 30, shown as "5天" and "30天".
        int maxDate = 5;
        if (LoginChecker.getUserStatus() == AppEnums.PregnancyStatus
                .ONLY_EMMENIA.code) {
            // An empty stored date falls back to today.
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
        timeText.setText(DateUtil.formatDate(startDate, "yyyy年M月dd日"));
        daynumText.setText(duration + "天");
        intervalText.setText(cycle + "天");
    }

    /**
     * Both wheel openers are gated by UiUtils.passRateLimit(); the type passed selects which field
     * the confirm handler writes.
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
     * The request carries the ONLY_EMMENIA ordinal as "type", the start date as "date", the
     * duration as "data" and the cycle as "period".
     */
    private void submitRecord() {
        final String startDateString = DateUtil.formatDate
                (startDate, "yyyy-MM-dd");

        HashMap<String, String> params = HeadLineApp
                .getInstance()
                .getBaseParams("post", "Center/User/setUserDate");
        params.put("type", String.valueOf(AppEnums.PregnancyStatus
                .ONLY_EMMENIA
                .ordinal()));
        params.put("date", startDateString);
        params.put("data", String.valueOf(duration));
        params.put("period", String.valueOf(cycle));
        commitRequest(HeadLineApp
                .getInstance().getUrl(params), params, new
                ResultCallback() {
                    @Override
                    public void onSuccess(JSONObject result, int code) {
                        // The LoginChecker writes come before saveCycleToPrefs because that method
                        // reads the status, date, duration and period back from LoginChecker
                        // rather than from the fields. Other codes show "ErrorMsg" and change
                        // nothing locally.
                        if (code == 200) {
                            ToastUtil.showToast("设置成功");
                            //设置记录到本地
                            LoginChecker.setUserStatus(AppEnums.PregnancyStatus
                                    .ONLY_EMMENIA
                                    .ordinal());
                            LoginChecker.setStatusDate(startDateString);
                            LoginChecker.setStatusData(duration);
                            LoginChecker.setPeriod(cycle);
                            EventBus.getDefault().postSticky(new CountHolder());
                            saveCycleToPrefs();
                            RewardDialogHelper.showRewardDialog(JsonUtil.fromJson
                                    (result.toString()
                                            , RewardHint.class), OnlyEmmeniaFragment.this);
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
        // Does nothing unless the stored status equals ONLY_EMMENIA's code and "info" lacks a
        // positive "cycle" or "during"; once both are positive, later saves leave them untouched.
        // Example: stored cycle 28 with during 0 makes both keys be rewritten from LoginChecker.
        if (com.braretix.headline.utils.LoginChecker.getUserStatus() == AppEnums.PregnancyStatus
                .ONLY_EMMENIA.code) {
            SharedPreferences sharedPreferences = getSharedPreferences("info", MODE_PRIVATE);
            int oldCycle = sharedPreferences.getInt("cycle", 0);
            int oldDuring = sharedPreferences.getInt("during", 0);
            if (!(oldCycle > 0 && oldDuring > 0)) {
                int cycle = com.braretix.headline.utils.LoginChecker
                        .getPeriod();
                int during = com.braretix.headline.utils.LoginChecker
                        .getStatusData();
                // Both values from LoginChecker must be positive, otherwise neither the
                // preferences, the calendar record nor the SwitchState event is written.
                if (cycle > 0 && during > 0) {
                    SharedPreferences.Editor
                            editor = sharedPreferences.edit();
                    editor.putInt("cycle", cycle);
                    editor.putInt("during", during);
                    // commit() writes synchronously, so the values are stored before the database
                    // check below.
                    editor.commit();
                    final EmmeniaDao
                            mDatabase = new
                            EmmeniaDao
                            (this);
                    if (mDatabase.getAllRecords().size() == 0) {//数据库无数据时添加
                        String date = com.braretix.headline.utils.LoginChecker.getStatusDate();
                        Date recordDate = DateUtil.parseDate(date, "yyyy-MM-dd");
                        // When parseDate gives null no record is saved, but the SwitchState event
                        // below is still posted.
                        if (recordDate != null) {
                            // Every argument is passed as a string: the user id, the start date in
                            // milliseconds, an empty string, the duration twice, the cycle and the
                            // current time twice.
                            CalendarHelper.saveRecord(true, OnlyEmmeniaFragment.this, com.braretix.headline.utils.LoginChecker.getUserId() + "", recordDate.getTime() + "", "", during + "", during + "", cycle + "", System.currentTimeMillis() + "", System.currentTimeMillis() + "");
                        }
                    }
                    // Posted non-sticky, so only subscribers registered at this moment receive it.
                    SwitchState state = new SwitchState();
                    state.setOn(true);
                    EventBus.getDefault().post(state);
                }
            }
        }
    }


    /**
     * Builds a wheel dialog from the type and the current cycle and duration; onSelected records
     * each pick in selectedItem, confirm parses it into the field chosen by type and updates that
     * label, and cancel dismisses without changes.
     */
    private void showWheelPicker(final int type) {
        final DialogFactory.ConfirmDialog
                dialog = DialogFactory.createWheelDialog
                        (OnlyEmmeniaFragment.this, type, cycle, duration);
        // The dialog's content view is cast to WheelView so the selection listener can be
        // attached.
        wheelView = (WheelView) dialog.getContentView();

        wheelView
                .setOnWheelViewListener(new
                                                WheelView.OnWheelViewListener() {
                                                    @Override
                                                    public void onSelected
                                                            (int s, String item) {
                                                        Logger.info("hhh" +
                                                                "---," +
                                                                "selectedIndex: " +
                                                                "" + s + ", " +
                                                                "item: " + item);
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
                    intervalText.setText
                            (cycle + "天");
                } else {
                    duration = Integer
                            .parseInt
                                    (selectedItem);
                    daynumText
                            .setText
                                    (duration +
                                            "天");
                }
                // Cleared so a later dialog does not reuse this pick.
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
     * Opens the shared date picker starting at today rather than at the current startDate, with
     * today as the latest date allowed.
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
     * Maps each layout id to its action; other ids are ignored.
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

    /**
     * Launches SelectOnlyEmmeniaActivity_ through its intent builder.
     */
    public static void start(Context context) {
        SelectOnlyEmmeniaActivity_.intentBuilder(context).start();
    }
}
