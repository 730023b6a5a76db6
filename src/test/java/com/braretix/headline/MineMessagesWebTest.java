/*
 * Robolectric tests that drive the app's real screens through the inherited harness: each test
 * launches or starts a screen, taps views, lets the main looper run and then checks views, started
 * intents, the clipboard, toasts, dialogs, notifications and static app state. The private helpers
 * wrap the harness's record of started intents: clearStarted empties it, click taps a view and
 * returns what that tap started, and screen reduces an intent to its component class name. Tests
 * share static state through HeadLineApp.deviceHelper, LoginChecker, EventBus sticky events and
 * the test server's base URL. For that reason, some tests clear sticky events or store a login
 * themselves before they act.
 */
package com.braretix.headline;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardato.aqq.R;
import com.gardato.ycq.wxapi.WXEntryActivity;
import com.braretix.headline.data.UserInfoData;
import com.braretix.headline.event.InviteAcceptedEvent;
import com.braretix.headline.event.LogoutEvent;
import com.braretix.headline.home.CalendarFragment;
import com.braretix.headline.home.IndexFragment;
import com.braretix.headline.utils.CrashHandler;
import com.braretix.headline.utils.LoginChecker;
import com.braretix.headline.utils.share.ShareEvent;
import com.braretix.headline.utils.share.SinaWeiboCallbackActivity;
import com.obdeno.common.util.JsonUtil;
import com.obdeno.common.widget.LoadingLayout;
import com.sina.weibo.sdk.constant.WBConstants;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import cn.jpush.android.api.JPushInterface;
import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.security.Permission;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Messages, the Me tab and the screens it opens, settings, feedback, in-app web
 * pages, deep links, sharing and the background jobs (push, session expiry, crash log).
 */
public class MineMessagesWebTest extends AppHarness {

    // ------------------------------------------------------------------ helpers

    /** The Me tab of a freshly launched app once Center/User/getUserInfo has answered with the text. */
    private static View loadedMine(String text) throws Exception {
        // Each call launches a new MainActivity, so the Me tab is fetched again and shows state
        // changed by earlier steps, such as a collected article or a push switch turned off on the
        // server; the awaited text is the sign that the user info has arrived.
        return waitForText(openMe(launch()), text);
    }

    private static void clearStarted() {
        // The loop ends only when started() yields null, so it relies on each call taking the
        // intent it returns. Without it, a later click could return an intent left over from
        // launching or from an earlier tap.
        while (started() != null) {
            // drops what earlier steps started
        }
    }

    private static String screen(Intent intent) {
        // Fails with a readable message instead of a NullPointerException when the step started
        // nothing.
        assertNotNull("no activity was started", intent);
        // Screens are compared by class name, because started intents name their target through a
        // ComponentName.
        return intent.getComponent().getClassName();
    }

    /** Clicks a view and returns the screen the click started. */
    private static Intent click(View view) {
        // The record is drained first, so the returned intent can only come from this click.
        clearStarted();
        view.performClick();
        // Runs the work the click posted, because a screen may be started from a callback and not
        // inside performClick itself.
        idle();
        return started();
    }

    private static String clipboard() {
        ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // Reads the first item of the primary clip, so it throws if nothing was ever copied.
        return cm.getPrimaryClip().getItemAt(0).getText().toString();
    }

    /** A newsapp:// link as the system hands it over: resolved through the manifest to BlankActivity. */
    private static BlankActivity openLink(String link) {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        // Resolving through the package manager checks that the manifest's intent filter sends
        // this scheme to BlankActivity, and the assert fails if it resolves anywhere else.
        String target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0).activityInfo.name;
        assertEquals(BlankActivity.class.getName(), target);
        // The screen is started with the same ACTION_VIEW intent, so it reads the link from the
        // intent's data as it would when the system opens it.
        return startScreen(BlankActivity.class, view).get();
    }

    /** Login data stored by an earlier session that the server no longer has. */
    private static void storedLoginOfAnEndedSession() {
        // Stored directly, so LoginChecker reports a login without any request. Two tests use it:
        // one gets user info with UserId 0 back and must log out quietly, the other gets the 551
        // answer and must open the login screen.
        LoginChecker.saveUserInfo(JsonUtil.fromJson("{\"UserId\":1,\"UserNick\":\"小花\",\"Auth\":\"ended\"}", UserInfoData.class));
    }

    // ------------------------------------------------------------------ messages

    @Test
    public void messageIconOpensMessagesWithRedDotsAndARowOpensItsArticle() throws Exception {
        // Login must come first, because the message icon and its red dot show only for a
        // logged-in user.
        loginAs("13800000000", "123456");
        // Waiting for the user info matters, because the badge state is set from that answer.
        View mine = loadedMine("1200");
        View badge = mine.findViewById(R.id.message_red_view);
        assertEquals(View.VISIBLE, badge.getVisibility());
        MessageFragment messages = follow(click(mine.findViewById(R.id.home_message_layout)));
        // The same Me view is checked again, so opening messages must hide the badge there and not
        // only in the new screen.
        assertEquals(View.GONE, badge.getVisibility());
        waitForText(messages.viewPager, "跟着做了一遍，很舒服");
        // The shown tab's dot goes, the notice tab keeps its dot.
        assertEquals(View.GONE, messages.tabLayout.getTabAt(0).getCustomView().findViewById(R.id.red_view).getVisibility());
        assertEquals(View.VISIBLE, messages.tabLayout.getTabAt(1).getCustomView().findViewById(R.id.red_view).getVisibility());

        // findViewById returns the first matching row, so this opens the first message of the
        // shown tab. Its mId of 1004 must come from that row's data.
        Intent article = click(messages.viewPager.findViewById(R.id.content_layout));
        assertEquals(VideoDetailActivity_.class.getName(), screen(article));
        assertEquals("1004", article.getStringExtra("mId"));

        // A notice row follows its link.
        messages.tabLayout.getTabAt(1).select();
        waitForText(messages.viewPager, "欢迎来到头条，每天阅读都能领金币");
        // This tap is done by hand and not through click, so the record is drained here, and the
        // start is awaited with startedLater.
        clearStarted();
        rowWith(messages.viewPager, "欢迎来到头条，每天阅读都能领金币").findViewById(R.id.layout).performClick();
        assertEquals(MyWalletActivity_.class.getName(), screen(startedLater()));
    }

    // ------------------------------------------------------------------ the Me dashboard

    @Test
    public void meTabShowsLoginEntryThenTheUsersNickCoinsAndCash() throws Exception {
        MainActivity main = launch();
        View mine = openMe(main);
        // Logged out, the login entry shows and the message icon is hidden.
        assertEquals(View.VISIBLE, mine.findViewById(R.id.no_login_tv).getVisibility());
        assertEquals(View.GONE, mine.findViewById(R.id.home_message_layout).getVisibility());
        assertEquals(LoginActivity_.class.getName(), screen(click(mine.findViewById(R.id.no_login_tv))));

        // Logging in does not refresh this Me view, so loadedMine opens a new one.
        loginAs("13800000000", "123456");
        mine = loadedMine("1200");
        List<String> shown = texts(mine);
        // The list of shown texts is the failure message, so a missing value can be seen next to
        // what was there. The test name reads these as the nick, the coins and the cash.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("小花", "1200", "12.50")));
    }

    @Test
    public void meRowsOpenTheirScreensAndTheNightSwitchFlipsNightMode() throws Exception {
        loginAs("13800000000", "123456");
        View mine = loadedMine("1200");
        assertEquals(FavoriteTagActivity.class.getName(), screen(click(mine.findViewById(R.id.favorite_layout))));
        assertEquals(HistoryActivity.class.getName(), screen(click(mine.findViewById(R.id.history_layout))));
        assertEquals(FavoriteActivity.class.getName(), screen(click(mine.findViewById(R.id.favoriteTag_layout))));
        assertEquals(MyWalletActivity_.class.getName(), screen(click(mine.findViewById(R.id.income_list_layout))));
        // Only the tab position is checked for this row: the wallet opened on its second tab,
        // index 1.
        assertEquals(1, click(mine.findViewById(R.id.lingqian_layout)).getIntExtra("mTabPosition", -1));
        assertEquals(GetCashActivity_.class.getName(), screen(click(mine.findViewById(R.id.exchange_list_layout))));
        assertEquals(FeedBackActivity_.class.getName(), screen(click(mine.findViewById(R.id.feedback))));
        Intent settings = click(mine.findViewById(R.id.setting_img));
        assertEquals(SettingsActivity_.class.getName(), screen(settings));
        // The push state the Me tab got from the server is handed on to the settings screen.
        assertEquals(1, settings.getIntExtra("pushStatus", -1));
        Intent faq = click(mine.findViewById(R.id.fqa_layout));
        assertEquals(AppWebActivity_.class.getName(), screen(faq));
        // The FAQ and task pages are built from the test server's base URL plus a fixed path.
        assertEquals(server.getBaseUrl() + "/web/faq.html", faq.getStringExtra("url"));
        Intent task = click(mine.findViewById(R.id.task_reward_layout));
        assertEquals(server.getBaseUrl() + "/web/task.html", task.getStringExtra("url"));

        // The night switch changes the static deviceHelper at once. Its icon is checked through
        // the resource the drawable was created from.
        assertFalse(HeadLineApp.deviceHelper.isNightMode());
        mine.findViewById(R.id.night_layout).performClick();
        assertTrue(HeadLineApp.deviceHelper.isNightMode());
        assertEquals(R.mipmap.on, Shadows.shadowOf(((ImageView) mine.findViewById(R.id.night_img)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void loggedOutRowsOfTheMeTabAskForLogin() throws Exception {
        View mine = openMe(launch());
        // Each click drains the record again, so every assert sees only the screen its own row
        // started. All five rows send a logged-out user to login.
        for (int row : new int[]{R.id.favorite_layout, R.id.history_layout, R.id.favoriteTag_layout,
                R.id.income_list_layout, R.id.exchange_list_layout}) {
            assertEquals(LoginActivity_.class.getName(), screen(click(mine.findViewById(row))));
        }
    }

    @Test
    public void aLoginTheServerNoLongerKnowsIsDroppedWhenTheUserInfoComesBackWithoutAUser() throws Exception {
        View mine = openMe(launch());
        // Waiting for the logged-out dashboard to load makes sure the retry below does not race
        // the first request.
        waitForText(mine, "每日签到领金币");
        storedLoginOfAnEndedSession();
        clearStarted();
        // The Me tab's retry reloads only Center/User/getUserInfo, which answers UserId 0.
        ((LoadingLayout) mine.findViewById(R.id.loading_frame)).getFailedView().performClick();
        // The login is dropped only when the reloaded user info comes back, so the test polls
        // instead of checking right after the tap.
        waitUntil(() -> !LoginChecker.isLoggedIn());
        assertEquals(View.VISIBLE, mine.findViewById(R.id.no_login_tv).getVisibility());
        // A quiet logout starts no screen. This tells it apart from the 551 path, which opens
        // LoginActivity_.
        assertNull("not the expired-session path", started());
    }

    // ------------------------------------------------------------------ subscriptions, favourites, history

    @Test
    public void subscriptionsListTheFollowedAuthorsAndTags() throws Exception {
        loginAs("13800000000", "123456");
        View mine = loadedMine("1200");
        FavoriteTagActivity subscriptions = follow(click(mine.findViewById(R.id.favorite_layout)));
        View pages = subscriptions.findViewById(R.id.vp);
        // Both texts are found before a tab is chosen, so both pages of the pager have loaded
        // their lists.
        waitForText(pages, "经期小百科");
        waitForText(pages, "# 经期 #");
        ((TabLayout) subscriptions.findViewById(R.id.pager_tab)).getTabAt(1).select();
        // Idling lets the tab change reach the pager before its row is tapped.
        idle();
        // The tag row opens the tag's articles.
        Intent tag = click(rowWith(pages, "# 经期 #"));
        assertEquals(SearchDetailsTagActivity.class.getName(), screen(tag));
    }

    @Test
    public void aCollectedArticleIsListedUnderFavourites() throws Exception {
        loginAs("13800000000", "123456");
        NewsDetailActivity detail = openArticle("1005");
        waitForText(detail, "恋爱中如何好好说话");
        ImageView collect = (ImageView) detail.findViewById(R.id.collect_tv);
        // Gives the detail screen a second of looper time before the collect tap.
        idleFor(1000);
        collect.performClick();
        // The collect tap settles asynchronously, so the test waits until the icon shows the
        // collected drawable.
        waitUntil(() -> Shadows.shadowOf(collect.getDrawable()).getCreatedFromResId() == R.mipmap.tuwenxiangqing_shoucang_jihuo);

        // A new Me tab is needed, because the favourites screen is opened from it.
        View mine = loadedMine("1200");
        FavoriteActivity favourites = follow(click(mine.findViewById(R.id.favoriteTag_layout)));
        waitForText(favourites.findViewById(R.id.data_list_layout_ext), "恋爱中如何好好说话");
    }

    @Test
    public void aReadArticleIsListedInTheReadingHistory() throws Exception {
        loginAs("13800000000", "123456");
        // Opening the article and waiting for its title is all the test does. That alone must put
        // the article into the reading history.
        waitForText(openArticle("1006"), "婚后第一年，我们学会的三件事");
        View mine = loadedMine("1200");
        HistoryActivity history = follow(click(mine.findViewById(R.id.history_layout)));
        waitForText(history.findViewById(R.id.data_list_layout_ext), "婚后第一年，我们学会的三件事");
    }

    // ------------------------------------------------------------------ settings

    @Test
    public void settingsClearTheCacheChangeFontSizeAndNightModeAndOpenAbout() throws Exception {
        // 2048 bytes in the cache dir give the settings screen a size other than none to show.
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "page.tmp");
        Files.write(cached.toPath(), new byte[2048]);
        loginAs("13800000000", "123456");
        SettingsActivity_ settings = follow(click(loadedMine("1200").findViewById(R.id.setting_img)));
        TextView cacheSize = (TextView) settings.findViewById(R.id.current_cache_size);
        // The size is computed after the screen opens, so the test waits for a value shown in
        // kilobytes.
        waitUntil(() -> cacheSize.getText().toString().endsWith("K"));

        settings.findViewById(R.id.clear_cache_area).performClick();
        // Each poll runs 200 ms of looper time, so delayed clearing work can finish. It ends once
        // the label reads the no_cache string.
        waitUntil(() -> {
            idleFor(200);
            return settings.getString(R.string.no_cache).equals(cacheSize.getText().toString());
        });
        assertFalse(cached.exists());

        // A tap above the sheet closes the font dialog unchanged; a size closes it and is kept.
        settings.findViewById(R.id.ll_fonts).performClick();
        Dialog fonts = ShadowDialog.getLatestDialog();
        fonts.findViewById(R.id.tv_blank).performClick();
        assertFalse(fonts.isShowing());
        settings.findViewById(R.id.ll_fonts).performClick();
        fonts = ShadowDialog.getLatestDialog();
        fonts.findViewById(R.id.tv_big).performClick();
        assertFalse(fonts.isShowing());
        // Choosing tv_big stores size 3 in deviceHelper and updates the label on the settings
        // screen.
        assertEquals(3, HeadLineApp.deviceHelper.getFontSize());
        assertEquals("大", text(settings, R.id.font_size_tv));

        settings.findViewById(R.id.night_layout).performClick();
        assertTrue(HeadLineApp.deviceHelper.isNightMode());

        Intent about = click(settings.findViewById(R.id.rl_about));
        // The about page uses a fixed host and not the test server, and the version is added as a
        // query value.
        assertTrue(about.getStringExtra("url").startsWith("http://m.headline.example/help/about.html?ver="));
    }

    @Test
    public void pushSwitchesAreSetOnTheServer() throws Exception {
        loginAs("13800000000", "123456");
        SettingsActivity_ settings = follow(click(loadedMine("1200").findViewById(R.id.setting_img)));
        ImageView coinSwitch = (ImageView) settings.findViewById(R.id.coin_push_img);
        settings.findViewById(R.id.coin_push).performClick();
        // The switch icon changes only once the server has answered, so the test waits for the off
        // drawable.
        waitUntil(() -> Shadows.shadowOf(coinSwitch.getDrawable()).getCreatedFromResId() == R.mipmap.off);
        assertEquals(0, settings.coinPushStatus);
        // Only the coin switch changes: the message switch keeps its 1.
        assertEquals(1, settings.msgPushStatus);

        // The Me tab hands the server's new state to the next settings screen.
        Intent again = click(loadedMine("1200").findViewById(R.id.setting_img));
        assertEquals(0, again.getIntExtra("coinPushStatus", -1));
    }

    // ------------------------------------------------------------------ feedback

    @Test
    public void feedbackIsSentAndEmptyFeedbackIsRefused() throws Exception {
        // Feedback is opened logged out, so sending does not need a login.
        FeedBackActivity_ feedback = follow(click(openMe(launch()).findViewById(R.id.feedback)));
        EditText input = (EditText) feedback.findViewById(R.id.etFeedBack);
        // Input of only spaces counts as empty and is refused with a toast.
        input.setText("   ");
        feedback.getRightTitleView().performClick();
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());

        input.setText("希望多一些育儿文章");
        feedback.getRightTitleView().performClick();
        // A sent feedback closes its screen, so the test waits for finishing before it reads the
        // success toast.
        waitUntil(feedback::isFinishing);
        assertEquals("反馈成功", ShadowToast.getTextOfLatestToast());
    }

    // ------------------------------------------------------------------ web pages

    @Test
    public void webPagesCarryTheLoginOnlyToOwnHostsAndFollowAppLinksAndEvents() throws Exception {
        View mine = openMe(launch());
        // The dashboard is loaded before the FAQ row is tapped, so the row acts on a loaded page.
        waitForText(mine, "每日签到领金币");
        AppWebActivity_ page = follow(click(mine.findViewById(R.id.fqa_layout)));
        WebView web = (WebView) page.findViewById(R.id.wvWeb);
        String faq = server.getBaseUrl() + "/web/faq.html";
        assertEquals(faq, Shadows.shadowOf(web).getLastLoadedUrl());

        WebViewClient client = Shadows.shadowOf(web).getWebViewClient();
        // A link to a foreign host is loaded in the same WebView, with no AUTH header at all.
        client.shouldOverrideUrlLoading(web, "http://other.example/page.html");
        assertEquals("http://other.example/page.html", Shadows.shadowOf(web).getLastLoadedUrl());
        assertNull(Shadows.shadowOf(web).getLastAdditionalHttpHeaders().get("AUTH"));
        // A link to the app's own web host gets the AUTH header key even while logged out.
        client.shouldOverrideUrlLoading(web, "http://m.newsapp.example/task.html");
        assertEquals("", Shadows.shadowOf(web).getLastAdditionalHttpHeaders().get("AUTH"));

        // Signing in reloads the page with the new login.
        loginAs("13800000000", "123456");
        // Logging in reloads the last page with isapp=1 added to its query and sends the new token
        // as the AUTH header.
        assertEquals("http://m.newsapp.example/task.html?isapp=1", Shadows.shadowOf(web).getLastLoadedUrl());
        // The token is checked to be non-empty, so the header assert below compares against a real
        // token.
        assertFalse(LoginChecker.getAuthToken().isEmpty());
        assertEquals(LoginChecker.getAuthToken(), Shadows.shadowOf(web).getLastAdditionalHttpHeaders().get("AUTH"));

        // A replaceUrl app link is not loaded itself: its decoded cont value is loaded in its
        // place.
        client.shouldOverrideUrlLoading(web, "newsapp://app/replaceUrl?cont=" + Uri.encode(faq));
        assertEquals(faq, Shadows.shadowOf(web).getLastLoadedUrl());

        EventBus.getDefault().post(new InviteAcceptedEvent());
        // The assert comes right after post, so the page reacts to the event by running reloadPage
        // while the event is posted.
        assertEquals("javascript:reloadPage()", Shadows.shadowOf(web).getLastLoadedUrl());
    }

    // ------------------------------------------------------------------ deep links

    @Test
    public void aLinkOnAColdAppGoesThroughTheLauncherToItsScreen() throws Exception {
        // Marks the app as opened before, so the launcher takes its not-first-open path.
        HeadLineApp.deviceHelper.setFirstOpen(false);
        // No MainActivity runs yet, so BlankActivity hands the link to WelcomeActivity.
        openLink("newsapp://app/article?id=1001&type=1");
        Intent welcome = started();
        assertEquals(WelcomeActivity.class.getName(), screen(welcome));
        Activity launcher = follow(welcome);
        // The launcher starts MainActivity with the link kept as the intent's data.
        MainActivity main = follow(started());
        assertEquals("newsapp://app/article?id=1001&type=1", main.getIntent().getDataString());
        Intent article = startedLater();
        assertEquals(NewsDetailActivity_.class.getName(), screen(article));
        // The article screen gets the link's id value as articleId.
        assertEquals("1001", article.getStringExtra("articleId"));
    }

    @Test
    public void linksOnAWarmAppOpenTheirScreens() throws Exception {
        MainActivity main = launch();
        clearStarted();
        // MainActivity is already running, so each link goes straight to its screen without the
        // launcher.
        openLink("newsapp://app/article?id=1002&type=1");
        assertEquals("1002", startedLater().getStringExtra("articleId"));
        openLink("newsapp://app/tag?id=101");
        assertEquals(SearchDetailsTagActivity.class.getName(), screen(startedLater()));
        openLink("newsapp://app/wallet?type=1");
        // The wallet link needs a login, and no one is logged in here, so it opens the login
        // screen.
        assertEquals(LoginActivity_.class.getName(), screen(startedLater()));
        openLink("newsapp://app/message?type=2");
        Intent messages = startedLater();
        assertEquals(MessageActivity_.class.getName(), screen(messages));
        // The type value 2 of the message link selects tab position 1 in MessageActivity_.
        assertEquals(1, messages.getIntExtra("mTabPosition", -1));
        openLink("newsapp://app/feedback");
        assertEquals(FeedBackActivity_.class.getName(), screen(startedLater()));
        openLink("newsapp://app/url?cont=" + Uri.encode("http://m.newsapp.example/help.html"));
        // The url link decodes its cont value and passes it on as the url extra.
        assertEquals("http://m.newsapp.example/help.html", startedLater().getStringExtra("url"));
        openLink("newsapp://app/login");
        // The login link's screen is read with started() right away, with no wait.
        assertEquals(LoginActivity_.class.getName(), screen(started()));
        openLink("newsapp://app/copy?cont=HL1001");
        assertEquals("HL1001", clipboard());

        openLink("newsapp://app/discovery");
        // The discovery and index links start no screen. They switch MainActivity's current
        // fragment.
        assertTrue(main.getCurrentFragment() instanceof CalendarFragment);
        // The calendar's intro plays out while its tab shows, as a user sees it.
        idleFor(1000);
        openLink("newsapp://app/index");
        assertTrue(main.getCurrentFragment() instanceof IndexFragment);
    }

    // ------------------------------------------------------------------ share

    @Test
    public void shareOffersEveryTargetAndEachDoesItsPart() throws Exception {
        View mine = openMe(launch());
        waitForText(mine, "每日签到领金币");
        SettingsActivity_ settings = follow(click(mine.findViewById(R.id.setting_img)));
        // WeChat, QQ and Weibo are offered but missing here: their targets take one branch.
        shareVia(settings, "site_weixin_circle");
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("未安装"));
        // The dialog of that last share is reused to check that the three other app targets were
        // offered too.
        List<CharSequence> offered = Arrays.asList(Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems());
        for (String name : new String[]{"site_weixin_friend", "site_qq_friend", "site_sina_weibo"}) {
            assertTrue(offered + " lacks " + name, offered.contains(title(settings, name)));
        }
        Intent sms = shareVia(settings, "share_sms");
        // SMS sharing starts an smsto: intent whose body ends with the share link.
        assertEquals("smsto:", sms.getDataString());
        assertTrue(sms.getStringExtra("sms_body").endsWith("http://m.headline.example"));
        Intent system = shareVia(settings, "system_share");
        assertEquals(Intent.ACTION_CHOOSER, system.getAction());
        // System sharing wraps an ACTION_SEND intent in a chooser.
        assertEquals(Intent.ACTION_SEND, ((Intent) system.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        shareVia(settings, "copy");
        assertTrue(clipboard().endsWith("http://m.headline.example"));
    }

    /** Taps the settings share row and picks the target with the given title string. */
    private static Intent shareVia(Activity settings, String titleName) {
        // Drains the record, so the return value is only what the chosen target started. That is
        // null for targets that only toast or copy.
        clearStarted();
        settings.findViewById(R.id.rl_share).performClick();
        idle();
        // Each tap on the share row shows a new dialog, and the latest one is the one just opened.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        String title = title(settings, titleName);
        List<CharSequence> items = Arrays.asList(Shadows.shadowOf(dialog).getItems());
        assertTrue(items + " lacks " + title, items.contains(title));
        // Items are matched by their visible title and clicked by index, so the resource strings
        // and the dialog's items must match exactly.
        Shadows.shadowOf(dialog).clickOnItem(items.indexOf(title));
        idle();
        return started();
    }

    /** The text of a string resource named so. */
    private static String title(Activity screen, String name) {
        // Looks the id up by name at run time. A missing name gives id 0, and getString then
        // throws Resources.NotFoundException.
        return screen.getString(screen.getResources().getIdentifier(name, "string", screen.getPackageName()));
    }

    @Test
    public void shareAnswersFromWeChatAndWeiboAreShown() throws Exception {
        // WeChat answers a share through its SDK channel into the app's WXEntryActivity.
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        // ERR_OK should make the entry screen show the send_success toast.
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        Bundle answer = new Bundle();
        resp.toBundle(answer);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.targetClassName = WXEntryActivity.class.getName();
        args.bundle = answer;
        // MMessageActV2.send starts the target activity named in args, with the bundled answer as
        // extras.
        MMessageActV2.send(RuntimeEnvironment.getApplication(), args);
        // The started intent gets the wx_token_key extra before it is followed into
        // WXEntryActivity.
        WXEntryActivity wx = follow(started().putExtra("wx_token_key", "com.tencent.mm.openapi.token"));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.send_success), ShadowToast.getTextOfLatestToast());
        // The entry screen finishes itself after showing the result.
        assertTrue(wx.isFinishing());

        // Weibo's answer: a toast and a ShareEvent for the screen that shared.
        EventBus.getDefault().removeStickyEvent(ShareEvent.class);
        Intent weibo = new Intent("com.sina.weibo.sdk.action.ACTION_SDK_REQ_ACTIVITY")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra(WBConstants.Response.ERRCODE, 1);
        // Checks that the manifest routes the Weibo SDK action to the callback screen.
        assertEquals(SinaWeiboCallbackActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(weibo, 0).activityInfo.name);
        startScreen(SinaWeiboCallbackActivity.class, weibo);
        // Error code 1 leads to the send_canceled toast and is passed on unchanged as the
        // ShareEvent result code.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.send_canceled), ShadowToast.getTextOfLatestToast());
        assertEquals(1, EventBus.getDefault().getStickyEvent(ShareEvent.class).getResultCode());
    }

    // ------------------------------------------------------------------ background jobs

    @Test
    public void pushRegistrationIsSavedAndAPushMessageBecomesANotificationThatOpensItsLink() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The broadcast is limited to the app's package, so only its own receiver gets it. The
        // registration id is stored as the device token.
        context.sendBroadcast(new Intent(JPushInterface.ACTION_REGISTRATION_ID).setPackage(context.getPackageName())
                .putExtra(JPushInterface.EXTRA_REGISTRATION_ID, "reg-42"));
        idle();
        assertEquals("reg-42", HeadLineApp.deviceHelper.getToken());

        context.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).setPackage(context.getPackageName())
                .putExtra(JPushInterface.EXTRA_MESSAGE, "")
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"Msg\":\"今日红包已到\",\"Data\":\"newsapp://app/wallet?type=1\",\"Type\":1}"));
        // A payload without its Type is dropped.
        context.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).setPackage(context.getPackageName())
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"Msg\":\"无类型\",\"Data\":\"newsapp://app/index\"}"));
        idle();
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = Shadows.shadowOf(nm).getAllNotifications();
        // Exactly one notification: the payload with Type 1.
        assertEquals(1, shown.size());
        assertEquals("今日红包已到", Shadows.shadowOf(shown.get(0)).getContentText().toString());
        PendingIntent tap = shown.get(0).contentIntent;
        Intent opens = Shadows.shadowOf(tap).getSavedIntent();
        assertEquals(BlankActivity.class.getName(), screen(opens));
        // The tap intent carries the link in a Push_Url extra, not in its data, and targets
        // BlankActivity.
        assertEquals("newsapp://app/wallet?type=1", opens.getStringExtra("Push_Url"));
        // A cold tap goes through the launcher with the link.
        follow(opens);
        Intent welcome = started();
        assertEquals(WelcomeActivity.class.getName(), screen(welcome));
        assertEquals("newsapp://app/wallet?type=1", welcome.getDataString());
        // The launcher gets the link as data and is marked with ispush as true.
        assertTrue(welcome.getBooleanExtra("ispush", false));
    }

    @Test
    public void anExpiredSessionLogsOutAndOpensTheLoginScreen() throws Exception {
        MainActivity main = launch();
        // The ended login is stored after launch, so only the settings request below meets it.
        storedLoginOfAnEndedSession();
        // Clearing the sticky LogoutEvent makes the final assert prove that a new one was posted.
        EventBus.getDefault().removeStickyEvent(LogoutEvent.class);
        GeneralSettingsActivity.start(main, 1, 1);
        SettingsActivity_ settings = follow(started());
        // The message push switch answers 551: the server has no session for this device.
        settings.findViewById(R.id.rl_push).performClick();
        waitUntil(() -> !LoginChecker.isLoggedIn());
        // The expired session opens the login screen, unlike the quiet logout of the Me tab's
        // user-info path.
        assertEquals(LoginActivity_.class.getName(), screen(started()));
        assertNotNull(EventBus.getDefault().getStickyEvent(LogoutEvent.class));
    }

    @Test
    public void aCrashIsWrittenToTheCrashFolder() throws Exception {
        File crashDir = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(""), "crash");
        // The previous manager is kept, so the finally block can put it back for later tests.
        SecurityManager previous = System.getSecurityManager();
        // This manager throws on checkExit, so the handler's System.exit becomes a
        // SecurityException. The empty checkPermission allows everything else, including putting
        // the old manager back.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit");
            }

            @Override
            public void checkPermission(Permission perm) {
            }
        });
        try {
            // The app must have installed CrashHandler as the process-wide default handler.
            assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
            // The handler is called directly on the test thread, so the log is written before the
            // exit attempt throws.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        } catch (SecurityException expected) {
            // the handler ends the process after writing the log
        } finally {
            // Restored in finally, so an assert failure cannot leave the exit-blocking manager
            // installed.
            System.setSecurityManager(previous);
        }
        // listFiles returns null if the crash folder was never made, so the length check fails
        // with an exception there.
        File[] logs = crashDir.listFiles();
        assertEquals(1, logs.length);
        String log = new String(Files.readAllBytes(logs[0].toPath()), "UTF-8");
        // The log holds the exception's toString form, the class name and then the message.
        assertTrue(log.contains("java.lang.IllegalStateException: boom"));
    }
}
