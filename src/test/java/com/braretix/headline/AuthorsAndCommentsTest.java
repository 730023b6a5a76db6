/*
 * Drives the author and comment screens end to end under Robolectric, against the harness's server
 * and its seed. Each test reaches a screen as a user would: `launch()` or `openArticle()` gives
 * the starting activity, and `tap` or `clickText` triggers navigation. `started()` then reads the
 * intent the last step launched, and `follow()` brings that activity up. `waitForText` and
 * `waitUntil` poll until content from the server has been drawn. The helpers at the end wrap the
 * two usual entry paths and the lookup of a comment row's like counter.
 */
package com.braretix.headline;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.gardato.aqq.R;
import com.obdeno.common.widget.LoadingLayout;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Authors (browsing, the author page and subscribing) and comments (reading and liking, writing),
 * each reached the way the app reaches it. Seed: authors 1-3 in categories 健康/情感/育儿; user 1
 * (13800000000) follows author 1, user 2 (13900000001) follows none; article 1001 has two comments.
 */
public class AuthorsAndCommentsTest extends AppHarness {

    @Test
    public void homeAuthorTabListsAuthorsAndItsMoreLinkBrowsesCategories() throws Exception {
        MainActivity main = launch();
        // The feed is read so the home screen has loaded its content before the tab is switched;
        // the returned list is not used.
        feedItems(main);
        clickText(main.findViewById(R.id.pager_tab), "她她号");
        // `waitForText` returns the view in which the text appeared, so the later checks look only
        // inside the author tab's page.
        View tab = waitForText(main.findViewById(R.id.pager), "育儿妈妈说");
        assertTrue(texts(tab).containsAll(Arrays.asList("经期小百科", "情感树洞")));

        clickText(tab, "全部TA号分类");
        // The click on the "more" link started the categories screen, and `follow` turns that
        // intent into a live activity.
        Activity list = follow(started());
        View cates = waitForText(list.findViewById(R.id.recyclerview_left), "育儿");
        // The left list holds exactly the three seeded categories, in seed order.
        assertEquals(Arrays.asList("健康", "情感", "育儿"), texts(cates));
        // The right list starts on the first category, 健康, so only its author is listed and the 情感
        // author is absent.
        View authors = waitForText(list.findViewById(R.id.mTataFrame), "经期小百科");
        assertFalse(texts(authors).contains("情感树洞"));

        // Picking 情感 replaces the right list. Waiting for 情感树洞 first ensures the absence check
        // runs on the new content.
        clickText(cates, "情感");
        waitForText(authors, "情感树洞");
        assertFalse(texts(authors).contains("经期小百科"));
    }

    @Test
    public void authorRowAndAuthorPageSubscribeAndUnsubscribe() throws Exception {
        // User 2 follows no author, so the row starts with its "+订阅" label.
        loginAs("13900000001", "654321");
        Activity list = authorCategories();
        View row = waitForText(list.findViewById(R.id.mTataFrame), "经期小百科");
        clickText(row, "+订阅");
        // The row changes to "已订阅" only after the subscription request has returned.
        waitForText(row, "已订阅");

        clickText(row, "经期小百科");
        Activity page = follow(started());
        // Clicking the author's name opens the author page with the author id in the `KEY_TAID`
        // extra.
        assertEquals(1, page.getIntent().getIntExtra("KEY_TAID", 0));
        View header = waitForText(page.findViewById(R.id.ll_header_container), "经期小百科");
        // The header's count includes the subscription just made. After unsubscribing, the
        // reloaded page shows one less: 1280.
        assertTrue(texts(header).contains("1281"));
        TextView button = (TextView) page.findViewById(R.id.btDingyue);
        // The page's button uses a different label style from the list row: "已订阅" here, and "+ 订阅"
        // with a space once unsubscribed.
        assertEquals("已订阅", button.getText().toString());

        // Tab pages: all the author's articles, then the videos only.
        List<Fragment> tabs = ((TaTaPageActivity) page).getSupportFragmentManager().getFragments();
        waitForText(tabs.get(0).getView(), "经期饮食：这些食物要少吃");
        clickText(page.findViewById(R.id.pstsTab), "视频");
        View videos = waitForText(tabs.get(1).getView(), "备孕运动：十分钟瑜伽");
        assertFalse(texts(videos).contains("经期饮食：这些食物要少吃"));

        // Tapping the page's button while subscribed unsubscribes.
        tap(button);
        waitForText(button, "+ 订阅");
        // Reopening with the page's own intent makes the header count come fresh from the server.
        Activity again = follow(page.getIntent());
        waitForText(again.findViewById(R.id.ll_header_container), "1280");
        assertEquals("+ 订阅", text(again, R.id.btDingyue));
    }

    @Test
    public void subscribingAsksALoggedOutUserToLogInAndTheLoginShowsTheSubscribedState() throws Exception {
        // No one is logged in here, so subscribing must send the user to the login screen.
        Activity list = authorCategories();
        View row = waitForText(list.findViewById(R.id.mTataFrame), "经期小百科");
        clickText(row, "+订阅");
        assertStarted(LoginActivity_.class);

        // Opens author 1's page directly, with the categories screen as the starting context.
        TaTaPageActivity.start(list, 1);
        Activity page = follow(started());
        waitForText(page.findViewById(R.id.ll_header_container), "经期小百科");
        tap(page.findViewById(R.id.btDingyue));
        assertStarted(LoginActivity_.class);

        // User 1 follows author 1: signing in redraws the button from Favorite/refreshStatus.
        loginAs("13800000000", "123456");
        waitForText(page.findViewById(R.id.btDingyue), "已订阅");
    }

    @Test
    public void authorPageWithoutNetworkOffersARetryAndItsSubscribeButtonWaitsForIt() throws Exception {
        // User 2 follows no author, so after the retry the button must read "+ 订阅".
        loginAs("13900000001", "654321");
        MainActivity main = launch();
        cutNetwork();
        TaTaPageActivity.start(main, 1);
        Activity page = follow(started());
        // The page's own loading view, after its pager (whose article lists have their own).
        ViewGroup screen = (ViewGroup) page.findViewById(R.id.collspingLayout);
        LoadingLayout loading = (LoadingLayout) screen.getChildAt(screen.getChildCount() - 1);
        // With the network cut, the page's loading view ends in `FAILED` instead of showing the
        // header.
        waitUntil(() -> loading.getStatus() == LoadingLayout.Status.FAILED);
        // A subscribe tap before the data has loaded must not subscribe; after the retry the
        // button still reads "+ 订阅".
        tap(page.findViewById(R.id.btDingyue));

        restoreNetwork();
        // Tapping the failed view retries the load, now with the network back.
        tap(loading.getFailedView());
        waitForText(page.findViewById(R.id.ll_header_container), "经期小百科");
        assertEquals("+ 订阅", text(page, R.id.btDingyue));
    }

    @Test
    public void articleCommentsShowHotAndAllCommentsAndALikeCountsOnce() throws Exception {
        // Article 1001 has two seeded comments, and its list also shows the fixed "文明评论，理性发言"
        // line.
        Activity comments = commentsOf("1001");
        View list = waitForText(comments.findViewById(R.id.data_list_layout_ext), "经期真的要注意保暖");
        assertTrue(texts(list).containsAll(Arrays.asList("文明评论，理性发言", "说得很对，收藏了", "小美")));
        assertEquals("2", likeOf(list, "经期真的要注意保暖").getText().toString());

        // The first like raises the count from 2 to 3 at once in the row.
        tap(likeOf(list, "经期真的要注意保暖"));
        assertEquals("3", likeOf(list, "经期真的要注意保暖").getText().toString());
        // A second like on the same comment is refused with a toast, and the count stays at 3.
        tap(likeOf(list, "经期真的要注意保暖"));
        assertEquals("您已经点赞过了!", ShadowToast.getTextOfLatestToast());
        assertEquals("3", likeOf(list, "经期真的要注意保暖").getText().toString());

        // The server counted the one like.
        Activity again = follow(comments.getIntent());
        View reloaded = waitForText(again.findViewById(R.id.data_list_layout_ext), "经期真的要注意保暖");
        assertEquals("3", likeOf(reloaded, "经期真的要注意保暖").getText().toString());
    }

    @Test
    public void detailCommentInputRefusesEmptyTextAndPostsTheComment() throws Exception {
        loginAs("13800000000", "123456");
        Activity detail = openArticle("1002");
        tap(detail.findViewById(R.id.comment_input_img));
        // The input screen is started for a result, so its intent is taken from
        // `getNextStartedActivityForResult` and not from `started()`.
        Intent opened = Shadows.shadowOf(detail).getNextStartedActivityForResult().intent;
        Activity input = follow(opened);
        EditText edit = (EditText) input.findViewById(R.id.edittext);
        // Text of spaces only counts as empty: the input screen shows a toast and stays open.
        edit.setText("   ");
        clickText(input.findViewById(R.id.comment_input_layout), "发送");
        assertEquals("内容不能为空哦", ShadowToast.getTextOfLatestToast());
        assertFalse(input.isFinishing());

        edit.setText("痛经的时候喝点红糖水");
        clickText(input.findViewById(R.id.comment_input_layout), "发送");
        assertTrue(input.isFinishing());
        // Robolectric does not hand the result back by itself. `receiveResult` passes the input
        // screen's result code and intent to the detail screen, which then posts the comment.
        Shadows.shadowOf(detail).receiveResult(opened, Shadows.shadowOf(input).getResultCode(),
                Shadows.shadowOf(input).getResultIntent());
        waitUntil(() -> ShadowToast.showedToast("评论成功!"));

        tap(detail.findViewById(R.id.comment_tv));
        Activity comments = follow(started());
        View list = waitForText(comments.findViewById(R.id.data_list_layout_ext), "痛经的时候喝点红糖水");
        // The new row shows its author's name next to the posted text.
        assertTrue(texts(list).contains("小花"));
    }

    @Test
    public void commentListEmptyPlaceholderOpensTheInlineBoxAndTheCommentTakesItsPlace() throws Exception {
        loginAs("13900000001", "654321");
        // Article 1006 has no comments, so the list shows only the placeholder row.
        Activity comments = commentsOf("1006");
        View list = waitForText(comments.findViewById(R.id.data_list_layout_ext), "暂无评论，点击抢沙发");
        clickText(list, "暂无评论，点击抢沙发");
        View box = comments.findViewById(R.id.comment_input_layout);
        assertEquals(View.VISIBLE, box.getVisibility());

        // A refused comment shows the server's reason and leaves the list as it was.
        ((EditText) box.findViewById(R.id.edittext)).setText(new String(new char[501]).replace('\0', '好'));
        clickText(box, "发送");
        waitUntil(() -> ShadowToast.showedToast("评论内容不能超过500字"));
        assertTrue(texts(list).contains("暂无评论，点击抢沙发"));

        // The text field below the list opens the full input screen, as its class name checks.
        tap(comments.findViewById(R.id.comment_input_tv));
        Intent opened = Shadows.shadowOf(comments).getNextStartedActivityForResult().intent;
        assertEquals(CommentInputActivity_.class.getName(), opened.getComponent().getClassName());
        // The placeholder reopens the inline box for a comment the server accepts.
        clickText(list, "暂无评论，点击抢沙发");
        ((EditText) box.findViewById(R.id.edittext)).setText("说得真好");
        clickText(box, "发送");
        waitForText(list, "说得真好");
        assertFalse(texts(list).contains("暂无评论，点击抢沙发"));
    }

    @Test
    public void writingACommentAsksALoggedOutUserToLogIn() throws Exception {
        // No one is logged in, so both ways of writing a comment lead to the login screen.
        Activity detail = openArticle("1009");
        tap(detail.findViewById(R.id.comment_input_img));
        assertStarted(LoginActivity_.class);

        Activity comments = commentsOf("1009");
        View list = waitForText(comments.findViewById(R.id.data_list_layout_ext), "暂无评论，点击抢沙发");
        clickText(list, "暂无评论，点击抢沙发");
        assertStarted(LoginActivity_.class);
        // The inline box stays hidden when the placeholder sends the user to log in.
        assertEquals(View.GONE, comments.findViewById(R.id.comment_input_layout).getVisibility());
    }

    // ------------------------------------------------------------------ helpers

    /** The author categories screen, started as the home author tab's "more" starts it. */
    private static Activity authorCategories() throws Exception {
        MainActivity main = launch();
        // Started from the main screen, as the home author tab's "more" link starts it.
        TataListActivity.start(main);
        return follow(started());
    }

    /** An article's comment list, opened from its detail screen's comment entry. */
    private static Activity commentsOf(String id) throws Exception {
        Activity detail = openArticle(id);
        tap(detail.findViewById(R.id.comment_tv));
        return follow(started());
    }

    /** The like count of the first comment row showing this text. */
    private static TextView likeOf(View list, String content) {
        // `findText` gives the first view holding the text, so with duplicate comments the first
        // row wins.
        TextView text = findText(list, content);
        assertNotNull("no comment " + content, text);
        // The counter is searched within the matched text's parent, so the text and `like_tv` must
        // share one row container.
        return (TextView) ((View) text.getParent()).findViewById(R.id.like_tv);
    }
}
