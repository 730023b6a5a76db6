/*
 * Lets the user set a cycle length, a period length and a last period start date, then saves them.
 * onCreate loads the two lengths from the "info" preferences, shows today's date, and shows or
 * hides the date row depending on the "fromCalendarActivity" extra and whether the record store
 * holds any records. Taps go through onClick to a wheel picker for either length or a date picker
 * for the start date, and each picker writes back into the text views and the cycleDays/duringDays
 * fields. saveAndExit stores the lengths, inserts a record when the date is visible, then either
 * returns a result or opens the calendar screen.
 */
package com.tt.kit.common;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.jjobes.slidedatetimepicker.SlideDateTimeListener;
import com.github.jjobes.slidedatetimepicker.SlideDateTimePicker.Builder;
import com.tt.kit.ResourceIds.AnimIds;
import com.tt.kit.ResourceIds.DrawableIds;
import com.tt.kit.ResourceIds.IdIds;
import com.tt.kit.ResourceIds.LayoutIds;
import com.tt.kit.storage.AppStorage;
import com.tt.kit.calculator.CalendarActivity;
import com.tt.kit.calculator.EmmeniaDao;
import com.tt.kit.calculator.EmmeniaRecord;
import com.tt.kit.calculator.util.CalendarDateUtils;
import com.tt.kit.calculator.util.ClickGuard;
import com.tt.kit.calculator.util.Logger;
import com.tt.kit.calculator.util.PickerBuilder;
import com.tt.kit.calculator.util.PickerBuilder.WheelBuilder;
import com.obdeno.common.widget.picker.WheelView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class KitActivity extends FragmentActivity implements OnClickListener {
    private TextView cycleText;
    private TextView duringText;
    private TextView dateText;
    private TextView saveText;
    private WheelView wheelView;
    /**
     * Last item reported by the wheel's onSelected callback; the confirm button reads it and then
     * clears it.
     */
    private String selectedValue;
    private int cycleDays;
    private int duringDays;
    /**
     * The same pattern formats the date shown in dateText and parses it back in saveAndExit, so
     * the displayed text must stay in this format.
     */
    private SimpleDateFormat dateFormat;
    private SharedPreferences prefs;
    /**
     * Read from the launching intent in onCreate; on save it decides between returning RESULT_OK
     * and starting CalendarActivity.
     */
    private boolean fromCalendar = false;
    private EmmeniaDao recordStore;
    private RelativeLayout dateRow;
    private RelativeLayout duringRow;
    private RelativeLayout cycleRow;

    private Builder datePicker = new Builder(getSupportFragmentManager());
    private SlideDateTimeListener pickerListener = new SlideDateTimeListener() {
        @Override
        public void onDateTimeCancel() {
            super.onDateTimeCancel();
        }

        @Override
        public void onDateTimeSet(Date date) {
            // The picked date is kept only as formatted text; saveAndExit recovers the Date by
            // parsing this text.
            dateText.setText(dateFormat.format(date));
        }
    };


    /**
     * Type 0 edits the cycle length and any other value edits the period length; both current
     * lengths are passed to PickerBuilder.
     */
    private void showWheelPicker(final int type) {
        final WheelBuilder picker = PickerBuilder.create(this, type, cycleDays, duringDays);
        wheelView = (WheelView) picker.getView();
        wheelView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                Logger.log("hhh---,selectedIndex: " + selectedIndex + ", item: " + item);
                selectedValue = item;
            }
        });
        picker.setConfirmListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The parsed value replaces the field, so a later saveAndExit stores what was
                // confirmed here rather than the value loaded at startup.
                if (type == 0) {
                    cycleText.setText(selectedValue + "天");
                    cycleDays = Integer.parseInt(selectedValue);
                } else {
                    duringText.setText(selectedValue + "天");
                    duringDays = Integer.parseInt(selectedValue);
                }
                // Cleared so that a later picker does not reuse this choice if the user confirms
                // without scrolling.
                selectedValue = null;
                picker.dismiss();
            }
        });
        picker.setCancelListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                picker.dismiss();
            }
        });
        picker.show();
    }


    private void showDatePicker() {
        if (ClickGuard.isClickAllowed()) {
            // Both the initial and the maximum date are the current time, so the picker cannot
            // select a start date in the future.
            datePicker
                    .setTheme(android.R.style.Theme_Holo_Light_Dialog_NoActionBar)
                    .setListener(pickerListener)
                    .setInitialDate(new Date())
                    .setMaxDate(new Date())
                    .setTitle("最后一次月经开始日").build().show();
        }

    }


    private void saveAndExit() {
        SharedPreferences.Editor editor = prefs.edit();
        // Same keys that onCreate reads, so the chosen lengths become the defaults next time.
        editor.putInt("cycle", cycleDays);
        editor.putInt("during", duringDays);
        editor.commit();
        // isShown is false when the view or any ancestor is hidden, so no record is inserted when
        // onCreate set the date row to GONE.
        if (dateText.isShown()) {
            try {
                Date date = dateFormat.parse(dateText.getText().toString());
                Logger.log("hhh---," + date);
                String endDate = "";
                // Example: start 10 days ago with duringDays 5 gives daysBetween 10 > 5, so
                // endDate is start plus 4 days of milliseconds and endDay is 5. A start 3 days ago
                // leaves endDate empty and endDay at 3.
                int daysBetween = CalendarDateUtils.daysBetween(date, new Date());
                int endDay = daysBetween;
                if (daysBetween > duringDays) { // 当前日期减去开始日期，算出天数，天数与月经天数判断，哪个小就代表哪天结束月经
                    endDate = String.valueOf(date.getTime() + 24 * 60 * 60 * 1000 * (duringDays - 1));
                    endDay = duringDays;
                }
                CalendarDateUtils.insertRecord(true, this, "0", String.valueOf(date.getTime()), endDate, String.valueOf(endDay), String.valueOf(duringDays), String.valueOf(cycleDays), String.valueOf(System.currentTimeMillis()), String.valueOf(System.currentTimeMillis()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        // When launched from the calendar, the caller receives RESULT_OK. Otherwise the calendar
        // screen is opened, and this activity is finished in both cases.
        if (fromCalendar) {
            setResult(RESULT_OK);
            finish();
        } else {
            startActivity(new Intent(this, CalendarActivity.class));
            finish();
        }
        // Applied after finish so the closing uses the same slide-down animation as the back
        // button.
        overridePendingTransition(AnimIds.activity_stay, AnimIds.push_bottom_out);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // Keeps the exit animation the same as after saving.
        overridePendingTransition(AnimIds.activity_stay, AnimIds.push_bottom_out);
    }


    @Override
    public void onClick(View v) {
        // The row layouts and their text views map to the same actions, so tapping either part of
        // a row opens the same picker.
        if (v.getId() == IdIds.tv_setting_calendar_save) {
            saveAndExit();
        } else if (v.getId() == IdIds.rl_date) {
            showDatePicker();
        } else if (v.getId() == IdIds.rl_cycle) {
            if (ClickGuard.isClickAllowed()) {
                showWheelPicker(0);
            }
        } else if (v.getId() == IdIds.rl_during) {
            if (ClickGuard.isClickAllowed()) {
                showWheelPicker(1);
            }
        } else if (v.getId() == IdIds.tv_data) {
            showDatePicker();
        } else if (v.getId() == IdIds.tv_cycle) {
            if (ClickGuard.isClickAllowed()) {
                showWheelPicker(0);
            }
        } else if (v.getId() == IdIds.tv_during) {
            if (ClickGuard.isClickAllowed()) {
                showWheelPicker(1);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_kit);
        AppStorage.init(this);
        cycleText = (TextView) findViewById(IdIds.tv_cycle);
        duringText = (TextView) findViewById(IdIds.tv_during);
        dateText = (TextView) findViewById(IdIds.tv_data);
        dateRow = (RelativeLayout) findViewById(IdIds.rl_date);
        duringRow = (RelativeLayout) findViewById(IdIds.rl_during);
        cycleRow = (RelativeLayout) findViewById(IdIds.rl_cycle);
        saveText = (TextView) findViewById(IdIds.tv_setting_calendar_save);

        cycleText.setOnClickListener(this);
        duringText.setOnClickListener(this);
        dateRow.setOnClickListener(this);
        duringRow.setOnClickListener(this);
        cycleRow.setOnClickListener(this);
        dateText.setOnClickListener(this);
        cycleText.setOnClickListener(this);
        duringText.setOnClickListener(this);
        saveText.setOnClickListener(this);

        prefs = getSharedPreferences("info", MODE_PRIVATE);
        // Defaults of 28 and 5 days apply only until saveAndExit first writes these keys.
        cycleDays = prefs.getInt("cycle", 28);
        duringDays = prefs.getInt("during", 5);

        cycleText.setText(cycleDays + "天");
        duringText.setText(duringDays + "天");
        dateFormat = new SimpleDateFormat("yyyy年MM月dd日");
        // The start date always begins as today, whatever was saved before.
        dateText.setText(dateFormat.format(new Date()));
        recordStore = new EmmeniaDao(this);

        ArrayList<EmmeniaRecord> recordArrayList = recordStore.getAllRecords();
        fromCalendar = getIntent().getBooleanExtra("fromCalendarActivity", false);
        // Without the extra, the date row is always shown.
        if (fromCalendar) {
            // With no stored records the date row stays visible so a first record can be entered;
            // otherwise it is hidden and the period row takes the top-row background instead.
            if (recordArrayList == null || recordArrayList.size() == 0) {
                dateRow.setVisibility(View.VISIBLE);
                duringRow.setBackgroundColor(Color.WHITE);
            } else {
                dateRow.setVisibility(View.GONE);
                duringRow.setBackgroundResource(DrawableIds.setting_channel_top_bg);
            }
        } else {
            dateRow.setVisibility(View.VISIBLE);
            duringRow.setBackgroundColor(Color.WHITE);
        }
    }


}
