/*
 * Runs wallet, withdrawal, invitation, red-packet, phone-book and promo flows against the test
 * server. Most tests sign a user in, open a screen from the main screen or the Me tab, and wait
 * for server-loaded text or dialogs before tapping on. Several call server endpoints directly
 * through ask to set up state the screens would take many steps to reach. Helpers at the end open
 * the wallet and exchange screens, tap face values in their grid and check that texts appear in a
 * given order. The nested content provider supplies a fixed phone book.
 */
package com.braretix.headline;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.gardato.aqq.R;
import com.braretix.headline.api.LoginPresenter;
import com.braretix.headline.layout.WithDrawMoneyView;
import com.braretix.headline.view.phonecontacts.PhoneContactsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Coins and cash, invitations and red packets, waking friends from the phone book and the
 * lipstick promo (AccountTest has the reward dialogs). One server serves the
 * class: user 1 (小花) has coins, cash, WeChat and a phone and invited user 2 (小美), who stays
 * dormant because no test signs her in.
 */
public class WalletAndInviteTest extends AppHarness {

    /**
     * The cash balance is read from the Me tab first, so the wallet's cash total is compared with
     * what Me showed rather than with a fixed sum.
     */
    @Test
    public void meOpensTheWalletWithBalancesAndBothLogs() throws Exception {
        loginAs("13800000000", "123456");
        ask("post", "Center/Wallet/convertCoin");   // 1000 coins become 1 yuan: one row in each log
        View me = waitForText(openMe(launch()), "金币和零钱明细");
        String cash = ((TextView) me.findViewById(R.id.lingqian_tv)).getText().toString();
        me.findViewById(R.id.income_list_layout).performClick();
        Activity wallet = follow(started());
        waitForText(wallet, "1000金币");

        assertEquals("200", text(wallet, R.id.sum_jinbi_tv));
        assertEquals(cash, text(wallet, R.id.sum_lingqian_tv));
        // The wallet opens on its first tab, the coin log.
        assertEquals(0, ((ViewPager) wallet.findViewById(R.id.vp)).getCurrentItem());
        List<String> shown = texts(wallet.getWindow().getDecorView());
        // Both tab labels come first, then the coin log's -1000 conversion row, then the cash
        // log's +1.00 row.
        assertTrue(shown.toString(), containsInOrder(shown, "金币明细", "零钱明细", "金币兑换", "-1000", "兑换成零钱",
                "金币兑换", "+1.00", "1000金币"));
    }

    /**
     * Both entry points are called while logged out, and each must start the login screen instead
     * of its own.
     */
    @Test
    public void walletEntriesSendALoggedOutUserToTheLoginScreen() throws Exception {
        MainActivity main = launch();
        CashRankActivity.start(main);
        assertStarted(LoginActivity_.class);
        InviteTabActivity.launch(main);
        assertStarted(LoginActivity_.class);
    }

    @Test
    public void withdrawingTakesTheFaceValueFromTheCashAndShowsInTheHistory() throws Exception {
        loginAs("13800000000", "123456");
        waitForText(openMe(launch()), "金币和零钱明细").findViewById(R.id.exchange_list_layout).performClick();
        final Activity screen = follow(started());
        waitForText(screen, "微信红包 20元");
        // The cash label has one character before the number, hence substring(1). The value is
        // kept so the later poll expects exactly 5 less.
        final double before = Double.parseDouble(text(screen, R.id.coin_num_tv).substring(1));

        // Position 1 in the grid is the face value the confirmation names as 5 yuan.
        Dialog confirm = pickFaceValue(screen, 1);
        assertTrue(texts(confirm.getWindow().getDecorView()).get(1).startsWith("你正在兑换5元微信红包。"));
        confirm.findViewById(R.id.dialog_second_button).performClick();
        waitForToast("提现申请已提交，请等待审核");
        waitUntil(() -> Double.parseDouble(text(screen, R.id.coin_num_tv).substring(1)) == before - 5);

        screen.findViewById(R.id.exchange_history_tv).performClick();
        waitForText(follow(started()), "提交申请");
    }

    /**
     * A third-party sign-up without a phone is refused both a withdrawal and invite-code entry.
     * Each refusal's dialog leads to PhoneBindActivity.
     */
    @Test
    public void withoutAPhoneWithdrawingAndEnteringACodeAskToBindOne() throws Exception {
        registerWithoutPhone("qq-without-phone");
        View me = waitForText(openMe(launch()), "金币和零钱明细");
        me.findViewById(R.id.exchange_list_layout).performClick();
        Activity screen = follow(started());
        pickFaceValue(screen, 0).findViewById(R.id.dialog_second_button).performClick();
        waitForDialog("你需要绑定手机才可提现").findViewById(R.id.dialog_second_button).performClick();
        assertStarted(PhoneBindActivity.class);

        // The Me view found before the withdrawal is reused, so its invite-code entry is tapped
        // without launching again.
        me.findViewById(R.id.invite_code_layout).performClick();
        waitForDialog("绑定手机后才可输入邀请码").findViewById(R.id.dialog_second_button).performClick();
        assertStarted(PhoneBindActivity.class);
    }

    /**
     * A user signed in by SMS has a phone but no bound third-party account. Confirming the refusal
     * leads to BindThirdPartActivity.
     */
    @Test
    public void withdrawingWithoutWeChatAsksToBindWeChat() throws Exception {
        loginBySms("13600000004");
        MainActivity main = launch();
        GetCashActivity.start(main);
        Activity screen = follow(started());
        pickFaceValue(screen, 0).findViewById(R.id.dialog_second_button).performClick();
        waitForDialog("你需要绑定微信才可提现").findViewById(R.id.dialog_second_button).performClick();
        assertStarted(BindThirdPartActivity.class);
    }

    @Test
    public void exchangeScreenWithdrawsForAUserWhoInvitedAFriend() throws Exception {
        loginAs("13800000000", "123456");
        WithDrawMoneyView withdraw = openWithdrawTab();
        waitForText(withdraw, "已邀请好友");
        withdrawFirstFaceValue(withdraw);
        // The confirmation dialog comes after the submit tap. The success toast names the 1-yuan
        // face value picked.
        waitForDialog("提现确认").findViewById(R.id.dialog_second_button).performClick();
        waitForToast("已经成功提交1元提现申请");
        // The reloaded face values show none picked: submitting again needs a new pick.
        waitUntil(() -> !withdraw.findViewById(R.id.submit_tv).isEnabled());
    }

    @Test
    public void exchangeScreenSendsAUserWhoInvitedNoFriendToInvite() throws Exception {
        // A phone, WeChat and a red packet's yuan, and an inviter, but no friend invited.
        loginBySms("13600000007");
        // These three calls give the user the account binding, the inviter and the opened bonus
        // listed above. An invited friend is the only condition still missing, so the refusal
        // dialog leads to the invite screen.
        ask("post", "Passport/Connect/bindConnect", "code", "wx-13600000007", "type", "26");
        String bonus = ask("post", "Center/Invite/acceptInvite", "invite_code", "HL1003", "type", "1").getString("BonusId");
        ask("post", "Center/Invite/getBonus", "bonusid", bonus);
        WithDrawMoneyView withdraw = openWithdrawTab();
        waitForText(withdraw, "未邀请好友，去邀请");
        withdrawFirstFaceValue(withdraw);
        waitForDialog("你需要邀请一名好友才可提现").findViewById(R.id.dialog_second_button).performClick();
        assertStarted(InviteAwardActivity_.class);
    }

    @Test
    public void taskScreenListsTheTasksAndSignsInForTheDay() throws Exception {
        loginBySms("13600000008");
        TaskRewardActivity_ tasks = open(TaskRewardActivity_.class);
        waitForText(tasks, "阅读文章");
        // Signing in for the day must show on the screen and on the server, where IsSign becomes
        // 1.
        tap(tasks.findViewById(R.id.ll_sign));
        waitForText(tasks, "已签到");
        assertEquals("连续1天", text(tasks, R.id.tv_signNum));
        assertEquals(1, ask("get", "Center/Wallet/getReward").getInt("IsSign"));
    }

    @Test
    public void theRankImageOpensTheCashLeaderboard() throws Exception {
        loginAs("13800000000", "123456");
        Activity wallet = openWallet();
        wallet.findViewById(R.id.rank_img).performClick();
        Activity rank = follow(started());
        waitForText(rank, "小雨");
        List<String> shown = texts(rank.getWindow().getDecorView());
        // The scrolling notice is matched as one whole string, followed by the three names in rank
        // order.
        assertTrue(shown.toString(), containsInOrder(shown, "本周提现排行榜", "小美 刚刚提现了5元    小雨 刚刚提现了1元    小花 刚刚提现了10元    ",
                "小花", "小美", "小雨"));
    }

    @Test
    public void inviteScreenCopiesAndSharesTheCodeAndClaimsAFriendsBonus() throws Exception {
        loginAs("13800000000", "123456");
        Activity wallet = openWallet();
        wallet.findViewById(R.id.invite_friend_img).performClick();
        Activity invite = follow(started());
        waitForText(invite, "我的邀请码：HL1001");

        // Tapping the code copies it to the clipboard and confirms with a toast.
        invite.findViewById(R.id.tv_invite_code).performClick();
        ClipboardManager clip = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("HL1001", clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制到剪切板", ShadowToast.getTextOfLatestToast());
        // One share target has no client installed and answers with a toast. The other opens a
        // chooser whose wrapped send intent carries the invite page link.
        invite.findViewById(R.id.share_sina).performClick();
        assertEquals("未安装新浪微博客户端或新浪微博客户端版本过低！", ShadowToast.getTextOfLatestToast());
        invite.findViewById(R.id.share_wx_friend).performClick();
        Intent chooser = started();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("/web/invite.html"));

        ((ViewPager) invite.findViewById(R.id.vp)).setCurrentItem(1);
        waitForText(invite, "小美");
        View row = rowWith(invite.findViewById(R.id.basePullRV), "小美");
        assertTrue(texts(row).contains("红包"));
        row.findViewById(R.id.InviteRedBag).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_open).performClick();
        // idleFor(800) gives the packet's opening step time before the dialog with the amount is
        // awaited. The row's label then changes to claimed.
        idleFor(800);
        waitForDialog("0.50");
        waitForText(row, "已领");
    }

    /**
     * Entering the inviter's code brings a confirmation naming the inviter. Confirming shows the
     * new-user red packet and a success toast, and opening the packet and confirming its amount
     * finishes the screen.
     */
    @Test
    public void enteringAnInviteCodeConfirmsTheInviterAndOpensTheNewUserRedPacket() throws Exception {
        loginBySms("13600000001");
        waitForText(openMe(launch()), "金币和零钱明细").findViewById(R.id.invite_code_layout).performClick();
        Activity screen = follow(started());
        ((EditText) screen.findViewById(R.id.et)).setText("HL1001");
        screen.findViewById(R.id.submit_tv).performClick();
        waitForDialog("小花").findViewById(R.id.dialog_second_button).performClick();

        Dialog bag = waitForDialog("新人红包");
        assertEquals("邀请码输入成功", ShadowToast.getTextOfLatestToast());
        bag.findViewById(R.id.fl_redbag).performClick();
        idleFor(800);
        waitForDialog("1.00元").findViewById(R.id.confirm).performClick();
        // A short idle runs the posted finish before isFinishing is checked.
        idleFor(10);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theFloatingRedBagOpensARedPacket() throws Exception {
        loginAs("13800000000", "123456");
        final MainActivity main = launch();
        final View redBag = main.findViewById(R.id.rl_redbag);
        // The bag shows only after the main screen has loaded the user's red packets, hence the
        // wait.
        waitUntil(() -> redBag.getVisibility() == View.VISIBLE);
        redBag.performClick();
        waitForDialog("签到红包").findViewById(R.id.fl_redbag).performClick();
        idleFor(800);
        waitForDialog("0.88元");
        // Opened, it leaves the list: the bag goes once the main screen has asked again.
        waitUntil(() -> redBag.getVisibility() == View.GONE);
    }

    @Test
    public void awakenFriendMatchesThePhoneBookAndWakesADormantFriend() throws Exception {
        // The provider serves the contacts authority, and READ_CONTACTS is granted so the screen
        // may query it. The deep link is then opened from a blank activity, the way an outside
        // link would arrive.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        loginAs("13800000000", "123456");
        launch();
        startScreen(BlankActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("newsapp://app/awakenFriend"))).get();
        Activity contacts = follow(startedLater());
        waitForText(contacts, "13700000002");
        // Dormant friends first, then the rest by initial; "+86 139-..." is matched as 139...
        List<String> shown = texts(contacts.getWindow().getDecorView());
        assertTrue(shown.toString(), containsInOrder(shown, "闺蜜", "小美", "13900000001", "唤醒",
                "M", "Mom", "13611112222", "邀请", "#", "小雨", "13700000002", "邀请"));

        contacts.findViewById(R.id.tv_awaken).performClick();
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        // The chooser's items are searched by label, so the SMS entry is picked whatever its
        // position.
        Shadows.shadowOf(chooser).clickOnItem(Arrays.asList(Shadows.shadowOf(chooser).getItems()).indexOf("短信"));
        Intent sms = started();
        // The SMS goes to the dormant friend's number with the prefix and dashes removed.
        assertEquals("smsto:13900000001", sms.getDataString());
        assertTrue(sms.getStringExtra("sms_body").contains("好久没见你来读文章了"));
        waitForText(contacts, "已发送唤醒");

        // Opening the contacts screen again reads the wake state back from the server, so the
        // friend shows as already woken.
        Activity again = follow(new Intent(app, PhoneContactsActivity.class));
        waitForText(again, "已唤醒");
    }

    /**
     * Subscribing to author 2 shows the promo dialog. Its button opens the in-app web screen on
     * the lipstick page.
     */
    @Test
    public void subscribingToAnAuthorShowsTheLipstickPromo() throws Exception {
        loginAs("13800000000", "123456");
        MainActivity main = launch();
        TaTaPageActivity.start(main, 2);
        Activity page = follow(started());
        waitForText(page, "情感树洞");
        page.findViewById(R.id.btDingyue).performClick();
        Dialog promo = waitForDialog("订阅她她号，抽斑点口红");
        assertEquals("去抽奖", ((TextView) promo.findViewById(R.id.dialog_second_button)).getText().toString());
        promo.findViewById(R.id.dialog_second_button).performClick();
        Intent web = started();
        assertEquals(AppWebActivity_.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("url").endsWith("/web/lipstick.html"));
    }

    // ---------------------------------------------------------------- helpers

    /** Opens the wallet the way the Me tab does and waits for its tabs. */
    private static Activity openWallet() throws Exception {
        MainActivity main = launch();
        WalletActivity.startWallet(main, 0);
        Activity wallet = follow(started());
        waitForText(wallet, "金币明细");
        return wallet;
    }

    /** Opens the exchange screen on its withdraw tab. */
    private static WithDrawMoneyView openWithdrawTab() throws Exception {
        // Page 1 of the exchange pager is the withdraw tab. Its WithDrawMoneyView is found by type
        // in the view tree.
        ExchangeMoneyActivity_ screen = open(ExchangeMoneyActivity_.class);
        ((ViewPager) screen.findViewById(R.id.vp)).setCurrentItem(1);
        return findType(screen.getWindow().getDecorView(), WithDrawMoneyView.class);
    }

    /** Picks the withdraw tab's first face value (1 yuan) and taps submit. */
    private static void withdrawFirstFaceValue(WithDrawMoneyView withdraw) throws Exception {
        tapFaceValue(withdraw, 0);
        tap(withdraw.findViewById(R.id.submit_tv));
    }

    /** Taps a face value on the withdrawal screen and gives back its confirmation dialog. */
    private static Dialog pickFaceValue(Activity screen, int position) throws Exception {
        tapFaceValue(screen.getWindow().getDecorView(), position);
        return waitForDialog("兑换确认");
    }

    /** Taps the face value at this position in the grid of face values under the view. */
    private static void tapFaceValue(View root, int position) throws Exception {
        GridView grid = (GridView) root.findViewById(R.id.gv);
        // Waits until the grid has laid out a child at this position. A position past the grid's
        // items keeps waiting until waitUntil gives up.
        waitUntil(() -> grid.getChildCount() > position);
        // The position is also passed as the item id.
        grid.performItemClick(grid.getChildAt(position), position, position);
    }

    /** Signs up through a QQ account without a phone, as the bind-phone screen's skip does. */
    private static void registerWithoutPhone(String openId) throws Exception {
        LoginActivity_ screen = startScreen(LoginActivity_.class, null).get();
        // Registers through LoginPresenter directly, with the openId used for both of its first
        // two arguments. waitForLogin then waits for the app to hold the login.
        new LoginPresenter(screen).registerThirdParty(openId, openId, "22");
        waitForLogin();
    }

    /** Whether the texts appear in this order (not necessarily next to each other). */
    private static boolean containsInOrder(List<String> shown, String... expected) {
        // Each search starts just after the previous match. For shown [a, b, c] and expected b, c:
        // b is found at index 1, giving at = 2, then c at index 0 of [c], giving at = 3. A first
        // text that is missing gives at = 0 and returns false.
        int at = 0;
        for (String s : expected) {
            at = shown.subList(at, shown.size()).indexOf(s) + at + 1;
            if (at == 0) {
                return false;
            }
        }
        return true;
    }

    /** The phone book: the dormant friend (with a +86 prefix), a stranger's number and user 3. */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The cursor takes the caller's projection, and each row fills exactly three values in
            // order: a name, a number and an id. A projection of another length makes addRow
            // throw. Selection and sort are ignored, so every query returns all three contacts.
            MatrixCursor c = new MatrixCursor(projection);
            c.addRow(new Object[]{"小美", "+86 139-0000-0001", 1});
            c.addRow(new Object[]{"Mom", "13611112222", 2});
            c.addRow(new Object[]{"小雨", "13700000002", 3});
            return c;
        }

        /**
         * Writes change nothing: getType and insert return null, and delete and update report 0
         * rows.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
