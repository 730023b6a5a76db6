/*
 * Shows a swipeable month calendar for logging menstrual periods. Three reusable CalendarView
 * pages back a ViewPager, and a toggle lets the user mark the selected day as a start, an end or
 * an extension of a record, stored through EmmeniaDao and CalendarDateUtils. Cycle and period
 * lengths come from the "info" SharedPreferences and are reloaded when the settings screen returns
 * RESULT_OK. The selected date and day are shared state, set by page swipes, day clicks,
 * back-to-today and date-change broadcasts. Each change re-derives the month label, the status
 * text and toggle, and whether the container expands. Worker threads poll the views until today or
 * the selection is ready, then post UI work back to the main thread.
 */
package com.tt.kit.calculator;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.tt.kit.ResourceIds;
import com.tt.kit.calculator.util.CalendarDateUtils;
import com.tt.kit.calculator.util.ClickGuard;
import com.tt.kit.calculator.util.DateFormatUtils;
import com.tt.kit.calculator.util.Logger;
import com.tt.kit.calculator.util.PickerBuilder;
import com.tt.kit.common.KitActivity;

import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * One onClick handles the back-to-today icon, the settings entry and the period toggle, told apart
 * by view id; the status text is also registered to it.
 */
public class CalendarActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * 日历容器layout
     */
    private ContainerLayout calendarContainer;
    /**
     * 显示年月的文本view
     */
    private TextView todayText;
    /**
     * 切换月份界面的viewpager
     */
    private ViewPager viewPager;
    /**
     * 经期状态文本view
     */
    private TextView switchText;
    /**
     * 设置入口
     */
    private RelativeLayout settingLayout;
    /**
     * 日历view的适配器
     */
    private CalendarPagerAdapter pagerAdapter;
    /**
     * 回到今天的imageview
     */
    private ImageView backToTodayView;
    /**
     * 主线程handler
     */
    private Handler handler;
    /**
     * 开关button
     */
    private ToggleButton periodToggle;
    /**
     * 接收日期改变广播
     */
    private CalendarActivity.DateChangedReceiver dateReceiver;
    /**
     * 自定义的日历view
     */
    private CalendarView calendarView;
    /**
     * 保存经期设置
     */
    private SharedPreferences preferences;
    /**
     * 日期格式 yyyy-MM-dd
     */
    private SimpleDateFormat dateFormat;
    /**
     * 日历view的集合
     */
    private List<CalendarView> calendarViews = new ArrayList<>();
    /**
     * Assigned only inside bindEvents, so reloadCycle and the date receiver read it only after
     * initCalendars has posted the first bindEvents call.
     */
    private EmmeniaDao eventStore;
    /**
     * 记录事件
     */
    private ArrayList<EmmeniaRecord> events;
    /**
     * 初始化时的当前日历
     */
    private Calendar currentCalendar;
    /**
     * ViewPager的初始页面
     */
    private int initialPage = 120;
    /**
     * 当前页面位置
     */
    int currentPage = initialPage;

    /**
     * 选定日期
     */
    private String selectedDate = "";
    /**
     * 回到今天时跳转的页面
     */
    private int targetPage = currentPage;

    /**
     * 周期天数
     */
    private int cycleLength = -1;

    /**
     * 经期天数
     */
    private int duringDays = -1;

    /**
     * 选定某一天
     */
    private int selectedDay;

    /**
     * Last status code from CalendarDateUtils.getDateStatus. The switches in this class handle 11
     * to 17 only; any other value matches no case.
     */
    private int dayType;


    private int unusedCounter = 0;

    /**
     * 上一次停止滚动时的页面
     */
    private int lastSettledPage = initialPage;

    /**
     * 选定日期为空时异步读取今天的日期，然后更新日历布局
     */
    private void loadDate(final CalendarView monthView) {
        // An empty selectedDate means no day has been chosen yet, so today's date must first be
        // read from the first view's adapter before the layout can be sized.
        if (TextUtils.isEmpty(selectedDate)) {
            // The wait runs off the main thread so the 50 ms polling never blocks the UI. The
            // layout change is handed back through runOnUiThread because views may only be changed
            // on the main thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    CalendarDay today = monthView.getCalendarAdapter().findToday();
                    selectedDate = dateFormat.format(today.getDate());
                    // Repeats every 50 ms until selectedDate is non-empty, re-reading today from
                    // the adapter each time.
                    while (TextUtils.isEmpty(selectedDate)) {
                        //等待日期就绪
                        SystemClock.sleep(50);
                        today = monthView.getCalendarAdapter().findToday();
                        selectedDate = dateFormat.format(today.getDate());
                    }
                    self().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateDayState(monthView);
                        }
                    });

                }
            }).start();
        } else {
            // The date is already known, so the layout can be updated directly on the calling
            // thread.
            updateDayState(monthView);
        }
    }

    /**
     * 根据选定月份的行数展开或收起日历界面
     *
     * @param monthView 需要刷新的monthView
     */
    private void updateDayState(CalendarView monthView) {
        // The container expands for a month that needs more than 35 cells and shrinks otherwise;
        // needsExpandedLayout makes that decision.
        if (needsExpandedLayout(monthView)) {
            calendarContainer.expand();
        } else {
            calendarContainer.shrink();
        }
    }

    /**
     * 更新状态文本
     *
     * @param date 字符串时间，yyyy-MM-dd
     */
    private void updateStatusText(String date) {
        // An empty date leaves the status text and the toggle exactly as they were.
        if (!TextUtils.isEmpty(date)) {
            try {
                long today = System.currentTimeMillis();
                Date time = dateFormat.parse(date);
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(time);
                // A day after the current instant cannot be logged, so the toggle is hidden and
                // the text made unclickable. Today itself parses to its midnight, which is never
                // later than now, so today always reaches updateDayType.
                if (calendar.getTime().getTime() > today) {
                    switchText.setText("不能记录未来的日子");
                    switchText.setClickable(false);
                    periodToggle.setVisibility(View.GONE);
                } else {
                    updateDayType(date);
                }
            } catch (ParseException e) {
                // A parse failure is only printed, and the status views keep their previous state.
                e.printStackTrace();
            }

        }
    }

    /**
     * 绑定事件
     *
     * @param calendarViews 需要进行刷新view
     */
    private void bindEvents(List<CalendarView> calendarViews) {
        // A new dao is made on every call, and events is reread each time so the calendar marks
        // match the database after any change.
        eventStore = new EmmeniaDao(self());
        events = eventStore.getAllRecords();
        //最近一条记录没有结束日期且已超过经期天数时，补上结束日期
        if (events != null && events.size() > 0) {
            EmmeniaRecord lastLog = events.get(0);
            if (lastLog != null && TextUtils.isEmpty(lastLog.getRecordEndDate())) {
                long recordEndDate = Long.parseLong(lastLog.getRecordDate());
                // Example with duringDays 5: a record that started four or more days ago gets the
                // end date start + 4 × 86,400,000 ms = start + 345,600,000 ms. The list is then
                // reread so the new end date shows.
                if (CalendarDateUtils.daysBetween(new Date(recordEndDate), new Date()) >= duringDays - 1) {
                    recordEndDate = Long.parseLong(lastLog.getRecordDate()) + 24 * 3600 * 1000 * (duringDays - 1);
                    CalendarDateUtils.updateRecord(true, self(), String.valueOf(recordEndDate));
                    events = eventStore.getAllRecords();
                }
            }
        }
        // Every page gets the same list, so the marks stay consistent while swiping between the
        // three views.
        for (int i = 0; i < calendarViews.size(); i++) {
            calendarViews.get(i).setEventDays(events);
        }
        // The status and toggle are refreshed only when a date is selected; before that, loadDate
        // or initCalendars' worker fills selectedDate in.
        if (!TextUtils.isEmpty(selectedDate)) {
            updateDayType(selectedDate);
        }
    }

    /**
     * 更新月经的类型
     *
     * @param date 时间字符串， yyyy-MM-dd
     */
    private void updateDayType(String date) {
        // The toggle is reset to visible and unchecked before the switch, so a code outside 11 to
        // 17 shows an unchecked toggle under the old text.
        periodToggle.setVisibility(View.VISIBLE);
        periodToggle.setChecked(false);
        switchText.setClickable(true);
        dayType = CalendarDateUtils.getDateStatus(date, self());
        // Codes 11 and 12 check the toggle. Codes 13 to 17 leave it unchecked, and the text
        // alternates between the "came" and "left" messages: 11, 14 and 16 show "came", while 12,
        // 13, 15 and 17 show "left".
        switch (dayType) {
            case 11:
                switchText.setText("大姨妈来了");
                periodToggle.setChecked(true);
                break;
            case 12:
                switchText.setText("大姨妈走了");
                periodToggle.setChecked(true);
                break;
            case 13:
                switchText.setText("大姨妈走了");
                periodToggle.setChecked(false);
                break;
            case 14:
                switchText.setText("大姨妈来了");
                periodToggle.setChecked(false);
                break;
            case 15:
                switchText.setText("大姨妈走了");
                periodToggle.setChecked(false);
                break;
            case 16:
                switchText.setText("大姨妈来了");
                periodToggle.setChecked(false);
                break;
            case 17:
                switchText.setText("大姨妈走了");
                periodToggle.setChecked(false);
                break;

        }
    }

    /**
     * 是否需要展开
     */
    private boolean needsExpandedLayout(CalendarView monthView) {
        // Starts as expanded, so an empty or unparsable selectedDate keeps the larger layout.
        boolean needsExpandedLayout = true;
        try {
            Logger.log("hhh---,DAY_OF_MONTH..." + selectedDate);
            Date time = dateFormat.parse(selectedDate);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(time);
            // The month length plus the first date's cell position decides the rows. For example,
            // a 31-day month whose first date sits at position 5 gives 36 and expands, while a
            // 30-day month from position 5 gives 35 and shrinks.
            int maxDayInMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
            maxDayInMonth += monthView.getFirstDatePosition();
            Logger.log("hhh---,DAY_OF_MONTH..." + maxDayInMonth + "..." + monthView.getFirstDatePosition());
            if (maxDayInMonth <= 35) {
                Logger.log("hhh---,DAY_OF_MONTH...缩上去");
                needsExpandedLayout = false;
            } else {
                Logger.log("hhh---,DAY_OF_MONTH...展开");
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return needsExpandedLayout;
    }

    /**
     * 初始化日历：创建三个月的日历view，设置日历点击监听和ViewPager监听
     */
    private void initCalendars() {
        //当前的日历
        currentCalendar = Calendar.getInstance();
        int year = currentCalendar.get(Calendar.YEAR);
        int month = currentCalendar.get(Calendar.MONTH);
        // Three views are created from the current year and month, differing only by index i. The
        // pages reuse them cyclically as page % 3, as onPageSelected shows.
        for (int i = 0; i < 3; ++i) {
            calendarView = new CalendarView(self(), i, year, month);
            calendarView.setOnCalendarClickListener(new CalendarClickListener());
            // Only the first view sets the container's starting row: its color-data position
            // divided by 7 cells per row, so position 17 gives row 2.
            if (i == 0) {
                calendarContainer.setRowNum(calendarView.getColorDataPosition() / 7);
            }
            calendarViews.add(calendarView);
        }
        //将本月的今天的位置存储起来
        SharedPreferences.Editor editor = preferences.edit();
        // Saved so backToToday and the date receiver can reselect today's cell later without
        // recomputing it.
        editor.putInt("todayPosition", calendarViews.get(0).getColorDataPosition());
        editor.apply();
        Logger.log("hhh---,todayPosition..." + calendarViews.get(0).getColorDataPosition());
        //异步等待日历的选中位置就绪
        new Thread(new Runnable() {
            @Override
            public void run() {
                selectedDay = calendarViews.get(0).getSelectionPosition();
                while (selectedDay == 0) {
                    SystemClock.sleep(50);
                    selectedDay = calendarViews.get(0).getSelectionPosition();
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        markSelection(calendarViews);
                        if (TextUtils.isEmpty(selectedDate)) {
                            // With no date chosen, the selection position is zero-padded to two
                            // digits (7 becomes "07") and appended after a hyphen to the view's
                            // current month, forming a yyyy-MM-dd string.
                            String newDay = calendarViews.get(0).getSelectionPosition() + "";
                            if (newDay.length() == 1) {
                                newDay = "0" + newDay;
                            }
                            selectedDate = calendarViews.get(0).getCurrentMonth() + "-" + newDay;
                        }
                        updateDayType(selectedDate);
                        // After splitting yyyy-MM-dd, indexes 0 and 1 are the year and month used
                        // in the header label.
                        String[] split = selectedDate.split("-");
                        //更新月份标签
                        todayText.setText(split[0] + " 年 " + split[1] + " 月");
                    }
                });

            }
        }).start();
        // The adapter is built inside a post, so the pager is attached to a window when it
        // receives its views. The currentItem jump is posted again from a thread, which queues it
        // behind this runnable, so it runs after setAdapter has returned.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                pagerAdapter = new CalendarPagerAdapter(self(), calendarViews, initialPage, currentCalendar);
                viewPager.setAdapter(pagerAdapter);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        viewPager.post(new Runnable() {
                            @Override
                            public void run() {
                                //滑动到初始页面
                                viewPager.setCurrentItem(initialPage, false);
                            }
                        });
                    }
                }).start();
                // The listener is added only after the adapter is set. bindEvents and loadDate run
                // here because eventStore is created by bindEvents and is used by later steps.
                viewPager.addOnPageChangeListener(new PageChangeListener());
                bindEvents(calendarViews);
                loadDate(calendarViews.get(0));
            }
        });
    }

    /**
     * 打开设置界面
     */
    private void openSettings() {
        // The settings screen slides in from the bottom, while the calendar stays in place
        // underneath.
        openKitSettings();
        overridePendingTransition(ResourceIds.AnimIds.push_bottom_in, ResourceIds.AnimIds.activity_stay);
    }

    /**
     * 点击切换按钮
     */
    private void switchPeriodDate() {
        // Both lengths are -1 while unset in preferences. Without them, the user is sent to
        // settings and the toggle's checked change is undone.
        if (cycleLength > 0 && duringDays > 0) {
            try {
                // If no date was chosen yet, the selection is built from the first view in the
                // same way as in initCalendars.
                if (TextUtils.isEmpty(selectedDate)) {
                    String newDay = calendarViews.get(0).getSelectionPosition() + "";
                    if (newDay.length() == 1) {
                        newDay = "0" + newDay;
                    }
                    selectedDate = calendarViews.get(0).getCurrentMonth() + "-" + newDay;
                }
                Logger.log("hhh---,switchDate..." + selectedDate);
                Date start = dateFormat.parse(selectedDate);
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(start);
                Logger.log("hhh---,start..." + calendar.getTimeInMillis());
                long nowTime = System.currentTimeMillis();
                // A start in the future is refused with a toast and returns before any database
                // change. A parse failure, by contrast, still falls through to handleDayType.
                if (calendar.getTimeInMillis() > nowTime) {
                    showToast("不能在未来的日期设置大姨妈到来日,请在今天之前的日期进行操作");
                    return;
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
            handleDayType();
        } else {
            showToast("请设置您的经期数据");
            openKitSettings();
            periodToggle.setChecked(false);
        }
    }

    /**
     * 处理日期
     */
    private void handleDayType() {
        Logger.log("hhh---,time1");
        // The status is re-read for selectedDate at click time, so each case acts on the database
        // as it is now, not on what updateDayType last showed.
        dayType = CalendarDateUtils.getDateStatus(selectedDate, self());
        Logger.log("hhh---,time2");
        switch (dayType) {
            //根据点击日期的状态判断
            case 11://正处于第一天
                Logger.log("hhh---,dayType...开始日");
                // Clicking the start day of a record removes that record, found by the day's
                // midnight value in milliseconds.
                try {
                    long start = dateFormat.parse(selectedDate).getTime();
                    CalendarDateUtils.removeRecord(self(), String.valueOf(start));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                break;
            // The end day cannot be toggled off here. The toggle is forced back to checked, and a
            // one-button dialog shows the click_end_day message.
            case 12:
                periodToggle.setChecked(true);
                Logger.log("hhh---,dayType...结束日");
                final PickerBuilder.Builder builder = PickerBuilder.create(self(), "提示", getResources().getString(ResourceIds.StringIds.click_end_day), "确定", "");
                builder.getCancelButton().setVisibility(View.GONE);
                builder.setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        builder.dismiss();
                    }
                });
                builder.show();
                break;
            // Passes the chosen day's midnight milliseconds to updateRecord, the same call
            // bindEvents uses to fill in a missing end date.
            case 13://开始结束之间
                Logger.log("hhh---,dayType...开始结束之间");
                try {
                    long start = dateFormat.parse(selectedDate).getTime();
                    CalendarDateUtils.updateRecord(true, self(), String.valueOf(start));
                } catch (ParseException e1) {
                    e1.printStackTrace();
                }
                break;
            case 14://可以往后开一个新的记录
                Logger.log("hhh---,dayType...可以开始新的记录");
                try {
                    Date start = dateFormat.parse(selectedDate);
                    long startTime = start.getTime();
                    // The end is start + (duringDays - 1) days. For duringDays 5 that is start +
                    // 345,600,000 ms. The end is stored only if it is already in the past;
                    // otherwise it stays empty for bindEvents to fill in once enough days pass.
                    long endTime = start.getTime() + 24 * 3600 * 1000 * (duringDays - 1);
                    Date startDate = new Date((endTime));
                    String stringStartDate = String.valueOf(startTime);
                    String stringEndDate = "";
                    if (startDate.getTime() < System.currentTimeMillis()) {
                        stringEndDate = String.valueOf(endTime);
                    }

                    String daysOfFlow = String.valueOf(duringDays);
                    String cycle = String.valueOf(cycleLength);
                    String createTime = String.valueOf(System.currentTimeMillis());
                    String updateTime = String.valueOf(System.currentTimeMillis());
                    // Every field goes in as a string, and duringDays fills two consecutive
                    // arguments.
                    CalendarDateUtils.insertRecord(true, self(), "0", stringStartDate, stringEndDate, daysOfFlow, daysOfFlow, cycle, createTime, updateTime);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                break;
            case 15://可以向后延长日期
                Logger.log("hhh---,dayType...可以向后延长日期");
                try {
                    long start = dateFormat.parse(selectedDate).getTime();
                    // A result of -1 from handleSelection leaves the toggle checked; any other
                    // value unchecks it.
                    int position = CalendarDateUtils.handleSelection(self(), String.valueOf(start));
                    if (position == -1) {
                        periodToggle.setChecked(true);
                    } else {
                        periodToggle.setChecked(false);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                break;
            case 16://可以向前延长日期
                Logger.log("hhh---,dayType...可以向前延长日期");
                try {
                    final Date start = dateFormat.parse(selectedDate);
                    final long startTime = start.getTime();
                    final EmmeniaDao dao = new EmmeniaDao(self());
                    // The record found after the chosen day is the one whose start may move
                    // earlier. Its start date is shown in the prompt, and it is rewritten if the
                    // user confirms.
                    final EmmeniaRecord record = dao.getRecordAfter(startTime);
                    final String recordDate = dateFormat.format(new Date(Long.parseLong(record.getRecordDate())));
                    // -1 from checkRangeLimit allows the earlier start. Any other value unchecks
                    // the toggle and changes nothing.
                    int limitDay = CalendarDateUtils.checkRangeLimit(self(), String.valueOf(startTime));
                    if (limitDay == -1) {//可以向前延长
                        periodToggle.setChecked(true);
                        final String createTime = record.getCreateTime();
                        final String endTime = record.getRecordEndDate();
                        // Both strings are yyyy-MM-dd, so indexes 1 and 2 give the month and day
                        // shown in the prompt for the old and new start.
                        String timeArrays[] = recordDate.split("-");
                        final String timeArrays1[] = selectedDate.split("-");

                        final PickerBuilder.Builder dialog = PickerBuilder.create(self(), "提示",
                                "您已在" + timeArrays[1] + "月" + timeArrays[2] + "号标记了开始日,"
                                        + " 确定将月经开始日提前到" + timeArrays1[1] + "月" + timeArrays1[2] + "号?", "确定", "取消");
                        dialog.setConfirmListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Date startDate = new Date(Long.parseLong(record.getRecordDate()));
                                // The new day count is daysBetween from the new start to the old
                                // start, plus one. For example, a gap of 3 stores 4.
                                int updateDays = CalendarDateUtils.daysBetween(start, startDate) + 1;
                                // The record is matched by its creation time and keeps its end
                                // date while taking the new start and day count. The rebind is
                                // posted so it runs after this click handler returns.
                                dao.updateRecordDate(createTime, String.valueOf(endTime),
                                        String.valueOf(startTime), String.valueOf(updateDays));
                                dialog.dismiss();
                                periodToggle.setChecked(true);
                                viewPager.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        bindEvents(calendarViews);
                                    }
                                });
                            }
                        });
                        dialog.setCancelListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Cancelling leaves the record untouched and unchecks the toggle.
                                dialog.dismiss();
                                periodToggle.setChecked(false);
                            }
                        });
                        dialog.show();
                    } else {
                        periodToggle.setChecked(false);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                break;
            case 17://大姨妈太频繁啦
                // The toggle is unchecked, and a one-button dialog shows click_error_day; nothing
                // is written.
                periodToggle.setChecked(false);
                Logger.log("hhh---,dayType...姨妈太频繁啦");
                final PickerBuilder.Builder builder1 = PickerBuilder.create(self(), "提示", getResources().getString(ResourceIds.StringIds.click_error_day), "确定", "");
                builder1.getCancelButton().setVisibility(View.GONE);
                builder1.setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        builder1.dismiss();
                    }
                });
                builder1.show();
                break;

        }
        //需要刷新重新标记点击
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                CalendarAdapter calendarAdapter = calendarViews.get(0).adapter;
                int selection = calendarViews.get(0).getSelectionPosition();
                int firstDay = calendarViews.get(0).getFirstDatePosition();
                int position = firstDay + selection - 1;
                calendarAdapter.setSelectedPosition(position);
                bindEvents(calendarViews);
            }
        });
    }

    /**
     * 回到当前的月份
     */
    private void backToToday() {
        Logger.log("hhh---,aaa1..." + targetPage);
        // Jumps without animation to targetPage. targetPage starts equal to initialPage and is
        // recomputed by DateChangedReceiver when the system date changes.
        viewPager.setCurrentItem(targetPage, false);
        Logger.log("hhh---,aaa2");
        backToTodayView.setVisibility(View.GONE);
        // The status text is updated at once from currentCalendar, captured in initCalendars,
        // before the worker finds today's date in the target view.
        String date = DateFormatUtils.formatIsoDate(currentCalendar.getTime());
        updateStatusText(date);
        new Thread(new Runnable() {
            @Override
            public void run() {

                // The view for the target page is chosen as page % 3, matching how onPageSelected
                // maps pages to views.
                CalendarDay today = calendarViews.get(targetPage % calendarViews.size()).getCalendarAdapter().findToday();
                selectedDate = dateFormat.format(today.getDate());
                while (TextUtils.isEmpty(selectedDate)) {
                    //等待日期就绪
                    SystemClock.sleep(50);
                    today = calendarViews.get(targetPage % calendarViews.size()).getCalendarAdapter().findToday();
                    selectedDate = dateFormat.format(today.getDate());
                }
                calendarContainer.post(new Runnable() {
                    @Override
                    public void run() {
                        String[] split = selectedDate.split("-");
                        //更新月份标签
                        todayText.setText(split[0] + " 年 " + split[1] + " 月");
                        // The last two characters of a yyyy-MM-dd string are the day of month,
                        // which later swipes carry over to other months.
                        selectedDay = Integer.parseInt(selectedDate.substring(selectedDate.length() - 2));
                        if (needsExpandedLayout(calendarViews.get(targetPage % calendarViews.size()))) {
                            calendarContainer.setIsLineExpand(true);
                        } else {
                            calendarContainer.setIsLineExpand(false);
                        }
                        calendarContainer.refreshLayout(true);
                        // Reads the cell saved in initCalendars or by the date receiver,
                        // defaulting to 0. The container row is that cell divided by 7.
                        int todayPosition = preferences.getInt("todayPosition", 0);
                        calendarViews.get(targetPage % calendarViews.size()).setSelectedPosition(todayPosition);
                        calendarContainer.setRowNum(todayPosition / 7);

                    }
                });

            }
        }).start();
    }

    /**
     * 重新加载周期和经期
     */
    private void reloadCycle() {
        // The -1 defaults mark values that are still unset, which switchPeriodDate checks before
        // allowing any change.
        cycleLength = preferences.getInt("cycle", -1);
        duringDays = preferences.getInt("during", -1);
        // The rebind is posted so it runs on the main thread after the activity result has been
        // delivered.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                events = eventStore.getAllRecords();
                bindEvents(calendarViews);
            }
        });
    }

    /**
     * @return 当前activity
     */
    private Activity self() {
        return CalendarActivity.this;
    }

    /**
     * 跳入经期设置界面
     */
    private void openKitSettings() {
        Intent intent = new Intent(CalendarActivity.this, KitActivity.class);
        intent.putExtra("fromCalendarActivity", true);
        // Any RESULT_OK from this screen reloads the cycle values; onActivityResult does not check
        // request code 100.
        startActivityForResult(intent, 100);
    }

    /**
     * 显示toast
     */
    public void showToast(String text) {
        Toast.makeText(CalendarActivity.this, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * 显示某一天的点击
     */
    public void markSelection(List<CalendarView> calendarViews) {
        // selectedDay is zero-padded so the appended day matches the two-digit yyyy-MM-dd form.
        String selectedPosition = selectedDay + "";
        if (selectedPosition.length() == 1) {
            selectedPosition = "0" + selectedPosition;
        }
        for (int i = 0; i < calendarViews.size(); i++) {
            // Views whose month is not set yet are skipped, so no cell is selected in them.
            if (TextUtils.isEmpty(calendarViews.get(i).getCurrentMonth())) {
                continue;
            }
            String date = calendarViews.get(i).getCurrentMonth() + "-" + selectedPosition;
            Logger.log("hhh---,date..." + date);
            date = CalendarDateUtils.padToFullDate(date);
            // The day is read back from padToFullDate's result rather than from selectedDay, so
            // its output decides the cell. The cell is the view's first date position + day - 1.
            int day = Integer.parseInt(date.substring(date.length() - 2));
            int selection = calendarViews.get(i).getFirstDatePosition() + day
                    - 1;
            calendarViews.get(i).setSelectedPosition(selection);
            Logger.log("hhh---,selection..." + selection);
        }
    }

    /**
     * 获取从外面界面回来返回的请求
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK reloads, whatever the request code, so a cancelled settings screen leaves
        // the cycle values unchanged.
        switch (resultCode) {
            case Activity.RESULT_OK:
                reloadCycle();
                break;
        }
    }

    /**
     * 点击的回调
     */
    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == ResourceIds.IdIds.iv_back_to_today) {
            backToToday();

        } else if (i == ResourceIds.IdIds.rl_setting_calendar) {
            openSettings();

        } else if (i == ResourceIds.IdIds.tb_emmenia) {
            Logger.log("hhh---,time");
            ClickGuard.lockViewFor(self(), v, false, 200L);
            switchPeriodDate();

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.LayoutIds.activity_kit_calendar);
        //接收系统日期改变
        IntentFilter filter = new IntentFilter();
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the activity.
        filter.addAction(Intent.ACTION_DATE_CHANGED);
        dateReceiver = new DateChangedReceiver();
        registerReceiver(dateReceiver, filter);

        //初始化所需的view
        calendarContainer = (ContainerLayout) findViewById(ResourceIds.IdIds.container);
        calendarContainer.onWindowFocusChanged(true);
        todayText = (TextView) findViewById(ResourceIds.IdIds.tx_today);
        viewPager = (ViewPager) findViewById(ResourceIds.IdIds.vp_calender);
        settingLayout = (RelativeLayout) findViewById(ResourceIds.IdIds.rl_setting_calendar);
        periodToggle = (ToggleButton) findViewById(ResourceIds.IdIds.tb_emmenia);

        //设置Viewpager的scroller渐变时长和插值器
        //修改滚动速度
        Field mField = null;
        try {
            // Swaps the ViewPager's private mScroller for a DurationScroller with an accelerating
            // interpolator and a 300 ms duration. Any failure is only logged, and the default
            // scroller remains.
            mField = ViewPager.class.getDeclaredField("mScroller");
            mField.setAccessible(true);
            DurationScroller scroller = new DurationScroller(viewPager.getContext(), new AccelerateInterpolator());
            mField.set(viewPager, scroller);
            scroller.setDuration(300);
        } catch (Exception e) {
            Logger.log("hhh---,viewpager动画时长报错");
        }

        switchText = (TextView) findViewById(ResourceIds.IdIds.tv_switch);
        backToTodayView = (ImageView) findViewById(ResourceIds.IdIds.iv_back_to_today);

        // Created on the main thread. In this class it is used only to post the selection work
        // from initCalendars' polling thread back to the UI.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
            }
        };

        //获取经期信息
        preferences = self().getSharedPreferences("info", Context.MODE_PRIVATE);
        //初始化日期格式
        dateFormat = new SimpleDateFormat("yyyy-MM-dd");

        //周期信息和经期信息
        cycleLength = preferences.getInt("cycle", -1);
        // Read before initCalendars, so the asynchronous steps it starts see the configured
        // lengths.
        duringDays = preferences.getInt("during", -1);

        //初始化日历
        initCalendars();


        //设置点击
        backToTodayView.setOnClickListener(CalendarActivity.this);
        // The status text is registered to the same onClick as the toggle and the icons.
        settingLayout.setOnClickListener(CalendarActivity.this);
        switchText.setOnClickListener(CalendarActivity.this);
        periodToggle.setOnClickListener(CalendarActivity.this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(dateReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 系统日期改变监听
     */
    public class DateChangedReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.log("hhh---,time_CHANGED..." + intent.getAction());
            // Only ACTION_DATE_CHANGED is acted on. The work is posted to the pager so views and
            // database reads run on the main thread.
            if (Intent.ACTION_DATE_CHANGED.equals(intent.getAction())) {
                viewPager.post(new Runnable() {
                    @Override
                    public void run() {
                        //更新日历上的日期
                        for (int i = 0; i < calendarViews.size(); ++i) {
                            // Each page's days are recomputed and redrawn, so today's highlight
                            // moves to the new day.
                            calendarViews.get(i).adapter.refreshDays();
                            calendarViews.get(i).adapter.notifyDataSetChanged();
                        }
                        //从数据库获取所有事件
                        events = eventStore.getAllRecords();
                        //最近一条记录没有结束日期且已超过经期天数时，补上结束日期
                        if (events != null && events.size() > 0) {
                            // Applies the same end-date fill-in as bindEvents; bindEvents below
                            // then repeats that check before binding.
                            EmmeniaRecord lastLog = events.get(0);
                            if (TextUtils.isEmpty(lastLog.getRecordEndDate())) {
                                long recordEndDate = Long.parseLong(lastLog.getRecordDate());
                                if (CalendarDateUtils.daysBetween(new Date(recordEndDate), new Date()) >= duringDays - 1) {
                                    recordEndDate = Long.parseLong(lastLog.getRecordDate()) + 24 * 3600 * 1000 * (duringDays - 1);
                                    CalendarDateUtils.updateRecord(true, self(), String.valueOf(recordEndDate));
                                    events = eventStore.getAllRecords();
                                }
                            }
                        }
                        bindEvents(calendarViews);
                        Calendar currentCalendar = Calendar.getInstance();
                        int year = currentCalendar.get(Calendar.YEAR);
                        int month = currentCalendar.get(Calendar.MONTH);
                        // A temporary view of the current month supplies today's cell, which is
                        // saved as todayPosition. It is not added to calendarViews or shown.
                        CalendarView calendarView = new CalendarView(self(), 0, year, month);
                        //将本月的今天的位置存储起来
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putInt("todayPosition", calendarView.getCalendarAdapter().getSelectedPosition());
                        editor.apply();
                        CalendarDay newDay = calendarView.getCalendarAdapter().findToday();
                        if (newDay != null) {
                            //今天的时间
                            String todayDate = dateFormat.format(newDay.getDate());
                            String[] todays = todayDate.split("-");
                            String[] selecteds = selectedDate.split("-");
                            // targetPage = (year difference × 12) + month difference +
                            // currentPage. For example, with selected month 11 of a year, today in
                            // month 2 of the next year, and currentPage 120: 12 + 2 - 11 + 120 =
                            // 123.
                            targetPage = Integer.parseInt(todays[0]) - Integer.parseInt(selecteds[0]);//年份差
                            targetPage *= 12;
                            targetPage += Integer.parseInt(todays[1]);
                            targetPage -= Integer.parseInt(selecteds[1]);
                            targetPage += currentPage;
                        }
                    }
                });

            }
        }
    }

    /**
     * 日历界面的点击监听
     */
    class CalendarClickListener implements CalendarView.OnCalendarClickListener {
        @Override
        public void onDateSelected(final int position, CalendarDay CalendarDay) {
            String date = DateFormatUtils.formatIsoDate(CalendarDay.getDate());
            // The last two characters of the ISO date give the day number, which markSelection
            // applies to every month view.
            selectedDay = Integer.parseInt(date.substring(date.length() - 2));
            markSelection(calendarViews);
            String[] split = date.split("-");
            //更新月份标签
            todayText.setText(split[0] + " 年 " + split[1] + " 月");
            selectedDate = date;
            Logger.log("hhh---,日期..." + selectedDate);
            // The back-to-today icon shows only when the clicked day is not today.
            if (CalendarDay.isToday()) {
                backToTodayView.setVisibility(View.GONE);
            } else {
                backToTodayView.setVisibility(View.VISIBLE);
            }
            updateStatusText(selectedDate);
        }

    }

    /**
     * ViewPager切换界面的监听
     */
    class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // currentPage follows the scroll position continuously, so onPageScrollStateChanged
            // can compare it with the last settled page.
            currentPage = position;
            calendarContainer.onPagerScrolled();
        }

        @Override
        public void onPageSelected(int position) {
            currentPage = position;
            Logger.log("hhh---,OnMyViewPageChangeListener...position..." + position);
            // Pages map to the three views as position % 3, so page 121 uses view 1.
            CalendarView monthView = calendarViews.get(position % calendarViews.size());
            // The previous day number is carried into the new month and passed through
            // padToFullDate. The day read back from its result sets both the selected cell and
            // selectedDay.
            String newDay = selectedDay + "";
            if (newDay.length() == 1) {
                newDay = "0" + newDay;
            }
            if (!TextUtils.isEmpty(monthView.getCurrentMonth())) {
                selectedDate = monthView.getCurrentMonth() + "-" + newDay;
                selectedDate = CalendarDateUtils.padToFullDate(selectedDate);
                String[] split = selectedDate.split("-");
                //更新月份标签
                todayText.setText(split[0] + " 年 " + split[1] + " 月");
                // The cell is day + first date position - 1, and the row is cell / 7. For example,
                // day 15 with first position 3 gives cell 17 and row 2.
                int adapterPosition = Integer.parseInt(selectedDate.substring(selectedDate.length() - 2)) + monthView.getFirstDatePosition() - 1;
                monthView.setSelectedPosition(adapterPosition);
                calendarContainer.setRowNum(adapterPosition / 7);
                selectedDay = Integer.parseInt(selectedDate.substring(selectedDate.length() - 2));
            } else {
                Logger.log("hhh---,OnMyViewPageChangeListener...calenderView空了");
            }
            Logger.log("hhh---,OnMyViewPageChangeListener...date..." + selectedDate);

            Date today = Calendar.getInstance().getTime();


            // The icon is hidden when the selection equals today's formatted date or when no date
            // is set.
            if (TextUtils.equals(dateFormat.format(today), selectedDate)) {
                backToTodayView.setVisibility(View.GONE);
            } else {
                if (!TextUtils.isEmpty(selectedDate)) {
                    backToTodayView.setVisibility(View.VISIBLE);
                } else {
                    backToTodayView.setVisibility(View.GONE);
                }
            }
            updateStatusText(selectedDate);
            // Uses the same 35-cell rule as updateDayState but only sets the flag; the layout
            // itself is refreshed when scrolling goes idle.
            if (needsExpandedLayout(monthView)) {
                calendarContainer.setIsLineExpand(true);
            } else {
                calendarContainer.setIsLineExpand(false);
            }

        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // SETTLING marks the container as animating. On IDLE, the layout is refreshed only if
            // the page changed since the last settle, and then the animating flag is cleared.
            if (state == ViewPager.SCROLL_STATE_SETTLING) {
                calendarContainer.setIsInAnimation(true);
            } else if (state == ViewPager.SCROLL_STATE_IDLE) {
                if (lastSettledPage != currentPage) {
                    lastSettledPage = currentPage;
                    calendarContainer.refreshLayout(true);
                }
                calendarContainer.setIsInAnimation(false);
            }
            Logger.log("hhh---,OnMyViewPageChangeListener...state..." + state + "..." + currentPage + "..." + lastSettledPage);
        }

    }
}
