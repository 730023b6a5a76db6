/*
 * Settings screen for menstrual cycle length and period length, both kept in the "info"
 * SharedPreferences file with defaults of 28 and 5 days. The date row for the last period start is
 * shown only when EmmeniaDao holds no records, and that visibility later decides whether saving
 * also writes a first record. Wheel dialogs change cycleDays and duringDays in memory. Pressing
 * save writes them to preferences and to a result intent, posts a SwitchState event, sends them to
 * the server for logged-in users, and closes the screen.
 */
package com.braretix.headline.view.calendar.ui.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardato.aqq.R;
import com.braretix.headline.BaseActivity;
import com.braretix.headline.HeadLineApp;
import com.braretix.headline.event.SwitchState;
import com.braretix.headline.utils.LoginChecker;
import com.braretix.headline.utils.Logger;
import com.braretix.headline.utils.UiUtils;
import com.braretix.headline.view.DialogFactory;
import com.braretix.headline.view.calendar.util.CalendarHelper;
import com.github.jjobes.slidedatetimepicker.SlideDateTimeListener;
import com.github.jjobes.slidedatetimepicker.SlideDateTimePicker;
import com.obdeno.common.widget.picker.WheelView;
import com.tt.kit.calculator.EmmeniaDao;
import com.tt.kit.calculator.EmmeniaRecord;
import de.greenrobot.event.EventBus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 姨妈设置界面
 */
public class CalendarSettingActivity extends BaseActivity implements View.OnClickListener{

    private TextView cycleText;
    private TextView duringText;
    private TextView dateText;
    private RelativeLayout dateLayout;
    private RelativeLayout duringLayout;
    private RelativeLayout cycleLayout;
    private ImageView closeButton;
    private TextView saveText;
    private SimpleDateFormat dateFormat;
    private SharedPreferences preferences;
    private int cycleDays;
    private int duringDays;
    private WheelView wheelView;
    private SlideDateTimePicker.Builder dateTimeDialog;
    private SlideDateTimeListener dateSetListener;
    private EmmeniaDao calendarLoader;
    private String selectedItem;

    /**
     * The date listener writes the chosen date into dateText using dateFormat, which is assigned
     * in onCreate; a picker only opens after a click, and onCreate has run by then.
     */
    public CalendarSettingActivity() {
        dateTimeDialog=new SlideDateTimePicker.Builder(getSupportFragmentManager());
        dateSetListener=new SlideDateTimeListener() {
            @Override
            public void onDateTimeCancel() {
                super.onDateTimeCancel();
            }

            @Override
            public void onDateTimeSet(Date date) {
                dateText.setText(dateFormat.format(date));
            }
        };
    }

    @Override
    protected void applyTransitionAnimation() {

    }

    /**
     * Plays the same slide-down exit animation as the close button, so both ways out look the
     * same.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.activity_stay,R.anim.push_bottom_out);
    }

    /**
     * Each setting's row and its value text lead to the same action, so a tap anywhere on the row
     * works. UiUtils.passRateLimit keeps rapid taps from stacking several dialogs.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_calendar_setting_close:
                finish();
                overridePendingTransition(R.anim.activity_stay,R.anim.push_bottom_out);
                break;
            case R.id.rl_date:
                initToolbar();
                break;
            case R.id.tv_data:
                initToolbar();
                break;
            case R.id.rl_during:
                if(UiUtils.passRateLimit()){
                    showWheelPicker(1);
                }
                break;
            case R.id.tv_during:
                if(UiUtils.passRateLimit()){
                    showWheelPicker(1);
                }
                break;
            case R.id.rl_cycle:
                if(UiUtils.passRateLimit()){
                    showWheelPicker(0);
                }
                break;
            case R.id.tv_cycle:
                if(UiUtils.passRateLimit()){
                    showWheelPicker(0);
                }
                break;
            case R.id.tv_setting_calendar_save:
                // initViews saves the settings and closes the screen, despite its name.
                initViews();
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_calendar);
        hideActionBar();
        setTitleBarHidden(true);
        allowSwipeBack(true);
        cycleText= (TextView) findViewById(R.id.tv_cycle);
        duringText= (TextView) findViewById(R.id.tv_during);
        dateText= (TextView) findViewById(R.id.tv_data);
        dateLayout= (RelativeLayout) findViewById(R.id.rl_date);
        duringLayout= (RelativeLayout) findViewById(R.id.rl_during);
        cycleLayout= (RelativeLayout) findViewById(R.id.rl_cycle);
        closeButton= (ImageView) findViewById(R.id.iv_calendar_setting_close);
        saveText= (TextView) findViewById(R.id.tv_setting_calendar_save);
        cycleText.setOnClickListener(this);
        duringText.setOnClickListener(this);
        dateLayout.setOnClickListener(this);
        duringLayout.setOnClickListener(this);
        cycleLayout.setOnClickListener(this);
        dateText.setOnClickListener(this);
        cycleText.setOnClickListener(this);
        duringText.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        saveText.setOnClickListener(this);

        preferences=this.getSharedPreferences("info",MODE_PRIVATE);
        // Defaults of 28 and 5 apply only when these keys have never been written; initViews
        // writes them under the same keys.
        cycleDays=preferences.getInt("cycle",28);
        duringDays=preferences.getInt("during",5);
        cycleText.setText(cycleDays+"天");
        duringText.setText(duringDays+"天");
        // Pattern yyyy年MM月dd日, and initViews parses dateText with this same object, so the
        // displayed text and the parser must keep the same pattern.
        dateFormat=new SimpleDateFormat("yyyy"+"年"+"MM"+"月"+"dd"+"日");
        dateText.setText(dateFormat.format(new Date()));
        calendarLoader = new EmmeniaDao(this);
        ArrayList<EmmeniaRecord> recordsArrayList=calendarLoader.getAllRecords();
        // If records already exist, the start-date row is hidden and the duration row takes the
        // top-row background. Because the row is hidden, dateText.isShown() is false in initViews,
        // so no new record is written.
        if (recordsArrayList!=null&&recordsArrayList.size()!=0){
            dateLayout.setVisibility(View.GONE);
            duringLayout.setBackgroundResource(R.drawable.setting_channel_top_bg);
        }else {
            dateLayout.setVisibility(View.VISIBLE);
            duringLayout.setBackgroundColor(Color.WHITE);
        }

    }

    /**
     * 显示时间选择器
     */
    private void initToolbar() {
        // Initial and maximum dates are both now, so a start date in the future cannot be picked.
        if(UiUtils.passRateLimit()) {
            dateTimeDialog.setTheme(android.R.style.Theme_Holo_Light_Dialog_NoActionBar)
                    .setListener(dateSetListener)
                    .setInitialDate(new Date())
                    .setMaxDate(new Date())
                    .setTitle("最后一次月经开始日")
                    .build()
                    .show();
        }
    }

    /**
     * 显示周期选择滚轮
     * @param type 0 为周期，1 为经期天数
     */
    private void showWheelPicker(final int type) {

        // The dialog is built around the current cycleDays and duringDays. Type 0 edits the cycle
        // and type 1 the period length.
        final DialogFactory.ConfirmDialog confirmDialog= DialogFactory.createWheelDialog(this,type,cycleDays,duringDays);
        wheelView=(WheelView) confirmDialog.getContentView();
        wheelView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                Logger.info("hhh---,selectedIndex: " + selectedIndex + ", item: " + item);
                // Holds the wheel's latest item text until confirm. It is set only when the wheel
                // reports a selection.
                selectedItem=item;
            }
        });
        confirmDialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(type==0){
                    cycleText.setText(selectedItem+"天");
                    cycleDays=Integer.parseInt(selectedItem);
                }else {
                    duringText.setText(selectedItem+"天");
                    duringDays=Integer.parseInt(selectedItem);
                }
                // Cleared after use so a value picked in one dialog is not applied by the next
                // one.
                selectedItem=null;
                confirmDialog.dismiss();

            }
        });
        confirmDialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
            }
        });
        confirmDialog.show();
    }


    /**
     * 保存设置并关闭界面
     */
    private void initViews() {
        Intent intent=new Intent();
        intent.putExtra("cycle",cycleDays);
        intent.putExtra("during",duringDays);
        // The result intent carries cycle and during under the same keys used in preferences.
        setResult(RESULT_CANCELED,intent);
        SharedPreferences.Editor editor=preferences.edit();
        editor.putInt("cycle",cycleDays);
        editor.putInt("during",duringDays);
        // commit writes synchronously, so the new values are on disk before the event below
        // reaches its subscribers.
        editor.commit();
        // True only when the start-date row is visible, which means no records existed when
        // onCreate ran.
        if (dateText.isShown()) {
            try {
                Date date = dateFormat.parse(dateText.getText().toString());
                Logger.info("hhh---,"+date);
                String lastDate="";
                String days="";
                // If more days have passed than the period lasts, the period counts as finished.
                // For example, with duringDays 5 and delta 8, lastDate becomes start + 4 ×
                // 86400000 ms and days is "5". Otherwise, for example delta 3, lastDate stays ""
                // and days is "3".
                int delta = CalendarHelper.daysBetween(date, new Date());
                if (delta > duringDays) {
                    lastDate=String.valueOf(date.getTime()+86400000*(duringDays-1));
                    days=String.valueOf(duringDays);
                }else {
                    days=String.valueOf(delta);
                }
                // Arguments in order: user id, start time in ms, end time or "", days so far,
                // period length, cycle length, and the current time twice.
                CalendarHelper.saveRecord(true,this,String.valueOf(LoginChecker.getUserId()), String.valueOf(date.getTime()),lastDate,days,String.valueOf(duringDays), String.valueOf(cycleDays),String.valueOf(System.currentTimeMillis()),String.valueOf(System.currentTimeMillis()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        // Posts a SwitchState with on set to true on the default EventBus, so subscribers can
        // react to the saved settings.
        SwitchState switchState=new SwitchState();
        switchState.setOn(true);
        EventBus.getDefault().post(switchState);
        if(LoginChecker.isLoggedIn()){
            // The request URL comes from the "url" entry that getBaseParams puts into the map.
            // days and period carry the period and cycle lengths.
            HashMap params= HeadLineApp.getInstance().getBaseParams("post","Center/Tool/setEmmenia");
            params.put("days",""+duringDays);
            params.put("period",""+cycleDays);
            // Both callbacks only log the status code; the screen finishes right after sending and
            // does not wait for the reply.
            commitRequest((String) params.get("url"),params, new ResultCallback() {
                @Override
                public void onSuccess(JSONObject result, int code) {
                    Logger.info("hhh---,statusCode..."+code);
                }

                @Override
                public void onFailure(JSONObject result, int code) {
                    Logger.info("hhh---,statusCode..."+code);
                }
            });
        }
        finish();
        overridePendingTransition(R.anim.activity_stay,R.anim.push_bottom_out);
    }

}
