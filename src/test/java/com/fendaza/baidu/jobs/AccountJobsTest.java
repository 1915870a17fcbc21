/*
 * Drives the app's account flows end to end under Robolectric: each test starts screens through
 * AppDriver, taps views found by id, and checks both the screen reached and the backend State that
 * AppDriver.server() exposes. Accounts are told apart by phone(n), so each test uses its own n,
 * and WeChat tests set their openid through a system property that they clear in finally. Dialog
 * choices go through pick, follow-on screens through AppDriver.follow or next, and results that
 * show up later, such as toasts and SMS codes, are polled for with AppDriver.waitFor. Pattern
 * tests draw on PatternPDView with synthetic touch events built by draw.
 */
package com.fendaza.baidu.jobs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.fendaza.baidu.AppDriver;
import com.fendaza.baidu.R;
import com.fendaza.baidu.controller.activity.Award4LoginActivity;
import com.fendaza.baidu.controller.activity.ForgetPWDActivity;
import com.fendaza.baidu.controller.activity.LoginActivity;
import com.fendaza.baidu.controller.activity.MainActivity;
import com.fendaza.baidu.controller.activity.PatternLockManageActivity;
import com.fendaza.baidu.controller.activity.RegistFirstActivity;
import com.fendaza.baidu.controller.activity.RegistSecondOriginalActivity;
import com.fendaza.baidu.controller.activity.SettingActivity;
import com.fendaza.baidu.controller.activity.UnlockActivity;
import com.fendaza.baidu.controller.fragment.PersonalFragment;
import com.fendaza.baidu.model.preference.TokenPreferences;
import com.fendaza.baidu.model.preference.UserModelPreferences;
import com.fendaza.baidu.model.preference.UserSetPreferences;
import com.fendaza.baidu.view.customeview.lockpattern.PatternPDView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import backend.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Start, register, log in, WeChat, forgotten password, pattern lock, log out, login reward. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * Turns any exception from AppDriver.server() into a RuntimeException, so callers, lambdas
     * included, need no throws clause to read the backend state.
     */
    private static State st() {
        try {
            return AppDriver.server().state;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Maps a test number to a distinct phone number: phone(150) is 13800000150; all accounts here
     * use area code 86.
     */
    private static String phone(int n) {
        return String.valueOf(13800000000L + n);
    }

    /**
     * Looks the account up by area code 86 and phone(n) on each call, so it sees what the backend
     * holds at that moment.
     */
    private static State.User user(int n) throws Exception {
        return st().userByPhone("86", phone(n));
    }

    /** A signed-in user's next start goes straight to MainActivity. */
    @Test
    public void signedInUserStartsOnMain() throws Exception {
        // The second start skips the welcome screen because the session saved by signIn is still
        // in the app's preferences, as the stored userId confirms.
        AppDriver.signIn(100, 1);
        Activity again = AppDriver.start();
        assertTrue(again instanceof MainActivity);
        assertEquals(user(100).uid, (int) UserModelPreferences.getInstance(again).getUserModel().userId);
    }

    /** A woman registers: gender, avatar (album → crop → upload), phone with SMS code and password, profile → MainActivity. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)  // step 2 shows the cropped photo from its file
    public void registerAsWoman() throws Exception {
        Activity welcome = AppDriver.start();
        // The woman's tile opens registration step two; the backend ends up with gender 2 for her,
        // checked at the end.
        welcome.findViewById(R.id.regist_first_glamour_woman_linearLayout).performClick();
        Activity second = AppDriver.follow();

        second.findViewById(R.id.regist_second_original_upload_avator_layout).performClick();
        // The album intent is answered with a bundled drawable's resource URI, so no gallery app
        // is needed.
        pick(0);  // 本地相册
        Intent album = next();
        Uri photo = Uri.parse("android.resource://" + second.getPackageName() + "/" + R.drawable.avatar_f);
        shadowOf(second).receiveResult(album, Activity.RESULT_OK, new Intent().setData(photo));
        // The app answers the album result by starting the crop screen; the test opens it, taps
        // its confirm button and hands its result back to step two by hand.
        Intent cropIntent = next();
        Activity crop = AppDriver.open(cropIntent);
        crop.findViewById(R.id.activity_image_crop_title).findViewById(R.id.module_activity_title_button_right_layout)
                .performClick();
        shadowOf(second).receiveResult(cropIntent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        // The avatar upload finishes later, so the test waits for its success toast before going
        // on.
        AppDriver.waitFor(() -> "头像上传成功".equals(ShadowToast.getTextOfLatestToast()));

        type(second, R.id.regist_second_original_edit_user, phone(150));
        // The SMS code is read from the backend's record once it exists and typed into the form.
        second.findViewById(R.id.regist_second_original_resend).performClick();
        AppDriver.waitFor(() -> st().lastSmsCode("86", phone(150)) != null);
        AppDriver.settle();
        type(second, R.id.regist_second_original_edit_pwd, "pass99");
        type(second, R.id.regist_second_original_edit_captcha, st().lastSmsCode("86", phone(150)));
        // The title bar's right button submits phone, password and code and leads to step three.
        second.findViewById(R.id.module_activity_title_button_right).performClick();
        Activity third = AppDriver.follow();
        // A full back press, down then up, is sent; step three must ignore it.
        third.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        third.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(third.isFinishing());  // this step can't be left

        type(third, R.id.activity_regist_third_nickname_et, "小雨");
        int[] pickers = {R.id.activity_regist_third_age_text, R.id.activity_regist_third_height_text,
                R.id.activity_regist_third_weight_text, R.id.activity_regist_third_educational_layout,
                R.id.activity_regist_third_first_dating_layout, R.id.activity_regist_third_aways_location_layout};
        // Each picker opens a list dialog and its first entry fills the field; once the last one
        // is filled the screen submits the profile with no further tap.
        for (int id : pickers) {
            third.findViewById(id).performClick();
            pick(0);
        }
        Activity main = AppDriver.follow();  // all filled: the profile is sent by itself
        assertTrue(main instanceof MainActivity);
        // MainActivity is told by the afterRegister extra that it follows a registration.
        assertTrue(main.getIntent().getBooleanExtra("afterRegister", false));
        State.User u = user(150);
        assertEquals(2, u.gender);
        assertEquals("小雨", u.name);
        // The backend keeps an MD5 hash of the password, so the comparison goes through State.md5.
        assertEquals(State.md5("pass99"), u.pwdHash);
        assertNotNull(u.fname);
        assertTrue(u.complete && u.age > 0 && u.tall > 0 && u.weight > 0 && u.location1 != null);
    }

    /** The login screen refuses an empty field and a wrong password, and lets the right one in. */
    @Test
    public void logInWithPhoneAndPassword() throws Exception {
        // member(101, 2) creates an account with password abc123 without signing this device in,
        // so the start shows the welcome screen.
        member(101, 2);
        Activity welcome = AppDriver.start();
        welcome.findViewById(R.id.regist_first_fendaza_account_login).performClick();
        Activity login = AppDriver.follow();

        type(login, R.id.edit_login_user, phone(101));
        type(login, R.id.edit_login_pwd, "");
        login.findViewById(R.id.login_activity_login_button).performClick();
        // An empty password is refused with an error shown on the field itself.
        assertEquals(login.getString(R.string.pwd_input_tips),
                ((TextView) login.findViewById(R.id.edit_login_pwd)).getError().toString());

        // abc124 is one character off the stored abc123; the refusal comes as a toast and the
        // login screen stays open.
        type(login, R.id.edit_login_pwd, "abc124");
        login.findViewById(R.id.login_activity_login_button).performClick();
        AppDriver.waitFor(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());

        type(login, R.id.edit_login_pwd, "abc123");
        login.findViewById(R.id.login_activity_login_button).performClick();
        Activity main = AppDriver.follow();
        assertTrue(main instanceof MainActivity);
        // The login screen finishes with RESULT_OK once the password is accepted.
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals(user(101).uid, (int) UserModelPreferences.getInstance(main).getUserModel().userId);
        // The token the app saved must map to this same user on the backend.
        assertEquals(user(101), st().userByToken(TokenPreferences.getInstance(main).getTokenModel().access_token));
        // the session's tokens are kept in the app's own files, not on storage other apps read
        File identity = new File(main.getFilesDir(), "fendaza_device_identify");
        assertTrue(new String(Files.readAllBytes(identity.toPath())).contains("refresh_token"));
        assertFalse(new File(Environment.getExternalStorageDirectory(), identity.getName()).exists());
    }

    /** A login screen that offers WeChat beside the phone and password still logs in with the password. */
    @Test
    public void logInWithPasswordWhereWeChatIsOfferedToo() throws Exception {
        member(109, 2);
        Activity welcome = AppDriver.start();
        // The screen is opened directly with a grant type list naming WeChat and phone password,
        // so both ways are offered; the password path must still reach MainActivity.
        Activity login = AppDriver.open(new Intent(welcome, LoginActivity.class)
                .putExtra(LoginActivity.GRANT_TYPE_ARRAY, new String[] {"wechat", "mp_password"}));
        type(login, R.id.edit_login_user, phone(109));
        type(login, R.id.edit_login_pwd, "abc123");
        login.findViewById(R.id.login_activity_login_button).performClick();
        assertTrue(AppDriver.follow() instanceof MainActivity);
    }

    /** A new WeChat user signs in from the welcome screen (binding, then the wechat grant) and goes on to registration. */
    @Test
    public void weChatSignInOfANewUserGoesOnToRegistration() throws Exception {
        // The property sets the openid the WeChat sign-in gives in this run; it is cleared in
        // finally so later tests do not see it.
        System.setProperty("fendaza.wechat.openid", "wx-acct-new");
        try {
            Activity welcome = AppDriver.start();
            welcome.findViewById(R.id.activity_regist_first_wechat_login_layout).performClick();
            Activity second = AppDriver.follow();
            assertTrue(second instanceof RegistSecondOriginalActivity);
            // The title reads as a man because WeChat reports sex 1, while the backend user below
            // still has gender 0.
            assertEquals(second.getString(R.string.i_am_a_man),  // WeChat's sex 1
                    ((TextView) second.findViewById(R.id.module_activity_title_textView)).getText().toString());
            State.User u = st().userByWechat("wx-acct-new");
            // Binding creates an account with a default name and gender 0, and the app already
            // holds that account's token.
            assertEquals("微信用户", u.name);
            assertEquals(0, u.gender);
            assertEquals(u, st().userByToken(TokenPreferences.getInstance(second).getTokenModel().access_token));
        } finally {
            System.clearProperty("fendaza.wechat.openid");
        }
    }

    /** A forgotten password is reset with the SMS code; the new one logs in, the old one no longer does. */
    @Test
    public void resetForgottenPassword() throws Exception {
        member(102, 1);
        Activity welcome = AppDriver.start();
        welcome.findViewById(R.id.regist_first_fendaza_account_login).performClick();
        Activity login = AppDriver.follow();
        // The forgotten-password link on the login screen opens the reset screen, and the login
        // screen stays below it for later.
        login.findViewById(R.id.login_activity_edit_forget_pwd).performClick();
        Activity forget = AppDriver.follow();
        assertTrue(forget instanceof ForgetPWDActivity);

        type(forget, R.id.get_pwd_mobile_edit, phone(102));
        forget.findViewById(R.id.get_pwd_get_captcha).performClick();
        AppDriver.waitFor(() -> st().lastSmsCode("86", phone(102)) != null);
        AppDriver.settle();
        type(forget, R.id.get_pwd_captcha_edit, st().lastSmsCode("86", phone(102)));
        type(forget, R.id.get_pwd_new_pwd_edit, "xyz789");
        forget.findViewById(R.id.activity_get_pwd_title).findViewById(R.id.module_activity_title_button_right_layout)
                .performClick();
        // Saving the new password raises a dialog; its first entry closes the reset screen and
        // returns to login.
        AppDriver.waitFor(() -> topDialog() != null);
        pick(0);  // "登录"
        assertTrue(forget.isFinishing());
        assertEquals(State.md5("xyz789"), user(102).pwdHash);

        // Back on the same login screen, the old password abc123 is refused and the new one lets
        // the user in.
        type(login, R.id.edit_login_user, phone(102));
        type(login, R.id.edit_login_pwd, "abc123");
        login.findViewById(R.id.login_activity_login_button).performClick();
        AppDriver.waitFor(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(login, R.id.edit_login_pwd, "xyz789");
        login.findViewById(R.id.login_activity_login_button).performClick();
        assertTrue(AppDriver.follow() instanceof MainActivity);
    }

    /** Log out from the settings: the token is refused afterwards and the next start is the welcome screen. */
    @Test
    public void logOutFromSettings() throws Exception {
        MainActivity main = (MainActivity) AppDriver.signIn(103, 1);
        String token = TokenPreferences.getInstance(main).getTokenModel().access_token;
        // A one-slot array lets openSettings hand back the intent MainActivity started, which is
        // needed to deliver the settings result to it.
        Intent[] started = new Intent[1];
        SettingActivity setting = openSettings(main, started);
        setting.findViewById(R.id.activity_user_setting_logout_button).performClick();
        // Confirming logout finishes the settings screen with RESULT_OK; passing that result to
        // MainActivity by hand makes it finish too.
        pick(0);  // 确定
        AppDriver.waitFor(setting::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(setting).getResultCode());
        shadowOf(main).receiveResult(started[0], shadowOf(setting).getResultCode(), null);
        assertTrue(main.isFinishing());

        // After logout the backend no longer knows the old token and no user model is stored, so a
        // new start shows the welcome screen.
        assertNull(st().userByToken(token));
        assertNull(UserModelPreferences.getInstance(main).getUserModel());
        assertTrue(AppDriver.start() instanceof RegistFirstActivity);
    }

    /** The daily login reward is given once a day. */
    @Test
    public void dailyLoginRewardOncePerDay() throws Exception {
        Activity main = AppDriver.signIn(104, 2);
        Activity award = AppDriver.open(new Intent(main, Award4LoginActivity.class));
        AppDriver.waitFor(() -> "您成功获得每日登陆奖励积分".equals(ShadowToast.getTextOfLatestToast()));
        // The backend's mei_ri_deng_lu counter records a single award.
        assertEquals(Integer.valueOf(1), user(104).points.get("mei_ri_deng_lu"));
        // A tap on the award layout closes the screen.
        award.findViewById(R.id.activity_award_for_login_parent_layout).performClick();
        assertTrue(award.isFinishing());

        // The toast record is cleared so that a second award toast would be caught; the second
        // visit waits until the layout takes clicks, then expects no toast and the counter still
        // at 1.
        ShadowToast.reset();
        Activity second = AppDriver.open(new Intent(main, Award4LoginActivity.class));
        AppDriver.waitFor(() -> second.findViewById(R.id.activity_award_for_login_parent_layout).hasOnClickListeners());
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(Integer.valueOf(1), user(104).points.get("mei_ri_deng_lu"));
    }

    /** The pattern lock is set from the settings, changed and cleared; a start with it set asks for it first. */
    @Test
    public void patternLockSetChangeAndClear() throws Exception {
        MainActivity main = (MainActivity) AppDriver.signIn(105, 1);
        // The lock switch is only used once it turns visible, here after secure_lock is granted to
        // the user.
        st().grantFeature(user(105), "secure_lock", 30);  // the secure card, bought
        SettingActivity setting = openSettings(main, new Intent[1]);
        Switch lockSwitch = (Switch) setting.findViewById(R.id.activity_user_setting_secure_card_toggle);
        AppDriver.waitFor(() -> lockSwitch.getVisibility() == View.VISIBLE);
        lockSwitch.performClick();
        PatternLockManageActivity lock = AppDriver.follow();
        // Dots run 0-8 row by row, so 0, 1, 2, 5 crosses the top row and drops to the middle
        // right.
        setPattern(lock, 0, 1, 2, 5);
        assertTrue(lock.isFinishing());

        // With a pattern saved, a fresh start lands on UnlockActivity; a wrong pattern ending at 4
        // starts nothing, and the right one opens MainActivity.
        Activity gate = AppDriver.start();
        assertTrue(gate instanceof UnlockActivity);
        PatternPDView gateView = (PatternPDView) gate.findViewById(R.id.activity_unlock_patternview);
        draw(gateView, 0, 1, 2, 4);
        assertNull(AppDriver.nextStarted());
        draw(gateView, 0, 1, 2, 5);
        assertTrue(AppDriver.follow() instanceof MainActivity);

        // change: the old pattern first, then the new one twice
        PatternLockManageActivity change = AppDriver.open(new Intent(gate, PatternLockManageActivity.class));
        // Changing first asks for the current pattern, as the confirm tips text shows.
        AppDriver.waitFor(() -> tips(change).equals(change.getString(R.string.confirm_exist_lock_pattern)));
        draw(patternView(change), 0, 1, 2, 5);
        // 6, 7, 8, 5 crosses the bottom row and rises to the middle right; afterwards only it
        // unlocks, and the old pattern starts nothing.
        setPattern(change, 6, 7, 8, 5);
        assertTrue(change.isFinishing());
        gate = AppDriver.start();
        draw((PatternPDView) gate.findViewById(R.id.activity_unlock_patternview), 0, 1, 2, 5);
        assertNull(AppDriver.nextStarted());
        draw((PatternPDView) gate.findViewById(R.id.activity_unlock_patternview), 6, 7, 8, 5);
        main = (MainActivity) AppDriver.follow();

        // clear: the switch off asks for the pattern, then the next start needs none
        setting = openSettings(main, new Intent[1]);
        Switch offSwitch = (Switch) setting.findViewById(R.id.activity_user_setting_secure_card_toggle);
        // The switch must show as on before the tap, so that the tap turns the lock off.
        AppDriver.waitFor(() -> offSwitch.getVisibility() == View.VISIBLE && offSwitch.isChecked());
        offSwitch.performClick();
        PatternLockManageActivity clear = AppDriver.follow();
        AppDriver.waitFor(() -> tips(clear).equals(clear.getString(R.string.confirm_exist_lock_pattern)));
        draw(patternView(clear), 6, 7, 8, 5);
        // Drawing the current pattern clears the lock and the screen returns RESULT_OK, so the
        // next start goes straight to MainActivity.
        assertEquals(Activity.RESULT_OK, shadowOf(clear).getResultCode());
        assertTrue(AppDriver.start() instanceof MainActivity);
    }

    // ---- rules the jobs rest on ----

    /** A member bound to WeChat signs in with it on a new device straight to MainActivity, which fetches the share text. */
    @Test
    public void weChatSignInOfABoundMemberReachesMain() throws Exception {
        State.User member = member(106, 2);
        // The member is bound to the same openid that the property below makes the sign-in give.
        member.wechatOpenid = "wx-acct-bound";
        System.setProperty("fendaza.wechat.openid", "wx-acct-bound");
        try {
            Activity welcome = AppDriver.start();
            welcome.findViewById(R.id.activity_regist_first_wechat_login_layout).performClick();
            Activity main = AppDriver.follow();
            assertTrue(main instanceof MainActivity);
            assertEquals(member.uid, (int) UserModelPreferences.getInstance(main).getUserModel().userId);
            // The share text arrives after MainActivity opens, so the test waits for it; it must
            // carry the member's uid.
            AppDriver.waitFor(() -> UserSetPreferences.getInstance(main).getShareData().content != null);
            assertTrue(UserSetPreferences.getInstance(main).getShareData().content.contains(String.valueOf(member.uid)));
        } finally {
            System.clearProperty("fendaza.wechat.openid");
        }
    }

    /** WeChat does not know the user's sex: registration goes back to the gender choice instead of dead-ending at step 3. */
    @Test
    public void weChatUserOfUnknownSexChoosesGenderFirst() throws Exception {
        System.setProperty("fendaza.wechat.openid", "wx-acct-nosex");
        // Sex 0 means WeChat gives no sex; step two then finishes itself and the welcome screen's
        // gender choice comes up again.
        System.setProperty("fendaza.wechat.sex", "0");
        try {
            Activity welcome = AppDriver.start();
            welcome.findViewById(R.id.activity_regist_first_wechat_login_layout).performClick();
            Activity second = AppDriver.follow();
            assertTrue(second.isFinishing());
            Activity choose = AppDriver.follow();
            assertTrue(choose instanceof RegistFirstActivity);
            choose.findViewById(R.id.regist_first_success_man_linearLayout).performClick();
            // The man's tile now starts step two with userGender 1.
            assertEquals(1, next().getIntExtra("userGender", 0));
        } finally {
            System.clearProperty("fendaza.wechat.openid");
            System.clearProperty("fendaza.wechat.sex");
        }
    }

    /** Registration step 2: a woman needs an avatar first; a taken number gets no code; a wrong code is refused. */
    @Test
    public void registrationStepTwoRefusals() throws Exception {
        member(107, 1);
        Activity welcome = AppDriver.start();
        welcome.findViewById(R.id.regist_first_glamour_woman_linearLayout).performClick();
        Activity woman = AppDriver.follow();
        // Every field is filled but no avatar is chosen, so the woman's form stops with a toast
        // and starts nothing.
        type(woman, R.id.regist_second_original_edit_user, phone(151));
        type(woman, R.id.regist_second_original_edit_pwd, "pass99");
        type(woman, R.id.regist_second_original_edit_captcha, "123456");
        woman.findViewById(R.id.module_activity_title_button_right).performClick();
        assertEquals("请先选择头像", ShadowToast.getTextOfLatestToast());
        assertNull(AppDriver.nextStarted());

        // The welcome screen is still there below; the man's path needs no avatar.
        welcome.findViewById(R.id.regist_first_success_man_linearLayout).performClick();
        Activity man = AppDriver.follow();
        type(man, R.id.regist_second_original_edit_user, phone(107));
        man.findViewById(R.id.regist_second_original_resend).performClick();
        // phone(107) belongs to the member made above, so the code request is refused and no code
        // is recorded.
        AppDriver.waitFor(() -> "该手机号已被注册".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(st().lastSmsCode("86", phone(107)));

        type(man, R.id.regist_second_original_edit_user, phone(152));
        man.findViewById(R.id.regist_second_original_resend).performClick();
        AppDriver.waitFor(() -> st().lastSmsCode("86", phone(152)) != null);
        AppDriver.settle();
        type(man, R.id.regist_second_original_edit_pwd, "pass99");
        // Whatever code was sent, a different one is typed: 111111 if the sent code is 000000,
        // else 000000.
        type(man, R.id.regist_second_original_edit_captcha, "000000".equals(st().lastSmsCode("86", phone(152))) ? "111111" : "000000");
        man.findViewById(R.id.module_activity_title_button_right).performClick();
        AppDriver.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // No account is created for phone(152) and no screen starts.
        assertNull(st().userByPhone("86", phone(152)));
        assertNull(AppDriver.nextStarted());
    }

    /** Forgotten password: a number with no account gets no code, and a wrong code leaves the password as it was. */
    @Test
    public void forgottenPasswordRefusals() throws Exception {
        State.User u = member(108, 2);
        // The reset screen is opened straight from the application, with no login screen below it.
        Activity forget = AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), ForgetPWDActivity.class));
        type(forget, R.id.get_pwd_mobile_edit, phone(153));
        forget.findViewById(R.id.get_pwd_get_captcha).performClick();
        AppDriver.waitFor(() -> "该手机号尚未注册".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(st().lastSmsCode("86", phone(153)));

        type(forget, R.id.get_pwd_mobile_edit, phone(108));
        forget.findViewById(R.id.get_pwd_get_captcha).performClick();
        AppDriver.waitFor(() -> st().lastSmsCode("86", phone(108)) != null);
        AppDriver.settle();
        String code = st().lastSmsCode("86", phone(108));
        type(forget, R.id.get_pwd_captcha_edit, "000000".equals(code) ? "111111" : "000000");
        type(forget, R.id.get_pwd_new_pwd_edit, "xyz789");
        forget.findViewById(R.id.activity_get_pwd_title).findViewById(R.id.module_activity_title_button_right_layout)
                .performClick();
        AppDriver.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(forget.isFinishing());
        // The member's stored hash still matches abc123, the password member() gave it.
        assertEquals(State.md5("abc123"), u.pwdHash);
    }

    // ---- helpers ----

    /** A member the stand-in knows (as AppDriver.signIn makes one), not signed in on this device. */
    private static State.User member(int n, int gender) throws Exception {
        // Holds the lock on the backend State while the user is created and filled in, so code
        // that locks the same object sees the user only once it is complete; each member has
        // password abc123 and a finished profile.
        synchronized (st()) {
            State.User u = st().newUser();
            u.areacode = "86";
            u.mp = phone(n);
            u.pwdHash = State.md5("abc123");
            u.gender = gender;
            u.complete = true;
            return u;
        }
    }

    /** The activity the app started next (not opened). */
    private static Intent next() {
        // A one-slot array carries the intent out of the lambda, since a lambda may only use
        // effectively final locals; the wait ends at the first started intent.
        Intent[] next = new Intent[1];
        AppDriver.waitFor(() -> (next[0] = AppDriver.nextStarted()) != null);
        return next[0];
    }

    /**
     * setText replaces the field's text directly, with no key events.
     */
    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** Me tab → the settings icon → SettingActivity; started[0] is the intent MainActivity got. */
    private static SettingActivity openSettings(MainActivity main, Intent[] started) throws Exception {
        // The account tab swaps in PersonalFragment later, so the test waits for the fragment and
        // its view before tapping the settings icon in its title.
        main.findViewById(R.id.activity_main_account_bar_rb).performClick();
        AppDriver.waitFor(() -> personal(main) != null && personal(main).getView() != null);
        personal(main).getView().findViewById(R.id.module_activity_title_image_right).performClick();
        // The started intent is kept in started[0] for the caller and opened by hand through
        // AppDriver.open.
        AppDriver.waitFor(() -> (started[0] = AppDriver.nextStarted()) != null);
        return AppDriver.open(started[0]);
    }

    /**
     * Gives the fragment in the main content slot only when it is a PersonalFragment, else null,
     * so waits keep polling while another tab shows.
     */
    private static PersonalFragment personal(FragmentActivity a) {
        Fragment f = a.getSupportFragmentManager().findFragmentById(R.id.activity_main_fragment_layout);
        return f instanceof PersonalFragment ? (PersonalFragment) f : null;
    }

    /** The dialog shown last, if it is still showing. */
    private static Dialog topDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    /** Taps an entry of the list dialog shown last (the right-hand list of a two-list dialog);
     *  a plain alert that a screen below raised later is passed over. */
    private static void pick(int position) {
        // found[0] is reset on every poll, so a dialog closed since the last poll is not picked;
        // among the showing dialogs, the last one in getShownDialogs that has a list wins.
        AppDriver.settle();
        ListView[] found = new ListView[1];
        AppDriver.waitFor(() -> {
            found[0] = null;
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                ListView l = d.isShowing() ? lastList(d.getWindow().getDecorView()) : null;
                found[0] = l != null ? l : found[0];
            }
            return found[0] != null;
        });
        ListView list = found[0];
        // performItemClick needs a row view, which is built through the adapter; the position
        // doubles as the item id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        AppDriver.waitFor(() -> true);
    }

    /**
     * Walks the view tree depth first and keeps the last ListView met in child order, so in a
     * two-list dialog the right-hand one is returned.
     */
    private static ListView lastList(View v) {
        ListView found = v instanceof ListView ? (ListView) v : null;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView l = lastList(((ViewGroup) v).getChildAt(i));
                if (l != null) {
                    found = l;
                }
            }
        }
        return found;
    }

    /**
     * Reads the prompt text on the pattern screen, which tells which step the screen is at.
     */
    private static String tips(Activity lock) {
        return ((TextView) lock.findViewById(R.id.activity_pattern_lock_manage_tips_tv)).getText().toString();
    }

    private static PatternPDView patternView(Activity lock) {
        return (PatternPDView) lock.findViewById(R.id.activity_pattern_lock_manage_patternlockview);
    }

    /** On the pattern screen: draws the new pattern, confirms, draws it again and saves it. */
    private static void setPattern(Activity lock, int... dots) {
        // The screen takes a new pattern only once it shows the draw-new prompt, so the test waits
        // for that text first.
        AppDriver.waitFor(() -> tips(lock).equals(lock.getString(R.string.draw_new_lock_pattern)));
        draw(patternView(lock), dots);
        lock.findViewById(R.id.activity_pattern_lock_manage_rightbtn).performClick();
        draw(patternView(lock), dots);
        assertEquals(lock.getString(R.string.your_new_secure_card_pattern), tips(lock));
        lock.findViewById(R.id.activity_pattern_lock_manage_rightbtn).performClick();
    }

    /** Draws a pattern through the dots (0-8, row by row) with touch events. */
    private static void draw(PatternPDView v, int... dots) {
        // A view that was never laid out has zero width, so it is measured and laid out at 600 by
        // 600 to give the dots places.
        if (v.getWidth() == 0) {
            v.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
            v.layout(0, 0, 600, 600);
        }
        // Cells are a third of the shorter side and the grid is centred: at 600 by 600 a cell is
        // 200, so dot 5 (column 2, row 1) lands at x = 2.5 * 200 = 500, y = 1.5 * 200 = 300.
        float cell = Math.min(v.getWidth(), v.getHeight()) / 3f;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < dots.length; i++) {
            float x = (v.getWidth() - cell * 3) / 2f + (dots[i] % 3 + 0.5f) * cell;
            float y = (v.getHeight() - cell * 3) / 2f + (dots[i] / 3 + 0.5f) * cell;
            // The first dot starts the gesture and later dots move through it 10 ms apart; an up
            // event 5 ms after the last point ends it.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, action, x, y, 0));
            if (i == dots.length - 1) {
                v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10 + 5, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
    }
}
