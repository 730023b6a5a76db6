/*
 * Robolectric UI tests that start the app's home screen, tap through to gallery, video,
 * channel-editor, search and channel or tag screens, and assert on the views that content from the
 * test server fills in. Most screens load their data asynchronously, so each step first waits on a
 * visible sign that data arrived, through waitUntil, before asserting or tapping. The private
 * helpers at the end chain these waits: openSearch and openChannels call waitForTabs before
 * tapping the home page, and searchFor and openChannelFromSearch build on openSearch.
 * ShadowGallery's static list is the one piece of state that outlives a single screen: the save
 * test reads it to check what reached the gallery.
 */
package com.braretix.headline;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.VideoView;
import android.widget.TextView;

import com.gardato.aqq.R;
import com.braretix.headline.view.editchannel.ChannelActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Gallery and video articles, home channel editing, search, and channel / tag article lists with
 * their subscriptions.
 */
public class GalleryVideoChannelSearchTest extends AppHarness {

    /** The system gallery: the host can't decode a file to index it, so it only notes the path. */
    @Implements(MediaStore.Images.Media.class)
    public static class ShadowGallery {
        /**
         * Each path passed to insertImage, in call order; the save test compares it with the file
         * written to storage.
         */
        static final List<String> added = new ArrayList<>();

        @Implementation
        protected static String insertImage(ContentResolver resolver, String path, String name, String description) {
            added.add(path);
            // The returned address ends in the list's new size, so the first insert returns an
            // address ending in /1 and the second one ending in /2.
            return "content://media/external/images/media/" + added.size();
        }
    }

    /**
     * The gallery screen is reached from a feed row; its title, page count and caption are
     * checked, then the second page, then one image is saved.
     */
    @Test
    @Config(shadows = ShadowGallery.class)
    public void galleryFromFeedShowsImagesAndTextsPageByPageAndSavesOne() throws Exception {
        MainActivity main = launch();
        final PicDetailActivity_ pic = follow(tapFeedRow(main, "备孕期间的一日三餐"));
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // tv_count stays empty until the article's data has been applied, so asserting
                // before this would compare against an empty string.
                return text(pic, R.id.tv_count).length() > 0;
            }
        });
        assertEquals("备孕期间的一日三餐", text(pic, R.id.tv_title));
        // The total page count is shown with a leading slash in tv_count, and the current page
        // number is shown separately in tv_index, so page one reads "1" and "/3".
        assertEquals("/3", text(pic, R.id.tv_count));
        assertEquals("1", text(pic, R.id.tv_index));
        assertEquals("早餐：燕麦牛奶和鸡蛋", texts(pic.findViewById(R.id.wrapLayout)).get(0));
        ViewPager pager = (ViewPager) pic.findViewById(R.id.pager);
        pager.setCurrentItem(1);
        // The idle lets the page-change handling run, which updates the index to "2" and the
        // wrapLayout caption to the second page's text.
        idle();
        assertEquals("2", text(pic, R.id.tv_index));
        assertEquals("午餐：清蒸鱼和青菜", texts(pic.findViewById(R.id.wrapLayout)).get(0));

        // Once the page's image has settled, a tap on the page hides the bars and shows the save
        // button (the host decodes no image, so the tap lands on the page's reload panel).
        final View page = pager.getChildAt(1);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !page.findViewById(R.id.pb_load).isShown();
            }
        });
        // singleTap waits past the double-tap window, so the page sees a confirmed single tap
        // rather than the start of a double tap.
        singleTap(page);
        View save = pic.findViewById(R.id.iv_save);
        assertTrue(save.isShown());
        // Storage permission is granted before the click so the save runs with write access
        // already in place.
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        save.performClick();
        // The image is written to a folder named after the app_name string under external storage;
        // the test expects exactly one non-empty file there and expects the gallery shadow to have
        // received that same path.
        File[] saved = new File(Environment.getExternalStorageDirectory(), pic.getString(R.string.app_name)).listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].length() > 0);
        assertEquals(Arrays.asList(saved[0].getPath()), ShadowGallery.added);
    }

    /**
     * On Wi-Fi the player gets the video address at once, and the related list fills in after the
     * page-finished callback.
     */
    @Test
    public void videoFromFeedPlaysItsUrlOnWifiAndShowsRelatedArticles() throws Exception {
        MainActivity main = launch();
        // The network is set before the screen opens so the screen sees Wi-Fi when it decides
        // whether to start the player.
        setNetwork(ConnectivityManager.TYPE_WIFI);
        final VideoDetailActivity_ video = follow(tapFeedRow(main, "备孕运动：十分钟瑜伽"));
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(video, R.id.title_tv).length() > 0;
            }
        });
        assertEquals("备孕运动：十分钟瑜伽", text(video, R.id.title_tv));
        // The expected address is the test server's base URL plus the article's media path.
        assertEquals(server.getBaseUrl() + "/media/v1004.mp4", videoUri(video));
        // No play warning is shown on Wi-Fi.
        assertFalse(video.findViewById(R.id.play_tv).isShown());

        // Robolectric's WebView renders nothing: the page's finish is reported as the WebView would.
        WebView web = (WebView) video.findViewById(R.id.webview);
        Shadows.shadowOf(web).getWebViewClient().onPageFinished(web, "about:blank");
        // The first text is the section header; the list must include another article and leave
        // out the one being watched.
        List<String> related = texts(video.findViewById(R.id.more_article));
        assertEquals("相关推荐", related.get(0));
        assertTrue(related.contains("痛经怎么办？五个小方法帮你缓解"));
        assertFalse(related.contains("备孕运动：十分钟瑜伽"));
    }

    /**
     * On mobile data the player gets no address until the warning's play button is tapped.
     */
    @Test
    public void videoOnMobileDataWaitsForTheWarningsPlayButton() throws Exception {
        MainActivity main = launch();
        setNetwork(ConnectivityManager.TYPE_MOBILE);
        final VideoDetailActivity_ video = follow(tapFeedRow(main, "备孕运动：十分钟瑜伽"));
        View play = video.findViewById(R.id.play_tv);
        assertTrue(play.isShown());
        // videoUri returns null here because the shadow VideoView has not been given any URI yet.
        assertNull(videoUri(video));

        play.performClick();
        assertFalse(play.isShown());
        assertEquals(server.getBaseUrl() + "/media/v1004.mp4", videoUri(video));
    }

    /**
     * Without a login, edits made in the channel editor go back to the home tabs and survive a new
     * launch.
     */
    @Test
    public void loggedOutChannelEditsAreKeptOnTheDeviceAndShownAsTabs() throws Exception {
        MainActivity main = launch();
        assertEquals(Arrays.asList("推荐", "她她号", "健康", "情感"), channelTabs(main));
        final ChannelActivity channels = openChannels(main);

        // 育儿 moves from the other channels to mine, then 情感 is dragged onto 健康's place.
        GridView other = (GridView) channels.findViewById(R.id.otherGridView);
        // Tapping the first other channel moves it to the end of my channels; the 1000 ms idle
        // lets the move settle before the grids are read.
        other.performItemClick(other.getChildAt(0), 0, 0);
        idleFor(1000);
        assertEquals(Arrays.asList("推荐", "她她号", "健康", "情感", "育儿"), gridNames(channels, R.id.userGridView));
        // Only one other channel existed at the start, so the other grid is empty after the move.
        assertEquals(0, other.getCount());
        // Dragging cell 3 onto cell 2 swaps their places, so the fourth entry lands third.
        drag((GridView) channels.findViewById(R.id.userGridView), 3, 2);
        assertEquals(Arrays.asList("推荐", "她她号", "情感", "健康", "育儿"), gridNames(channels, R.id.userGridView));

        // Closing the editor updates the home tabs asynchronously, so the test waits for the fifth
        // tab before comparing the order.
        channels.onBackPressed();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return channelTabs(main).size() == 5;
            }
        });
        assertEquals(Arrays.asList("推荐", "她她号", "情感", "健康", "育儿"), channelTabs(main));
        // The next start shows the device's channels rather than the server's default ones.
        assertEquals(Arrays.asList("推荐", "她她号", "情感", "健康", "育儿"), tabsOfNewStart());
    }

    /**
     * In edit mode, tapping the first channel leaves the list unchanged; outside edit mode,
     * tapping a channel closes the editor and pages the home screen to that tab.
     */
    @Test
    public void tappingAChannelOutsideEditModeOpensItsPageAndTheFirstStaysInEditMode() throws Exception {
        final MainActivity main = launch();
        ChannelActivity channels = openChannels(main);
        GridView mine = (GridView) channels.findViewById(R.id.userGridView);
        // The first click on tv_edit_channl turns on edit mode; a tap on cell 0 then changes
        // nothing, as the unchanged list below shows.
        channels.findViewById(R.id.tv_edit_channl).performClick();
        mine.performItemClick(mine.getChildAt(0), 0, 0);
        idleFor(1000);
        assertEquals(Arrays.asList("推荐", "她她号", "健康", "情感"), gridNames(channels, R.id.userGridView));

        // The second click leaves edit mode, so the tap on cell 2 finishes the editor, and the
        // home pager then moves to item 2.
        channels.findViewById(R.id.tv_edit_channl).performClick();
        mine.performItemClick(mine.getChildAt(2), 2, 2);
        assertTrue(channels.isFinishing());
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((ViewPager) main.findViewById(R.id.pager)).getCurrentItem() == 2;
            }
        });
    }

    @Test
    public void loggedInChannelEditsGoToTheServer() throws Exception {
        // Logging in before launch makes the home screen and editor work from the account's
        // channels on the server.
        loginAs("13900000001", "654321");
        final MainActivity main = launch();
        ChannelActivity channels = openChannels(main);

        // In edit mode a tap moves one of my channels (情感) out to the other channels.
        channels.findViewById(R.id.tv_edit_channl).performClick();
        GridView mine = (GridView) channels.findViewById(R.id.userGridView);
        // Cell 3 holds 情感; in edit mode the tap moves it out, and the other grid then lists it
        // with a "＋ " prefix ahead of 育儿.
        mine.performItemClick(mine.getChildAt(3), 3, 3);
        idleFor(1000);
        assertEquals(Arrays.asList("＋ 情感", "＋ 育儿"), gridNames(channels, R.id.otherGridView));
        channels.onBackPressed();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return channelTabs(main).size() == 3;
            }
        });

        // Another start of the app gets them from the server.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // Each call launches another home screen; the check is retried until the server
                // returns the edited three-tab list.
                return tabsOfNewStart().equals(Arrays.asList("推荐", "她她号", "健康"));
            }
        });
    }

    /**
     * Search fills its hint with keywords, offers suggestions while typing, puts author and tag
     * rows above the articles, and records the searched keyword.
     */
    @Test
    public void searchSuggestsTagsShowsResultsWithHeadersAndKeepsHistory() throws Exception {
        final MainActivity main = launch();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The hint joins the keywords with " | ", and this waits until the server's
                // keywords have replaced the default text.
                return text(main, R.id.search).equals("痛经 | 备孕 | 宝宝辅食");
            }
        });
        final SearchActivity search = openSearch(main);
        // The same three keywords appear somewhere in lv_history's texts.
        assertTrue(texts(search.findViewById(R.id.lv_history)).containsAll(Arrays.asList("痛经", "备孕", "宝宝辅食")));

        // Typing asks for suggestions; picking one searches it.
        ((EditText) search.findViewById(R.id.input_edit)).setText("经");
        final ListView suggestions = (ListView) search.findViewById(R.id.auto_list);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return texts(suggestions).contains("经期");
            }
        });
        // Picking the first suggestion runs a search for it; results are then awaited by one known
        // article title.
        suggestions.performItemClick(suggestions.getChildAt(0), 0, 0);
        final View results = search.findViewById(R.id.basePullRV);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return texts(results).contains("经期饮食：这些食物要少吃");
            }
        });
        // Author and tag rows head the articles; no channel matches.
        assertEquals(Arrays.asList("经期小百科", "每天一点经期和备孕小知识", "经期", "相关文章"),
                texts(results).subList(0, 4));

        // The next search screen lists the keyword.
        search.finish();
        // historyRows reads only rows with a shown title_tv, so the three keywords seen in the
        // list earlier do not count; only the picked suggestion is a history entry.
        assertEquals(Arrays.asList("经期"), historyRows(openSearch(main)));
    }

    /**
     * History holds each keyword once, newest first; one delete mark removes one row and
     * tv_clear_history removes all of them.
     */
    @Test
    public void searchHistoryKeepsEachKeywordOnceNewestFirstAndCanBeCleared() throws Exception {
        MainActivity main = launch();
        SearchActivity search = openSearch(main);
        // Searching 痛经 from the list and then 备孕 by typing leaves 备孕 newest.
        clickText(search.findViewById(R.id.lv_history), "痛经");
        searchFor(search, "备孕");
        // The rows are read after iv_clear is clicked, since historyViews keeps only rows that are
        // shown.
        search.findViewById(R.id.iv_clear).performClick();
        assertEquals(Arrays.asList("备孕", "痛经"), historyRows(search));

        // Searching an old keyword from the history moves it up rather than adding it twice.
        historyRow(search, "痛经").performClick();
        search.findViewById(R.id.iv_clear).performClick();
        assertEquals(Arrays.asList("痛经", "备孕"), historyRows(search));

        // One row's delete mark removes it; the clear button removes the rest.
        historyRow(search, "备孕").findViewById(R.id.iv_delete_item).performClick();
        assertEquals(Arrays.asList("痛经"), historyRows(search));
        search.findViewById(R.id.tv_clear_history).performClick();
        assertEquals(Arrays.asList(), historyRows(search));
    }

    /**
     * Without a login, a searched channel's button adds the channel to the home tabs on the device
     * and a second click removes it; the label switches each time.
     */
    @Test
    public void searchedChannelIsAddedToAndRemovedFromHomeTabsOnTheDevice() throws Exception {
        final MainActivity main = launch();
        final SearchDetailsChannelActivity channel = openChannelFromSearch(main, "育儿");
        assertTrue(texts(channel.findViewById(R.id.basePullRV)).contains("宝宝夜里总醒怎么办"));
        final TextView add = (TextView) channel.findViewById(R.id.dingyue);
        assertEquals("添加至首页", add.getText().toString());

        add.performClick();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return channelTabs(main).contains("育儿");
            }
        });
        assertEquals("已添至首页", add.getText().toString());
        // A new launch lists the added channel after the four default tabs, so the addition was
        // stored.
        assertEquals(Arrays.asList("推荐", "她她号", "健康", "情感", "育儿"), tabsOfNewStart());

        // The pause lets the first change settle before the second click removes the channel.
        idleFor(1000);
        add.performClick();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !channelTabs(main).contains("育儿");
            }
        });
        assertEquals("添加至首页", add.getText().toString());
    }

    /**
     * With a login, a channel added from search still appears on a new start.
     */
    @Test
    public void searchedChannelAddedWhenLoggedInIsKeptByTheServer() throws Exception {
        loginAs("13800000000", "123456");
        final MainActivity main = launch();
        SearchDetailsChannelActivity channel = openChannelFromSearch(main, "育儿");
        channel.findViewById(R.id.dingyue).performClick();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return channelTabs(main).contains("育儿");
            }
        });
        assertEquals(Arrays.asList("推荐", "她她号", "健康", "情感", "育儿"), tabsOfNewStart());
    }

    /**
     * Subscribing to a tag while logged out opens the login screen and leaves the label unchanged;
     * after logging in, the same button subscribes.
     */
    @Test
    public void tagSubscriptionAsksForLoginThenSubscribes() throws Exception {
        final MainActivity main = launch();
        final SearchActivity search = searchFor(openSearch(main), "经期");
        // Tapping the tag row in the results opens the tag's page.
        clickText(search.findViewById(R.id.basePullRV), "经期");
        final SearchDetailsTagActivity tag = follow(started());
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return texts(tag.findViewById(R.id.basePullRV)).contains("经期饮食：这些食物要少吃");
            }
        });
        assertEquals("# 经期 #", text(tag, R.id.header_title_tv));
        // The subtitle number goes from 88 to 89 after the subscription below.
        assertEquals("88", text(tag, R.id.header_subtitle_tv));
        final TextView follow = (TextView) tag.findViewById(R.id.dingyue);
        assertEquals("+ 订阅", follow.getText().toString());

        follow.performClick();
        // The logged-out click starts LoginActivity_ and the label stays "+ 订阅".
        assertStarted(LoginActivity_.class);
        assertEquals("+ 订阅", follow.getText().toString());

        // The login happens while the tag page is still open; the idle lets it apply before the
        // second click.
        loginAs("13900000001", "654321");
        idleFor(1000);
        follow.performClick();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return follow.getText().toString().equals("已订阅");
            }
        });
        assertEquals("89", text(tag, R.id.header_subtitle_tv));
    }

    /**
     * A tag page for text that matches no tag still shows the text in the title, but no subtitle
     * and no articles.
     */
    @Test
    public void tagPageForTextNamingNoTagShowsTheTextAndNoArticles() throws Exception {
        MainActivity main = launch();
        // This launch call starts the tag screen, which follow(started()) picks up.
        SearchDetailsChannelActivity.launch(main, "火星", 2);
        final SearchDetailsTagActivity tag = follow(started());
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(tag, R.id.header_title_tv).length() > 0;
            }
        });
        assertEquals("# 火星 #", text(tag, R.id.header_title_tv));
        assertFalse(tag.findViewById(R.id.header_subtitle_tv).isShown());
        // The list's adapter has zero items, so no article rows are shown at all.
        assertEquals(0, ((RecyclerView) tag.findViewById(R.id.basePullRV)).getAdapter().getItemCount());
    }

    /** Searches the text and opens its channel from the results' channel row. */
    private static SearchDetailsChannelActivity openChannelFromSearch(MainActivity main, String name) throws Exception {
        // The search results must include a channel row carrying the name; clicking it starts the
        // channel screen.
        SearchActivity search = searchFor(openSearch(main), name);
        clickText(search.findViewById(R.id.ll_channel_container), name);
        final SearchDetailsChannelActivity channel = follow(started());
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(channel, R.id.header_title_tv).length() > 0;
            }
        });
        // The header is the name with 频道 appended, for example 育儿 becomes 育儿频道.
        assertEquals(name + "频道", text(channel, R.id.header_title_tv));
        return channel;
    }

    /** Types the text and taps the search button, then waits for the results. */
    private static SearchActivity searchFor(final SearchActivity search, String text) throws Exception {
        ((EditText) search.findViewById(R.id.input_edit)).setText(text);
        // Tapping tv_exit submits the typed text; the 相关文章 row appearing in basePullRV marks that
        // results have arrived.
        search.findViewById(R.id.tv_exit).performClick();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return texts(search.findViewById(R.id.basePullRV)).contains("相关文章");
            }
        });
        return search;
    }

    /** The keywords the search screen's history list shows, newest first. */
    private static List<String> historyRows(SearchActivity search) {
        // Reads each visible row's title_tv in list order.
        List<String> rows = new ArrayList<>();
        for (View row : historyViews(search)) {
            rows.add(((TextView) row.findViewById(R.id.title_tv)).getText().toString());
        }
        return rows;
    }

    /**
     * Finds a visible history row by its exact keyword, so the caller can tap the row or its
     * delete mark.
     */
    private static View historyRow(SearchActivity search, String keyword) {
        for (View row : historyViews(search)) {
            if (((TextView) row.findViewById(R.id.title_tv)).getText().toString().equals(keyword)) {
                return row;
            }
        }
        // A missing row fails the test and names the keyword.
        throw new AssertionError("no history row " + keyword);
    }

    private static List<View> historyViews(SearchActivity search) {
        ListView history = (ListView) search.findViewById(R.id.lv_history);
        // Re-measuring and laying out at the list's current bounds makes its children follow the
        // adapter's latest data before they are read.
        history.measure(View.MeasureSpec.makeMeasureSpec(history.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(history.getHeight(), View.MeasureSpec.EXACTLY));
        history.layout(history.getLeft(), history.getTop(), history.getRight(), history.getBottom());
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < history.getChildCount(); i++) {
            // Children without title_tv, or not shown, are skipped, so only keyword rows are
            // returned.
            if (history.getChildAt(i).findViewById(R.id.title_tv) != null && history.getChildAt(i).isShown()) {
                rows.add(history.getChildAt(i));
            }
        }
        return rows;
    }

    private static SearchActivity openSearch(MainActivity main) throws Exception {
        // Waiting for the tabs makes sure the home page has its server data before the search bar
        // is tapped.
        waitForTabs(main);
        main.findViewById(R.id.search).performClick();
        return follow(started());
    }

    /** Opens the channel editor from the home tabs' channel button, its other channels loaded. */
    private static ChannelActivity openChannels(MainActivity main) throws Exception {
        waitForTabs(main);
        // channel_img opens the editor, but only after the tabs exist, as in openSearch.
        main.findViewById(R.id.channel_img).performClick();
        final ChannelActivity channels = follow(started());
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // rl_channel_recommend becomes visible once the other channels have loaded, so
                // grids read after this include them.
                return channels.findViewById(R.id.rl_channel_recommend).getVisibility() == View.VISIBLE;
            }
        });
        return channels;
    }

    /** The channel names a grid of the channel editor shows. */
    private static List<String> gridNames(Activity screen, int grid) {
        GridView view = (GridView) screen.findViewById(grid);
        // A height spec of 0 is UNSPECIFIED, so the grid measures its full height; laying out at
        // that height creates every cell, not only those that fit the old bounds.
        view.measure(View.MeasureSpec.makeMeasureSpec(view.getWidth(), View.MeasureSpec.EXACTLY), 0);
        view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getTop() + view.getMeasuredHeight());
        List<String> names = new ArrayList<>();
        for (int i = 0; i < view.getChildCount(); i++) {
            // A cell with more than one text contributes each of them in order.
            names.addAll(texts(view.getChildAt(i)));
        }
        return names;
    }

    /** Long-presses a grid cell and drags it over another, as a finger would. */
    private static void drag(GridView grid, int from, int to) throws Exception {
        View start = grid.getChildAt(from);
        View end = grid.getChildAt(to);
        long now = SystemClock.uptimeMillis();
        // The down event lands 5 px inside the start cell; the 1000 ms idle that follows passes
        // the long-press delay, so the move that follows is taken as a drag.
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN,
                start.getLeft() + 5, start.getTop() + 5, 0));
        idleFor(1000);
        // The move and up events are timestamped 1100 ms and 1200 ms after the down and land 5 px
        // inside the target cell, which drops the item onto that cell.
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now + 1100, MotionEvent.ACTION_MOVE,
                end.getLeft() + 5, end.getTop() + 5, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now + 1200, MotionEvent.ACTION_UP,
                end.getLeft() + 5, end.getTop() + 5, 0));
        idle();
    }

    /** The channel tabs another start of the app shows, once the server has answered. */
    private static List<String> tabsOfNewStart() throws Exception {
        // Each call launches a new home screen and returns its tabs once loaded.
        return waitForTabs(launch());
    }

    /** The home page's channel tabs, once the server's index has answered. */
    private static List<String> waitForTabs(final MainActivity main) throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The tab list stays empty until the server's index has been applied.
                return !channelTabs(main).isEmpty();
            }
        });
        return channelTabs(main);
    }

    /** Makes the active network a connected one of this type (Wi-Fi or mobile). */
    private static void setNetwork(int type) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The shadow reports a connected, available network of the given type with subtype 0,
        // which is what the video screen sees.
        Shadows.shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** The address the video screen's player was given, or null. */
    private static String videoUri(Activity screen) {
        // Returns the address of the first VideoView among the player's children; the result is
        // null while no address has been set, as the mobile-data test expects.
        ViewGroup player = (ViewGroup) screen.findViewById(R.id.videoplayer_layout);
        for (int i = 0; i < player.getChildCount(); i++) {
            if (player.getChildAt(i) instanceof VideoView) {
                return Shadows.shadowOf((VideoView) player.getChildAt(i)).getVideoURIString();
            }
        }
        // A player with no VideoView fails the test rather than returning null, so null always
        // means no address was set.
        throw new AssertionError("the player has no VideoView");
    }

    /** A single tap, confirmed once the double-tap time has passed. */
    private static void singleTap(View view) throws Exception {
        long now = SystemClock.uptimeMillis();
        // The down and up events are 50 ms apart at (10, 10) inside the view, which makes one
        // quick tap.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        // The 1000 ms idle lets the double-tap window expire, so the single-tap confirmation runs
        // before the caller checks the result.
        idleFor(1000);
    }
}
