/*
 * Drives the app's store and account screens end to end under Robolectric and checks both the
 * screens and the server's State. Each test signs in a numbered test user through AppDriver, taps
 * views and dialogs, and then checks what the screens show and what the in-process server
 * recorded. The private helpers cover the recurring steps: opening a main tab, finding and tapping
 * rows of list dialogs by fragment tag or as the latest dialog, and confirming alerts. They also
 * wait for a text, buy an asset straight through the API and answer a gallery pick with a small
 * file. Coins are granted with giveCoins before a purchase, so prices follow from the balances
 * asserted afterwards. Each test signs in its own number from 600 to 610, so no two tests share a
 * user.
 */
package com.fendaza.baidu.jobs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.fendaza.baidu.AppDriver;
import com.fendaza.baidu.R;
import com.fendaza.baidu.controller.activity.BoughtVideosActivity;
import com.fendaza.baidu.controller.activity.ExpenseDetailActivity;
import com.fendaza.baidu.controller.activity.IdentityAuthActivity;
import com.fendaza.baidu.controller.activity.MemberLevelDescFemaleActivity;
import com.fendaza.baidu.controller.activity.MemberLevelDescMaleActivity;
import com.fendaza.baidu.controller.activity.PayTypeChoiceActivity;
import com.fendaza.baidu.controller.activity.ProfessionAuthFirstActivity;
import com.fendaza.baidu.controller.activity.RecordVideoActivity;
import com.fendaza.baidu.controller.activity.RichBundleActivity;
import com.fendaza.baidu.controller.activity.RichCardActivity;
import com.fendaza.baidu.controller.activity.SecureCardActivity;
import com.fendaza.baidu.controller.activity.UpgradeAccountActivity;
import com.fendaza.baidu.controller.activity.UploadIdAuthActivity;
import com.fendaza.baidu.controller.activity.UploadVideoAuthActivity;
import com.fendaza.baidu.controller.activity.VIPAuthActivity;
import com.fendaza.baidu.controller.activity.VideoAuthActivity;
import com.fendaza.baidu.model.http.api.AssetPurchaseAPI;
import com.fendaza.baidu.model.http.api.StoreVerifyVideoAssetAPI;
import com.fendaza.baidu.pojo.dto.AssetPurchaseMethodParams;
import com.fendaza.baidu.pojo.dto.VerifyVideoAssetMethodParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import backend.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The store, purchases with coins, member levels, verifications, coin log, bought videos. */
@RunWith(RobolectricTestRunner.class)
public class StoreJobsTest {

    /**
     * Looks the user up by country code 86 and the number 13800000000 plus n, so user(600) reads
     * the row for 13800000600.
     */
    private static State.User user(int n) throws Exception {
        return AppDriver.server().state.userByPhone("86", String.valueOf(13800000000L + n));
    }

    /**
     * Signs in user n with the given gender and taps the bottom-bar button tabId on the main
     * activity. It then idles the main looper so the tab's pending work has run before the caller
     * touches its views.
     */
    private static Activity tab(int n, int gender, int tabId) throws Exception {
        Activity main = AppDriver.signIn(n, gender);
        main.findViewById(tabId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** The list dialog shown under the tag, once it is up. */
    private static Dialog listDialog(FragmentActivity a, String tag) {
        // The one-element array lets the lambda keep the fragment it found, since a lambda cannot
        // assign a local variable. The wait holds until the fragment exists, has a dialog and that
        // dialog is showing.
        final DialogFragment[] f = new DialogFragment[1];
        AppDriver.waitFor(() -> (f[0] = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag)) != null
                && f[0].getDialog() != null && f[0].getDialog().isShowing());
        return f[0].getDialog();
    }

    /** Taps a row of the list dialog shown under the tag. */
    private static void pick(FragmentActivity a, String tag, int position) {
        ListView list = (ListView) listDialog(a, tag).findViewById(R.id.options_dialog_listview);
        // performItemClick needs a row view, so one is built from the adapter for that position,
        // and the position also serves as the row id. Idling afterwards lets the click listener
        // and anything it posts run.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String alertMessage() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // Gives null when no alert has been shown or the latest has no message, which lets callers
        // wait with alertMessage() != null.
        return d == null || shadowOf(d).getMessage() == null ? null : shadowOf(d).getMessage().toString();
    }

    /** Taps OK on the latest alert (the app's confirm dialogs). */
    private static void confirm() {
        // Acts on the most recent alert, so it must be called right after the step that opens the
        // confirm dialog.
        AppDriver.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitText(Activity a, TextView v, int resId) {
        // Compares against the resolved string resource, so the wait ends only when the view shows
        // exactly that text, e.g. the buy button switching to already_vip.
        AppDriver.waitFor(() -> v.getText().toString().equals(a.getString(resId)));
    }

    private static void buyAsset(Activity a, String assetId) {
        // Buys an asset through the purchase API directly instead of the store screens, so a test
        // can set up VIP or a card in one step. The tests grant the coins first.
        AssetPurchaseMethodParams p = new AssetPurchaseMethodParams();
        p.asset_id = assetId;
        new AssetPurchaseAPI(a).buy(p);
    }

    /** The gallery answers the photo pick (request 4) with a small image file. */
    private static void pickPhoto(FragmentActivity a, String tag) throws Exception {
        // Row 0 of the photo dialog must open the gallery, which the ACTION_PICK check on the next
        // started intent confirms.
        pick(a, tag, 0);
        Intent gallery = AppDriver.nextStarted();
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        // The nanoTime suffix gives each call its own file name in the app's cache directory.
        File f = new File(a.getCacheDir(), "id-" + System.nanoTime() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(f)) {
            // A four-byte placeholder, written only so that the file exists.
            out.write(new byte[] {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        }
        // Delivers the pick as if the gallery returned RESULT_OK with the file's Uri, which the
        // activity handles in its onActivityResult.
        shadowOf(a).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
    }

    /** A coin pack through Alipay: the order is made, the stand-in answers unpaid, no coins. */
    @Test
    public void buyCoinsWithAlipayStaysUnpaid() throws Exception {
        Activity main = tab(600, 1, R.id.activity_main_shop_bar_rb);
        // gold_0 is the first coin pack; tapping it opens the pay type choice screen.
        main.findViewById(R.id.store_activity_gold_0_linearLayout).performClick();
        PayTypeChoiceActivity pay = AppDriver.follow();
        pay.findViewById(R.id.activity_pay_type_alipay_choice_layout).performClick();
        // The payment result arrives as an alert, so the test waits for a message before reading
        // it.
        AppDriver.waitFor(() -> alertMessage() != null);
        assertEquals("支付已取消", alertMessage());
        // The balance stays 0 because the order was not paid.
        assertEquals(0, user(600).money);
    }

    /** A coin pack by UnionPay: the order's tn goes to the plugin, which answers cancel; no coins. */
    @Test
    public void buyCoinsWithUnionPayIsCancelled() throws Exception {
        Activity main = tab(609, 1, R.id.activity_main_shop_bar_rb);
        main.findViewById(R.id.store_activity_gold_3_linearLayout).performClick();
        PayTypeChoiceActivity pay = AppDriver.follow();
        pay.findViewById(R.id.activity_pay_type_unionpay_choice_layout).performClick();
        Activity plugin = AppDriver.follow();
        // A non-empty tn extra on the started plugin shows the order was created before payment.
        assertTrue(plugin.getIntent().getStringExtra("tn").length() > 0);
        // Results are not passed between the two activities here on their own, so the plugin's
        // result code and intent are handed back to pay by hand.
        shadowOf(pay).receiveResult(plugin.getIntent(), shadowOf(plugin).getResultCode(), shadowOf(plugin).getResultIntent());
        assertEquals("您取消了支付", alertMessage());
        assertEquals(0, user(609).money);
    }

    /** VIP without coins gets the not-enough-coins dialog; with coins it is bought and shown as owned. */
    @Test
    public void buyVipWithCoins() throws Exception {
        Activity main = tab(601, 1, R.id.activity_main_shop_bar_rb);
        main.findViewById(R.id.store_activity_vip_linearLayout).performClick();
        VIPAuthActivity vip = AppDriver.follow();
        Button buy = (Button) vip.findViewById(R.id.activity_vip_auth_buyaction_btn);
        buy.performClick();
        // With a balance of 0, choosing row 0 of the period dialog opens lackOfBalanceDialog
        // instead of buying.
        pick(vip, "vipPeriodDialog", 0);
        Dialog lack = listDialog(vip, "lackOfBalanceDialog");
        assertTrue(((TextView) lack.findViewById(R.id.options_dialog_title_tv)).getText().toString().contains("余额不足"));
        // featureStatus 0 for vip means not bought; after the purchase below it reads 1.
        assertEquals(0, AppDriver.server().state.featureStatus(user(601), "vip"));

        // 600 coins are granted, and the balance of 2 asserted at the end shows that period 0 cost
        // 598.
        AppDriver.server().state.giveCoins(user(601).uid, 600);
        buy.performClick();
        pick(vip, "vipPeriodDialog", 0);
        waitText(vip, buy, R.string.already_vip);
        assertEquals(1, AppDriver.server().state.featureStatus(user(601), "vip"));
        assertEquals(2, user(601).money);
    }

    /** The bundle: one purchase gives the rich and secure cards too, and their screens show them owned. */
    @Test
    public void richBundleGivesEveryCard() throws Exception {
        Activity main = tab(610, 1, R.id.activity_main_shop_bar_rb);
        // Exactly 2998 coins, so the 0 balance afterwards shows the bundle took all of them.
        AppDriver.server().state.giveCoins(user(610).uid, 2998);
        main.findViewById(R.id.store_activity_rich_bundle_layout).performClick();
        RichBundleActivity bundle = AppDriver.follow();
        bundle.findViewById(R.id.activity_rich_bundle_buy_btn).performClick();
        pick(bundle, "ruchBundleDialog", 0);
        // The bundle screen finishes itself after a successful buy, so isFinishing marks the end
        // of the request.
        AppDriver.waitFor(bundle::isFinishing);
        assertEquals(bundle.getString(R.string.buy_rich_bundle_success), ShadowToast.getTextOfLatestToast());
        assertEquals(0, user(610).money);

        // Back on the main activity, the rich and secure card screens are opened to check that the
        // bundle granted them too.
        main.findViewById(R.id.store_activity_rich_card_layout).performClick();
        RichCardActivity rich = AppDriver.follow();
        waitText(rich, (TextView) rich.findViewById(R.id.activity_rich_card_buyaction_btn), R.string.thats_right_you_are_a_richman);
        main.findViewById(R.id.store_activity_secure_card_layout).performClick();
        SecureCardActivity secure = AppDriver.follow();
        TextView secureBtn = (TextView) secure.findViewById(R.id.activity_secure_card_buy_btn);
        // Only the prefix of the secure card button is matched; once the card is owned, the button
        // offers a renewal.
        AppDriver.waitFor(() -> secureBtn.getText().toString().startsWith("续期购买"));
    }

    /** The level follows the points (VIP gives 50, level 1): one heart shown, the next top-up buys coins_l2. */
    @Test
    public void memberLevelShowsPointsLevel() throws Exception {
        Activity main = tab(602, 1, R.id.activity_main_account_bar_rb);
        // 598 coins cover vip.monthly, the same sum used in upgradeAccountFollowsPoints.
        AppDriver.server().state.giveCoins(user(602).uid, 598);
        buyAsset(main, "vip.monthly");
        assertEquals(1, user(602).level);
        main.findViewById(R.id.fragment_personal_level_click_layout).performClick();
        MemberLevelDescMaleActivity level = AppDriver.follow();
        waitText(level, (TextView) level.findViewById(R.id.member_level_right_desc_male_tips01), R.string.you_have_one_heart);
        // At level 1 the 298 top-up is hidden, while the 698 one is offered and leads to the
        // coins_l2 feature.
        assertEquals(View.INVISIBLE, level.findViewById(R.id.member_level_right_desc_male_top_up_298).getVisibility());
        level.findViewById(R.id.member_level_right_desc_male_top_up_698).performClick();
        Intent pay = AppDriver.nextStarted();
        assertEquals(PayTypeChoiceActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("co.fendaza.spoil.coins_l2", pay.getStringExtra("featureId"));
    }

    /** A man pays 298 coins for identity verification, uploads his ID photo, and it goes under review. */
    @Test
    public void identityVerification() throws Exception {
        Activity main = tab(603, 1, R.id.activity_main_shop_bar_rb);
        // 298 coins, exactly the fee, so the balance must drop to 0.
        AppDriver.server().state.giveCoins(user(603).uid, 298);
        main.findViewById(R.id.store_activity_vip_auth_linearLayout).performClick();
        IdentityAuthActivity auth = AppDriver.follow();
        Button btn = (Button) auth.findViewById(R.id.activity_auth_detail_operate_button);
        // Before payment the button reads auth_now, and the first tap opens a confirm dialog that
        // takes the fee.
        waitText(auth, btn, R.string.auth_now);
        btn.performClick();
        confirm();
        // After paying, the same button shows auth_already_pay_tips, and a second tap opens the
        // upload screen.
        waitText(auth, btn, R.string.auth_already_pay_tips);
        assertEquals(0, user(603).money);
        btn.performClick();
        UploadIdAuthActivity upload = AppDriver.follow();
        upload.findViewById(R.id.activity_upload_idauth_operate_button).performClick();
        pickPhoto(upload, "getPhotoDialog");
        AppDriver.waitFor(upload::isFinishing);
        assertEquals(upload.getString(R.string.submit_success), ShadowToast.getTextOfLatestToast());
        // Status 2 for id_verify follows the submitted photo; professionVerification shows status
        // 1 for a paid verification with no upload.
        assertEquals(2, AppDriver.server().state.featureStatus(user(603), "id_verify"));
    }

    /** The store shows a woman video verification free; she opens it, records a clip with the camera and sends it with a photo. */
    @Test
    public void videoVerification() throws Exception {
        // Registers a back camera as id 0 and a front camera as id 1, and gives camera 0 a
        // high-quality camcorder profile for the recorder to use.
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamera.addCameraInfo(1, front);
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_HIGH,
                ShadowCamcorderProfile.createProfile(5, 2, 1, 2, 24, 1800000, 1280, 720, 3, 96000, 44100, 1));
        // User 604 is a woman (gender 2); for her the store shows video verification as free and
        // the identity row as profession verification.
        Activity main = tab(604, 2, R.id.activity_main_shop_bar_rb);
        assertEquals(main.getString(R.string.free), ((TextView) main.findViewById(R.id.activity_store_video_gold)).getText().toString());
        assertEquals(main.getString(R.string.profession_auth),
                ((TextView) main.findViewById(R.id.activity_store_identity_auth_label)).getText().toString());
        main.findViewById(R.id.store_activity_video_auth_linearLayout).performClick();
        VideoAuthActivity auth = AppDriver.follow();
        Button btn = (Button) auth.findViewById(R.id.activity_auth_detail_operate_button);
        waitText(auth, btn, R.string.auth_now);
        btn.performClick();
        UploadVideoAuthActivity upload = AppDriver.follow();

        upload.findViewById(R.id.activity_upload_video_auth_start_record_video_layout).performClick();
        RecordVideoActivity record = AppDriver.follow();
        SurfaceHolder holder = ((SurfaceView) record.findViewById(R.id.activity_record_video_preview_sv)).getHolder();
        // The surface callbacks are invoked by hand so that the activity sets up its camera on
        // this holder.
        record.surfaceCreated(holder);
        // a camera with no preview size for the surface: start does nothing until one is offered
        Camera.Parameters sizes = ((Camera) field(record, "mCamera")).getParameters();
        // Starts the camera's list of supported preview sizes empty for the first surfaceChanged.
        shadowOf(sizes).initSupportedPreviewSizes();
        record.surfaceChanged(holder, 0, 720, 1280);
        record.findViewById(R.id.activity_record_video_start_tv).performClick();
        // mMediaRecorder is read by reflection, and null shows that the start tap did nothing.
        assertEquals(null, field(record, "mMediaRecorder"));
        // Once 1280x720 is added, repeating surfaceChanged gives the activity a size, so the next
        // start tap creates a recorder in the recording state.
        shadowOf(sizes).addSupportedPreviewSize(1280, 720);
        record.surfaceChanged(holder, 0, 720, 1280);
        record.findViewById(R.id.activity_record_video_start_tv).performClick();
        MediaRecorder recorder = (MediaRecorder) field(record, "mMediaRecorder");
        ShadowMediaRecorder shadow = shadowOf(recorder);
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadow.getState());
        // Bytes are written to the recorder's output path so the upload step has a non-empty file.
        try (FileOutputStream out = new FileOutputStream(shadow.getOutputPath())) {
            out.write(new byte[64]);    // what the camera wrote in its 5 seconds
        }
        // Firing the max-duration info event by hand ends the recording as if the time limit had
        // been reached.
        shadow.getInfoListener().onInfo(recorder, MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED, 0);
        record.findViewById(R.id.activity_record_video_ok_btn).performClick();
        // The recorder screen's result is handed back to the upload screen by hand, as with the
        // payment plugin.
        shadowOf(upload).receiveResult(record.getIntent(), shadowOf(record).getResultCode(), shadowOf(record).getResultIntent());
        TextView videoStatus = (TextView) upload.findViewById(R.id.activity_upload_video_auth_start_record_video_status_tv);
        waitText(upload, videoStatus, R.string.upload_success);

        upload.findViewById(R.id.activity_upload_video_auth_start_record_photo_layout).performClick();
        pickPhoto(upload, "getPhotoDialog");
        TextView photoStatus = (TextView) upload.findViewById(R.id.activity_upload_video_auth_start_take_photo_status_tv);
        waitText(upload, photoStatus, R.string.upload_success);
        upload.findViewById(R.id.activity_upload_video_auth_submit_btn).performClick();
        AppDriver.waitFor(upload::isFinishing);
        // After submit, video_verify reads 2 and the user record holds a video file name.
        assertEquals(2, AppDriver.server().state.featureStatus(user(604), "video_verify"));
        assertTrue(user(604).verifyFvideo != null);
    }

    /** A woman reaches profession verification from her level page; the proof goes to the type she picked. */
    @Test
    public void professionVerification() throws Exception {
        Activity main = tab(605, 2, R.id.activity_main_account_bar_rb);
        main.findViewById(R.id.fragment_personal_level_click_layout).performClick();
        MemberLevelDescFemaleActivity level = AppDriver.follow();
        // up_to_02 opens a list dialog without a tag, and row 1 of it leads to the profession
        // verification screen.
        level.findViewById(R.id.member_level_right_desc_female_up_to_02).performClick();
        pickLatest(1);
        ProfessionAuthFirstActivity prof = AppDriver.follow();
        Button student = (Button) prof.findViewById(R.id.activity_profession_auth_first_student_btn);
        Button model = (Button) prof.findViewById(R.id.activity_profession_auth_first_model_btn);
        // Student and model verification are each paid in turn: the button goes from auth_now
        // through a confirm to auth_already_pay_tips.
        for (Button b : new Button[] {student, model}) {
            waitText(prof, b, R.string.auth_now);
            b.performClick();
            confirm();
            waitText(prof, b, R.string.auth_already_pay_tips);
        }
        // A further tap on the paid model button opens the upload screen, while student stays paid
        // without a photo.
        model.performClick();
        UploadIdAuthActivity upload = AppDriver.follow();
        upload.findViewById(R.id.activity_upload_idauth_operate_button).performClick();
        pickPhoto(upload, "getPhotoDialog");
        AppDriver.waitFor(upload::isFinishing);
        // So model_verify ends at 2 while student_verify stays at 1, the paid but not submitted
        // status.
        assertEquals(2, AppDriver.server().state.featureStatus(user(605), "model_verify"));
        assertEquals(1, AppDriver.server().state.featureStatus(user(605), "student_verify"));
    }

    /** The coin log is empty for a new member, then lists a purchase with its sum. */
    @Test
    public void expenseDetailListsSpending() throws Exception {
        Activity main = AppDriver.signIn(606, 1);
        // AppDriver.open starts the activity straight from an intent instead of navigating to it.
        ExpenseDetailActivity empty = AppDriver.open(new Intent(main, ExpenseDetailActivity.class));
        // A new member has no coin log, so the no-logs text becomes visible.
        AppDriver.waitFor(() -> empty.findViewById(R.id.activity_expense_detail_no_logs_tv).getVisibility() == View.VISIBLE);

        AppDriver.server().state.giveCoins(user(606).uid, 600);
        // secure_lock.monthly costs 98, so the log row reads 600-98=502: the balance before, the
        // price and the balance after.
        buyAsset(main, "secure_lock.monthly");
        ExpenseDetailActivity log = AppDriver.open(new Intent(main, ExpenseDetailActivity.class));
        AppDriver.waitFor(() -> AppDriver.texts(log).contains("600-98=502"));
        assertTrue(AppDriver.texts(log).contains("购买保镖卡一个月"));
        // With a log row present, the empty text is GONE, not merely INVISIBLE.
        assertEquals(View.GONE, log.findViewById(R.id.activity_expense_detail_no_logs_tv).getVisibility());
    }

    /** A VIP who bought a woman's verification video sees it listed and plays it. */
    @Test
    public void boughtVideosListsAndPlays() throws Exception {
        State.User her;
        // Builds a woman with a verification photo and video file straight in the server state,
        // which the listing and the play link read later.
        synchronized (AppDriver.server().state) {
            her = AppDriver.server().state.newUser();
            her.gender = 2;
            her.name = "小红";
            her.verifyFname = "vphoto";
            her.verifyFvideo = "vclip.mp4";
        }
        Activity main = AppDriver.signIn(607, 1);
        // 598 for VIP plus 98 for her video, so the balance must end at 0.
        AppDriver.server().state.giveCoins(user(607).uid, 598 + 98);
        buyAsset(main, "vip.monthly");
        VerifyVideoAssetMethodParams p = new VerifyVideoAssetMethodParams();
        p.uid = her.uid;
        // Buys her verification video by uid, after VIP has been bought.
        new StoreVerifyVideoAssetAPI(main).getAsset(p);
        assertEquals(0, user(607).money);

        BoughtVideosActivity videos = AppDriver.open(new Intent(main, BoughtVideosActivity.class));
        AppDriver.waitFor(() -> AppDriver.texts(videos).contains("小红"));
        ListView list = (ListView) videos.findViewById(R.id.activity_bought_videos_listview);
        // Tapping the file name in the first row starts a view intent for the video.
        list.getChildAt(0).findViewById(R.id.bought_video_list_item_fname_layout).performClick();
        Intent play = AppDriver.nextStarted();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        // The URL ends with the stored verifyFvideo name under /videos/.
        assertTrue(play.getDataString().endsWith("/videos/vclip.mp4"));
    }

    /** The upgrade page hides the tasks the points list marks done (VIP) and offers the level's coin pack. */
    @Test
    public void upgradeAccountFollowsPoints() throws Exception {
        Activity main = AppDriver.signIn(608, 1);
        AppDriver.server().state.giveCoins(user(608).uid, 598);
        buyAsset(main, "vip.monthly");
        // MUST_LEVEL is 2, and the quick-upgrade pack checked below is coins_l2, the same pack the
        // level page offers a level-1 member.
        UpgradeAccountActivity up = AppDriver.open(new Intent(main, UpgradeAccountActivity.class)
                .putExtra(UpgradeAccountActivity.MUST_LEVEL, 2));
        View vipRow = up.findViewById(R.id.activity_upgrade_account_vip_click_layout);
        // Once VIP is bought the VIP row hides, identity stays visible and profession is hidden
        // for this man.
        AppDriver.waitFor(() -> vipRow.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, up.findViewById(R.id.activity_upgrade_account_identify_click_layout).getVisibility());
        assertEquals(View.GONE, up.findViewById(R.id.activity_upgrade_account_profession_click_layout).getVisibility());
        up.findViewById(R.id.activity_upgrade_account_quick_upgrade_layout).performClick();
        Intent pay = AppDriver.nextStarted();
        assertEquals("co.fendaza.spoil.coins_l2", pay.getStringExtra("featureId"));
    }

    /** Taps a row of the latest dialog, a list dialog shown without a tag. */
    private static void pickLatest(int position) {
        // Waits until the latest dialog carries the options list, since an earlier dialog may
        // still be the latest when this starts.
        AppDriver.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.options_dialog_listview) != null);
        ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.options_dialog_listview);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads a private field by name through reflection. getDeclaredField does not search
     * superclasses, so the field must be declared on the object's own class.
     */
    private static Object field(Object o, String name) throws Exception {
        java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }
}
