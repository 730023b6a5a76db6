/*
 * Drives the app's account screens end to end on Robolectric against the replacement server. Each
 * test starts a flow from the screen or launcher the app itself uses, then asserts on
 * LoginChecker's state, toasts, dialogs and the screens' texts. The private helpers build on
 * AppHarness's screens list and the application's record of started intents. opened pops intents
 * until one names the wanted class and starts it, while closeFinished and resume close finishing
 * screens and bring back the one underneath. WeChat answers are played through WXEntryActivity,
 * and gallery and date picks through Robolectric's shadows. Most tests sign up a mobile of their
 * own, while the login tests reuse the account the server holds for 13800000000.
 */
package com.braretix.headline;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.gardato.aqq.R;
import com.gardato.ycq.wxapi.WXEntryActivity;
import com.braretix.headline.utils.LoginChecker;
import com.braretix.headline.widget.QbbPasswordEt;
import com.braretix.headline.widget.QbbValidatorEt;
import com.github.jjobes.slidedatetimepicker.SlideDateTimeDialogFragment;
import com.obdeno.common.widget.picker.WheelView;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Iterator;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Accounts: logging in, binding phones and third-party accounts, passwords, the
 * profile and the life stage, each started the way the app starts it. Each test that changes an
 * account works on its own (mostly a new mobile signed up by SMS code), so the order doesn't matter.
 */
public class AccountTest extends AppHarness {

    // ---- log in ----

    @Test
    public void smsCodeLoginFromTheMeTab() throws Exception {
        // launch follows the welcome screen (and the guide on a first open) to MainActivity, and
        // openMe clicks the third bottom tab.
        View me = openMe(launch());
        me.findViewById(R.id.no_login_tv).performClick();
        // The header click only records a started intent; opened turns it into a running screen.
        LoginActivity_ login = opened(LoginActivity_.class);

        phone(login, "13800000000");
        // sendCode waits for the success toast and returns the code the server recorded for this
        // mobile.
        String code = sendCode(login, "13800000000");
        EditText codeInput = (EditText) login.findViewById(R.id.edit_auth);
        // Picks a code that surely differs from the sent one: if the server sent 000000 it types
        // 000001, otherwise 000000.
        codeInput.setText(code.equals("000000") ? "000001" : "000000");
        tap(login.findViewById(R.id.btn_login));
        // A wrong code must leave the user logged out, so the later success comes only from the
        // right code.
        waitForToast("验证码错误");
        assertFalse(LoginChecker.isLoggedIn());

        codeInput.setText(code);
        tap(login.findViewById(R.id.btn_login));
        waitForLogin();
        // The server's account for 13800000000 has id 1 and the nickname checked below.
        assertEquals(1, LoginChecker.getUserId());
        assertTrue(login.isFinishing());
        // Runs what the login posted on the main looper, so the Me tab shows the nickname before
        // it is read.
        idle();
        assertEquals("小花", ((TextView) me.findViewById(R.id.status_tv)).getText().toString());
    }

    @Test
    public void passwordLoginShowsTheServersErrorThenSignsIn() throws Exception {
        LoginActivity_ login = openLogin();
        // The password link switches the same screen to its password form, whose block must become
        // visible.
        login.findViewById(R.id.loginPasswordTv).performClick();
        assertEquals(View.VISIBLE, login.findViewById(R.id.ll_loginPassword).getVisibility());
        phone(login, "13800000000");
        EditText password = (EditText) login.findViewById(R.id.loginPasswordPassEt);

        // A wrong password comes first. The server's error toast shows and the screen stays open
        // for the second try.
        password.setText("000000");
        tap(login.findViewById(R.id.btn_login));
        waitForToast("手机号或密码错误");
        assertFalse(LoginChecker.isLoggedIn());
        assertFalse(login.isFinishing());

        password.setText("123456");
        tap(login.findViewById(R.id.btn_login));
        waitForLogin();
        assertEquals("小花", LoginChecker.getNickName());
        assertTrue(login.isFinishing());
    }

    // ---- the standalone password login screen ----

    @Test
    public void passwordLoginScreenSignsIn() throws Exception {
        // open resolves the class through the manifest and starts it directly, with no screen
        // starting it.
        LoginByPasswordActivity_ login = open(LoginByPasswordActivity_.class);
        ((QbbValidatorEt) login.findViewById(R.id.loginPasswordPhone)).getQbbValidatorEt().setText("13800000000");
        ((EditText) login.findViewById(R.id.loginPasswordPassEt)).setText("123456");
        tap(login.findViewById(R.id.loginPasswordLoginBtn));
        waitForLogin();
        assertEquals("小花", LoginChecker.getNickName());
    }

    @Test
    public void weChatLoginAndTheMissingQqAndWeiboApps() throws Exception {
        LoginActivity_ login = openLogin();
        // No QQ, Weibo or WeChat app is installed here, so each button only toasts. The toast is
        // read straight after each click, with no wait.
        login.findViewById(R.id.tv_qq).performClick();
        assertEquals("需要安装QQ才能使用该功能", ShadowToast.getTextOfLatestToast());
        login.findViewById(R.id.tv_weibo).performClick();
        assertEquals("需要安装微博才能使用该功能", ShadowToast.getTextOfLatestToast());
        login.findViewById(R.id.tv_wechat).performClick();
        assertEquals("需要安装微信才能使用该功能", ShadowToast.getTextOfLatestToast());

        // The WeChat app answers the auth request: the seed's WeChat account of user 1.
        weChatAnswers("wx-13800000000");
        // The login screen takes the played answer even though the WeChat click only toasted, and
        // it closes once signed in.
        waitForLogin();
        assertEquals(1, LoginChecker.getUserId());
        // getConnectList().weixin holds the linked WeChat account, here with its nickname.
        assertEquals("小花的微信", LoginChecker.getConnectList().weixin.NickName);
        assertTrue(login.isFinishing());
    }

    // ---- bind a phone while registering through a third party ----

    @Test
    public void newWeChatAccountBindsAPhoneAndASecondOneIsForcedOntoIt() throws Exception {
        // A mobile no other test uses, so the first bind creates a fresh account on it.
        String mobile = "13600000020";
        LoginBindPhoneActivity_ bind = weChatSignUp("wx-new-first");
        bindPhoneOnSignUp(bind, mobile);
        waitForLogin();
        // Kept to prove that the forced second bind lands on this same account.
        int userId = LoginChecker.getUserId();
        assertEquals(mobile, LoginChecker.getMobile());
        assertEquals("wx-new-first", LoginChecker.getConnectList().weixin.OpenId);
        assertTrue(bind.isFinishing());

        // Another WeChat account onto the same phone: 203 asks first, then binds by force.
        LoginChecker.logout();
        // A second unknown WeChat code reaches the bind step again, this time for a mobile that
        // already carries a WeChat link.
        bind = weChatSignUp("wx-new-second");
        bindPhoneOnSignUp(bind, mobile);
        // The confirmation comes before any login, and nobody is signed in until it is accepted.
        Dialog confirm = waitForDialog("此手机已绑定微信账号，确认将绑定新的微信账号。");
        assertFalse(LoginChecker.isLoggedIn());
        clickText(confirm, "确定");
        waitForLogin();
        // Same user id: the phone's account now holds the second WeChat OpenId in place of the
        // first.
        assertEquals(userId, LoginChecker.getUserId());
        assertEquals("wx-new-second", LoginChecker.getConnectList().weixin.OpenId);
        assertEquals("您曾使用过此手机号，即将登录", ShadowToast.getTextOfLatestToast());
    }

    // ---- reset a forgotten password ----

    @Test
    public void forgottenPasswordIsResetBySmsAndLogsIn() throws Exception {
        // The server holds this mobile for user 3, nicknamed 小雨, as the asserts below expect.
        String mobile = "13700000002";
        LoginActivity_ login = openLogin();
        login.findViewById(R.id.forget_password_tv).performClick();
        ResetPwdStep1Activity_ reset = opened(ResetPwdStep1Activity_.class);

        // Only a registered mobile gets a code.
        phone(reset, "13600000040");
        // An unregistered number only toasts. sendCode is not used here because it waits for the
        // success toast.
        tap(reset.findViewById(R.id.loginTimeBtn));
        waitForToast("该手机号未注册");

        // The same reset screen is reused, and the phone field is overwritten with the registered
        // mobile.
        phone(reset, mobile);
        password(reset, "abc12345");
        ((EditText) reset.findViewById(R.id.edit_auth)).setText(sendCode(reset, mobile));
        // Submitting the new password and code signs the user in, with no separate login step.
        tap(reset.findViewById(R.id.btn_next));
        waitForLogin();
        assertEquals("小雨", LoginChecker.getNickName());
        assertTrue(reset.isFinishing());
        // Runs the main looper again so the login screen under the reset screen can finish too.
        idle();
        assertTrue(login.isFinishing());

        // The new password now signs in.
        LoginChecker.logout();
        // loginAs calls LoginPresenter.loginByPassword on a fresh login screen, so only the new
        // password can succeed.
        loginAs(mobile, "abc12345");
        assertEquals(3, LoginChecker.getUserId());
    }

    // ---- set the password when logged in ----

    @Test
    public void passwordIsSetFromTheProfile() throws Exception {
        String mobile = "13600000050";
        loginBySms(mobile);
        PersonalInfoActivity_ info = openProfile();
        // The row reads 设置密码 while the account has no password and 修改密码 once one is set, as
        // checked after the save.
        assertEquals("设置密码", text(info, R.id.tv_pwd));
        info.findViewById(R.id.rl_pwd).performClick();
        SetPwdActivity_ set = opened(SetPwdActivity_.class);
        assertEquals("设置密码", text(set, R.id.btn_next));

        password(set, "pass5555");
        ((EditText) set.findViewById(R.id.edit_auth)).setText(sendCode(set, mobile));
        // The button enables only once the password and the code are filled in.
        assertTrue(set.findViewById(R.id.btn_next).isEnabled());
        tap(set.findViewById(R.id.btn_next));
        // The screen finishes on success, and the success toast is read once it has.
        waitUntil(set::isFinishing);
        assertEquals("密码设置成功", ShadowToast.getTextOfLatestToast());
        // Pausing and resuming the profile makes it show the changed row text.
        resume(info);
        assertEquals("修改密码", text(info, R.id.tv_pwd));

        LoginChecker.logout();
        loginAs(mobile, "pass5555");
        assertEquals(mobile, LoginChecker.getMobile());
    }

    // ---- bind a phone when logged in ----

    @Test
    public void phonelessWeChatUserBindsAPhoneFromTheProfile() throws Exception {
        // A WeChat sign-up that skips the phone step.
        LoginBindPhoneActivity_ signUp = weChatSignUp("wx-phoneless");
        // Skipping asks for confirmation first, and the login completes only after 确定跳过 is chosen.
        signUp.findViewById(R.id.tv_jump).performClick();
        clickText(waitForDialog("确定跳过此步骤吗？"), "确定跳过");
        waitForLogin();
        // A skipped phone step leaves the mobile as an empty string.
        assertEquals("", LoginChecker.getMobile());

        // Without a phone, the WeChat login can't be unlinked: the screen offers to bind one.
        PersonalInfoActivity_ info = openProfile();
        // The account row shows no phone for this user.
        assertEquals("未绑定", text(info, R.id.tvInputAccountInfo));
        info.findViewById(R.id.rl_thirdpart).performClick();
        BindThirdPartActivity accounts = opened(BindThirdPartActivity.class);
        accounts.findViewById(R.id.rl_wx).performClick();
        // With no phone bound, tapping the WeChat row offers a bind-phone dialog in place of
        // unlinking.
        clickText(waitForDialog("绑定手机后方可解绑微信"), "绑定手机");
        BindPhoneActivity_ bind = opened(BindPhoneActivity_.class);
        String mobile = "13600000060";
        phone(bind, mobile);
        password(bind, "pass6666");
        ((EditText) bind.findViewById(R.id.edit_auth)).setText(sendCode(bind, mobile));
        View bindButton = bind.findViewById(R.id.btn_bind);
        // The bind button enables only once phone, password and code are all set.
        assertTrue(bindButton.isEnabled());
        bindButton.performClick();
        waitUntil(bind::isFinishing);
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());

        // Finished here so that resume's closeFinished closes it, as when the user backs out to
        // the profile.
        accounts.finish();
        resume(info);
        // The bound mobile shows masked: the first three and last four digits stay, so 13600000060
        // reads 136****0060.
        assertEquals("136****0060", text(info, R.id.tvInputAccountInfo));
        LoginChecker.logout();
        loginAs(mobile, "pass6666");
        // The new phone and password reach the same account, which still carries the WeChat link
        // from sign-up.
        assertEquals("wx-phoneless", LoginChecker.getConnectList().weixin.OpenId);
    }

    // ---- link and unlink third-party accounts ----

    @Test
    public void weChatIsLinkedTakenOverByForceAndUnlinked() throws Exception {
        loginBySms("13600000070");
        BindThirdPartActivity accounts = openThirdParty();
        // A freshly signed-up user has no WeChat link.
        assertEquals("未绑定", text(accounts, R.id.tv_wx_nickname));
        accounts.findViewById(R.id.rl_wx).performClick();
        // The click toasts for the missing app, but the row still takes the played answer next.
        assertEquals("需要安装微信才能使用该功能", ShadowToast.getTextOfLatestToast());
        weChatAnswers("wx-linked");
        // waitForText polls the row until the linked account's nickname replaces 未绑定.
        waitForText(accounts.findViewById(R.id.tv_wx_nickname), "微信用户");

        // The first user backs out and signs out. A second user links the same WeChat account:
        // the server asks, the user forces it.
        closeScreens();
        LoginChecker.logout();
        loginBySms("13600000071");
        accounts = openThirdParty();
        accounts.findViewById(R.id.rl_wx).performClick();
        weChatAnswers("wx-linked");
        // Linking a WeChat account held by another user first asks whether to move it to the
        // current user.
        clickText(waitForDialog("该账号已绑定其他用户，是否改为绑定当前用户？"), "确定");
        waitForText(accounts.findViewById(R.id.tv_wx_nickname), "微信用户");
        assertEquals("wx-linked", LoginChecker.getConnectList().weixin.OpenId);

        // A tap on the linked row offers to unlink it, and 解绑 confirms.
        accounts.findViewById(R.id.rl_wx).performClick();
        clickText(waitForDialog("解绑微信后，您将无法使用微信登录，确定要解绑吗？"), "解绑");
        waitForText(accounts.findViewById(R.id.tv_wx_nickname), "未绑定");
        // After unlinking, the connect list holds no WeChat entry at all.
        assertEquals(null, LoginChecker.getConnectList().weixin);
    }

    // ---- the profile: avatar, birthday, log out ----

    @Test
    public void profileUploadsAnAvatarSetsTheBirthdayAndLogsOut() throws Exception {
        loginBySms("13600000080");
        View me = openMe(launch());
        // When logged in, the Me header opens the profile.
        me.findViewById(R.id.login_layout).performClick();
        PersonalInfoActivity_ info = opened(PersonalInfoActivity_.class);
        // A new SMS account's default nickname ends in the mobile's last four digits: 13600000080
        // gives 用户0080.
        assertEquals("用户0080", text(info, R.id.tvInputUserName));

        info.findViewById(R.id.rlUserImg).performClick();
        pickFromGallery(info);
        waitForToast("头像上传成功");
        // The avatar URL the server returns contains an /avatar/ path.
        assertTrue(LoginChecker.getAvatarUrl().contains("/avatar/"));
        // The avatar upload brings up a coin reward dialog, which must close before the next row
        // is tapped.
        dismissReward();

        tap(info.findViewById(R.id.rlBirthDay));
        // The month is zero-based, as in DatePicker, so 2 gives March and the saved birthday is
        // 1996-03-08.
        pickDate(info, 1996, 2, 8);
        waitForToast("设置成功");
        assertEquals("1996-03-08", LoginChecker.getBirthday());
        assertEquals("1996-03-08", text(info, R.id.tvBirthDay));
        dismissReward();

        info.findViewById(R.id.tv_logout).performClick();
        // The logout row shows a dialog whose 退出登录 button confirms.
        clickText(ShadowDialog.getLatestDialog(), "退出登录");
        assertFalse(LoginChecker.isLoggedIn());
        assertTrue(info.isFinishing());
        idle();
        // After idle the Me tab shows its logged-out views again.
        assertEquals(View.VISIBLE, me.findViewById(R.id.no_login_left).getVisibility());
        assertEquals(View.GONE, me.findViewById(R.id.status_tv).getVisibility());
    }

    // ---- change the nickname ----

    @Test
    public void nicknameChangeEarnsCoinsOnce() throws Exception {
        loginBySms("13600000090");
        PersonalInfoActivity_ info = openProfile();
        info.findViewById(R.id.rlUserName).performClick();
        ChangeNameActivity_ edit = opened(ChangeNameActivity_.class);
        assertEquals("用户0090", text(edit, R.id.etInputName));

        ((EditText) edit.findViewById(R.id.etInputName)).setText("小草莓");
        // The title bar's right view saves the name.
        edit.getRightTitleView().performClick();
        // The first change earns the reward dialog, and the nickname is already saved while the
        // dialog shows.
        Dialog reward = waitForDialog("+10金币");
        assertEquals("小草莓", LoginChecker.getNickName());
        clickText(reward, "完成");
        assertTrue(edit.isFinishing());
        resume(info);
        assertEquals("小草莓", text(info, R.id.tvInputUserName));

        // A second change earns nothing: no dialog, the screen just closes.
        info.findViewById(R.id.rlUserName).performClick();
        // A second edit opens the same screen again, with the name just saved.
        edit = opened(ChangeNameActivity_.class);
        ((EditText) edit.findViewById(R.id.etInputName)).setText("小蓝莓");
        edit.getRightTitleView().performClick();
        waitUntil(edit::isFinishing);
        assertEquals("小蓝莓", LoginChecker.getNickName());
    }

    // ---- complete the profile for coins ----

    @Test
    public void rewardDialogLeadsToTheProfileFormWhichCompletesIt() throws Exception {
        loginBySms("13600000100");
        PersonalInfoActivity_ info = openProfile();
        // Uploads an avatar first, so the profile form opened later has one to reuse.
        info.findViewById(R.id.rlUserImg).performClick();
        pickFromGallery(info);
        dismissReward();

        info.findViewById(R.id.prenancyaleady_item).performClick();
        SelectPregnancyAleadyActivity_ stage = opened(SelectPregnancyAleadyActivity_.class);
        // Submitting the stage screen offers more coins, and the dialog's button leads on to the
        // profile form.
        stage.findViewById(R.id.submit).performClick();
        clickText(waitForDialog("完善资料再领20金币"), "完善资料再领20金币");
        assertTrue(stage.isFinishing());

        // The form takes the avatar uploaded before: it keeps a copy to send with the rest.
        final ReplenishActivity_ form = opened(ReplenishActivity_.class);
        assertEquals("完善个人资料，可立即获取10金币!", text(form, R.id.desc));
        // Polls the form's external files dir on each main-looper pass until userImg.png exists,
        // within the harness's wait limit.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return new File(form.getExternalFilesDir(""), "userImg.png").exists();
            }
        });
        ((EditText) form.findViewById(R.id.tvInputUserName)).setText("小樱桃");
        tap(form.findViewById(R.id.rlBirthDay));
        // Month 9 is October, so the form shows 1994-10-01.
        pickDate(form, 1994, 9, 1);
        assertEquals("1994-10-01", text(form, R.id.tvBirthDay));
        form.findViewById(R.id.submit).performClick();
        // The completed form earns its +20 reward, after which the nickname and birthday are
        // saved.
        clickText(waitForDialog("+20金币"), "完成");
        assertTrue(form.isFinishing());
        assertEquals("小樱桃", LoginChecker.getNickName());
        assertEquals("1994-10-01", LoginChecker.getBirthday());
    }

    // ---- the life stage ----

    @Test
    public void lifeStagesAreSavedFromTheProfileRows() throws Exception {
        loginBySms("13600000110");
        PersonalInfoActivity_ info = openProfile();

        // 经期: a 30-day cycle picked on the wheel; the first save also seeds the calendar prefs.
        info.findViewById(R.id.emmenia_item).performClick();
        SelectOnlyEmmeniaActivity_ emmenia = opened(SelectOnlyEmmeniaActivity_.class);
        // The interval row opens a wheel dialog, taken as the latest dialog.
        tap(emmenia.findViewById(R.id.terval_layout));
        Dialog wheel = ShadowDialog.getLatestDialog();
        ((WheelView) wheel.findViewById(R.id.dialog_content)).setCurrentItem(15);
        // Runs the wheel's change handling before 确定 confirms the pick.
        idle();
        clickText(wheel, "确定");
        assertEquals("30天", text(emmenia, R.id.terval));
        emmenia.findViewById(R.id.submit).performClick();
        Dialog reward = waitForDialog("+10金币");
        // The dialog's shown texts in layout order: the reward, the result and a further offer.
        assertEquals(Arrays.asList("+10金币", "设置成功", "完善资料再领30金币"), texts(reward.getWindow().getDecorView()));
        // The 经期 stage saves user status 4; the stages after it save 1, 2 and 3.
        assertEquals(4, LoginChecker.getUserStatus());
        // The cycle and period length land in the info prefs. getInt's default of 0 makes a
        // missing key fail.
        assertEquals(30, app.getSharedPreferences("info", Context.MODE_PRIVATE).getInt("cycle", 0));
        assertEquals(5, app.getSharedPreferences("info", Context.MODE_PRIVATE).getInt("during", 0));
        resume(info);
        assertEquals("记录经期", text(info, R.id.userType_tv));

        // 备孕, 怀孕, 有宝: no more coins, each screen closes once saved.
        info.findViewById(R.id.prenancy_item).performClick();
        SelectPregnancyActivity_ trying = opened(SelectPregnancyActivity_.class);
        // The trying-to-conceive screen starts with a 28-day cycle, which is saved unchanged.
        assertEquals("28天", text(trying, R.id.terval));
        trying.findViewById(R.id.submit).performClick();
        waitUntil(trying::isFinishing);
        assertEquals(1, LoginChecker.getUserStatus());
        assertEquals(28, LoginChecker.getPeriod());

        info.findViewById(R.id.prenancyaleady_item).performClick();
        SelectPregnancyAleadyActivity_ pregnant = opened(SelectPregnancyAleadyActivity_.class);
        tap(pregnant.findViewById(R.id.time_layout));
        // January 1, 2030, since month 0 is January.
        pickDate(pregnant, 2030, 0, 1);
        pregnant.findViewById(R.id.submit).performClick();
        waitUntil(pregnant::isFinishing);
        assertEquals(2, LoginChecker.getUserStatus());

        info.findViewById(R.id.hasbaby_item).performClick();
        SelectHasBabyActivity_ baby = opened(SelectHasBabyActivity_.class);
        // Picks the boy option before the birth date is set.
        baby.findViewById(R.id.boy_cb).performClick();
        tap(baby.findViewById(R.id.time_layout));
        // Month 4 is May, so the saved status date is 2023-05-20.
        pickDate(baby, 2023, 4, 20);
        baby.findViewById(R.id.submit).performClick();
        waitUntil(baby::isFinishing);
        assertEquals(3, LoginChecker.getUserStatus());
        assertEquals("2023-05-20", LoginChecker.getStatusDate());
        resume(info);
        assertEquals("我是宝妈", text(info, R.id.userType_tv));
    }

    // ---- helpers ----

    /** Closes the screens that have finished, as the system does soon after. */
    private static void closeFinished() {
        // Runs posted work first, so finish() calls made in handlers have taken effect before the
        // check.
        idle();
        // An explicit Iterator lets finished screens be removed from the shared list while walking
        // it.
        for (Iterator<ActivityController<? extends Activity>> it = screens.iterator(); it.hasNext(); ) {
            ActivityController<? extends Activity> screen = it.next();
            if (screen.get().isFinishing()) {
                // Closing takes the screen through to destroyed. Removing it keeps the after-test
                // cleanup from closing it twice.
                screen.close();
                it.remove();
            }
        }
    }

    /** Starts the screen of the given type that the app started last, as the system would. */
    private static <T extends Activity> T opened(Class<T> type) throws Exception {
        // Closes screens that finished, such as the caller of this start, before the new screen
        // starts.
        closeFinished();
        Intent intent;
        // Each started() call pops one intent off the application's record. Non-matching intents
        // are dropped, and an empty record ends the loop in a failure.
        while ((intent = started()) != null) {
            // Intents with no component are skipped, as are those naming another class.
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName())) {
                // startScreen drives the screen through create, start, resume and visible, and
                // adds it to the screens list.
                T screen = startScreen(type, intent).get();
                // Lets the screen's own delayed start-up steps (e.g. the phone prefill) run.
                idleFor(100);
                return screen;
            }
        }
        // fail throws, so the null return only satisfies the compiler.
        fail(type.getSimpleName() + " was not started");
        return null;
    }

    /** Brings a screen back to the front, as when the screen above it closes. */
    private static void resume(Activity screen) {
        closeFinished();
        for (ActivityController<? extends Activity> controller : screens) {
            // Matches by identity against the controllers this test started.
            if (controller.get() == screen) {
                // Pausing then resuming runs the screen's onPause and onResume, where it can pick
                // up changes made on the screen above.
                controller.pause().resume();
            }
        }
    }

    /** The login screen, as every login gate opens it. */
    private static LoginActivity_ openLogin() throws Exception {
        // Starts through the app's own launch entry with the application context, then runs the
        // login screen from the recorded intent.
        PhoneLoginActivity.launch(RuntimeEnvironment.getApplication());
        return opened(LoginActivity_.class);
    }

    /** The profile, as the Me header opens it. */
    private static PersonalInfoActivity_ openProfile() throws Exception {
        PersonalInfo.start(RuntimeEnvironment.getApplication());
        return opened(PersonalInfoActivity_.class);
    }

    private static BindThirdPartActivity openThirdParty() throws Exception {
        // The third-party screen is reached through the profile's row, as the user reaches it.
        openProfile().findViewById(R.id.rl_thirdpart).performClick();
        return opened(BindThirdPartActivity.class);
    }

    /** WeChat sign-in with an account the server doesn't know: it opens the bind-phone step. */
    private static LoginBindPhoneActivity_ weChatSignUp(String weChatCode) throws Exception {
        LoginActivity_ login = openLogin();
        login.findViewById(R.id.tv_wechat).performClick();
        weChatAnswers(weChatCode);
        // For an unknown account the login screen finishes and the bind-phone step is started in
        // its place.
        waitUntil(login::isFinishing);
        return opened(LoginBindPhoneActivity_.class);
    }

    private static void bindPhoneOnSignUp(LoginBindPhoneActivity_ bind, String mobile) throws Exception {
        phone(bind, mobile);
        ((EditText) bind.findViewById(R.id.edit_auth)).setText(sendCode(bind, mobile));
        // The button must be enabled once phone and code are in, before the tap.
        assertTrue(bind.findViewById(R.id.btn_login).isEnabled());
        tap(bind.findViewById(R.id.btn_login));
    }

    /**
     * Plays the WeChat app answering an auth request: the SDK hands its answer to WXEntryActivity,
     * which the app's screens listen to.
     */
    private static void weChatAnswers(String code) {
        // Closes finished screens first, so the entry screen starts on top of only live screens.
        closeFinished();
        // Started with no intent, as the SDK would start it. onResp is then called directly with
        // the answer.
        WXEntryActivity entry = startScreen(WXEntryActivity.class, null).get();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = code;
        entry.onResp(resp);
        // The entry screen must finish once it has passed the answer on.
        assertTrue(entry.isFinishing());
    }

    private static void password(Activity screen, String password) {
        ((QbbPasswordEt) screen.findViewById(R.id.pwd_layout)).getQbbValidatorEt().setText(password);
    }

    /** Closes the coin reward dialog with its button. */
    private static void dismissReward() throws Exception {
        // The reward dialog is found by its 完成 button text, which is also the button clicked.
        clickText(waitForDialog("完成"), "完成");
    }

    /** Sets the date picker the screen opened and confirms it (month from 0). */
    private static void pickDate(FragmentActivity screen, int year, int month, int day) {
        // Lets the picker fragment's pending transaction run, so the fragment can be found by its
        // tag.
        idle();
        DialogFragment picker = (DialogFragment) screen.getSupportFragmentManager()
                .findFragmentByTag(SlideDateTimeDialogFragment.TAG);
        assertNotNull("no date picker", picker);
        AlertDialog dialog = (AlertDialog) picker.getDialog();
        // The first DatePicker in the dialog's view tree. Setting it and clicking the positive
        // button stands in for the user's wheel drags.
        DatePicker datePicker = findType(dialog.getWindow().getDecorView(), DatePicker.class);
        datePicker.updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Chooses "选择图片" in the avatar menu the screen showed, then plays the gallery: it answers
     * the pick with a picture file, which the screen crops and takes.
     */
    private static void pickFromGallery(Activity screen) throws Exception {
        // Grants the storage permission to the app before the menu choice starts the pick.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        clickText(ShadowDialog.getLatestDialog(), "选择图片");
        ShadowActivity shadow = Shadows.shadowOf(screen);
        // Takes the pick request off the screen's record of activities started for a result.
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File picture = new File(screen.getCacheDir(), "picked.png");
        // A 400×300 bitmap with a solid fill, written as a PNG at quality 100 into the cache dir,
        // gives the screen a real file to crop.
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xffcc3366);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Answers the pick with RESULT_OK and the file's URI, as a gallery would, through the
        // screen's activity-result path.
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // Runs what the result posted on the main looper, such as the crop and the upload.
        idle();
    }
}
