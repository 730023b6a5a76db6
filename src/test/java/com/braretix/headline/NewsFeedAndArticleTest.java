/*
 * Drives the home feed and the article screen end to end under Robolectric against the test server
 * held in `server`. Each test launches MainActivity and reaches a channel page through the pager's
 * fragment tags. It then checks what the views show and what the server or the local cache now
 * holds. Article tests go through showArticle, which starts the detail activity from the intent a
 * feed tap produced and then reports the page finished itself, so code waiting on onPageFinished
 * runs. Gestures are built as MotionEvent sequences, and most checks poll with waitUntil because
 * loads finish asynchronously.
 */
package com.braretix.headline;

import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.test.platform.app.InstrumentationRegistry;

import com.gardato.aqq.R;
import com.braretix.headline.adapter.ArticleListAdapter;
import com.braretix.headline.cache.util.CacheUtils;
import com.braretix.headline.data.ArticleItemData;
import com.braretix.headline.home.CategoryListFragment;
import com.braretix.headline.home.IndexFragment;
import com.braretix.headline.home.RecommendCache;
import com.braretix.headline.home.RecommendFragment;
import com.braretix.headline.home.TaRecommendFragment;
import com.braretix.headline.utils.LoginChecker;
import com.braretix.headline.view.DialogFactory;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jfpull.pulltorefresh.PullToRefreshLayout;
import com.obdeno.common.widget.LoadingLayout;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import example.news.api.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The home feed by channel, dismissing, reading, liking and favouriting an article,
 * its font size and night mode, error reports and the image viewer.
 */
public class NewsFeedAndArticleTest extends AppHarness {

    /**
     * Channel ids pick pager pages: 1 is the recommend feed, 2 the author channel and 4 a
     * category. Tapping a tab's text makes the pager create that page, and waitForRows then polls
     * until the page's list fills. A recommend-feed title missing from the category list shows
     * that each channel loads its own list.
     */
    @Test
    public void homeFeedShowsChannelTabsAndEachTabLoadsItsOwnList() throws Exception {
        MainActivity main = launch();
        assertTrue(feedItems(main).contains("经期饮食：这些食物要少吃"));
        assertEquals(Arrays.asList("推荐", "她她号", "健康", "情感"), channelTabs(main));
        assertTrue(page(main, 1) instanceof RecommendFragment);

        clickText(main.findViewById(R.id.pager_tab), "情感");
        assertTrue(page(main, 4) instanceof CategoryListFragment);
        List<String> rows = waitForRows(page(main, 4), "恋爱中如何好好说话");
        assertFalse(rows.contains("痛经怎么办？五个小方法帮你缓解"));

        clickText(main.findViewById(R.id.pager_tab), "她她号");
        assertTrue(page(main, 2) instanceof TaRecommendFragment);
        waitForRows(page(main, 2), "经期小百科");
    }

    /**
     * With the network cut, the home screen's LoadingLayout must reach FAILED before the network
     * comes back. The tap on the failed view then fetches the channels again, and the test expects
     * CONTENT once the category tab appears.
     */
    @Test
    public void homeWithoutNetworkOffersARetryThatLoadsTheChannels() throws Exception {
        cutNetwork();
        MainActivity main = launch();
        LoadingLayout loading = (LoadingLayout) main.findViewById(R.id.loading_frame);
        waitUntil(() -> loading.getStatus() == LoadingLayout.Status.FAILED);

        restoreNetwork();
        tap(loading.getFailedView());
        waitUntil(() -> channelTabs(main).contains("情感"));
        assertEquals(LoadingLayout.Status.CONTENT, loading.getStatus());
    }

    /**
     * The server-side logout leaves the app's stored login in place, so the launch is what meets
     * the dropped session. The test waits until the index's toolbar is visible, then asserts that
     * LoginChecker no longer reports a login.
     */
    @Test
    public void homeIndexEndsALoginTheServerNoLongerHolds() throws Exception {
        loginAs("13900000001", "654321");
        ask("get", "Passport/User/logout");
        MainActivity main = launch();
        waitUntil(() -> main.findViewById(R.id.specialToolbar).getVisibility() == View.VISIBLE);
        assertFalse(LoginChecker.isLoggedIn());
    }

    /**
     * A 100 px downward drag on the pull layout starts a refresh, and its header text is polled
     * for the recommended-count message. idleFor(2000) lets the refresh's pending work run before
     * the list is scrolled.
     */
    @Test
    public void recommendFeedRefreshesOnPullAndLoadsMoreAtItsEnd() throws Exception {
        MainActivity main = launch();
        feedItems(main);
        Fragment recommend = page(main, 1);
        RecyclerView list = list(recommend);
        PullToRefreshLayout pull = (PullToRefreshLayout) recommend.getView().findViewById(R.id.basePullSL);

        drag(pull, 100);
        final TextView header = (TextView) pull.getRefreshView();
        waitUntil(() -> header.getText().toString().startsWith("又为您推荐了"));
        idleFor(2000);

        // Swipes up until the list's end (its "more" row) shows, then waits for the next page.
        LinearLayoutManager rows = (LinearLayoutManager) list.getLayoutManager();
        // Capped at 20 swipes, so a list that never shows its last row ends in the waitUntil
        // failure instead of looping. Each drag moves the finger 750 px up (5 steps of -150).
        for (int i = 0; i < 20 && rows.findLastVisibleItemPosition() < list.getAdapter().getItemCount() - 1; i++) {
            drag(list, -150);
        }
        waitUntil(() -> allTitles(list).contains("经期能不能运动？医生这样说"));
        List<String> titles = allTitles(list);
        // A set smaller than the list means a load-more page repeated a title already held. The
        // message prints the titles when this fails.
        assertEquals(titles.toString(), new HashSet<>(titles).size(), titles.size());
    }

    /**
     * The row's feedback icon opens a ConfirmDialog of reasons, and a reason is picked before
     * confirm. The title must then be gone from the adapter data, from the visible rows and from
     * the recommend cache.
     */
    @Test
    public void dismissingAFeedArticleWithAReasonTakesItOutOfTheFeed() throws Exception {
        MainActivity main = launch();
        feedItems(main);
        RecyclerView list = list(page(main, 1));
        String title = "痛经怎么办？五个小方法帮你缓解";
        rowWith(list, title).findViewById(R.id.feedback_img).performClick();

        DialogFactory.ConfirmDialog dialog = (DialogFactory.ConfirmDialog) ShadowDialog.getLatestDialog();
        clickItem(dialog.getSelectListView(), "看过了");
        dialog.getConfirmButton().performClick();
        // Removal happens after the dismissal reaches the server, so the adapter data is polled
        // rather than checked at once.
        waitUntil(() -> !allTitles(list).contains(title));
        assertFalse(rows(list).contains(title));
        assertFalse(cachedTitles().contains(title));

        // The server keeps it out of this device's feed: a pull refresh does not bring it back.
        PullToRefreshLayout pull = (PullToRefreshLayout) page(main, 1).getView().findViewById(R.id.basePullSL);
        drag(pull, 100);
        waitUntil(() -> ((TextView) pull.getRefreshView()).getText().toString().startsWith("又为您推荐了"));
        assertFalse(allTitles(list).contains(title));
    }

    /**
     * The article is dismissed while the feed is paused and stopped. The feed must drop it once it
     * comes back through the lifecycle.
     */
    @Test
    public void dismissingFromTheArticleScreenTakesItOutOfTheFeedBehind() throws Exception {
        MainActivity main = launch();
        String title = "痛经怎么办？五个小方法帮你缓解";
        NewsDetailActivity_ detail = showArticle(tapFeedRow(main, title));
        // The article screen covers the feed, which the system pauses and stops meanwhile.
        Instrumentation system = InstrumentationRegistry.getInstrumentation();
        system.callActivityOnPause(main);
        system.callActivityOnStop(main);
        // The unlike button opens the same reason dialog as the feed's icon. The toast confirms
        // the dismissal was accepted.
        tap(detail.findViewById(R.id.unlike_l));
        DialogFactory.ConfirmDialog dialog = (DialogFactory.ConfirmDialog) ShadowDialog.getLatestDialog();
        clickItem(dialog.getSelectListView(), "内容质量差");
        dialog.getConfirmButton().performClick();
        waitUntil(() -> "将减少该类推荐".equals(ShadowToast.getTextOfLatestToast()));

        // Finishing the detail and replaying restart, start and resume in this order mirrors a
        // return to the feed. The assertions below depend on the feed reacting to that replay
        // rather than on a new launch.
        detail.finish();
        system.callActivityOnRestart(main);
        system.callActivityOnStart(main);
        system.callActivityOnResume(main);
        idle();
        assertFalse(allTitles(list(page(main, 1))).contains(title));
        assertFalse(cachedTitles().contains(title));
    }

    /**
     * The balance is read from the server before launch, so the final assertion checks an increase
     * of exactly 10 whatever the account starts with.
     */
    @Test
    public void readingAnArticleShowsItsPageCommentsAndRelatedAndPaysReadingCoins() throws Exception {
        loginAs("13800000000", "123456");
        int coins = ask("get", "Center/User/getUserInfo").getInt("CoinNum");
        MainActivity main = launch();
        NewsDetailActivity_ detail = showArticle(tapFeedRow(main, "经期饮食：这些食物要少吃"));

        // The feed tap's intent carries the article id 1001, which the detail screen keeps in
        // articleId.
        assertEquals("1001", detail.articleId);
        assertEquals("经期饮食：这些食物要少吃", text(detail, R.id.title_tv));
        ShadowWebView.LoadDataWithBaseURL page = Shadows.shadowOf(detail.webView).getLastLoadDataWithBaseURL();
        assertTrue(page.data.contains("经期身体比较敏感"));
        assertEquals("text/html", page.mimeType);
        assertTrue(texts(detail.findViewById(R.id.comment)).contains("说得很对，收藏了"));
        assertTrue(texts(detail.findViewById(R.id.more_article)).contains("痛经怎么办？五个小方法帮你缓解"));

        // Ten seconds of reading pay the article's coins, shown in the reading toast.
        idleFor(11000);
        // readToast stays null until a toast with the custom content view is shown, so this waits
        // for the reward toast itself.
        waitUntil(() -> readToast() != null);
        assertEquals("阅读奖励\n+10金币", readToast());
        assertEquals(coins + 10, ask("get", "Center/User/getUserInfo").getInt("CoinNum"));
    }

    /**
     * Logged out, the ten-second read shows a login notice instead of a reward. After the notice
     * is confirmed, a second article read just as long must show no new dialog: the latest dialog
     * is still the same object and no reward toast appears.
     */
    @Test
    public void readingLoggedOutAsksForALoginInsteadOfCoinsOnlyOnce() throws Exception {
        MainActivity main = launch();
        showArticle(tapFeedRow(main, "痛经怎么办？五个小方法帮你缓解"));
        idleFor(11000);
        DialogFactory.ConfirmDialog notice = (DialogFactory.ConfirmDialog) ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        assertEquals("登录后读完文章可领取金币", notice.getMessageView().getText().toString());
        tap(notice.getConfirmButton());

        showArticle(tapFeedRow(main, "经期饮食：这些食物要少吃"));
        idleFor(11000);
        assertSame(notice, ShadowDialog.getLatestDialog());
        assertNull(readToast());
    }

    /**
     * The first favourite tap while logged out starts the login screen. After loginAs, like raises
     * the shown count to 87, and the server's LikeCount for 1002 must match.
     */
    @Test
    public void favouritingNeedsALoginThenLikeAndFavouriteShowOnTheArticleAndTheServer() throws Exception {
        MainActivity main = launch();
        NewsDetailActivity_ detail = showArticle(tapFeedRow(main, "痛经怎么办？五个小方法帮你缓解"));
        tap(detail.findViewById(R.id.collect_tv));
        assertStarted(LoginActivity_.class);

        loginAs("13800000000", "123456");
        tap(detail.findViewById(R.id.like_l));
        assertEquals("87人喜欢", text(detail, R.id.like_tv));
        tap(detail.findViewById(R.id.collect_tv));
        waitUntil(() -> favouriteShown(detail));
        assertTrue(favourites().contains("1002"));
        assertEquals(87, ask("get", "Center/Article/getArticleInfo", "articleid", "1002")
                .getJSONObject("Info").getInt("LikeCount"));

        // Opened again, the article shows the server's favourite; a second tap removes it.
        NewsDetailActivity_ again = showArticle(tapFeedRow(launch(), "痛经怎么办？五个小方法帮你缓解"));
        // The favourite state comes from the server on the fresh launch, not from the earlier
        // activity.
        assertTrue(favouriteShown(again));
        tap(again.findViewById(R.id.collect_tv));
        waitUntil(() -> !favouriteShown(again));
        assertFalse(favourites().contains("1002"));
    }

    /**
     * The font is set twice: once by touching the slider and once by the big-size button. Night
     * mode is then switched on, and all of it must carry over to an article opened next.
     */
    @Test
    public void moreDialogSetsFontSizeAndNightModeForThisAndLaterArticles() throws Exception {
        NewsDetailActivity_ detail = showArticle(tapFeedRow(launch(), "痛经怎么办？五个小方法帮你缓解"));
        tap(detail.findViewById(R.id.more_tv));
        // A drag to 40% of the slider's track stores 中; the dialog opened again shows its stop.
        SeekBar slider = (SeekBar) ShadowDialog.getLatestDialog().findViewById(R.id.font_seek_bar);
        // x lies 40% along the track inside its paddings; for a 300 px slider with 20 px paddings
        // on each side, x = 20 + 0.4 * 260 = 124.
        float x = slider.getPaddingLeft() + 0.4f * (slider.getWidth() - slider.getPaddingLeft() - slider.getPaddingRight());
        long t = SystemClock.uptimeMillis();
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, slider.getHeight() / 2f, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, slider.getHeight() / 2f, 0));
        // The touch stores size 2. When the dialog opens again its slider reads 33, the stop for
        // the stored size rather than the 40% that was touched.
        assertEquals(2, HeadLineApp.deviceHelper.getFontSize());
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.cancel_tv));
        tap(detail.findViewById(R.id.more_tv));
        Dialog more = ShadowDialog.getLatestDialog();
        assertEquals(33, ((SeekBar) more.findViewById(R.id.font_seek_bar)).getProgress());
        // The big button stores size 3 and pushes changeFontSize(20) into the WebView as a
        // javascript: URL.
        tap(more.findViewById(R.id.big_tv));
        assertEquals(3, HeadLineApp.deviceHelper.getFontSize());
        assertEquals("javascript:changeFontSize(20)", Shadows.shadowOf(detail.webView).getLastLoadedUrl());

        // Night mode dims the window to brightness 0.1, and the toggle's label switches to the
        // day-mode text.
        tap(more.findViewById(R.id.night_layout));
        assertTrue(HeadLineApp.deviceHelper.isNightMode());
        assertEquals(0.1f, detail.getWindow().getAttributes().screenBrightness, 0f);
        assertEquals("日间模式", ((TextView) more.findViewById(R.id.night_tv)).getText().toString());

        // The next article, opened from the related list, gets both when its page finishes.
        clickText(detail.findViewById(R.id.more_article), "经期能不能运动？医生这样说");
        // started() is the intent the related-list tap produced. showArticle fires onPageFinished,
        // which is when the font and the brightness are applied.
        NewsDetailActivity_ next = showArticle(started());
        assertEquals("javascript:changeFontSize(20)", Shadows.shadowOf(next.webView).getLastLoadedUrl());
        assertEquals(0.1f, next.getWindow().getAttributes().screenBrightness, 0f);
    }

    /**
     * The more dialog's feedback entry starts the report screen for article 1002. The report
     * stored by the server must carry that id, the reason's type and the typed text.
     */
    @Test
    public void errorReportFromTheMoreDialogSendsItsReasonAndText() throws Exception {
        NewsDetailActivity_ detail = showArticle(tapFeedRow(launch(), "痛经怎么办？五个小方法帮你缓解"));
        tap(detail.findViewById(R.id.more_tv));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.feedback_layout));
        // follow starts the activity named by the intent the tap produced.
        ReportErrorActivity_ report = follow(started());
        assertEquals("1002", report.itemId);

        // Submit takes taps only once a reason is chosen or text written.
        View submit = report.findViewById(R.id.submit_tv);
        assertFalse(submit.isClickable());
        clickText(report.findViewById(R.id.root_layout), "标题党");
        assertTrue(submit.isClickable());
        ((EditText) report.findViewById(R.id.input_edit)).setText("标题和内容不符");
        // The count is taken before the tap, and the poll waits for one more entry. The new report
        // therefore sits at index reports, the old size.
        int reports = reports().size();
        tap(submit);
        waitUntil(() -> reports().size() == reports + 1);
        JsonObject sent = reports().get(reports).getAsJsonObject();
        assertEquals("1002", sent.get("ItemId").getAsString());
        assertEquals("3", sent.get("Type").getAsString());
        assertEquals("标题和内容不符", sent.get("Cont").getAsString());
        waitUntil(() -> "反馈成功".equals(ShadowToast.getTextOfLatestToast()));
        // 300 ms is given after the success toast before the screen is checked for finishing.
        idleFor(300);
        assertTrue(report.isFinishing());
    }

    @Test
    public void tappingAnImageInTheArticleOpensItFullScreen() throws Exception {
        final NewsDetailActivity_ detail = showArticle(tapFeedRow(launch(), "经期饮食：这些食物要少吃"));
        final String image = server.getBaseUrl() + "/img/a1001-1.png";
        // The finished page fetches its images into the image cache; the viewer opens only then.
        waitUntil(() -> !CacheUtils.getCachedFilePath(image, detail).isEmpty());

        // The page calls the bridge on the WebView's own thread, as its img onclick does.
        final NewsDetailActivity bridge = (NewsDetailActivity) Shadows.shadowOf(detail.webView).getJavascriptInterface("obdeno");
        // join makes sure openImage has returned before started() is read for the viewer's intent.
        Thread page = new Thread(() -> bridge.openImage(0));
        page.start();
        page.join();
        ImagesShowActivity viewer = follow(started());
        // The viewer's counter shows position over count for the page's single image.
        assertEquals("1/1", text(viewer, R.id.text));
    }

    /**
     * Casts the main screen's current fragment, so it throws a ClassCastException when the home
     * tab is not the current one.
     */
    private static IndexFragment index(MainActivity main) {
        return (IndexFragment) main.getCurrentFragment();
    }

    /** The pager's page for a channel id (FragmentPagerAdapter tags pages by item id). */
    private static Fragment page(MainActivity main, int channelId) {
        // Null until the pager has created that page, which is why tests tap a channel's tab
        // before asking for pages other than 1.
        return index(main).getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":" + channelId);
    }

    private static RecyclerView list(Fragment page) {
        // Throws a NullPointerException if the page's view has not been created yet.
        return (RecyclerView) page.getView().findViewById(R.id.basePullRV);
    }

    /**
     * The page's view is checked first because the page may exist before its view does. The rows
     * are read again once the wait has succeeded.
     */
    private static List<String> waitForRows(final Fragment page, final String title) throws Exception {
        waitUntil(() -> page.getView() != null && rows(list(page)).contains(title));
        return rows(list(page));
    }

    /** Taps the list item that shows this text. */
    private static void clickItem(AbsListView list, String text) {
        // getView with a null convertView builds a fresh item view for each position, so items off
        // screen can match too. The position is also passed as the item id.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View item = list.getAdapter().getView(i, null, list);
            if (texts(item).toString().contains(text)) {
                list.performItemClick(item, i, i);
                return;
            }
        }
        // Fails the test when no item's texts contain the given text.
        throw new AssertionError("no item " + text);
    }

    /** Starts the article screen an intent names and waits until its page is loaded. */
    private static NewsDetailActivity_ showArticle(Intent intent) throws Exception {
        final NewsDetailActivity_ detail = follow(intent);
        // The article's HTML reaches the WebView through loadDataWithBaseURL, so that record
        // appearing means the content has been fetched.
        waitUntil(() -> Shadows.shadowOf(detail.webView).getLastLoadDataWithBaseURL() != null);
        // Robolectric's WebView runs no page: the test tells the client the page has finished,
        // as the WebView would once it had rendered the data.
        Shadows.shadowOf(detail.webView).getWebViewClient().onPageFinished(detail.webView, "about:blank");
        // 500 ms lets work posted from onPageFinished run before the caller checks the screen.
        idleFor(500);
        return detail;
    }

    private static boolean favouriteShown(NewsDetailActivity detail) {
        // Robolectric records the resource a drawable was created from. Comparing it with the
        // active favourite icon tells whether the article shows as favourited.
        ImageView icon = (ImageView) detail.findViewById(R.id.collect_tv);
        return Shadows.shadowOf(icon.getDrawable()).getCreatedFromResId() == R.mipmap.tuwenxiangqing_shoucang_jihuo;
    }

    /** The ids of the signed-in user's favourite articles, as the server lists them. */
    private static List<String> favourites() throws Exception {
        List<String> ids = new ArrayList<>();
        // Reads one page of up to 100 entries from offset 0, as the signed-in test user.
        JSONArray list = ask("get", "Center/Article/getMyFavoriteArticle", "offset", "0", "limit", "100").getJSONArray("List");
        for (int i = 0; i < list.length(); i++) {
            ids.add(list.getJSONObject(i).getString("ArticleId"));
        }
        return ids;
    }

    /** The error reports the server has stored (its state holds no method that lists them). */
    private static JsonArray reports() throws Exception {
        // Reads the server's private db field by reflection. The read and the copy happen under
        // the server's monitor, and deepCopy hands back a snapshot that later reports do not
        // change.
        Field db = ReplacementServer.class.getDeclaredField("db");
        db.setAccessible(true);
        synchronized (server) {
            JsonObject state = (JsonObject) db.get(server);
            // Before any report is stored there is no Reports key, and an empty array is returned,
            // so size() starts at 0.
            return state.has("Reports") ? state.getAsJsonArray("Reports").deepCopy() : new JsonArray();
        }
    }

    /** The text of the last reading-coins toast shown, or null. */
    private static String readToast() {
        String text = null;
        // Walks every toast shown and keeps the text of the last one whose view has a content text
        // view. Toasts without that view are skipped.
        for (Toast toast : Shadows.shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            if (toast.getView() != null && toast.getView().findViewById(R.id.content) != null) {
                text = ((TextView) toast.getView().findViewById(R.id.content)).getText().toString();
            }
        }
        return text;
    }

    /** The titles of every article the list holds, shown or not. */
    private static List<String> allTitles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        // Reads the adapter's data rather than the views, so rows scrolled away count. Items whose
        // title is null are skipped.
        for (ArticleItemData item : ((ArticleListAdapter) list.getAdapter()).getData()) {
            if (item.getTitle() != null) {
                titles.add(item.getTitle());
            }
        }
        return titles;
    }

    /** The titles the recommend channel's cache holds, which the next start shows first. */
    private static List<String> cachedTitles() {
        List<String> titles = new ArrayList<>();
        // Reads the cache directly, so the check does not need a second launch.
        for (ArticleItemData item : RecommendCache.getInstance().getCacheList(1, 0, 100)) {
            titles.add(item.getTitle());
        }
        return titles;
    }

    /** A finger drag on a view: down, moves by dy in steps, up. */
    private static void drag(View view, int dy) throws Exception {
        // A downward drag starts 10 px from the top and an upward one 10 px from the bottom, with
        // dy 0 counted as upward. dy = 100 ends at y = 10 + 5 * 100 = 510.
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = dy > 0 ? 10 : view.getHeight() - 10;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 5; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, x, y + dy * i, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, x, y + dy * 5, 0));
        // One second lets the refresh or scroll that the gesture started run before the caller
        // checks.
        idleFor(1000);
    }
}
