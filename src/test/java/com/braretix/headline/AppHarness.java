package com.braretix.headline;

import android.app.Activity;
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
import com.braretix.headline.api.LoginPresenter;
import com.braretix.headline.home.RecommendCache;
import com.braretix.headline.utils.LoginChecker;
import com.braretix.headline.view.TabIndicator;

import com.tt.kit.calculator.EmmeniaDbHelper;
import com.tt.kit.storage.AppStorage;

import de.greenrobot.event.EventBus;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import example.news.api.ReplacementServer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

/**
 * Runs the app as a user starts it: the replacement server on this machine, the real HeadLineApp
 * (created lazily, after SoLoader's test mode, since Robolectric's host has no native libraries)
 * and the manifest's launcher.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public abstract class AppHarness {

    protected static ReplacementServer server;
    protected HeadLineApp app;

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
    public void createApp() {
        SoLoader.setInTestMode();
        app = (HeadLineApp) RuntimeEnvironment.getApplication();
        freshProcessState();
    }

    /**
     * Robolectric keeps static state from one test to the next: a fresh app gets what a new
     * process would, a new event bus (screens of earlier tests stay subscribed), an empty
     * recommend cache and no calendar records.
     */
    private void freshProcessState() {
        try {
            Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        RecommendCache.getInstance().clearAll();
        AppStorage.init(app);
        SQLiteDatabase.deleteDatabase(new File(EmmeniaDbHelper.dbPath));
    }

    /** Runs the main looper until the condition holds: requests answer on background threads. */
    protected static void waitUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(25);
        }
        fail("timed out waiting");
    }

    /** Starts the activity an intent names, as the system would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T follow(Intent intent) throws Exception {
        assertNotNull("no activity was started", intent);
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Starts the launcher and follows it to the main screen: through the guide's pages and its
     * enter button on the first open, straight there later.
     */
    protected static MainActivity launch() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), WelcomeActivity.class.getName());
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class, launcher).setup().get();
        Activity next = follow(Shadows.shadowOf(welcome).getNextStartedActivity());
        if (next instanceof GuideActivity) {
            ViewPager pager = (ViewPager) next.findViewById(R.id.pager);
            pager.setCurrentItem(pager.getAdapter().getCount() - 1);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            View enter = null;
            for (int i = 0; i < pager.getChildCount() && enter == null; i++) {
                View button = pager.getChildAt(i).findViewById(R.id.bt_in);
                if (button != null && button.getVisibility() == View.VISIBLE) {
                    enter = button;
                }
            }
            assertNotNull("the guide's last page has no enter button", enter);
            enter.performClick();
            next = follow(Shadows.shadowOf(next).getNextStartedActivity());
        }
        return (MainActivity) next;
    }

    /** Signs in with the login screen's password login, as a user would. */
    protected static void loginAs(String mobile, String password) throws Exception {
        LoginActivity_ screen = Robolectric.buildActivity(LoginActivity_.class).setup().get();
        new LoginPresenter(screen).loginByPassword(password, mobile);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return LoginChecker.isLoggedIn();
            }
        });
    }

    /** The labels of the main screen's bottom tabs. */
    protected static List<String> tabNames(MainActivity main) {
        TabIndicator tabs = (TabIndicator) main.findViewById(R.id.mMainIndicator);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < tabs.getChildCount(); i++) {
            names.addAll(texts(tabs.getChildAt(i)));
        }
        return names;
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
                    
                    for (int i = 0; i < list.getChildCount(); i++) {
                        List<String> row = texts(list.getChildAt(i));
                        if (!row.isEmpty()) {
                            items.add(row.get(0));
                        }
                    }
                }
                return !items.isEmpty();
            }
        });
        return items;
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
}
