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
import com.braretix.headline.utils.LoginChecker;
import com.braretix.headline.view.TabIndicator;
import com.braretix.headline.view.phonecontacts.PhoneContactsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Coins and cash (E1-E3), invitations and red packets (E5-E7), waking friends from the phone book
 * (E8) and the reward popups (E9). One server serves the class: user 1 (小花) has coins, cash,
 * WeChat and a phone and invited user 2 (小美), who stays dormant because no test signs her in.
 */
public class WalletAndInviteTest extends AppHarness {

    @Test
    public void meOpensTheWalletWithBalancesAndBothLogs() throws Exception {
        loginAs("13800000000", "123456");
        serverCall("Center/Wallet/convertCoin");   // 1000 coins become 1 yuan: one row in each log
        MainActivity main = launch();
        View me = openMe(main);
        String cash = ((TextView) me.findViewById(R.id.lingqian_tv)).getText().toString();
        me.findViewById(R.id.income_list_layout).performClick();
        Activity wallet = follow(Shadows.shadowOf(main).getNextStartedActivity());
        waitShown(wallet, "1000金币");

        assertEquals("200", text(wallet, R.id.sum_jinbi_tv));
        assertEquals(cash, text(wallet, R.id.sum_lingqian_tv));
        assertEquals(0, ((ViewPager) wallet.findViewById(R.id.vp)).getCurrentItem());
        List<String> shown = texts(wallet.getWindow().getDecorView());
        assertTrue(shown.toString(), containsInOrder(shown, "金币明细", "零钱明细", "金币兑换", "-1000", "兑换成零钱",
                "金币兑换", "+1.00", "1000金币"));
    }

    @Test
    public void walletEntriesSendALoggedOutUserToTheLoginScreen() throws Exception {
        MainActivity main = launch();
        ((TabIndicator) main.findViewById(R.id.mMainIndicator)).getChildAt(2).performClick();
        waitUntil(() -> main.getCurrentFragment().getView() != null);
        View me = main.getCurrentFragment().getView();
        me.findViewById(R.id.income_list_layout).performClick();
        assertStarted(LoginActivity_.class);
        me.findViewById(R.id.exchange_list_layout).performClick();
        assertStarted(LoginActivity_.class);
        CashRankActivity.start(main);
        assertStarted(LoginActivity_.class);
        InviteTabActivity.launch(main);
        assertStarted(LoginActivity_.class);
    }

    @Test
    public void withdrawingTakesTheFaceValueFromTheCashAndShowsInTheHistory() throws Exception {
        loginAs("13800000000", "123456");
        MainActivity main = launch();
        openMe(main).findViewById(R.id.exchange_list_layout).performClick();
        final Activity screen = follow(Shadows.shadowOf(main).getNextStartedActivity());
        waitShown(screen, "微信红包 20元");
        final double before = Double.parseDouble(text(screen, R.id.coin_num_tv).substring(1));

        Dialog confirm = pickFaceValue(screen, 1);
        assertTrue(texts(confirm.getWindow().getDecorView()).get(1).startsWith("你正在兑换5元微信红包。"));
        confirm.findViewById(R.id.dialog_second_button).performClick();
        waitForToast("提现申请已提交，请等待审核");
        waitUntil(() -> Double.parseDouble(text(screen, R.id.coin_num_tv).substring(1)) == before - 5);

        screen.findViewById(R.id.exchange_history_tv).performClick();
        Activity history = follow(Shadows.shadowOf(screen).getNextStartedActivity());
        waitShown(history, "提交申请");
    }

    @Test
    public void withoutAPhoneWithdrawingAndEnteringACodeAskToBindOne() throws Exception {
        registerWithoutPhone("qq-without-phone");
        MainActivity main = launch();
        View me = openMe(main);
        me.findViewById(R.id.exchange_list_layout).performClick();
        Activity screen = follow(Shadows.shadowOf(main).getNextStartedActivity());
        pickFaceValue(screen, 0).findViewById(R.id.dialog_second_button).performClick();
        waitForDialog("你需要绑定手机才可提现").findViewById(R.id.dialog_second_button).performClick();
        assertStarted(PhoneBindActivity.class);

        me.findViewById(R.id.invite_code_layout).performClick();
        waitForDialog("绑定手机后才可输入邀请码").findViewById(R.id.dialog_second_button).performClick();
        assertStarted(PhoneBindActivity.class);
    }

    @Test
    public void withdrawingWithoutWeChatAsksToBindWeChat() throws Exception {
        loginBySms("13600000004");
        MainActivity main = launch();
        GetCashActivity.start(main);
        Activity screen = follow(Shadows.shadowOf(main).getNextStartedActivity());
        pickFaceValue(screen, 0).findViewById(R.id.dialog_second_button).performClick();
        waitForDialog("你需要绑定微信才可提现").findViewById(R.id.dialog_second_button).performClick();
        assertStarted(BindThirdPartActivity.class);
    }

    @Test
    public void theRankImageOpensTheCashLeaderboard() throws Exception {
        loginAs("13800000000", "123456");
        Activity wallet = openWallet();
        wallet.findViewById(R.id.rank_img).performClick();
        Activity rank = follow(Shadows.shadowOf(wallet).getNextStartedActivity());
        waitShown(rank, "小雨");
        List<String> shown = texts(rank.getWindow().getDecorView());
        assertTrue(shown.toString(), containsInOrder(shown, "本周提现排行榜", "小美 刚刚提现了5元    小雨 刚刚提现了1元    小花 刚刚提现了10元    ",
                "小花", "小美", "小雨"));
    }

    @Test
    public void inviteScreenCopiesAndSharesTheCodeAndClaimsAFriendsBonus() throws Exception {
        loginAs("13800000000", "123456");
        Activity wallet = openWallet();
        wallet.findViewById(R.id.invite_friend_img).performClick();
        Activity invite = follow(Shadows.shadowOf(wallet).getNextStartedActivity());
        waitShown(invite, "我的邀请码：HL1001");

        invite.findViewById(R.id.tv_invite_code).performClick();
        ClipboardManager clip = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("HL1001", clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制到剪切板", ShadowToast.getTextOfLatestToast());
        invite.findViewById(R.id.share_sina).performClick();
        assertEquals("未安装新浪微博客户端或新浪微博客户端版本过低！", ShadowToast.getTextOfLatestToast());
        invite.findViewById(R.id.share_wx_friend).performClick();
        Intent chooser = Shadows.shadowOf(invite).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("/web/invite.html"));

        ((ViewPager) invite.findViewById(R.id.vp)).setCurrentItem(1);
        waitShown(invite, "小美");
        View row = rowWith(invite.findViewById(R.id.basePullRV), "小美");
        assertTrue(texts(row).contains("红包"));
        row.findViewById(R.id.InviteRedBag).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_open).performClick();
        idleFor(800);
        waitForDialog("0.50");
        waitShown(row, "已领");
    }

    @Test
    public void enteringAnInviteCodeConfirmsTheInviterAndOpensTheNewUserRedPacket() throws Exception {
        loginBySms("13600000001");
        MainActivity main = launch();
        openMe(main).findViewById(R.id.invite_code_layout).performClick();
        Activity screen = follow(Shadows.shadowOf(main).getNextStartedActivity());
        ((EditText) screen.findViewById(R.id.et)).setText("HL1001");
        screen.findViewById(R.id.submit_tv).performClick();
        waitForDialog("小花").findViewById(R.id.dialog_second_button).performClick();

        Dialog bag = waitForDialog("新人红包");
        assertEquals("邀请码输入成功", ShadowToast.getTextOfLatestToast());
        bag.findViewById(R.id.fl_redbag).performClick();
        idleFor(800);
        waitForDialog("1.00元").findViewById(R.id.confirm).performClick();
        idleFor(10);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theFloatingRedBagOpensARedPacket() throws Exception {
        loginAs("13800000000", "123456");
        final MainActivity main = launch();
        final View redBag = main.findViewById(R.id.rl_redbag);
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
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        loginAs("13800000000", "123456");
        launch();
        final Activity blank = startScreen(BlankActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("newsapp://app/awakenFriend"))).get();
        waitUntil(() -> Shadows.shadowOf(blank).peekNextStartedActivity() != null);
        Activity contacts = follow(Shadows.shadowOf(blank).getNextStartedActivity());
        waitShown(contacts, "13700000002");
        // Dormant friends first, then the rest by initial; "+86 139-..." is matched as 139...
        List<String> shown = texts(contacts.getWindow().getDecorView());
        assertTrue(shown.toString(), containsInOrder(shown, "闺蜜", "小美", "13900000001", "唤醒",
                "M", "Mom", "13611112222", "邀请", "#", "小雨", "13700000002", "邀请"));

        contacts.findViewById(R.id.tv_awaken).performClick();
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        Shadows.shadowOf(chooser).clickOnItem(Arrays.asList(Shadows.shadowOf(chooser).getItems()).indexOf("短信"));
        Intent sms = Shadows.shadowOf(contacts).getNextStartedActivity();
        assertEquals("smsto:13900000001", sms.getDataString());
        assertTrue(sms.getStringExtra("sms_body").contains("好久没见你来读文章了"));
        waitShown(contacts, "已发送唤醒");

        Activity again = follow(new Intent(app, PhoneContactsActivity.class));
        waitShown(again, "已唤醒");
    }

    @Test
    public void savingTheStageShowsTheCoinRewardThatLeadsToTheProfile() throws Exception {
        loginBySms("13600000002");
        MainActivity main = launch();
        OnlyEmmeniaFragment.start(main);
        Activity stage = follow(Shadows.shadowOf(main).getNextStartedActivity());
        stage.findViewById(R.id.submit).performClick();
        Dialog reward = waitForDialog("设置成功");
        assertEquals(Arrays.asList("+10金币", "设置成功", "完善资料再领30金币"), texts(reward.getWindow().getDecorView()));
        reward.findViewById(R.id.bt_commit).performClick();
        assertStarted(EditProfileActivity.class);
        assertTrue(stage.isFinishing());
    }

    @Test
    public void savingTheNickRewardsOnlyTheFirstTime() throws Exception {
        loginBySms("13600000003");
        MainActivity main = launch();
        BaseActivity nick = saveNick(main, "新昵称");
        Dialog reward = waitForDialog("设置成功");
        assertEquals(Arrays.asList("+10金币", "设置成功", "完成"), texts(reward.getWindow().getDecorView()));
        reward.findViewById(R.id.bt_commit).performClick();
        idleFor(10);
        assertTrue(nick.isFinishing());

        final BaseActivity second = saveNick(main, "又一个昵称");
        waitUntil(second::isFinishing);
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("设置成功"));
    }

    @Test
    public void subscribingToAnAuthorShowsTheLipstickPromo() throws Exception {
        loginAs("13800000000", "123456");
        MainActivity main = launch();
        TaTaPageActivity.start(main, 2);
        Activity page = follow(Shadows.shadowOf(main).getNextStartedActivity());
        waitShown(page, "情感树洞");
        page.findViewById(R.id.btDingyue).performClick();
        Dialog promo = waitForDialog("订阅她她号，抽斑点口红");
        assertEquals("去抽奖", ((TextView) promo.findViewById(R.id.dialog_second_button)).getText().toString());
        promo.findViewById(R.id.dialog_second_button).performClick();
        Intent web = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals(AppWebActivity_.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("url").endsWith("/web/lipstick.html"));
    }

    // ---------------------------------------------------------------- helpers

    /** Opens the nick editor from the main screen, types a nick and saves it. */
    private static BaseActivity saveNick(MainActivity main, String name) throws Exception {
        EditNickActivity.start(main);
        BaseActivity nick = follow(Shadows.shadowOf(main).getNextStartedActivity());
        ((EditText) nick.findViewById(R.id.etInputName)).setText(name);
        nick.getRightTitleView().performClick();
        return nick;
    }

    /** Opens the wallet the way the Me tab does and waits for its tabs. */
    private static Activity openWallet() throws Exception {
        MainActivity main = launch();
        WalletActivity.startWallet(main, 0);
        Activity wallet = follow(Shadows.shadowOf(main).getNextStartedActivity());
        waitShown(wallet, "金币明细");
        return wallet;
    }

    /** Taps a face value on the withdrawal screen and gives back its confirmation dialog. */
    private static Dialog pickFaceValue(Activity screen, int position) throws Exception {
        waitShown(screen, "微信红包");
        GridView grid = (GridView) screen.findViewById(R.id.gv);
        grid.performItemClick(grid.getChildAt(position), position, position);
        return waitForDialog("兑换确认");
    }

    /** Switches the main screen to its Me tab and waits for the user's info to show. */
    private static View openMe(final MainActivity main) throws Exception {
        ((TabIndicator) main.findViewById(R.id.mMainIndicator)).getChildAt(2).performClick();
        waitUntil(() -> main.getCurrentFragment().getView() != null
                && texts(main.getCurrentFragment().getView()).contains("金币和零钱明细"));
        return main.getCurrentFragment().getView();
    }

    /** Signs up through a QQ account without a phone, as the bind-phone screen's skip does. */
    private static void registerWithoutPhone(String openId) throws Exception {
        LoginActivity_ screen = startScreen(LoginActivity_.class, null).get();
        new LoginPresenter(screen).registerThirdParty(openId, openId, "22");
        waitUntil(LoginChecker::isLoggedIn);
    }

    /** Calls a server method as this device, to set up the state a test starts from. */
    private static void serverCall(String method) throws Exception {
        Map<String, String> params = HeadLineApp.getInstance().getBaseParams("post", method);
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            form.append(form.length() == 0 ? "" : "&").append(e.getKey()).append('=')
                    .append(URLEncoder.encode(e.getValue(), "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(params.get("url")).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
    }

    /** Whether the texts appear in this order (not necessarily next to each other). */
    private static boolean containsInOrder(List<String> shown, String... expected) {
        int at = 0;
        for (String s : expected) {
            at = shown.subList(at, shown.size()).indexOf(s) + at + 1;
            if (at == 0) {
                return false;
            }
        }
        return true;
    }

    private static void waitShown(Activity screen, String text) throws Exception {
        waitShown(screen.getWindow().getDecorView(), text);
    }

    /** Waits until a shown text under the view contains the text. */
    private static void waitShown(View root, String text) throws Exception {
        waitUntil(() -> String.join("\n", texts(root)).contains(text));
    }

    /** The phone book: the dormant friend (with a +86 prefix), a stranger's number and user 3. */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor c = new MatrixCursor(projection);
            c.addRow(new Object[]{"小美", "+86 139-0000-0001", 1});
            c.addRow(new Object[]{"Mom", "13611112222", 2});
            c.addRow(new Object[]{"小雨", "13700000002", 3});
            return c;
        }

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
