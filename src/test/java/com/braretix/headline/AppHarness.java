package com.braretix.headline;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.soloader.SoLoader;
import com.gardato.aqq.R;
import com.braretix.headline.api.EmmeniaSyncManager;
import com.braretix.headline.api.LoginPresenter;
import com.braretix.headline.data.ArticleStateCache;
import com.braretix.headline.home.RecommendCache;
import com.braretix.headline.utils.ClickFilter;
import com.braretix.headline.utils.LoginChecker;
import com.braretix.headline.utils.ToastUtil;
import com.braretix.headline.utils.UiUtils;
import com.braretix.headline.utils.login.LoginManager;
import com.braretix.headline.view.TabIndicator;
import com.braretix.headline.widget.QbbValidatorEt;
import com.obdeno.common.task.AsyncRequestTask;
import com.obdeno.common.task.HttpJSONData;

import com.tt.kit.calculator.EmmeniaDao;
import com.tt.kit.calculator.EmmeniaDbHelper;
import com.tt.kit.calculator.util.ClickGuard;
import com.tt.kit.storage.AppStorage;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import example.news.api.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Runs the app as a user starts it: the replacement server on this machine, the real HeadLineApp
 * (created lazily, after SoLoader's test mode, since Robolectric's host has no native libraries)
 * and the manifest's launcher. Each test starts as a new process would and leaves nothing behind:
 * its screens are closed and its background work has ended before the next test begins.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public abstract class AppHarness {

    /** How long a wait may take: generous, for a loaded machine; waits end as soon as they can. */
    private static final long WAIT_LIMIT_MS = 30_000;
    /** A user's pause between taps: the app's double-tap filters drop taps within a second. */
    private static final long TAP_GAP_MS = 1100;

    protected static ReplacementServer server;
    protected HeadLineApp app;

    /** The screens this test started, oldest first: closed after the test, as the system would. */
    protected static final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
    /** The threads that ran before this test: the rest are the app's background work. */
    private static Set<Thread> earlierThreads = new HashSet<>();
    private static long lastTap;

    @BeforeClass
    public static void startServer() {
        server = new ReplacementServer(0);
        server.start();
        System.setProperty("headline.test.server", server.getBaseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void createApp() throws Exception {
        earlierThreads = new HashSet<>(Thread.getAllStackTraces().keySet());
        screens.clear();
        lastTap = 0;
        SoLoader.setInTestMode();
        app = (HeadLineApp) RuntimeEnvironment.getApplication();
        freshProcessState();
    }

    /**
     * Robolectric keeps static state from one test to the next: a fresh app gets what a new
     * process would, a new event bus (screens of earlier tests stay subscribed), an empty
     * recommend cache, no calendar records, double-tap filters that have seen no tap, no login
     * state held in memory, and a calendar sync that has no worker and no request under way.
     */
    private void freshProcessState() throws Exception {
        setStatic(EventBus.class, "defaultInstance", null);
        RecommendCache.getInstance().clearAll();
        AppStorage.init(app);
        SQLiteDatabase.deleteDatabase(new File(EmmeniaDbHelper.dbPath));
        setStatic(ClickFilter.class, "lastClickTime", 0L);
        setStatic(UiUtils.class, "lastActionTime", 0L);
        setStatic(ClickGuard.class, "lastClickTime", 0L);
        setStatic(MainActivity.class, "lastBackPressTime", 0L);
        setStatic(LoginChecker.class, "userInfoLoaded", false);
        setStatic(LoginManager.class, "instance", null);
        setStatic(ToastUtil.class, "toast", null);
        Constructor<ArticleStateCache> articleState = ArticleStateCache.class.getDeclaredConstructor();
        articleState.setAccessible(true);
        setStatic(ArticleStateCache.class, "instance", articleState.newInstance());
        Field sync = EmmeniaDao.class.getDeclaredField("syncManager");
        sync.setAccessible(true);
        Object syncManager = sync.get(null);
        setField(EmmeniaSyncManager.class, syncManager, "syncThread", null);
        setField(EmmeniaSyncManager.class, syncManager, "requestPending", false);
    }

    private static void setStatic(Class<?> type, String name, Object value) throws ReflectiveOperationException {
        setField(type, null, name, value);
    }

    private static void setField(Class<?> type, Object owner, String name, Object value) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(owner, value);
    }

    /**
     * Closes the screens the test left open, newest first, as the system does when the process
     * ends, once the app's background work has ended; then lets what closing started end too.
     */
    @After
    public void closeScreens() throws Exception {
        try {
            settle();
        } finally {
            for (int i = screens.size() - 1; i >= 0; i--) {
                screens.get(i).close();
            }
            screens.clear();
        }
        settle();
    }

    // ---------------------------------------------------------------- the main looper, waits

    /** Runs what the main looper has due now. */
    protected static void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lets the app's background work end, then runs the main looper's clock on by this much (for
     * delayed posts, frames and animations).
     */
    protected static void idleFor(long millis) throws Exception {
        settle();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        settle();
    }

    /** Runs the main looper until the condition holds: requests answer on background threads. */
    protected static void waitUntil(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + WAIT_LIMIT_MS;
        while (true) {
            idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                fail("timed out waiting");
            }
            Thread.sleep(25);
        }
    }

    /**
     * Waits until the threads the app started in this test (requests, timers, its own threads)
     * have ended or wait idle for work, and the main looper has run all they posted.
     */
    protected static void settle() throws Exception {
        long deadline = System.currentTimeMillis() + WAIT_LIMIT_MS;
        int quietChecks = 0;
        while (quietChecks < 2) {
            idle();
            List<String> busy = busyThreads();
            boolean quiet = busy.isEmpty() && Shadows.shadowOf(Looper.getMainLooper()).isIdle();
            quietChecks = quiet ? quietChecks + 1 : 0;
            if (!quiet && System.currentTimeMillis() > deadline) {
                fail("background work did not end: " + busy);
            }
            Thread.sleep(5);
        }
    }

    /**
     * The threads started in this test that have work under way: running, about to run,
     * sleeping, or a timer with a task due. Idle pool threads and the JDK's connection cache
     * don't count.
     */
    private static List<String> busyThreads() {
        List<String> busy = new ArrayList<>();
        for (Map.Entry<Thread, StackTraceElement[]> entry : Thread.getAllStackTraces().entrySet()) {
            Thread thread = entry.getKey();
            if (earlierThreads.contains(thread) || thread == Thread.currentThread()) {
                continue;
            }
            String stack = Arrays.toString(entry.getValue());
            Thread.State state = thread.getState();
            boolean working = state == Thread.State.RUNNABLE || state == Thread.State.BLOCKED
                    || state == Thread.State.NEW
                    || state == Thread.State.TIMED_WAITING
                            && (stack.contains("java.lang.Thread.sleep") || stack.contains("java.util.TimerThread"));
            if (working && !stack.contains("sun.net.www.http.KeepAlive")) {
                busy.add(thread.getName() + " " + state + " " + stack);
            }
        }
        return busy;
    }

    // ---------------------------------------------------------------- screens

    /** Starts a screen as the system would (created, started, resumed, shown) and keeps it to close. */
    protected static <T extends Activity> ActivityController<T> startScreen(Class<T> type, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(type, intent);
        screens.add(screen);
        return screen.setup();
    }

    /** Starts the activity an intent names, as the system would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T follow(Intent intent) throws Exception {
        assertNotNull("no activity was started", intent);
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return startScreen(type, intent).get();
    }

    /** Starts a screen by its class as the system would: only one the manifest declares resolves. */
    protected static <T extends Activity> T open(Class<T> type) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        assertNotNull(type.getSimpleName() + " is not declared",
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0));
        return follow(intent);
    }

    /**
     * Starts the launcher and follows it to the main screen: through the guide's pages and its
     * enter button on the first open, straight there later.
     */
    protected static MainActivity launch() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), WelcomeActivity.class.getName());
        Activity welcome = startScreen(WelcomeActivity.class, launcher).get();
        Activity next = follow(started());
        if (next instanceof GuideActivity) {
            ViewPager pager = (ViewPager) next.findViewById(R.id.pager);
            pager.setCurrentItem(pager.getAdapter().getCount() - 1);
            idle();
            View enter = null;
            for (int i = 0; i < pager.getChildCount() && enter == null; i++) {
                View button = pager.getChildAt(i).findViewById(R.id.bt_in);
                if (button != null && button.getVisibility() == View.VISIBLE) {
                    enter = button;
                }
            }
            assertNotNull("the guide's last page has no enter button", enter);
            enter.performClick();
            next = follow(started());
        }
        return (MainActivity) next;
    }

    /** The intent of the activity the app started last (from any screen), taken off the record. */
    protected static Intent started() {
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Waits for an activity start that the app makes from a background thread. */
    protected static Intent startedLater() throws Exception {
        waitUntil(() -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return started();
    }

    /** Asserts that the activity the app started last is one of this type. */
    protected static void assertStarted(Class<?> type) throws Exception {
        Intent next = started();
        assertNotNull("nothing was started", next);
        assertTrue(next + " is no " + type.getSimpleName(),
                type.isAssignableFrom(Class.forName(next.getComponent().getClassName())));
    }

    /** Opens the main screen's Me tab with its tab button and gives back the tab's view. */
    protected static View openMe(MainActivity main) {
        ((TabIndicator) main.findViewById(R.id.mMainIndicator)).getChildAt(2).performClick();
        idle();
        return main.getCurrentFragment().getView();
    }

    /** An article's detail screen, opened with its own launcher as a feed row opens it. */
    protected static NewsDetailActivity openArticle(String id) throws Exception {
        NewsDetailActivity.launch(launch(), id);
        return follow(started());
    }

    /** Taps the news feed's row that shows the title (scrolled to) and gives back what it started. */
    protected static Intent tapFeedRow(MainActivity main, String title) throws Exception {
        feedItems(main);
        RecyclerView list = (RecyclerView) main.findViewById(R.id.basePullRV);
        for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
            list.scrollToPosition(position);
            idleFor(100);
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                if (texts(row).contains(title)) {
                    tap(row);
                    return started();
                }
            }
        }
        throw new AssertionError("no feed row " + title + " in " + feedItems(main));
    }

    // ---------------------------------------------------------------- the server

    /**
     * Asks the server a method as this device with the app's own request (the keys and values
     * added to the app's base parameters, or replacing them) and gives back its answer.
     */
    protected static JSONObject ask(String httpType, String method, String... keyValues) {
        HashMap<String, String> params = HeadLineApp.getInstance().getBaseParams(httpType, method);
        for (int i = 0; i < keyValues.length; i += 2) {
            params.put(keyValues[i], keyValues[i + 1]);
        }
        HttpJSONData answer = new AsyncRequestTask().request(params.get("url"), params);
        assertEquals(method + " " + answer.getResult(), 200, answer.getStatus());
        return answer.getResult();
    }

    /** Where requests go while the network is cut: a port of this machine that no one serves. */
    private static final String NO_SERVER = "http://127.0.0.1:1";

    /** Cuts the app off from its server, as a phone without network: its requests get no answer. */
    protected void cutNetwork() {
        app.baseUrlTemplate = app.baseUrlTemplate.replace(server.getBaseUrl(), NO_SERVER);
    }

    protected void restoreNetwork() {
        app.baseUrlTemplate = app.baseUrlTemplate.replace(NO_SERVER, server.getBaseUrl());
    }

    // ---------------------------------------------------------------- logging in

    /** Signs in with the login screen's password login, as a user would. */
    protected static void loginAs(String mobile, String password) throws Exception {
        LoginActivity_ screen = startScreen(LoginActivity_.class, null).get();
        new LoginPresenter(screen).loginByPassword(password, mobile);
        waitForLogin();
    }

    /**
     * Signs in (a new mobile: signs up) with an SMS code, which the login screen asks the server
     * to send first.
     */
    protected static void loginBySms(String mobile) throws Exception {
        LoginActivity_ screen = startScreen(LoginActivity_.class, null).get();
        phone(screen, mobile);
        new LoginPresenter(screen).loginByCode(sendCode(screen, mobile), mobile);
        waitForLogin();
    }

    /** Types the mobile into the screen's phone field. */
    protected static void phone(Activity screen, String mobile) {
        ((QbbValidatorEt) screen.findViewById(R.id.loginQbbVEt)).getQbbValidatorEt().setText(mobile);
    }

    /**
     * Taps the screen's send-code button and, once the screen has heard the answer, reads the
     * code the server "sent" by SMS.
     */
    protected static String sendCode(Activity screen, String mobile) throws Exception {
        ShadowToast.reset();
        tap(screen.findViewById(R.id.loginTimeBtn));
        waitForToast("短信发送成功");
        return server.lastSmsCode(mobile);
    }

    protected static void waitForLogin() throws Exception {
        waitUntil(LoginChecker::isLoggedIn);
    }

    protected static void waitForToast(String text) throws Exception {
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    // ---------------------------------------------------------------- acting as the user

    /**
     * Taps a view as a user would: over a second after the last tap, since the app's double-tap
     * filters (ClickFilter, UiUtils.passRateLimit, ClickGuard) drop quicker taps by the wall clock.
     */
    protected static void tap(View view) throws Exception {
        long ready = lastTap + TAP_GAP_MS;
        waitUntil(() -> System.currentTimeMillis() >= ready);
        assertTrue("nothing takes taps on " + view, view.performClick());
        idle();
        lastTap = System.currentTimeMillis();
    }

    /** Taps the shown text the way a finger would: on the nearest view around it that takes taps. */
    protected static void clickText(View root, String text) throws Exception {
        View view = findText(root, text);
        assertNotNull("no view shows " + text, view);
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        tap(view);
    }

    protected static void clickText(Dialog dialog, String text) throws Exception {
        clickText(dialog.getWindow().getDecorView(), text);
    }

    // ---------------------------------------------------------------- what the screen shows

    /** The labels of the main screen's bottom tabs. */
    protected static List<String> tabNames(MainActivity main) {
        TabIndicator tabs = (TabIndicator) main.findViewById(R.id.mMainIndicator);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < tabs.getChildCount(); i++) {
            names.addAll(texts(tabs.getChildAt(i)));
        }
        return names;
    }

    /** The titles of the home page's channel tabs. */
    protected static List<String> channelTabs(MainActivity main) {
        return texts(main.findViewById(R.id.pager_tab));
    }

    /** The texts of the rows the news feed shows, once the server has answered. */
    protected static List<String> feedItems(final MainActivity main) throws Exception {
        final List<String> items = new ArrayList<>();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                items.clear();
                RecyclerView list = (RecyclerView) main.findViewById(R.id.basePullRV);
                if (list != null) {
                    items.addAll(rows(list));
                }
                return !items.isEmpty();
            }
        });
        return items;
    }

    /** The first text of every shown row of a list. */
    protected static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> row = texts(list.getChildAt(i));
            if (!row.isEmpty()) {
                rows.add(row.get(0));
            }
        }
        return rows;
    }

    /** The non-empty texts of the shown TextViews under a view, in layout order. */
    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /** The text of a screen's TextView. */
    protected static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The shown TextView under a view whose text is this one, or null. */
    protected static TextView findText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first view of this type under a view (the view itself included), or null. */
    protected static <T extends View> T findType(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = findType(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The row of a list (a RecyclerView) under a view that shows the text. */
    protected static View rowWith(View root, String text) {
        View row = findRow(root, text);
        assertNotNull("no row shows " + text, row);
        return row;
    }

    private static View findRow(View view, String text) {
        if (view.getParent() instanceof RecyclerView && texts(view).contains(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View row = findRow(((ViewGroup) view).getChildAt(i), text);
                if (row != null) {
                    return row;
                }
            }
        }
        return null;
    }

    /** Waits until a shown TextView under the view holds the text; gives the view back. */
    protected static View waitForText(View root, String text) throws Exception {
        waitUntil(() -> texts(root).contains(text));
        return root;
    }

    /** Waits until a shown TextView of the screen holds the text; gives the screen's view back. */
    protected static View waitForText(Activity screen, String text) throws Exception {
        return waitForText(screen.getWindow().getDecorView(), text);
    }

    /** Waits until the latest dialog shows the text, and gives it back. */
    protected static Dialog waitForDialog(String text) throws Exception {
        waitUntil(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog != null && dialog.isShowing()
                    && String.join("\n", texts(dialog.getWindow().getDecorView())).contains(text);
        });
        return ShadowDialog.getLatestDialog();
    }
}
