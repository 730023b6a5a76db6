/*
 * Runs the calendar tab, its settings, period sync at login, the tool grids, the tests list, the
 * calculator kit and the temple under Robolectric, against the harness's server. Calendar checks
 * find a date's month page in the `ViewPager` (`monthOf`), compute its cell from the page's first
 * date position (`cellOf`), and read the mark from the page adapter's day array, not from the
 * drawn view. Cycle and period lengths sit in the "info" shared preferences: `setLengths` writes
 * them before `launch()` and `pref` reads what the app saved. Server state is read with `ask` on
 * the app's own endpoints. Pending calendar uploads are seen as the `EmmeniaUpdateList` preference
 * emptying to "[]". Dialogs, slide-ins and server answers arrive asynchronously, so steps are
 * followed by `idleFor` pauses or `waitUntil` polling.
 */
package com.braretix.headline;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.gardato.aqq.R;
import com.braretix.headline.home.CalendarFragment;
import com.braretix.headline.utils.PreferenceStore;
import com.braretix.headline.view.TabIndicator;
import com.braretix.headline.view.calendar.ui.activity.CalendarSettingActivity;
import com.obdeno.common.widget.picker.WheelView;
import com.tt.kit.calculator.CalendarActivity;
import com.tt.kit.calculator.CalendarDay;
import com.tt.kit.calculator.CalendarView;
import com.tt.kit.calculator.MonthDayBuilder;
import com.tt.kit.common.KitActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The period tools: the calendar tab, its settings, the sync on login, the tool grids,
 * the tests list, the calculator kit and the temple.
 */
public class CalendarAndToolsTest extends AppHarness {

    /** Today, or some days away from it, at midnight. */
    private static Date day(int offset) {
        // Clearing the time fields before adding the offset gives local midnight, so `getTime() /
        // 1000` matches the seconds compared against the server's `RecordDate`. `Calendar.add`
        // carries across month ends, so `day(-2)` on the 1st lands on the previous month.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.DATE, offset);
        return c.getTime();
    }

    /** Opens the main screen's calendar tab, once its month pages are set up. */
    private static View openCalendar(MainActivity main) throws Exception {
        TabIndicator tabs = (TabIndicator) main.findViewById(R.id.mMainIndicator);
        // Child 1 of the bottom indicator is the calendar tab. Child 0, used elsewhere to leave
        // it, is the first tab.
        tabs.getChildAt(1).performClick();
        final CalendarFragment calendar = (CalendarFragment) main.getCurrentFragment();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ViewPager pager = (ViewPager) calendar.getView().findViewById(R.id.vp_calender);
                // The wait needs three attached pages, so `monthOf` can also find dates in the
                // neighbouring months.
                return pager.getAdapter() != null && pager.getChildCount() == 3;
            }
        });
        // The temple entrance takes clicks once its slide-in has played.
        idleFor(1000);
        return calendar.getView();
    }

    /** The month page of a pager (the calendar tab's or the kit's) that holds the date. */
    private static CalendarView monthOf(View screen, Date date) {
        ViewPager pager = (ViewPager) screen.findViewById(R.id.vp_calender);
        // Pages are matched by a "yyyy-MM" key. Only attached pages are searched, so a date with
        // no attached page fails with the `AssertionError`.
        String month = new SimpleDateFormat("yyyy-MM").format(date);
        for (int i = 0; i < pager.getChildCount(); i++) {
            CalendarView view = (CalendarView) pager.getChildAt(i);
            if (view.getCurrentMonth().equals(month)) {
                return view;
            }
        }
        throw new AssertionError("no page shows " + month);
    }

    /** The cell of a date: its position in its month's grid. */
    private static int cellOf(CalendarView month, Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // Example: in February 2023 the grid leads with three January days, so the first date
        // position is 3 and 14 February is cell 3 + 14 − 1 = 16.
        return month.getFirstDatePosition() + c.get(Calendar.DAY_OF_MONTH) - 1;
    }

    /**
     * The state a date's cell shows: 10 no records, 11 period, 12 plain day, 13 fertile, 14
     * ovulation, 15 predicted period.
     */
    private static int markOf(View screen, Date date) {
        CalendarView month = monthOf(screen, date);
        return month.adapter.days[cellOf(month, date)].getMark();
    }

    /** Taps a day cell of the calendar, as the user does. */
    private static void tapDay(View screen, Date date) throws Exception {
        CalendarView month = monthOf(screen, date);
        int cell = cellOf(month, date);
        // The cell index serves as both position and id, so the pager's item-click handling runs
        // as for a real tap; the idle lets the day's panel redraw.
        month.performItemClick(month.getChildAt(cell), cell, cell);
        idleFor(1000);
    }

    private void setLengths(int cycle, int during) {
        // `commit` writes at once, so an app launched afterwards already reads these lengths.
        app.getSharedPreferences("info", Context.MODE_PRIVATE).edit()
                .putInt("cycle", cycle).putInt("during", during).commit();
    }

    private int pref(String key) {
        // −1 is returned when the app never saved the key.
        return app.getSharedPreferences("info", Context.MODE_PRIVATE).getInt(key, -1);
    }

    /** The period records the server holds for the signed-in user (or this device). */
    private JSONArray serverRecords() {
        // `optJSONArray` yields null when the response has no "Record" array.
        return ask("get", "Center/Tool/getEmmeniaRecord").optJSONArray("Record");
    }

    /** Taps the row, picks a day count on the wheel dialog it shows and confirms it. */
    private static void pickOnWheel(View row, String value) throws Exception {
        tap(row);
        Dialog dialog = ShadowDialog.getLatestDialog();
        WheelView wheel = findType(dialog.getWindow().getDecorView(), WheelView.class);
        // The number in the wheel's first row turns the wanted value into an item index: a first
        // row of 20 and a value of 30 gives item 10.
        int first = Integer.parseInt(((TextView) ((ViewGroup) wheel.getChildAt(0)).getChildAt(1)).getText().toString());
        wheel.setCurrentItem(Integer.parseInt(value) - first);
        idleFor(1000);
        // Confirming stores the picked value on the screen that opened the wheel.
        clickText(dialog.getWindow().getDecorView(), "确定");
        idleFor(1000);
    }

    // ---------------------------------------------------------------- period calendar

    @Test
    public void periodStartMarkedTodayIsDrawnWithPredictionsAndUploaded() throws Exception {
        // A 28-day cycle with 5-day periods is set before launch, so the toggle is accepted at
        // once.
        setLengths(28, 5);
        MainActivity main = launch();
        View calendar = openCalendar(main);
        tapDay(calendar, day(0));
        ToggleButton toggle = (ToggleButton) calendar.findViewById(R.id.tb_emmenia);
        toggle.performClick();
        idleFor(1000);

        assertTrue(toggle.isChecked());
        assertEquals(11, markOf(calendar, day(0)));
        // With a 5-day period starting today, days 1 to 4 show as predicted period, since they are
        // still in the future.
        assertEquals(15, markOf(calendar, day(1)));
        assertEquals(15, markOf(calendar, day(4)));
        // Days 10 and 14 carry the fertile and ovulation marks the app derives for a 28-day cycle.
        assertEquals(13, markOf(calendar, day(10)));
        assertEquals(14, markOf(calendar, day(14)));

        // The change waits in a queue, sent when the tab is selected.
        TabIndicator tabs = (TabIndicator) main.findViewById(R.id.mMainIndicator);
        // Switching away and back to the calendar tab sends the queued change.
        tabs.getChildAt(0).performClick();
        tabs.getChildAt(1).performClick();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return PreferenceStore.getInstance().getString("EmmeniaUpdateList").equals("[]");
            }
        });
        JSONObject record = serverRecords().getJSONObject(0);
        // The uploaded start is today's local midnight in seconds, and `RecordType` 1 is the type
        // seen here for a start.
        assertEquals(day(0).getTime() / 1000, record.getLong("RecordDate"));
        assertEquals(1, record.getInt("RecordType"));
    }

    @Test
    public void aPeriodIsEndedOnALaterDayAndUnmarkedOnItsStartDay() throws Exception {
        setLengths(28, 5);
        MainActivity main = launch();
        View calendar = openCalendar(main);
        ToggleButton toggle = (ToggleButton) calendar.findViewById(R.id.tb_emmenia);
        // A start two days ago covers days −2 to 2 with a 5-day period, so today is a period day
        // and tomorrow is predicted.
        tapDay(calendar, day(-2));
        toggle.performClick();
        idleFor(1000);
        assertEquals(11, markOf(calendar, day(0)));
        assertEquals(15, markOf(calendar, day(1)));

        // Toggling on a later period day ends the period there: the label becomes "大姨妈走了" and the
        // following day drops to a plain day.
        tapDay(calendar, day(0));
        toggle.performClick();
        idleFor(1000);
        assertEquals("大姨妈走了", ((TextView) calendar.findViewById(R.id.tv_switch)).getText().toString());
        assertTrue(toggle.isChecked());
        assertEquals(11, markOf(calendar, day(-2)));
        assertEquals(11, markOf(calendar, day(0)));
        assertEquals(12, markOf(calendar, day(1)));

        // Toggling again on the start day removes the whole period, so both its days go back to no
        // records.
        tapDay(calendar, day(-2));
        toggle.performClick();
        idleFor(1000);
        assertFalse(toggle.isChecked());
        assertEquals(10, markOf(calendar, day(-2)));
        assertEquals(10, markOf(calendar, day(0)));
    }

    @Test
    public void aPeriodStartMarkedWithoutNetworkIsUploadedWithTheNextChange() throws Exception {
        setLengths(28, 5);
        MainActivity main = launch();
        View calendar = openCalendar(main);
        ToggleButton toggle = (ToggleButton) calendar.findViewById(R.id.tb_emmenia);
        // The change made offline stays in the upload queue.
        cutNetwork();
        tapDay(calendar, day(-2));
        toggle.performClick();
        idleFor(1000);

        restoreNetwork();
        tapDay(calendar, day(0));
        toggle.performClick();
        // The next change, once online, sends the queue with it. Record 0 is the offline start
        // from two days before.
        waitUntil(() -> PreferenceStore.getInstance().getString("EmmeniaUpdateList").equals("[]"));
        assertEquals(day(-2).getTime() / 1000, serverRecords().getJSONObject(0).getLong("RecordDate"));
    }

    @Test
    public void februaryGridLeadsWithTheLastDaysOfJanuary() {
        // 1 February 2023 is a Wednesday: the grid's first three cells are January's last days.
        CalendarDay[] days = new MonthDayBuilder().buildMonthDays(2023, Calendar.FEBRUARY, 0);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        List<String> lead = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            lead.add(format.format(days[i].getDate()));
        }
        assertEquals(Arrays.asList("2023-01-29", "2023-01-30", "2023-01-31", "2023-02-01"), lead);
    }

    @Test
    public void calendarAsksForTheLengthsFirstAndRefusesFutureDays() throws Exception {
        MainActivity main = launch();
        View calendar = openCalendar(main);
        ToggleButton toggle = (ToggleButton) calendar.findViewById(R.id.tb_emmenia);
        // Without saved lengths the toggle is refused: it stays off, a toast asks for the data and
        // the settings screen opens.
        toggle.performClick();
        idleFor(1000);
        assertFalse(toggle.isChecked());
        assertEquals("请设置您的经期数据", ShadowToast.getTextOfLatestToast());
        assertStarted(CalendarSettingActivity.class);

        // The first of next month is always in the future, and its page is one of the three
        // attached.
        Calendar nextMonth = Calendar.getInstance();
        nextMonth.add(Calendar.MONTH, 1);
        nextMonth.set(Calendar.DAY_OF_MONTH, 1);
        tapDay(calendar, nextMonth.getTime());
        assertEquals("不能记录未来的日子", ((TextView) calendar.findViewById(R.id.tv_switch)).getText().toString());
        // For a future day the label says it can't be recorded and the toggle is hidden.
        assertEquals(View.GONE, toggle.getVisibility());
    }

    // ---------------------------------------------------------------- calendar settings

    @Test
    public void settingsSaveCycleAndPeriodLengthLocallyAndOnTheServer() throws Exception {
        MainActivity main = launch();
        loginBySms("13700000002");
        View calendar = openCalendar(main);
        // The settings row of the calendar tab opens `CalendarSettingActivity`.
        tap(calendar.findViewById(R.id.rl_setting_calendar));
        CalendarSettingActivity settings = follow(started());

        pickOnWheel(settings.findViewById(R.id.rl_cycle), "30");
        pickOnWheel(settings.findViewById(R.id.rl_during), "6");
        assertEquals("30天", text(settings, R.id.tv_cycle));
        // Saving closes the screen and writes both lengths to the "info" preferences.
        settings.findViewById(R.id.tv_setting_calendar_save).performClick();
        idleFor(1000);

        assertTrue(settings.isFinishing());
        assertEquals(30, pref("cycle"));
        assertEquals(6, pref("during"));
        // The first setup also records the last start (today), and the calendar shows it.
        assertEquals(11, markOf(calendar, day(0)));
        // With a 6-day period from today, days 1 to 5 are predicted, and day 5 is its last.
        assertEquals(15, markOf(calendar, day(5)));
        // The server gets the settings asynchronously, so the test polls until "Emmenia" holds
        // both values.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                JSONObject setting = ask("get", "Center/Tool/getEmmeniaRecord").getJSONObject("Emmenia");
                return setting.getInt("Period") == 30 && setting.getInt("Days") == 6;
            }
        });
    }

    // ---------------------------------------------------------------- sync on login

    @Test
    public void loginUploadsThePeriodsMarkedBeforeIt() throws Exception {
        setLengths(28, 5);
        MainActivity main = launch();
        View calendar = openCalendar(main);
        // The toggle is tapped without choosing a day, so it acts on today, the day selected when
        // the tab opens.
        calendar.findViewById(R.id.tb_emmenia).performClick();
        idleFor(1000);

        // Logging in uploads the start that was recorded while logged out.
        loginAs("13800000000", "123456");
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return serverRecords().length() > 0;
            }
        });
        assertEquals(day(0).getTime() / 1000, serverRecords().getJSONObject(0).getLong("RecordDate"));
        JSONObject setting = ask("get", "Center/Tool/getEmmeniaRecord").getJSONObject("Emmenia");
        // The locally set 28-day cycle is uploaded too.
        assertEquals(28, setting.getInt("Period"));
    }

    @Test
    public void loginBringsDownThePeriodsAndLengthsKeptOnTheServer() throws Exception {
        // Another phone of user 2 has recorded a period from three days ago to yesterday, with a
        // 30-day cycle.
        ask("post", "Passport/User/login", "deviceid", "other-phone", "mobile", "13900000001",
                "pwd", "c33367701511b4f6020ec61ded352059");
        // Dates go to the server as seconds of local midnight, as the app sends them.
        String start = String.valueOf(day(-3).getTime() / 1000);
        String end = String.valueOf(day(-1).getTime() / 1000);
        // `recordtype` 1 marks the start and 2 the end of the same 3-day period.
        ask("post", "Center/Tool/setEmmeniaRecord", "deviceid", "other-phone", "type", "1", "date", start,
                "recordtype", "1", "days", "3", "period", "30", "updatetime", start, "createtime", start, "olddate", "");
        ask("post", "Center/Tool/setEmmeniaRecord", "deviceid", "other-phone", "type", "1", "date", end,
                "recordtype", "2", "days", "3", "period", "30", "updatetime", start, "createtime", start, "olddate", "");
        // The settings saved for the user are a 5-day period in a 30-day cycle; login copies these
        // to the app.
        ask("post", "Center/Tool/setEmmenia", "deviceid", "other-phone", "days", "5", "period", "30");

        MainActivity main = launch();
        loginAs("13900000001", "654321");
        // The cycle reaching 30 shows the download has finished before the other checks run.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return pref("cycle") == 30;
            }
        });
        assertEquals(5, pref("during"));
        View calendar = openCalendar(main);
        assertEquals(11, markOf(calendar, day(-3)));
        assertEquals(11, markOf(calendar, day(-1)));
        // Today, after the period ended yesterday, is a plain day.
        assertEquals(12, markOf(calendar, day(0)));
    }

    // ---------------------------------------------------------------- tools and tests

    /** The tool grids of the calendar tab, once the server has answered. */
    private static List<GridView> toolGrids(final View calendar) throws Exception {
        final List<GridView> grids = new ArrayList<>();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The list is refilled on each poll, so a half-built screen leaves no stale grids
                // behind.
                grids.clear();
                LinearLayout tools = (LinearLayout) calendar.findViewById(R.id.ll_container);
                for (int i = 0; i < tools.getChildCount(); i++) {
                    if (tools.getChildAt(i) instanceof GridView) {
                        grids.add((GridView) tools.getChildAt(i));
                    }
                }
                // The poll ends when there are two grids and the second has drawn items, which
                // needs the server's tool list.
                return grids.size() == 2 && grids.get(1).getChildCount() > 0;
            }
        });
        return grids;
    }

    @Test
    public void toolGridsOpenTheKitTheTestsAndToolPages() throws Exception {
        MainActivity main = launch();
        View calendar = openCalendar(main);
        List<GridView> grids = toolGrids(calendar);
        List<String> texts = texts(calendar.findViewById(R.id.ll_container));
        assertTrue(texts.containsAll(Arrays.asList("常用工具", "她测试", "安全期查询", "孕妈工具", "预产期计算")));

        GridView common = grids.get(0);
        // In the first grid, item 0 opens the kit, 1 the tests list and 2 the safe-days web page.
        common.getChildAt(0).performClick();
        assertStarted(KitActivity.class);
        common.getChildAt(1).performClick();
        assertStarted(PsychTestActivity.class);
        common.getChildAt(2).performClick();
        Intent page = started();
        assertEquals(AppWebActivity_.class.getName(), page.getComponent().getClassName());
        // Web tool pages are URLs under the test server's base URL, passed in the "url" extra.
        assertEquals(server.getBaseUrl() + "/web/safe-days.html", page.getStringExtra("url"));
        grids.get(1).getChildAt(0).performClick();
        assertEquals(server.getBaseUrl() + "/web/due-date.html", started().getStringExtra("url"));
    }

    @Test
    public void psychTestsListOpensATestPageToShare() throws Exception {
        MainActivity main = launch();
        View calendar = openCalendar(main);
        toolGrids(calendar).get(0).getChildAt(1).performClick();
        final PsychTestActivity tests = follow(started());
        final RecyclerView list = (RecyclerView) tests.findViewById(R.id.basePullRV);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The poll waits until at least the three seeded tests have rows.
                return list.getChildCount() >= 3;
            }
        });
        assertTrue(texts(list).containsAll(Arrays.asList("你的经期健康吗", "你是哪种恋爱性格", "你适合备孕了吗")));

        list.getChildAt(0).performClick();
        Intent page = started();
        assertEquals(AppWebActivity_.class.getName(), page.getComponent().getClassName());
        assertEquals(server.getBaseUrl() + "/web/test-1.html", page.getStringExtra("url"));
        // The test page is opened with a share item, so it can be shared.
        assertNotNull(page.getSerializableExtra("mShareItem"));
    }

    // ---------------------------------------------------------------- calculator kit

    @Test
    public void kitSavesTheLengthsAndLastStartThenShowsItsCalendar() throws Exception {
        // The kit is started on its own, outside the main screen.
        KitActivity kit = startScreen(KitActivity.class, null).get();
        pickOnWheel(kit.findViewById(R.id.rl_cycle), "30");
        pickOnWheel(kit.findViewById(R.id.rl_during), "4");
        tap(kit.findViewById(R.id.rl_date));
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        DatePicker datePicker = findType(picker.getWindow().getDecorView(), DatePicker.class);
        Calendar start = Calendar.getInstance();
        start.setTime(day(-2));
        // `DatePicker` months are zero-based, as `Calendar.MONTH` gives them, so the values pass
        // straight through.
        datePicker.updateDate(start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(1000);
        // Saving the kit writes the lengths and opens `CalendarActivity`.
        kit.findViewById(R.id.tv_setting_calendar_save).performClick();

        assertEquals(30, pref("cycle"));
        assertEquals(4, pref("during"));
        CalendarActivity shown = follow(started());
        View screen = shown.getWindow().getDecorView();
        idleFor(1000);
        // A 4-day period from two days ago covers days −2 to 1: today is marked period and
        // tomorrow is predicted.
        assertEquals(11, markOf(screen, day(-2)));
        assertEquals(11, markOf(screen, day(0)));
        assertEquals(15, markOf(screen, day(1)));

        shown.findViewById(R.id.rl_setting_calendar).performClick();
        Intent edit = started();
        assertEquals(KitActivity.class.getName(), edit.getComponent().getClassName());
        // The settings row of the kit's calendar reopens the kit with `fromCalendarActivity` set.
        assertTrue(edit.getBooleanExtra("fromCalendarActivity", false));
    }

    // ---------------------------------------------------------------- temple

    /** Opens the temple from the calendar tab, as the user does. */
    private YiMaMiaoActivity_ openTemple(MainActivity main) throws Exception {
        View calendar = openCalendar(main);
        // The temple entrance is clickable because `openCalendar` idled through its slide-in.
        calendar.findViewById(R.id.iv_yimamiao).performClick();
        final YiMaMiaoActivity_ temple = follow(started());
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The participant count has text once the temple's index data has been drawn.
                return temple.participantCount.getText().length() > 0;
            }
        });
        return temple;
    }

    /** Opens a shop of the temple and buys the item with that title. */
    private static void buy(YiMaMiaoActivity_ temple, int button, String title) throws Exception {
        // The shop buttons are clicked only after this long idle.
        idleFor(7000);
        temple.findViewById(button).performClick();
        final Dialog shop = ShadowDialog.getLatestDialog();
        final ViewPager pages = (ViewPager) shop.findViewById(R.id.viewpager);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return pages.getAdapter() != null && pages.getChildCount() > 0;
            }
        });
        // Only the shop's first page is searched. A title not found there ends the test with an
        // `AssertionError`.
        GridView grid = (GridView) pages.getChildAt(0);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (texts(grid.getChildAt(i)).contains(title)) {
                grid.performItemClick(grid.getChildAt(i), i, i);
                return;
            }
        }
        throw new AssertionError("no " + title + " in the shop");
    }

    @Test
    public void templeNeedsALogin() throws Exception {
        // No one is logged in, so the temple entrance leads to the login screen.
        MainActivity main = launch();
        View calendar = openCalendar(main);
        calendar.findViewById(R.id.iv_yimamiao).performClick();
        assertStarted(LoginActivity_.class);
    }

    @Test
    public void templeWishCostsCoinsAndTheRankListShowsTheSpenders() throws Exception {
        MainActivity main = launch();
        loginAs("13900000001", "654321");
        final YiMaMiaoActivity_ temple = openTemple(main);
        assertTrue(temple.participantCount.getText().toString().endsWith("人参与"));
        // The first visit's notice, and the 10 coins it announces on her 300.
        waitForDialog("首次进庙奖励\n+10金币").findViewById(R.id.dialog_second_button).performClick();
        // 300 starting coins plus the 10 from the first visit make 310 on the server.
        assertEquals(310, ask("get", "Center/Temple/getTempleIndex").getInt("Money"));

        buy(temple, R.id.iv_xuyuan, "平安符");
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The wish bubble appearing is the sign the purchase went through.
                return temple.bubbleLeft.getVisibility() == View.VISIBLE;
            }
        });
        assertEquals("小美", temple.userName.getText().toString());
        // The wish cost 10 coins, taking the balance from 310 back to 300.
        assertEquals(300, ask("get", "Center/Temple/getTempleIndex").getInt("Money"));

        temple.rankLayout.performClick();
        // The rank list is in the dialog opened by the rank area, and it fills after a server
        // answer.
        final RecyclerView ranks = (RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.rank_list);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ranks.getChildCount() > 0;
            }
        });
        assertTrue(texts(ranks).contains("小美"));
    }

    @Test
    public void templeOfferingIsPlacedAndWhereItIsDraggedIsSaved() throws Exception {
        MainActivity main = launch();
        loginAs("13800000000", "123456");
        final YiMaMiaoActivity_ temple = openTemple(main);
        buy(temple, R.id.iv_shanggong, "鲜花");
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The bought offering is placed as the single child of `container3`.
                return temple.container3.getChildCount() == 1;
            }
        });
        idleFor(7000);
        View placed = temple.container3.getChildAt(0);
        long now = SystemClock.uptimeMillis();
        // Down, move and up share one down time and move the offering from (100, 100) to (50, 60),
        // as a drag does.
        placed.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        placed.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 50, 60, 0));
        placed.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, 50, 60, 0));
        // Closing the temple is what makes the offering's new position go to the server.
        temple.findViewById(R.id.iv_close).performClick();

        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                JSONArray list = ask("get", "Center/Temple/getTempleIndex").getJSONArray("List");
                return list.length() == 1 && list.getJSONObject(0).getInt("X") != 5000;
            }
        });
    }

    @Test
    public void templeShortOfCoinsOffersTheInvitePage() throws Exception {
        MainActivity main = launch();
        loginBySms("13700000002");
        final YiMaMiaoActivity_ temple = openTemple(main);
        // The first purchase spends the coins of this login; the second one runs short.
        buy(temple, R.id.iv_gongde, "功德箱");
        idleFor(1000);
        buy(temple, R.id.iv_gongde, "功德箱");
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The short-of-coins dialog opens asynchronously, so the test polls for its "去赚金币"
                // button.
                return findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "去赚金币") != null;
            }
        });
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "去赚金币");
        Intent page = started();
        assertEquals(AppWebActivity_.class.getName(), page.getComponent().getClassName());
        // The button opens the invite page of the test server.
        assertEquals(server.getBaseUrl() + "/web/invite.html", page.getStringExtra("url"));
    }
}
