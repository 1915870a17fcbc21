/*
 * Robolectric tests that drive the app's settings, nickname, phone, WeChat-notice, help,
 * account-info and forced-update screens by clicking real views, then check both what the UI shows
 * and what the in-process backend `State` holds. The helpers form the shared path: `openSettings`
 * reaches `SettingActivity` from the main screen, `pick` and `dialogTitle` work the latest list
 * dialog, `type` and `error` read and write text fields, and `cached` reads the member the app
 * stored locally. Each test uses its own member number (500–507), so tests do not collide on the
 * shared server state. Two tests change global state and undo it: `defaultWechat` clears the
 * WeChat system property, and the update test resets `minAppVersion` in a finally block.
 */
package com.fendaza.baidu.jobs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.fendaza.baidu.AppDriver;
import com.fendaza.baidu.R;
import com.fendaza.baidu.controller.activity.AboutFendazaActivity;
import com.fendaza.baidu.controller.activity.AccountInfoActivity;
import com.fendaza.baidu.controller.activity.BindPhoneActivity;
import com.fendaza.baidu.controller.activity.ChangeNickNameActivity;
import com.fendaza.baidu.controller.activity.ChangePhoneActivity;
import com.fendaza.baidu.controller.activity.RegistSecondOriginalActivity;
import com.fendaza.baidu.controller.activity.SettingActivity;
import com.fendaza.baidu.controller.activity.UpdateAppActivity;
import com.fendaza.baidu.controller.activity.UseHelpActivity;
import com.fendaza.baidu.controller.activity.WeChatNotifyActivity;
import com.fendaza.baidu.controller.activity.WebViewActivity;
import com.fendaza.baidu.model.preference.UserModelPreferences;
import com.fendaza.baidu.pojo.UserModel;
import com.fendaza.baidu.pojo.enums.EPhotoLevel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import backend.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings, nickname and phone changes, WeChat notices, help pages, account info, forced update. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    /**
     * Wraps the checked exception from `AppDriver.server()` in an unchecked one, so lambdas passed
     * to `waitFor` and helpers without `throws` can reach the state.
     */
    private static State st() {
        try {
            return AppDriver.server().state;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Looks a member up by a phone derived from n under country code "86"; for example n = 507
     * gives "13800000507", the phone the account-info test expects on screen.
     */
    private static State.User user(int n) {
        return st().userByPhone("86", String.valueOf(13800000000L + n));
    }

    /** From the main screen: the "me" tab, then its profile row, as a member opens the settings. */
    private static SettingActivity openSettings(Activity main) throws Exception {
        // Idles the main looper after switching tabs so the personal fragment's views exist before
        // its profile row is clicked.
        main.findViewById(R.id.activity_main_account_bar_rb).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.fragment_personal_profile_click_layout).performClick();
        SettingActivity s = AppDriver.follow();
        // Returns only once the WeChat toggle is visible, so callers can read the switches without
        // further waiting.
        AppDriver.waitFor(() -> s.findViewById(R.id.activity_user_setting_wechat_notice_toggle).getVisibility() == View.VISIBLE);
        return s;
    }

    /** Picks an item of a list in the dialog shown last. */
    private static void pick(int listId, int position) {
        // Idles first so a dialog posted by the previous click has been shown before it is looked
        // up.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(listId);
        // Uses the position as both the item position and the id; `getChildAt(position)` needs
        // that row to be laid out in the list.
        list.performItemClick(list.getChildAt(position), position, position);
        // Idles again so the item-click handlers, and any dialog they open, run before the caller
        // continues.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The signed-in member as the app has cached it (refreshed after each settings update). */
    private static UserModel cached(Activity a) {
        // Tests poll this with `waitFor` because the cache changes only after the server round
        // trip, which happens asynchronously.
        return UserModelPreferences.getInstance(a).getUserModel();
    }

    /** The title of the list dialog on screen, or null. */
    private static String dialogTitle() {
        shadowOf(Looper.getMainLooper()).idle();
        Dialog d = ShadowDialog.getLatestDialog();
        // Yields null when no dialog was ever shown, when the latest one is dismissed, or when it
        // has no title view. The empty-name test relies on this to prove that no dialog opened.
        TextView title = d == null || !d.isShowing() ? null : (TextView) d.findViewById(R.id.options_dialog_title_tv);
        return title == null ? null : title.getText().toString();
    }

    /**
     * Sets the text directly, with no key events, as validation reads it on the next button click.
     */
    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /**
     * Reads the error that the screen's validation set on the field; null means the field passed.
     */
    private static String error(Activity a, int id) {
        CharSequence e = ((TextView) a.findViewById(id)).getError();
        return e == null ? null : e.toString();
    }

    /** A member who joined through WeChat (no phone), signed in from the start with the WeChat button. */
    private static Activity signInWithWechat(int n, int gender) throws Exception {
        // Builds the member while holding the state's lock, so all fields are filled together.
        synchronized (st()) {
            State.User u = st().newUser();
            u.gender = gender;
            u.name = "微信" + n;
            u.complete = true;
            u.wechatOpenid = "wx-settings-" + n;
        }
        // Put in place before `AppDriver.start()`, with the same openid the member was given.
        System.setProperty("fendaza.wechat.openid", "wx-settings-" + n);
        Activity welcome = AppDriver.start();
        welcome.findViewById(R.id.activity_regist_first_wechat_login_layout).performClick();
        return AppDriver.follow();
    }

    /**
     * Clears the property after every test, so one test's WeChat identity cannot leak into the
     * next.
     */
    @After
    public void defaultWechat() {
        System.clearProperty("fendaza.wechat.openid");
    }

    /** Profile fields and switches go to the server and are shown again after a restart. */
    @Test
    public void editProfileAndSwitchesSurviveRestart() throws Exception {
        // Member 500, gender 1. Each edit below waits on the cached model before the next, so
        // server updates do not overlap.
        SettingActivity s = openSettings(AppDriver.signIn(500, 1));
        State.User u = user(500);
        s.findViewById(R.id.module_user_info_aways_location_layout).performClick();
        // Left list index 1, then right index 0, which the waits and asserts below expect to be 上海
        // / 上海市.
        pick(R.id.two_relation_listview_dialog_left_listview, 1);
        pick(R.id.two_relation_listview_dialog_right_listview, 0);
        AppDriver.waitFor(() -> "上海市".equals(cached(s).location_1));
        s.findViewById(R.id.module_user_info_age_layout).performClick();
        // Age list position 7 corresponds to 25 here, both in the cache and on the server.
        pick(R.id.options_dialog_listview, 7);
        AppDriver.waitFor(() -> Integer.valueOf(25).equals(cached(s).age));
        s.findViewById(R.id.activity_user_setting_new_active_toggle).performClick();
        AppDriver.waitFor(() -> Boolean.FALSE.equals(cached(s).nt_nearby));
        s.findViewById(R.id.activity_user_setting_photo_for_pay_toggle).performClick();
        AppDriver.waitFor(() -> cached(s).photo_level == EPhotoLevel.VIP_ONLY);
        // The server copy is checked only after all cache waits, since the cache is refreshed
        // after each settings update.
        assertEquals(25, u.age);
        assertEquals("上海", u.location0);
        assertEquals("上海市", u.location1);
        assertEquals(false, u.ntNearby);
        assertEquals(1, u.photoLevel);

        // Restarts without signing in again, so the values come back from the stored session and
        // the server rather than from the old activity.
        SettingActivity again = openSettings(AppDriver.start());
        List<String> shown = AppDriver.texts(again);
        assertTrue(shown.toString(), shown.contains("25 岁") && shown.contains("上海") && shown.contains("上海市"));
        assertFalse(((Switch) again.findViewById(R.id.activity_user_setting_new_active_toggle)).isChecked());
        assertTrue(((Switch) again.findViewById(R.id.activity_user_setting_photo_for_pay_toggle)).isChecked());
        // The about-me switch is never touched, so it shows that untouched switches keep their on
        // state.
        assertTrue(((Switch) again.findViewById(R.id.activity_user_setting_about_me_toggle)).isChecked());
    }

    /** The nick card bought with coins, then the new name confirmed and kept by the server. */
    @Test
    public void renameWithNickCardBoughtWithCoins() throws Exception {
        SettingActivity s = openSettings(AppDriver.signIn(501, 1));
        // Coins are granted after settings opened; the rename screen loads its data on its own,
        // hence the progress-bar wait.
        st().giveCoins(user(501).uid, 200);
        s.findViewById(R.id.activity_user_setting_account_name_text).performClick();
        ChangeNickNameActivity c = AppDriver.follow();
        AppDriver.waitFor(() -> c.findViewById(R.id.activity_change_nickname_loading_pb).getVisibility() == View.GONE);
        type(c, R.id.activity_change_nickname_new_name_et, "小明");
        c.findViewById(R.id.activity_change_nickname_confirm_edit_btn).performClick();
        // The first confirm has no nick card, so it offers to buy one; option 0 buys it, then a
        // second dialog asks for confirmation.
        assertEquals(c.getString(R.string.buy_nick_card_tips), dialogTitle());
        pick(R.id.options_dialog_listview, 0);
        AppDriver.waitFor(() -> "确定修改吗？".equals(dialogTitle()));
        pick(R.id.options_dialog_listview, 0);
        AppDriver.waitFor(c::isFinishing);
        assertEquals(c.getString(R.string.nickname_update_success), ShadowToast.getTextOfLatestToast());
        assertEquals("小明", user(501).name);
        // 200 coins given minus 98 leaves 102, which is the card's price as seen from this test.
        assertEquals(102, user(501).money);
        // After the rename, the feature status reads 0.
        assertEquals(0, st().featureStatus(user(501), "nick_card"));
    }

    /** Nickname rules: an empty name is refused on the spot; without coins the purchase offers coins (30004). */
    @Test
    public void renameRefusesEmptyNameAndOffersCoinsWithoutThem() throws Exception {
        Activity main = AppDriver.signIn(502, 2);
        main.findViewById(R.id.activity_main_shop_bar_rb).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.store_activity_change_nickname_layout).performClick();
        ChangeNickNameActivity c = AppDriver.follow();
        AppDriver.waitFor(() -> c.findViewById(R.id.activity_change_nickname_loading_pb).getVisibility() == View.GONE);
        // Two spaces count as empty: the field error appears and no dialog is shown.
        type(c, R.id.activity_change_nickname_new_name_et, "  ");
        c.findViewById(R.id.activity_change_nickname_confirm_edit_btn).performClick();
        assertEquals(c.getString(R.string.input_new_nickname), error(c, R.id.activity_change_nickname_new_name_et));
        assertEquals(null, dialogTitle());

        type(c, R.id.activity_change_nickname_new_name_et, "小红");
        c.findViewById(R.id.activity_change_nickname_confirm_edit_btn).performClick();
        // Option 0 tries to buy the card with no coins; the next dialog title starts with 余额不足
        // instead of a confirmation.
        pick(R.id.options_dialog_listview, 0);
        AppDriver.waitFor(() -> dialogTitle() != null && dialogTitle().startsWith("余额不足"));
        // The default name 会员502 stays, so nothing reached the server.
        assertEquals("会员502", user(502).name);
    }

    /** A new phone with an SMS code; the phone card is bought with coins on the way. */
    @Test
    public void changePhoneWithCodeAndPhoneCard() throws Exception {
        Activity main = AppDriver.signIn(503, 1);
        State.User user503 = user(503);
        st().giveCoins(user503.uid, 200);
        main.findViewById(R.id.activity_main_shop_bar_rb).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.store_activity_change_phone_layout).performClick();
        ChangePhoneActivity c = AppDriver.follow();
        AppDriver.waitFor(() -> c.findViewById(R.id.activity_change_phone_pb).getVisibility() == View.GONE);
        type(c, R.id.activity_change_phone_new_phone_et, "13900000503");
        c.findViewById(R.id.activity_change_phone_get_captcha_tv).performClick();
        // Waits until the backend has recorded an SMS code for the new number; `settle` then lets
        // the client finish handling that response before the code is typed.
        AppDriver.waitFor(() -> st().lastSmsCode("13900000503") != null);
        AppDriver.settle();
        type(c, R.id.activity_change_phone_input_captcha_et, st().lastSmsCode("13900000503"));
        c.findViewById(R.id.activity_change_phone_confirm_edit_btn).performClick();
        // The confirm press first offers the change-phone card, and buying it completes the
        // change.
        assertEquals(c.getString(R.string.buy_change_phone_card_tips), dialogTitle());
        pick(R.id.options_dialog_listview, 0);
        AppDriver.waitFor(c::isFinishing);
        assertEquals(c.getString(R.string.phone_change_success), ShadowToast.getTextOfLatestToast());
        assertEquals("13900000503", user503.mp);
        // Again 200 − 98 = 102 coins remain after the card purchase.
        assertEquals(102, user503.money);
    }

    /** A WeChat member binds a phone; an empty phone and an empty code are refused first. */
    @Test
    public void bindPhoneRefusesEmptyFieldsThenBindsWithCode() throws Exception {
        Activity main = signInWithWechat(504, 2);
        // Opened by intent, as a WeChat member has no phone to change through the shop.
        BindPhoneActivity b = AppDriver.open(new Intent(main, BindPhoneActivity.class));
        b.findViewById(R.id.activity_change_phone_confirm_edit_btn).performClick();
        // With both fields empty, only the phone error is checked first.
        assertEquals(b.getString(R.string.input_new_phone_num), error(b, R.id.activity_change_phone_new_phone_et));
        type(b, R.id.activity_change_phone_new_phone_et, "13900000504");
        b.findViewById(R.id.activity_change_phone_confirm_edit_btn).performClick();
        assertEquals(b.getString(R.string.input_captcha), error(b, R.id.activity_change_phone_input_captcha_et));
        // Neither refusal created a binding on the server.
        assertEquals(null, st().userByPhone("86", "13900000504"));

        b.findViewById(R.id.activity_change_phone_get_captcha_tv).performClick();
        AppDriver.waitFor(() -> st().lastSmsCode("13900000504") != null);
        AppDriver.settle();
        type(b, R.id.activity_change_phone_input_captcha_et, st().lastSmsCode("13900000504"));
        b.findViewById(R.id.activity_change_phone_confirm_edit_btn).performClick();
        AppDriver.waitFor(b::isFinishing);
        // The WeChat member is now found under the new phone, by the name it joined with.
        assertEquals("微信504", st().userByPhone("86", "13900000504").name);
    }

    /**
     * A WeChat member turns WeChat notices on; the bind page checks after the member follows the
     * service account in WeChat, and leaving by the top-left arrow keeps the switch on.
     */
    @Test
    public void wechatNoticesBindAndStayOn() throws Exception {
        SettingActivity s = openSettings(signInWithWechat(505, 1));
        Switch wechat = (Switch) s.findViewById(R.id.activity_user_setting_wechat_notice_toggle);
        // A fresh WeChat member starts with notices off.
        assertFalse(wechat.isChecked());
        wechat.performClick();
        // The toggle starts the bind page; the test opens that intent itself and keeps it to hand
        // the result back later.
        Intent started = AppDriver.nextStarted();
        WeChatNotifyActivity w = AppDriver.open(started);
        // The first automatic check fails because the member does not yet follow the service
        // account.
        AppDriver.waitFor(() -> w.getString(R.string.bind_wechat_fail).equals(ShadowToast.getTextOfLatestToast()));

        // Makes the backend count this openid as a follower, so the manual check below succeeds.
        assertTrue(st().followWechatMp("wx-settings-505"));
        w.findViewById(R.id.activity_wechat_notify_check_click_tv).performClick();
        AppDriver.waitFor(() -> w.getString(R.string.bind_wechat_success).equals(ShadowToast.getTextOfLatestToast()));
        w.findViewById(R.id.module_activity_title_image_left).performClick();
        assertTrue(w.isFinishing());
        // A cancel carries no data back: the bind result must stay the answer.
        assertEquals(Activity.RESULT_OK, shadowOf(w).getResultCode());
        // Passes the bind page's result back to settings by hand under the original intent, then
        // idles so the switch updates.
        shadowOf(s).receiveResult(started, Activity.RESULT_OK, shadowOf(w).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(wechat.isChecked());

        // The on state comes back after a restart, so it was stored rather than only shown.
        SettingActivity again = openSettings(AppDriver.start());
        assertTrue(((Switch) again.findViewById(R.id.activity_user_setting_wechat_notice_toggle)).isChecked());
    }

    /** Help, the about page and its agreement page load their addresses in the app's WebViews. */
    @Test
    public void helpAboutAndAgreementPagesLoad() throws Exception {
        SettingActivity s = openSettings(AppDriver.signIn(506, 2));
        s.findViewById(R.id.activity_user_setting_help_button).performClick();
        UseHelpActivity help = AppDriver.follow();
        // The help page loads a fixed FAQ address into its WebView.
        assertEquals("http://m.petapp.example/api/faq/home",
                shadowOf((WebView) help.findViewById(R.id.activity_use_help_webview)).getLastLoadedUrl());

        s.findViewById(R.id.activity_user_setting_about_button).performClick();
        AboutFendazaActivity about = AppDriver.follow();
        // The about page shows the version text "版本 3.5", the version the update test assumes is
        // too old.
        assertTrue(AppDriver.texts(about).contains("版本 3.5"));
        about.findViewById(R.id.activity_about_agreement_tv).performClick();
        WebViewActivity page = AppDriver.follow();
        assertTrue(AppDriver.texts(page).contains(page.getString(R.string.regist_user_agreement)));
        // The agreement link loads the same privacy address that the registration screen exposes
        // as a constant.
        assertEquals(RegistSecondOriginalActivity.URL_PRIVACY,
                shadowOf((WebView) page.findViewById(R.id.activity_web_view_webview)).getLastLoadedUrl());
    }

    /** Account info shows the member's account as the server has it now. */
    @Test
    public void accountInfoShowsTheServersAccount() throws Exception {
        SettingActivity s = openSettings(AppDriver.signIn(507, 1));
        // Coins are given after settings is open, so the 300 on screen must come from a fresh
        // server request, not a cached model.
        st().giveCoins(user(507).uid, 300);
        s.findViewById(R.id.activity_user_setting_accountinfo_button).performClick();
        AccountInfoActivity info = AppDriver.follow();
        TextView text = (TextView) info.findViewById(R.id.activity_account_info_tv);
        AppDriver.waitFor(() -> text.getText().toString().contains("金币：300"));
        // The ID, nickname and phone lines appear in this order, separated by newlines.
        assertTrue(text.getText().toString(), text.getText().toString().contains("ID：" + user(507).uid + "\n昵称：会员507\n手机号：13800000507"));
    }

    /** A version the server no longer serves opens the update, which downloads and unpacks the server's package. */
    @Test
    public void tooOldVersionOpensUpdateThatDownloadsAndUnpacks() throws Exception {
        // Raises the server's minimum above the app's version, so start-up lands on the update
        // screen instead of the welcome screen.
        st().minAppVersion = "3.6";
        try {
            Activity a = AppDriver.start();
            assertTrue(a.getClass().getName(), a instanceof UpdateAppActivity);
            a.findViewById(R.id.activity_update_app_download_btn).performClick();
            final Intent[] install = new Intent[1];
            // A one-element array lets the lambda keep the intent it polls for; it waits until the
            // download has finished and an install view is started.
            AppDriver.waitFor(() -> (install[0] = AppDriver.nextStarted()) != null);
            assertEquals(Intent.ACTION_VIEW, install[0].getAction());
            File apk = new File(install[0].getData().getPath());
            assertEquals("fendaza-3.6.apk", apk.getName());
            // The package is expected inside a directory named "unpacked" and to exist on disk.
            assertEquals("unpacked", apk.getParentFile().getName());
            assertTrue(apk.exists());
        } finally {
            // Reset in finally because the state is shared with every later test, even when an
            // assertion fails.
            st().minAppVersion = null;
        }
    }
}
