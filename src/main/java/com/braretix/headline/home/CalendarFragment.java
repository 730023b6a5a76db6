/*
 * Shows a swipeable month calendar for marking period days, with tool grids loaded from the server
 * underneath it. Three CalendarView instances are shared by a ViewPager that starts at page 120
 * and picks a view with page % 3. The fields selectedDate and selectedDay carry the chosen day
 * across page changes, day clicks and the toggle. A toggle tap asks CalendarHelper for the
 * selected date's status code (11 to 17) and clears, saves, extends or syncs a record through
 * CalendarHelper or EmmeniaDao. attachEventDays then reloads the records into every view and
 * updateSwitchText redraws the label and the toggle. initCalendars posts to uiHandler, which
 * initListeners creates, and the EventBus subscription and date receiver registered in initData
 * are undone in releaseListeners.
 */
package com.braretix.headline.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obdeno.common.util.ActivityUtil;
import com.obdeno.common.util.JsonUtil;
import com.obdeno.common.widget.LoadingLayout;
import com.gardato.aqq.R;
import com.braretix.headline.HeadLineApp;
import com.braretix.headline.PsychTestActivity;
import com.braretix.headline.WebShareActivity;
import com.braretix.headline.BaseActivity;
import com.braretix.headline.YiMaMiaoHomeActivity;
import com.braretix.headline.event.SwitchState;
import com.braretix.headline.utils.Logger;
import com.braretix.headline.utils.LoginChecker;
import com.braretix.headline.utils.ToastUtil;
import com.braretix.headline.utils.UiUtils;
import com.braretix.headline.view.DialogFactory;
import com.braretix.headline.view.calendar.adapter.CalendarPagerAdapter;
import com.braretix.headline.view.calendar.data.ToolData;
import com.braretix.headline.view.calendar.ui.activity.CalendarSettingActivity;
import com.braretix.headline.view.calendar.util.CalendarHelper;
import com.braretix.headline.view.calendar.util.DateFormatter;
import com.obdeno.common.util.DensityUtils;
import com.tt.kit.calculator.CalendarAdapter;
import com.tt.kit.calculator.CalendarDay;
import com.tt.kit.calculator.CalendarView;
import com.tt.kit.calculator.ContainerLayout;
import com.tt.kit.calculator.DurationScroller;
import com.tt.kit.calculator.EmmeniaDao;
import com.tt.kit.calculator.EmmeniaRecord;
import com.tt.kit.common.KitActivity;
import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Fragment that owns the calendar pager, the period toggle and the tool list, and acts as the
 * click listener for the back-to-today button, the settings row, the switch label, the toggle and
 * the animated entry image.
 */
public class CalendarFragment extends AutoRefreshFragment implements View.OnClickListener {
    /**
     * Set once in initCalendars; backToToday formats its time to refresh the switch, so it keeps
     * the day the calendars were built even after a date change.
     */
    private Calendar today;//当前日期
    private ContainerLayout calendarContainer;
    private LinearLayout toolContainer;
    private TextView todayLabel;
    private ViewPager calendarPager;
    private ScrollView scrollView;
    private CalendarPagerAdapter calendarAdapter;
    private SharedPreferences prefs;
    /**
     * Day of month (1 to 31) that stays selected when the user swipes to another month; it is 0
     * until the first calendar view reports a selection.
     */
    private int selectedDay;
    /**
     * Latest records from EmmeniaDao; index 0 is read as the record that may still be open (no end
     * date).
     */
    private ArrayList<EmmeniaRecord> eventDays;
    /**
     * Pattern yyyy-MM-dd, created in initViews; every parse and format of selectedDate goes
     * through it, so selectedDate must keep that shape.
     */
    private SimpleDateFormat dateFormat;
    /**
     * Replaced on each attachEventDays call; the date receiver and the SwitchState handler read
     * it, so they rely on attachEventDays having run at least once.
     */
    private EmmeniaDao eventHelper;
    private RelativeLayout calendarSettingLayout;
    private ToggleButton emmeniaToggle;
    /**
     * Last status code from CalendarHelper.getDateStatus, written by both handleDayType and
     * updateSwitchText.
     */
    private int dayType;
    private CalendarView currentCalendarView;
    /**
     * Exactly three views, added in initCalendars; pages map onto them with page %
     * calendarViews.size(), so page 120 uses index 0, page 121 index 1 and page 119 index 2.
     */
    private List<CalendarView> calendarViews = new ArrayList<>();
    private int centerPage = 120;//ViewPager 的初始页
    /**
     * Updated while scrolling and on selection; the date receiver uses it as the base page when
     * computing targetPage.
     */
    int currentPage = centerPage;
    /**
     * Selected date as yyyy-MM-dd, or empty until initCalendars, refreshForView or a click fills
     * it; several methods treat empty as "not known yet".
     */
    private String selectedDate = "";
    /**
     * Page that backToToday jumps to; it equals centerPage until a date change recomputes it.
     */
    private int targetPage = currentPage;
    /**
     * Cycle and period lengths in days from the "cycle" and "during" preferences; -1 means the
     * user has not set them, and onEmmeniaToggled refuses to record until both are positive.
     */
    private int cycleLength = -1, periodLength = -1;
    /**
     * Registered in initData and unregistered in releaseListeners.
     */
    private DateChangedReceiver dateReceiver;
    private int retryCount = 0;
    private TextView loadingText;
    /**
     * Set only after a 200 response, so a failed load can be retried by tapping the label.
     */
    private boolean toolsLoaded = false;
    /**
     * Fetches the tool list once; any non-200 result turns the loading label into a retry button
     * that calls this method again.
     */
    private void loadTools() {
        if (!toolsLoaded) {
            loadingText.setText("正在加载小工具列表...");

            // The request parameters and the target url come from the same map; the url is read
            // out of it before the request is built.
            HashMap<String, String> sendData = HeadLineApp.getInstance().getBaseParams("get", "Center/Tool/getToolList");
            String url = sendData.get("url");
            ((BaseActivity) getActivity()).buildRequestTask(url, sendData, new BaseActivity.ResultCallback() {
                @Override
                public void onSuccess(JSONObject json, int status) {
                    // Only status 200 is treated as success; any other status reaches the retry
                    // branch below.
                    if (status == 200) {
                        toolsLoaded = true;
                        loadingText.setVisibility(View.GONE);
                        Logger.info("hhh---,json..." + json.toString());
                        // The whole JSON response is mapped onto ToolData before the sections are
                        // built.
                        ToolData toolData = JsonUtil.fromJson(json.toString(), ToolData.class);
                        addToolSections(toolData);
                    } else {
                        loadingText.setText("小工具列表加载失败,点击重试");
                        // The listener stays on the label after a later success, but the label is
                        // hidden by then.
                        loadingText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                loadTools();
                            }
                        });
                    }
                }

                @Override
                public void onFailure(JSONObject json, int status) {
                    // No answer turns the label into the same retry button.
                    onSuccess(json, status);
                }
            });
        }

    }
    private TextView switchText;
    private ImageView backToTodayButton;
    private ImageView yimamiaoImage;
    /**
     * Created in initListeners on the thread that runs it; the background threads in initCalendars
     * post work back through it.
     */
    private Handler uiHandler;

    /**
     * Switched to its loading state by message 100 and to its content state by message 101.
     */
    LoadingLayout loadingLayout;

    @Override
    protected void bindListeners() {
        super.bindListeners();
        // The entry image is not registered here; it gets its click listener only after its
        // slide-in animation ends.
        backToTodayButton.setOnClickListener(this);
        calendarSettingLayout.setOnClickListener(this);
        switchText.setOnClickListener(this);
        emmeniaToggle.setOnClickListener(this);
    }

    @Override
    protected void refreshData() {

    }

    @Override
    protected void initData() {
        super.initData();
        // Registers this fragment for SwitchState events delivered to onEventMainThread;
        // releaseListeners unregisters it.
        EventBus.getDefault().register(this);
        IntentFilter dateFilter = new IntentFilter(Intent.ACTION_DATE_CHANGED);
        dateReceiver = new DateChangedReceiver();
        getActivity().registerReceiver(dateReceiver, dateFilter);
    }

    /**
     * Reacts to the system date change while the fragment is registered: it refreshes every view's
     * days, closes an open record whose period has run out, reloads the colours and recomputes
     * where backToToday should jump.
     */
    public class DateChangedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.info("hhh---,time_CHANGED..." + intent.getAction());
            // The filter only lists ACTION_DATE_CHANGED, but the action is checked again before
            // any work is done.
            if (Intent.ACTION_DATE_CHANGED.equals(intent.getAction())) {
                // Posted to the pager so that all view and adapter work runs on the UI thread.
                calendarPager.post(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i < calendarViews.size(); i++) {
                            calendarViews.get(i).adapter.refreshDays();
                            calendarViews.get(i).adapter.notifyDataSetChanged();
                        }
                        eventDays = eventHelper.getAllRecords();
                        // Same open-record check as attachEventDays, done here before the views
                        // are recoloured.
                        if (eventDays != null && eventDays.size() > 0) {
                            EmmeniaRecord calendarRecord = eventDays.get(0);
                            if (TextUtils.isEmpty(calendarRecord.getRecordEndDate())) {
                                Date startDate = new Date(Long.parseLong(calendarRecord.getRecordDate()));
                                int days = CalendarHelper.daysBetween(startDate, new Date());
                                // With periodLength 5 and a start 4 days ago, 4 >= 4, so the
                                // record is synced with an end of start plus 4 days (86400000 ms
                                // per day).
                                if (days >= periodLength - 1) {
                                    String millitime = String.valueOf(Long.parseLong(calendarRecord.getRecordDate()) + 86400000 * (periodLength - 1));
                                    CalendarHelper.syncRecord(true, getActivity(), millitime);
                                    eventDays = eventHelper.getAllRecords();
                                }
                            }
                        }
                        attachEventDays(calendarViews);
                        Calendar today = Calendar.getInstance();
                        int curYear = today.get(Calendar.YEAR);
                        int curMonth = today.get(Calendar.MONTH);
                        // A fresh view for the current month is built only to read its adapter's
                        // selected position, which is stored as todayPosition for backToToday.
                        CalendarView calendarView = new CalendarView(getActivity(), 0, curYear, curMonth);
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putInt("todayPosition", calendarView.getCalendarAdapter().getSelectedPosition());
                        editor.commit();
                        CalendarDay calendarDay = calendarView.getCalendarAdapter().findToday();
                        if (calendarDay != null) {
                            String now = dateFormat.format(calendarDay.getDate());
                            String[] arr = now.split("-");
                            String[] selectArr = selectedDate.split("-");
                            // Month distance from the selected month to today's month, added to
                            // currentPage. With month 11 selected on page 121 and today in month 1
                            // of the next year: 1*12 + 1 - 11 + 121 = 123.
                            targetPage = (Integer.parseInt(arr[0]) - Integer.parseInt(selectArr[0])) * 12 + Integer.parseInt(arr[1]) - Integer.parseInt(selectArr[1]) + currentPage;
                        }
                    }
                });
            }
        }

    }

    /**
     * 更新选中日期
     */
    public void updateSelection(List<CalendarView> calendarViews) {
        String curDay = selectedDay + "";
        // Pads to two digits so that the built string has the yyyy-MM-dd shape.
        if (curDay.length() == 1) {
            curDay = "0" + curDay;
        }
        for (int i = 0; i < calendarViews.size(); i++) {
            if (!TextUtils.isEmpty(calendarViews.get(i).getCurrentMonth())) {
                String date = calendarViews.get(i).getCurrentMonth() + "-" + curDay;
                Logger.info("hhh---,date..." + date);
                // The day is read back from the last two characters of the normalized string, so
                // any change that normalizeDate makes to the day is what gets selected.
                String date2 = CalendarHelper.normalizeDate(date);
                int day = Integer.parseInt(date2.substring(date2.length() - 2));
                // Grid index of the day: with the first date at index 3 and day 15, the position
                // is 3 + 15 - 1 = 17.
                int position = calendarViews.get(i).getFirstDatePosition() + day - 1;
                calendarViews.get(i).setSelectedPosition(position);
                Logger.info("hhh---,selection..." + position);
            }
        }

    }

    @Override
    protected void initListeners() {
        super.initListeners();
        calendarContainer = (ContainerLayout) rootView.findViewById(R.id.container);
        // Calls the container's focus callback directly with true instead of waiting for the
        // window to report focus.
        calendarContainer.onWindowFocusChanged(true);
        toolContainer = (LinearLayout) rootView.findViewById(R.id.ll_container);
        todayLabel = (TextView) rootView.findViewById(R.id.tx_today);
        calendarPager = (ViewPager) rootView.findViewById(R.id.vp_calender);
        calendarSettingLayout = (RelativeLayout) rootView.findViewById(R.id.rl_setting_calendar);
        emmeniaToggle = (ToggleButton) rootView.findViewById(R.id.tb_emmenia);
        loadingText = (TextView) rootView.findViewById(R.id.tv_loading);
        // Replaces ViewPager's private mScroller field by reflection with a DurationScroller, so
        // setCurrentItem animations use an accelerating 300 ms scroll. If the field cannot be set,
        // the error is only logged and the default scroller stays in place.
        try {
            Field mScroller = null;
            mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            DurationScroller scroller = new DurationScroller(calendarPager.getContext(), new AccelerateInterpolator());
            mScroller.set(calendarPager, scroller);
            scroller.setDuration(300);
        } catch (Exception e) {
            Logger.info("hhh---,viewpager动画时长报错");
        }
        scrollView = (ScrollView) rootView.findViewById(R.id.view_content);
        switchText = (TextView) rootView.findViewById(R.id.tv_switch);
        yimamiaoImage = (ImageView) rootView.findViewById(R.id.iv_yimamiao);
        yimamiaoImage.setImageResource(R.drawable.yimamiao_rukou_animlist);
        // Assumes the drawable resource is an animation list, since it is cast to
        // AnimationDrawable.
        AnimationDrawable anim = (AnimationDrawable) yimamiaoImage.getDrawable();
        anim.start();
        backToTodayButton = (ImageView) rootView.findViewById(R.id.iv_back_to_today);
        loadingLayout = (LoadingLayout) rootView.findViewById(R.id.loading_frame);
        // Message 100 shows the loading state and plays the initial image animation. Message 101
        // shows the content and plays the slide animation; initCalendars sends it 100 ms after the
        // pager gets its adapter.
        uiHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 100:
                        loadingLayout.showLoading();
                        Animation initAnim = AnimationUtils.loadAnimation(getContext(), R.anim.init_yimamiao);
                        // Fill-after keeps the image where the animation ends instead of snapping
                        // back.
                        initAnim.setFillAfter(true);
                        yimamiaoImage.startAnimation(initAnim);
                        break;
                    case 101:
                        loadingLayout.showContent();
                        Animation translateAnim = AnimationUtils.loadAnimation(getContext(), R.anim.tran_yimamiao);
                        translateAnim.setFillAfter(true);
                        yimamiaoImage.startAnimation(translateAnim);
                        translateAnim.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                Animation repeatAnim = AnimationUtils.loadAnimation(getContext(), R.anim.repeat_yimamiao);
                                yimamiaoImage.startAnimation(repeatAnim);
                                yimamiaoImage.setOnClickListener(CalendarFragment.this);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                        break;
                }
                super.handleMessage(msg);
            }
        };
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_calendar_scrollview, container, false);
    }

    @Override
    protected void initViews() {
        super.initViews();
        loadTools();
        prefs = getActivity().getSharedPreferences("info", Context.MODE_PRIVATE);
        // 初始化时间模式
        dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // Both values stay -1 when the user has not set them; onEventMainThread re-reads them
        // after a SwitchState event.
        cycleLength = prefs.getInt("cycle", -1);
        periodLength = prefs.getInt("during", -1);
        initCalendars();
    }

    /**
     * Grid that sizes itself to all of its rows, so it can sit inside the outer ScrollView without
     * scrolling on its own.
     */
    public class NoScrollGridView extends GridView {
        public NoScrollGridView(Context context) {
            super(context);
        }

        @Override
        public void onMeasure(int widthSpec, int heightSpec) {
            // An AT_MOST spec with a very large size lets the grid measure every row; the shift by
            // 2 keeps the size inside the bits that MeasureSpec reserves for it.
            heightSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                    MeasureSpec.AT_MOST);
            super.onMeasure(widthSpec, heightSpec);
        }
    }

    /**
     * 添加小工具板块
     */
    private void addToolSections(ToolData toolData) {
        if (toolData.getCommonList() != null && toolData.getCommonList().size() != 0) {
            TextView emptyView = new TextView(getContext());
            emptyView.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(getContext(), 9f)));
            emptyView.setBackgroundResource(R.color.main_bg);
            toolContainer.addView(emptyView);
            View header = getLayoutInflater().inflate(R.layout.item_tool_header, null);
            TextView textView = (TextView) header.findViewById(R.id.tv_header_desc);
            textView.setText("常用工具");
            toolContainer.addView(header);
            TextView linner = new TextView(getContext());
            linner.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
            linner.setBackgroundResource(R.color.ce9e9e9);
            toolContainer.addView(linner);
            // The params are read back after addView, when LinearLayout has given the divider
            // LinearLayout.LayoutParams, so the cast holds and the margins can be set.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) linner.getLayoutParams();
            params.setMargins(DensityUtils.dip2px(getContext(), 14f), 0, DensityUtils.dip2px(getContext(), 14f), 0);
            linner.setLayoutParams(params);

            NoScrollGridView commonGrid = new NoScrollGridView(getContext());
            // Inserts an empty item at index 0 of the server list itself; CommonToolAdapter draws
            // that slot as the app's own entry, so the grid shows one more cell than the server
            // sent.
            toolData.getCommonList().add(0, new ToolData.CommonListBean());
            CommonToolAdapter mAdapter = new CommonToolAdapter(toolData.getCommonList());
            commonGrid.setNumColumns(3);
            commonGrid.setAdapter(mAdapter);
            // The negative top padding of 3 dp pulls the grid up toward the divider.
            commonGrid.setPadding(0, -DensityUtils.dip2px(getContext(), 3f), 0, DensityUtils.dip2px(getContext(), 16f));
            toolContainer.addView(commonGrid);
        }
        if (toolData.getPregnantList() != null && toolData.getPregnantList().size() != 0) {
            TextView emptyView2 = new TextView(getContext());
            emptyView2.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(getContext(), 9f)));
            emptyView2.setBackgroundResource(R.color.main_bg);
            toolContainer.addView(emptyView2);
            View header2 = getLayoutInflater().inflate(R.layout.item_tool_header, null);
            TextView textView2 = (TextView) header2.findViewById(R.id.tv_header_desc);
            textView2.setText("孕妈工具");
            toolContainer.addView(header2);
            TextView linner2 = new TextView(getContext());
            linner2.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
            linner2.setBackgroundResource(R.color.ce9e9e9);
            toolContainer.addView(linner2);
            LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) linner2.getLayoutParams();
            params2.setMargins(DensityUtils.dip2px(getContext(), 14f), 0, DensityUtils.dip2px(getContext(), 14f), 0);
            linner2.setLayoutParams(params2);

            // Unlike the common section, the pregnant list gets no extra first item.
            NoScrollGridView parentGrid = new NoScrollGridView(getContext());
            PregnantToolAdapter mAdapter2 = new PregnantToolAdapter(toolData.getPregnantList());
            parentGrid.setNumColumns(3);
            parentGrid.setAdapter(mAdapter2);
            parentGrid.setPadding(0, -DensityUtils.dip2px(getContext(), 3f), 0, DensityUtils.dip2px(getContext(), 16f));
            toolContainer.addView(parentGrid);
        }

    }

    /**
     * 初始化月历
     */
    private void initCalendars() {
        today = Calendar.getInstance();
        int todayYear = today.get(Calendar.YEAR);
        int todayMonth = today.get(Calendar.MONTH);//注意jAVA月份从0开始计算(0-11)
        // 只打开这三个月的，如果需放更多，只需更改循环的次数
        for (int i = 0; i < 3; i++) {
            // All three views get the same year and month and differ only in their index i; the
            // views themselves handle how the index relates to the month they show.
            currentCalendarView = new CalendarView(getActivity(), i, todayYear, todayMonth);
            currentCalendarView.setOnCalendarClickListener(new OnDayClickListener());
            if (i == 0) {
                // The first view's colour data position divided by 7 gives the grid row that the
                // container starts on.
                calendarContainer.setRowNum(currentCalendarView.getColorDataPosition() / 7);
            }
            calendarViews.add(currentCalendarView);
        }

        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("todayPosition", calendarViews.get(0).getColorDataPosition());
        editor.commit();
        Logger.info("hhh---,todayPosition..." + calendarViews.get(0).getColorDataPosition());
        // Polls view 0 every 50 ms on a background thread until it reports a nonzero selection,
        // then does the label and switch work on the UI thread through uiHandler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                selectedDay = calendarViews.get(0).getSelectionPosition();
                while (selectedDay == 0) {
                    SystemClock.sleep(50);
                    selectedDay = calendarViews.get(0).getSelectionPosition();
                }
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {

                        updateSelection(calendarViews);
                        if (TextUtils.isEmpty(selectedDate)) {
                            // getSelectionPosition is used here as a day of month and padded to
                            // two digits to build yyyy-MM-dd.
                            String day = calendarViews.get(0).getSelectionPosition() + "";
                            if (day.length() == 1) {
                                day = "0" + day;
                            }
                            selectedDate = calendarViews.get(0).getCurrentMonth() + "-" + day;
                        }
                        updateSwitchText(selectedDate);
                        String[] arr = selectedDate.split("-");
                        todayLabel.setText(arr[0] + " 年 " + arr[1] + " 月");
                    }
                });

            }
        }).start();
        // Posted so that the adapter is attached after the pager has been laid out.
        calendarPager.post(new Runnable() {
            @Override
            public void run() {
                calendarAdapter = new CalendarPagerAdapter(getActivity(), calendarViews, centerPage, today);
                calendarPager.setAdapter(calendarAdapter);
                // The 100 ms delayed message 101 and the jump to centerPage are both sent from a
                // short-lived thread and posted back to the UI thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Message msg = uiHandler.obtainMessage();
                        msg.what = 101;
                        uiHandler.sendMessageDelayed(msg,100);
                        calendarPager.post(new Runnable() {
                            @Override
                            public void run() {
                                // Jumping without animation puts the user on page 120, which maps
                                // to view 0 (120 % 3 == 0).
                                calendarPager.setCurrentItem(centerPage, false);
                            }
                        });
                    }
                }).start();

                calendarPager.addOnPageChangeListener(new OnMonthPageChangeListener());
                // 添加颜色组
                attachEventDays(calendarViews);
                refreshForView(calendarViews.get(0));
            }
        });
    }

    @Override
    public void releaseListeners() {
        super.releaseListeners();
        EventBus.getDefault().unregister(this);
        getActivity().unregisterReceiver(dateReceiver);
    }

    /**
     * 进入日历设置
     */
    private void openCalendarSettings() {
        // Opens the settings screen with request argument 0 and a bottom slide-in transition; the
        // toggle branch opens it with 1.
        ActivityUtil.startActivity(getActivity(), CalendarSettingActivity.class, false, null, 0);
        getActivity().overridePendingTransition(R.anim.push_bottom_in, R.anim.activity_stay);
    }

    /**
     * 切换经期开关
     */
    private void onEmmeniaToggled() {
        if (cycleLength > 0 && periodLength > 0) {
            try {
                // Falls back to view 0's selected day when no date has been chosen yet, in the
                // same way as initCalendars.
                if (TextUtils.isEmpty(selectedDate)) {
                    String day = calendarViews.get(0).getSelectionPosition() + "";
                    if (day.length() == 1) {
                        day = "0" + day;
                    }
                    selectedDate = calendarViews.get(0).getCurrentMonth() + "-" + day;
                }
                Logger.info("hhh---,switchDate..." + selectedDate);
                Date start = dateFormat.parse(selectedDate);
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(start);
                Logger.info("hhh---,start..." + +calendar.getTimeInMillis());
                long startTime = calendar.getTimeInMillis();
                long nowTime = System.currentTimeMillis();
                // The selected date is midnight of that day, so today itself passes this check and
                // only later days are rejected.
                if (startTime > nowTime) {
                    ToastUtil.showToast("不能在未来的日期设置大姨妈到来日,请在今天之前的日期进行操作");
                    return;
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
            handleDayType();
        } else {
            ToastUtil.showToast("请设置您的经期数据");
            ActivityUtil.startActivity(getActivity(), CalendarSettingActivity.class, false, null, 1);
            emmeniaToggle.setChecked(false);
        }

    }

    /**
     * 处理各种日期情况
     */
    private void handleDayType() {
        Logger.info("hhh---,time1");
        dayType = CalendarHelper.getDateStatus(selectedDate, getActivity());
        Logger.info("hhh---,time2");
        switch (dayType) {
            case 11:
                Logger.info("hhh---,dayType...开始日");
                try {
                    Date start = dateFormat.parse(selectedDate);
                    long startTime = start.getTime();
                    String millitime = String.valueOf(startTime);
                    // The record to clear is identified by the selected day's midnight time in
                    // milliseconds, as a string.
                    CalendarHelper.clearRecord(getActivity(), millitime);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                break;
            case 12:
                // Turns the toggle back on, because the tap that brought the user here had
                // switched it off.
                emmeniaToggle.setChecked(true);
                Logger.info("hhh---,dayType...结束日");
                final DialogFactory.ConfirmDialog dialog = DialogFactory.createConfirmDialog(getActivity(), "提示", getResources().getString(R.string.click_end_day), "确定", "");
                // Hiding the confirm button leaves only the cancel button, which just dismisses
                // the notice.
                dialog.getConfirmButton().setVisibility(View.GONE);
                //确定,也就是不对操作的响应
                dialog.setCancelListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
                break;
            case 13:
                Logger.info("hhh---,dayType...开始结束之间");
                try {
                    Date start = dateFormat.parse(selectedDate);
                    long startTime = start.getTime();
                    String millitime = String.valueOf(startTime);
                    CalendarHelper.syncRecord(true, getActivity(), millitime);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                break;
            case 14:
                Logger.info("hhh---,dayType...可以开始新的记录");
                try {
                    Date start = dateFormat.parse(selectedDate);
                    //设置开始日
                    long startTime = start.getTime();
                    //通过开始日和经期长度设置结束日
                    long endTime = start.getTime() + 86400000 * (periodLength - 1);
                    Date endDay = new Date(endTime);
                    //将开始日，结束日，经期时长，月经周期时长等参数存入数据库，结束日还没到时完成日期为空
                    String beginTime = String.valueOf(startTime);
                    String finishTime = "";
                    // The end date is stored only when it is already in the past; otherwise it
                    // stays empty and the record remains open.
                    if (endDay.getTime() < System.currentTimeMillis()) {
                        finishTime = String.valueOf(endTime);
                    }
                    String during = String.valueOf(periodLength);
                    String cycle = String.valueOf(cycleLength);
                    String updateTime = String.valueOf(System.currentTimeMillis());
                    String cutTime = String.valueOf(System.currentTimeMillis());

                    // The period length string is passed twice, and the update and cut times are
                    // both the current time.
                    CalendarHelper.saveRecord(true, getActivity(), LoginChecker.getUserId() + "", beginTime, finishTime, during, during, cycle, updateTime, cutTime);

                } catch (ParseException e) {
                    e.printStackTrace();
                }
                break;
            case 15:
                Logger.info("hhh---,dayType...可以向后延长日期");
                try {
                    Date start = dateFormat.parse(selectedDate);
                    long startTime = start.getTime();
                    String millitime = String.valueOf(startTime);
                    int error = CalendarHelper.applyRecord(getActivity(), millitime);
                    // applyRecord returning -1 is treated as success and leaves the toggle
                    // checked; any other value unchecks it.
                    if (error == -1) {
                        emmeniaToggle.setChecked(true);
                    } else {
                        emmeniaToggle.setChecked(false);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                break;
            case 16:
                Logger.info("hhh---,dayType...可以向前延长日期");
                try {
                    Date start = dateFormat.parse(selectedDate);
                    long startTime = start.getTime();
                    // A local EmmeniaDao that shadows the field; getRecordAfter finds the record
                    // whose start this date would move earlier.
                    EmmeniaDao eventHelper = new EmmeniaDao(getActivity());
                    EmmeniaRecord calendarRecord = eventHelper.getRecordAfter(startTime);
                    String lastStartTime = dateFormat.format(new Date(Long.parseLong(calendarRecord.getRecordDate())));
                    String prepostpone = String.valueOf(startTime);
                    int error = CalendarHelper.checkPeriodLength(getActivity(), prepostpone);
                    // checkPeriodLength returning -1 is treated as allowed; anything else unchecks
                    // the toggle without asking.
                    if (error == -1) {
                        emmeniaToggle.setChecked(true);
                        final String lastFinishTime = calendarRecord.getCreateTime();
                        final String finishTime = calendarRecord.getRecordEndDate();
                        final String[] titleTimeArr = lastStartTime.split("-");
                        final String[] contentTimeArr = selectedDate.split("-");
                        // The message shows the month and day of the existing start and of the new
                        // start, split out of their yyyy-MM-dd strings.
                        final DialogFactory.ConfirmDialog confirmDialog = DialogFactory.createConfirmDialog(getActivity(), "提示", "您已在" + titleTimeArr[1] + "月" + titleTimeArr[2] + "号标记了开始日, 确定将月经开始日提前到" + contentTimeArr[1] + "月" +
                                contentTimeArr[2] + "号?", "确定", "取消");
                        // The listener registered as cancel applies the change: the record gets
                        // the new start time and a length of daysBetween(new start, old start) +
                        // 1, so a daysBetween of 3 stores "4". The views are then recoloured.
                        confirmDialog.setCancelListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                long secondStart = Long.parseLong(calendarRecord.getRecordDate());
                                Date first = new Date(startTime);
                                Date second = new Date(secondStart);
                                int days = CalendarHelper.daysBetween(first, second) + 1;
                                String oldStartTime = String.valueOf(startTime);
                                String oldEntTime = String.valueOf(days);
                                eventHelper.updateRecordDate(lastFinishTime, finishTime, oldStartTime, oldEntTime);
                                confirmDialog.dismiss();

                                emmeniaToggle.setChecked(true);
                                calendarPager.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        attachEventDays(calendarViews);
                                    }
                                });

                            }
                        });
                        // The listener registered as confirm only dismisses the dialog and
                        // unchecks the toggle, without writing anything.
                        confirmDialog.setConfirmListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                confirmDialog.dismiss();
                                emmeniaToggle.setChecked(false);
                            }
                        });
                        confirmDialog.show();
                    } else {
                        emmeniaToggle.setChecked(false);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                break;
            case 17:
                emmeniaToggle.setChecked(false);
                Logger.info("hhh---,dayType...姨妈太频繁啦");
                // The status code is used as is; this dialog only offers the cancel button, which
                // dismisses it.
                final DialogFactory.ConfirmDialog error = DialogFactory.createConfirmDialog(getActivity(), "提示", getResources().getString(R.string.click_error_day), "确定", "");
                error.getConfirmButton().setVisibility(View.GONE);
                //确定,也就是不对操作的响应
                error.setCancelListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        error.dismiss();
                    }
                });
                error.show();
                break;
        }
        // Posted after the switch, so it also runs after any record change: view 0's selected day
        // is turned into a grid index (first date position + day - 1) and the colours are
        // reloaded, which also refreshes the switch.
        calendarPager.post(new Runnable() {
            @Override
            public void run() {
                //刷新当前CalenderView中日期
                CalendarAdapter adapter = calendarViews.get(0).adapter;
                int selectPosition = calendarViews.get(0).getSelectionPosition();
                int selectDay = calendarViews.get(0).getFirstDatePosition() + selectPosition - 1;
                adapter.setSelectedPosition(selectDay);
                attachEventDays(calendarViews);
            }
        });
    }

    /**
     * Jumps the pager to targetPage without animation, then on a background thread looks up today
     * in the view for that page and applies today's label, row layout and stored todayPosition on
     * the UI thread.
     */
    private void backToToday() {
        Logger.info("hhh---,aaa1..." + targetPage);
        calendarPager.setCurrentItem(targetPage, false);
        Logger.info("hhh---,aaa2");
        //隐藏回到今天按钮
        backToTodayButton.setVisibility(View.GONE);
        // Refreshes the switch for the day stored in the today field.
        updateSwitchVisibility(DateFormatter.formatDate(today.getTime()));
        new Thread(new Runnable() {
            @Override
            public void run() {
                // targetPage % 3 picks the same view that the pager shows for that page.
                CalendarDay today = calendarViews.get(targetPage % calendarViews.size()).getCalendarAdapter().findToday();
                selectedDate = dateFormat.format(today.getDate());
                // Re-reads today's date every 50 ms for as long as the formatted string is empty.
                while (TextUtils.isEmpty(selectedDate)) {
                    SystemClock.sleep(50);
                    today = calendarViews.get(targetPage % calendarViews.size()).getCalendarAdapter().findToday();
                    selectedDate = dateFormat.format(today.getDate());

                }
                calendarContainer.post(new Runnable() {
                    @Override
                    public void run() {
                        String[] arr = selectedDate.split("-");
                        todayLabel.setText(arr[0] + " 年 " + arr[1] + " 月");
                        // selectedDay takes today's day of month, so later swipes keep today's day
                        // selected.
                        selectedDay = Integer.parseInt(selectedDate.substring(selectedDate.length() - 2));
                        if (isSixRowMonth(calendarViews.get(targetPage % calendarViews.size()))) {
                            calendarContainer.setIsLineExpand(true);
                        } else {
                            calendarContainer.setIsLineExpand(false);
                        }
                        calendarContainer.refreshLayout(true);//让它归位
                        // todayPosition is written by initCalendars and by the date receiver; it
                        // defaults to 0 when neither has stored it.
                        int position = prefs.getInt("todayPosition", 0);
                        calendarViews.get(targetPage % calendarViews.size()).setSelectedPosition(position);
                        // The row of a grid index is index / 7: index 17 lies in row 2.
                        calendarContainer.setRowNum(position / 7);
                    }
                });

            }
        }).start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.iv_back_to_today:
                backToToday();
                break;
            case R.id.rl_setting_calendar:
                openCalendarSettings();
                break;
            case R.id.iv_yimamiao:
                // The clicked view and 200 are passed to UiUtils.disableViewTemporarily before the
                // next screen is opened.
                UiUtils.disableViewTemporarily(getActivity(), v, false, 200);
                YiMaMiaoHomeActivity.start(getContext());
                break;
            case R.id.tb_emmenia:
                Logger.info("hhh---,time");
                UiUtils.disableViewTemporarily(getActivity(), v, false, 200);
                // When this runs, the toggle has already changed its checked state because of the
                // tap; onEmmeniaToggled and handleDayType set it explicitly for each outcome.
                onEmmeniaToggled();
                break;
        }
    }

    /**
     * 根据选中日期更新开关
     */
    private void updateSwitchVisibility(String selectedDate) {
        if (!TextUtils.isEmpty(selectedDate)) {
            try {
                long nowTime = System.currentTimeMillis();
                Date start = dateFormat.parse(selectedDate);
                Calendar selectCalendar = Calendar.getInstance();
                selectCalendar.setTime(start);
                long clickTime = selectCalendar.getTime().getTime();
                if (clickTime > nowTime) {
                    switchText.setText("不能记录未来的日子");
                    switchText.setClickable(false);
                    emmeniaToggle.setVisibility(View.GONE);
                } else {
                    updateSwitchText(selectedDate);

                }
            } catch (ParseException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Handles a tap on a day: keeps its day of month for all three views, updates the header,
     * selectedDate and the back-to-today button, and refreshes the switch.
     */
    class OnDayClickListener implements CalendarView.OnCalendarClickListener {
        @Override
        public void onDateSelected(int position, CalendarDay calendarDay) {
            // 完整的日期 yyyy-MM-dd
            String strDate = DateFormatter.formatDate(calendarDay.getDate());
            // The day is read from the last two characters, so "…-07" gives 7.
            selectedDay = Integer.parseInt(strDate.substring(strDate.length() - 2));
            updateSelection(calendarViews);
            String[] arr = strDate.split("-");
            todayLabel.setText(arr[0] + " 年 " + arr[1] + " 月");
            selectedDate = strDate;
            Logger.info("hhh---,日期..." + selectedDate);
            if (calendarDay.isToday()) {
                //隐藏回到今天按钮
                backToTodayButton.setVisibility(View.GONE);
            } else {
                //显示回到今天按钮
                backToTodayButton.setVisibility(View.VISIBLE);
            }
            updateSwitchVisibility(selectedDate);
        }

    }

    /**
     * Tracks the page being shown and, when a month is selected, moves the kept day of month onto
     * it, updates the header and decides between five and six rows.
     */
    class OnMonthPageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * Page at which the container was last re-laid out; compared on each idle state so that
         * the layout is refreshed only after a real page change.
         */
        private int lastSettledPage = centerPage;

        @Override
        public void onPageScrollStateChanged(int state) {
            // 2: 正在滑向目标页, 0: 静止
            if (state == ViewPager.SCROLL_STATE_SETTLING) {
                // The container is flagged as animating while the pager settles, and the flag is
                // cleared when the pager becomes idle.
                calendarContainer.setIsInAnimation(true);
            } else if (state == ViewPager.SCROLL_STATE_IDLE) {
                if (lastSettledPage != currentPage) {
                    lastSettledPage = currentPage;
                    calendarContainer.refreshLayout(true);
                }
                calendarContainer.setIsInAnimation(false);
            }
            Logger.info("hhh---,OnMyViewPageChangeListener...state..." + state + "..." + currentPage + "..." + lastSettledPage);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            // position is the page at the left edge during a drag, so currentPage changes while
            // the finger is still moving.
            currentPage = position;
            calendarContainer.onPagerScrolled();
        }


        @Override
        public void onPageSelected(int page) {
            currentPage = page;
            Logger.info("hhh---,OnMyViewPageChangeListener...position..." + page);
            // page % 3 picks the shared view that this page shows.
            CalendarView calenderView = calendarViews.get(page % calendarViews.size());
            String selectDay = selectedDay + "";
            if (selectDay.length() == 1) {
                selectDay = "0" + selectDay;
            }
            if (!TextUtils.isEmpty(calenderView.getCurrentMonth())) {
                selectedDate = calenderView.getCurrentMonth() + "-" + selectDay;

                // The normalized date becomes the selection, and selectedDay is taken from it
                // again below, so whatever normalizeDate changes in the day is what later months
                // inherit.
                selectedDate = CalendarHelper.normalizeDate(selectedDate);//标准化日期
                String[] arr = selectedDate.split("-");
                todayLabel.setText(arr[0] + " 年 " + arr[1] + " 月");
                // Grid index = day + first date position - 1; its row (index / 7) is passed to the
                // container.
                int position = Integer.parseInt(selectedDate.substring(selectedDate.length() - 2)) + calenderView.getFirstDatePosition() - 1;
                calenderView.setSelectedPosition(position);
                calendarContainer.setRowNum(position / 7);
                selectedDay = Integer.parseInt(selectedDate.substring(selectedDate.length() - 2));
            } else {
                // An empty month leaves selectedDate as it was, so the checks below use the
                // previous date.
                Logger.info("hhh---,OnMyViewPageChangeListener...calenderView空了");
            }

            Logger.info("hhh---,OnMyViewPageChangeListener...date..." + selectedDate);

            Calendar calendar = Calendar.getInstance();
            Date today = calendar.getTime();
            // The button is hidden only when the selected date equals today's yyyy-MM-dd; an empty
            // selection hides it as well.
            if (TextUtils.equals(dateFormat.format(today), selectedDate)) {
                backToTodayButton.setVisibility(View.GONE);
            } else {
                if (!TextUtils.isEmpty(selectedDate)) {
                    backToTodayButton.setVisibility(View.VISIBLE);
                } else {
                    backToTodayButton.setVisibility(View.GONE);
                }
            }
            updateSwitchVisibility(selectedDate);
            if (isSixRowMonth(calenderView)) {
                calendarContainer.setIsLineExpand(true);
            } else {
                calendarContainer.setIsLineExpand(false);
            }
        }

    }

    /**
     * 更新开关的状态
     */
    private void updateSwitchText(String selectedDate) {
        emmeniaToggle.setVisibility(View.VISIBLE);
        emmeniaToggle.setChecked(false);
        switchText.setClickable(true);
        Logger.info("hhh---,clickTime..." + selectedDate);
        dayType = CalendarHelper.getDateStatus(selectedDate, getActivity());
        switch (dayType) {
            case 11:
                switchText.setText("大姨妈来了");
                emmeniaToggle.setChecked(true);
                break;
            case 12:
                switchText.setText("大姨妈走了");
                emmeniaToggle.setChecked(true);
                break;
            case 13:
                switchText.setText("大姨妈走了");
                emmeniaToggle.setChecked(false);
                break;
            case 14:
                switchText.setText("大姨妈来了");
                emmeniaToggle.setChecked(false);
                break;
            case 15:
                switchText.setText("大姨妈走了");
                emmeniaToggle.setChecked(false);
                break;
            case 16:
                switchText.setText("大姨妈来了");
                emmeniaToggle.setChecked(false);
                break;
            case 17:
                switchText.setText("大姨妈走了");
                emmeniaToggle.setChecked(false);
                break;
        }
    }


    /**
     * EventBus calls this on the main thread when a SwitchState event is posted. The period
     * settings are always re-read, and the records and colours are reloaded only when the event
     * reports isOn.
     */
    public void onEventMainThread(SwitchState event) {
        cycleLength = prefs.getInt("cycle", -1);
        periodLength = prefs.getInt("during", -1);
        if (event.isOn()) {
            calendarPager.post(new Runnable() {
                @Override
                public void run() {
                    eventDays = eventHelper.getAllRecords();
                    attachEventDays(calendarViews);
                }
            });
        }

    }


    /**
     * 给calendarView添加颜色组
     */
    private void attachEventDays(List<CalendarView> calenderViewList) {
        // Opens a new EmmeniaDao on every call and replaces the field that the date receiver
        // and the event handler read.
        eventHelper = new EmmeniaDao(getActivity());
        eventDays = eventHelper.getAllRecords();
        // Only the first record is checked; when it has no end date and periodLength - 1 or more
        // days have passed since its start, it is synced with an end of start plus periodLength -
        // 1 days and the records are read again.
        if (eventDays != null && eventDays.size() > 0) {
            EmmeniaRecord calendarRecord = eventDays.get(0);
            if (calendarRecord != null && TextUtils.isEmpty(calendarRecord.getRecordEndDate())) {
                Date startDate = new Date(Long.parseLong(calendarRecord.getRecordDate()));
                int days = CalendarHelper.daysBetween(startDate, new Date());
                if (days >= periodLength - 1) {
                    String millitime = String.valueOf(Long.parseLong(calendarRecord.getRecordDate()) + 86400000 * (periodLength - 1));
                    CalendarHelper.syncRecord(true, getActivity(), millitime);
                    eventDays = eventHelper.getAllRecords();
                }
            }
        }
        // Every view gets the same list, so all three months show the same colours.
        for (int i = 0; i < calenderViewList.size(); i++) {
            calenderViewList.get(i).setEventDays(eventDays);
        }
        // Refreshes the label and toggle for the current selection after the colours change.
        if (!TextUtils.isEmpty(selectedDate)) {
            updateSwitchText(selectedDate);
        }
    }

    /**
     * 更新行数
     */
    private void refreshForView(final CalendarView calenderView) {

        if (TextUtils.isEmpty(selectedDate)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    CalendarDay today = calenderView.getCalendarAdapter().findToday();
                    selectedDate = dateFormat.format(today.getDate());
                    while (TextUtils.isEmpty(selectedDate)) {
                        SystemClock.sleep(50);
                        today = calenderView.getCalendarAdapter().findToday();
                        selectedDate = dateFormat.format(today.getDate());
                    }
                    // Goes back to the UI thread through the activity before touching the
                    // container.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateLineExpand(calenderView);
                        }
                    });

                }
            }).start();

        } else {
            updateLineExpand(calenderView);
        }


    }

    private void updateLineExpand(CalendarView calenderView) {
        if (isSixRowMonth(calenderView)) {
            calendarContainer.expand();
        } else {
            calendarContainer.shrink();
        }
    }

    /**
     * Returns true when the month needs a sixth row: days in the month plus the first date's grid
     * index above 35. A 31-day month starting at index 5 gives 36, so six rows; a 30-day month
     * starting at index 4 gives 34, so five. The month comes from selectedDate, not from the view,
     * and a parse failure leaves the default of true.
     */
    private boolean isSixRowMonth(CalendarView calenderView) {
        boolean result = true;
        try {
            Logger.info("hhh---,DAY_OF_MONTH..." + selectedDate);

            Date start = dateFormat.parse(selectedDate);
            Calendar selectCalendar = Calendar.getInstance();
            selectCalendar.setTime(start);

            int temp = selectCalendar.getActualMaximum(Calendar.DAY_OF_MONTH) + calenderView.getFirstDatePosition();

            Logger.info("hhh---,DAY_OF_MONTH..." + temp + "..." + calenderView.getFirstDatePosition());
            // 五行(35格)放得下时收起
            if (temp <= 35) {
                Logger.info("hhh---,DAY_OF_MONTH...缩上去");
                result = false;
            } else {
                Logger.info("hhh---,DAY_OF_MONTH...展开");
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Adapter for the common tools grid. Position 0 is the item that addToolSections inserted; it
     * shows the app's logo and name and opens KitActivity. Other items load their icon URI and
     * open their URL in WebShareActivity, or PsychTestActivity when the URL is empty.
     */
    private class CommonToolAdapter extends BaseAdapter {
        private List<ToolData.CommonListBean> commonItems;

        public CommonToolAdapter(List<ToolData.CommonListBean> toolItems) {
            commonItems = toolItems;
        }

        @Override
        public int getCount() {
            return commonItems.size();
        }

        @Override
        public Object getItem(int position) {
            return commonItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled cells reuse the holder stored in their tag, so the layout is inflated only
            // when no view is passed in.
            ToolViewHolder holder = null;
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.find_tool, null);
                holder = new ToolViewHolder();
                holder.icon = (SimpleDraweeView) convertView.findViewById(R.id.iv_tool_icon);
                holder.title = (TextView) convertView.findViewById(R.id.tv_tool_name);
                convertView.setTag(holder);
            } else {
                holder = (ToolViewHolder) convertView.getTag();
            }
            if (position == 0) {
                holder.icon.setImageResource(R.mipmap.logo);
                holder.title.setText(R.string.app_name);
                // A new click listener is set on every bind, so a recycled cell never keeps the
                // action of the item it showed before.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(
                                new Intent(getActivity(), KitActivity.class));
                    }
                });
            } else {
                holder.icon.setImageURI(commonItems.get(position).getToolIcon());
                holder.title.setText(commonItems.get(position).getToolName());
                if (TextUtils.isEmpty(commonItems.get(position).getToolUrl())) {
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PsychTestActivity.start(getContext());
                        }
                    });
                } else {
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            WebShareActivity.start(getActivity(),
                                    commonItems.get(position).getToolUrl());
                        }
                    });
                }
            }
            return convertView;
        }
    }

    /**
     * Adapter for the pregnancy tools grid; it has no app entry, and every item uses the same rule
     * as the common items: open the URL in WebShareActivity, or PsychTestActivity when the URL is
     * empty.
     */
    private class PregnantToolAdapter extends BaseAdapter {
        private List<ToolData.PregnantListBean> pregnantItems;

        public PregnantToolAdapter(List<ToolData.PregnantListBean> toolItems) {
            pregnantItems = toolItems;
        }

        @Override
        public int getCount() {
            return pregnantItems.size();
        }

        @Override
        public Object getItem(int position) {
            return pregnantItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ToolViewHolder holder = null;
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.find_tool, null);
                holder = new ToolViewHolder();
                holder.icon = (SimpleDraweeView) convertView.findViewById(R.id.iv_tool_icon);
                holder.title = (TextView) convertView.findViewById(R.id.tv_tool_name);
                convertView.setTag(holder);
            } else {
                holder = (ToolViewHolder) convertView.getTag();
            }
            holder.icon.setImageURI(pregnantItems.get(position).getToolIcon());
            holder.title.setText(pregnantItems.get(position).getToolName());
            if (TextUtils.isEmpty(pregnantItems.get(position).getToolUrl())) {
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PsychTestActivity.start(getContext());
                    }
                });
            } else {
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WebShareActivity.start(getActivity(),
                                pregnantItems.get(position).getToolUrl());
                    }
                });
            }
            return convertView;
        }
    }

    /**
     * Cached icon and title views of one tool cell, stored as the cell's tag.
     */
    private class ToolViewHolder {
        private SimpleDraweeView icon;
        private TextView title;
    }


}
