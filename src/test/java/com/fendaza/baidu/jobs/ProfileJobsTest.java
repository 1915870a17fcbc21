/*
 * Exercises the profile screens under Robolectric against the server AppDriver runs: another
 * member's page, one's own timeline, the album, photo preview, voice recording, Q&A, friends, the
 * blacklist and the mask tool. Data is seeded directly into State under its lock, including
 * members, photos, stored files and answers. The app is then driven through its views, and the
 * outcome is checked in State or on screen. Images on the server are single colours, so
 * shownColour can tell which one a view holds from its centre pixel, and pickPicture answers the
 * app's gallery request with a colour-filled file. Audio is faked with Robolectric's
 * ShadowMediaPlayer and a tone source for ShadowAudioRecord.
 */
package com.fendaza.baidu.jobs;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.fendaza.baidu.AppDriver;
import com.fendaza.baidu.R;
import com.fendaza.baidu.controller.activity.AnswerQuActivity;
import com.fendaza.baidu.controller.activity.BlackListManageActivity;
import com.fendaza.baidu.controller.activity.FriendsActivity;
import com.fendaza.baidu.controller.activity.ImageCropActivity;
import com.fendaza.baidu.controller.activity.InviteFriendsActivity;
import com.fendaza.baidu.controller.activity.MaskActivity;
import com.fendaza.baidu.controller.activity.MyTimeLineActivity;
import com.fendaza.baidu.controller.activity.PhotoAlbumActivity;
import com.fendaza.baidu.controller.activity.PreviewPageImgActivity;
import com.fendaza.baidu.controller.activity.QAListActivity;
import com.fendaza.baidu.controller.activity.RecordAudio4IntroActivity;
import com.fendaza.baidu.controller.activity.UserTimeLineActivity;
import com.fendaza.baidu.model.http.parseutils.PostModelParserUtil;
import com.fendaza.baidu.model.preference.ContentsPreference;
import com.fendaza.baidu.pojo.PostModel;
import com.fendaza.baidu.view.adapter.UserPostsListAdapter;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

import backend.State;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.fendaza.baidu.AppDriver.back;
import static com.fendaza.baidu.AppDriver.choose;
import static org.robolectric.Shadows.shadowOf;

/** Profiles, the photo album, photo preview, the voice introduction, Q&A, friends, blacklist, mask. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {

    /** Another member, known to the stand-in only (phone 13800000000 + n); never signed in, so no lastlogin. */
    private static State.User member(int n, int gender) throws Exception {
        // The State is shared with the server's threads, so the user is created and filled in
        // under its lock; n = 408, for example, gives the phone "13800000408".
        State st = AppDriver.server().state;
        synchronized (st) {
            State.User u = st.newUser();
            u.areacode = "86";
            u.mp = String.valueOf(13800000000L + n);
            u.gender = gender;
            u.name = "会员" + n;
            u.complete = true;
            return u;
        }
    }

    /**
     * Finds a member by the same phone rule; tests use it for members made by AppDriver.signIn(n,
     * ...).
     */
    private static State.User user(int n) throws Exception {
        return AppDriver.server().state.userByPhone("86", String.valueOf(13800000000L + n));
    }

    /** A solid-colour PNG stored in the stand-in under key, as an upload would leave it. */
    private static void storeImage(String key, int rgb) throws Exception {
        // Built with java.awt and ImageIO on the JVM, not with Android's Bitmap, giving an 8x8 PNG
        // in which every pixel is rgb.
        BufferedImage img = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 8; x++) {
            for (int y = 0; y < 8; y++) {
                img.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        State st = AppDriver.server().state;
        // Stored under the State lock like the other seeded data, since the server reads files on
        // its own threads.
        synchronized (st) {
            st.files.put(key, new State.StoredFile("image/png", out.toByteArray()));
        }
    }

    /** The colour an ImageView shows once its image has come from the stand-in (0 while none). */
    private static int shownColour(ImageView v) {
        // Returns 0 while the view holds no bitmap drawable, which is why the tests use non-black
        // colours.
        if (!(v.getDrawable() instanceof BitmapDrawable)) {
            return 0;
        }
        Bitmap bm = ((BitmapDrawable) v.getDrawable()).getBitmap();
        // Takes the centre pixel with alpha dropped, so 0xff3366cc becomes 0x3366cc, the value
        // that was passed to storeImage.
        return bm.getPixel(bm.getWidth() / 2, bm.getHeight() / 2) & 0xffffff;
    }

    /** Taps the feed row of the given member on the home tab. */
    private static <T extends Activity> T openFromFeed(Activity main, State.User who) throws Exception {
        ListView list = main.findViewById(R.id.module_home_pager_item_listview);
        // Waits for the name among the activity's texts first, so the adapter holds the feed
        // before it is searched.
        AppDriver.waitFor(() -> AppDriver.texts(main).contains(who.name));
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            // Rows are matched by the post's user id rather than by text, and only PostModel items
            // are considered.
            if (item instanceof PostModel && ((PostModel) item).user.userId == who.uid) {
                // The click passes a null view and id 0; the position alone picks the post.
                list.performItemClick(null, i, 0);
                return AppDriver.follow();
            }
        }
        throw new AssertionError("not in the feed: " + who.name);
    }

    /** Answers the picker the app opened (gallery) with a picture file, as the gallery app would. */
    private static void pickPicture(Activity caller, int rgb) throws Exception {
        // Takes the next activity started for a result, which must be a pick action; the same
        // intent is used when returning the result.
        Intent pick = shadowOf(caller).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The file name carries the colour in hex, so 0xcc3333 gives "picked-cc3333.png" and each
        // colour gets its own file.
        File f = new File(caller.getCacheDir(), "picked-" + Integer.toHexString(rgb) + ".png");
        Bitmap bm = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        // OR-ing with 0xff000000 makes the colour opaque, so shownColour later reads back rgb.
        bm.eraseColor(0xff000000 | rgb);
        try (FileOutputStream out = new FileOutputStream(f)) {
            bm.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(caller).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screen the account tab's cell opens. */
    private static <T extends Activity> T fromAccountTab(Activity main, int cell) throws Exception {
        // Switches to the account tab and lets it load before the cell is tapped.
        main.findViewById(R.id.activity_main_account_bar_rb).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(cell).performClick();
        return AppDriver.follow();
    }

    /** A man opens a woman's profile from the feed: detail, Q&A, her photos; he likes one. */
    @Test
    public void anotherUsersProfile() throws Exception {
        State.User her = member(401, 2);
        State st = AppDriver.server().state;
        // Seeds her age, an answer, a photo used as her avatar and a voice file, all before he
        // signs in.
        synchronized (st) {
            her.age = 24;
            her.answers.put(1, 12);
            st.addPhoto(her, "p401.png", false);
            her.fname = "p401.png";
            her.faudio = "v401.mp3";
            st.files.put("v401.mp3", new State.StoredFile("audio/mpeg", new byte[] {7, 7, 7}));
        }
        storeImage("p401.png", 0x3366cc);
        AppDriver.signIn(400, 1);
        synchronized (st) {
            user(400).level = 1;  // a one-heart member may like photos; the app learns it on its next start
        }
        Activity main = AppDriver.start();
        UserTimeLineActivity profile = openFromFeed(main, her);
        AppDriver.waitFor(() -> AppDriver.texts(profile).contains("第一次约会你更喜欢去哪里？"));
        assertTrue(AppDriver.texts(profile).contains("24岁"));
        // The string answer_then_lookup must appear on the page along with her question.
        assertTrue(AppDriver.texts(profile).contains(profile.getString(R.string.answer_then_lookup)));
        // her voice introduction is fetched ahead of play, from the stand-in whatever CDN host the page names
        ContentsPreference files = ContentsPreference.getInstance(profile);
        // Her voice file is looked up in the local cache under this full URL; the cached copy must
        // hold the three bytes stored above.
        String voice = "https://cdn.media.example/audios/v401.mp3";
        AppDriver.waitFor(() -> files.getNetFileLocalPath(voice) != null);
        assertArrayEquals(new byte[] {7, 7, 7}, Files.readAllBytes(new File(files.getNetFileLocalPath(voice)).toPath()));
        ImageView avatar = profile.findViewById(R.id.master_refresh_listview_head_avator_image);
        // The avatar must come to show the 0x3366cc picture stored as p401.png.
        AppDriver.waitFor(() -> shownColour(avatar) == 0x3366cc);
        GridView photos = profile.findViewById(R.id.user_photo_page_gridview);
        // One photo was added, so the grid has exactly one cell.
        assertEquals(1, photos.getAdapter().getCount());
        photos.getAdapter().getView(0, null, photos).findViewById(R.id.grid_photo_item_photo_img).performClick();
        PreviewPageImgActivity preview = AppDriver.follow();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));  // the low-res placeholder shows for 1 s
        preview.findViewById(R.id.activity_preview_image_like_imgbtn).performClick();
        int me = user(400).uid;
        // The like is checked on the server: the first photo's likes must come to include his uid.
        AppDriver.waitFor(() -> st.photosOf(her.uid, false).get(0).likes.contains(me));

        // a date post that came without its activity still gets a row on a profile
        PostModel bare = PostModelParserUtil.parse(new JSONObject("{\"id\": 1, \"title\": \"周末\"}"));
        // The adapter is built directly with a one-item list and nulls for its other arguments,
        // then asked for its only row.
        View row = new UserPostsListAdapter(profile, Collections.singletonList(bare), null, null, false, null).getView(0, null, null);
        assertEquals(profile.getString(R.string.no_limit_time),
                ((TextView) row.findViewById(R.id.module_user_posts_item_freetime_tv)).getText().toString());
    }

    /** My profile: header, the voice introduction plays; a new avatar through crop and upload. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)  // ImageView.setImageURI decodes through ImageDecoder
    public void myProfileAvatarAndVoice() throws Exception {
        List<MediaPlayer> played = new ArrayList<>();
        // Every data source reports a length of 2000 ms, and each MediaPlayer created is recorded
        // so the last one can be inspected.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> played.add(player));
        Activity main = AppDriver.signIn(402, 1);
        State st = AppDriver.server().state;
        State.User me = user(402);
        synchronized (st) {
            me.faudio = "v402.mp3";
            me.faudioDuration = 7;
            // The duration 7 must appear on the page as "7'".
            st.files.put("v402.mp3", new State.StoredFile("audio/mpeg", new byte[] {1, 2, 3}));
        }
        MyTimeLineActivity mine = fromAccountTab(main, R.id.fragment_personal_home_click_layout);
        AppDriver.waitFor(() -> AppDriver.texts(mine).contains("7'"));
        assertTrue(AppDriver.texts(mine).contains("会员402"));

        ImageView play = mine.findViewById(R.id.user_stuff_page_audio_oval_play_img);
        play.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The last player created is the one the play tap started.
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(played.get(played.size() - 1)).getState());
        // Three seconds is longer than the 2000 ms length, so playback has finished by the check
        // below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(R.drawable.play_audio_btn, play.getTag(R.id.playImageViewSrcKey));  // played to its end

        mine.findViewById(R.id.master_refresh_listview_head_avator_image).performClick();
        choose(mine.getString(R.string.local_album));
        // The gallery answers with a green picture, and the crop page then opens on it.
        pickPicture(mine, 0x22aa44);
        ImageCropActivity crop = AppDriver.follow();
        crop.findViewById(R.id.module_activity_title_button_right_layout).performClick();
        back(mine, crop);
        // After the crop, the upload must set his fname on the server, and the file must be stored
        // under that key.
        AppDriver.waitFor(() -> me.fname != null && !"".equals(me.fname));
        assertTrue(st.files.containsKey(me.fname));
    }

    /** My album: add a photo (upload, posts/photo/add), it comes back; set cover, avatar, banner; delete. */
    @Test
    public void photoAlbum() throws Exception {
        Activity main = AppDriver.signIn(403, 1);
        State st = AppDriver.server().state;
        State.User me = user(403);
        PhotoAlbumActivity album = fromAccountTab(main, R.id.fragment_personal_gallery_click_layout);
        GridView grid = album.findViewById(R.id.activity_photo_album_open_gridview);
        AppDriver.waitFor(() -> grid.getAdapter().getCount() == 1);  // just the "+" cell
        grid.performItemClick(null, 0, 0);
        choose(album.getString(R.string.local_album));
        pickPicture(album, 0xcc3333);
        // The upload adds a second cell and leaves the upload_success toast.
        AppDriver.waitFor(() -> grid.getAdapter().getCount() == 2);
        assertEquals(album.getString(R.string.upload_success), ShadowToast.getTextOfLatestToast());
        // The uploaded photo is the first one photosOf returns, and it must not be marked secret.
        State.Photo photo = st.photosOf(me.uid, true).get(0);
        assertFalse(photo.secret);
        ImageView shown = grid.getAdapter().getView(0, null, grid).findViewById(R.id.photo_album_grid_item_img);
        // The first cell must show the red picture once it has loaded from the server.
        AppDriver.waitFor(() -> shownColour(shown) == 0xcc3333);

        String[] actions = {"设为相册封面", "设为个人头像", "设为主页背景"};
        // Each action reopens the long-press menu on the first cell.
        for (String action : actions) {
            grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
            choose(action);
        }
        // The banner is the last action taken, so waiting for bgFname also covers the two earlier
        // actions, which are checked next.
        AppDriver.waitFor(() -> photo.fname.equals(me.bgFname));
        assertEquals(1, photo.stick);
        assertEquals(photo.fname, me.fname);
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
        choose("删除");
        // Deleting leaves only the plus cell in the grid and no photo on the server.
        AppDriver.waitFor(() -> grid.getAdapter().getCount() == 1 && st.photosOf(me.uid, true).isEmpty());
    }

    /** Preview my photos full screen: pages, the image from the stand-in; a tap closes it. */
    @Test
    public void previewPhotos() throws Exception {
        Activity main = AppDriver.signIn(404, 1);
        State st = AppDriver.server().state;
        synchronized (st) {
            // apply is set to 1 on both photos before they are listed.
            st.addPhoto(user(404), "p404a.png", false).apply = 1;
            st.addPhoto(user(404), "p404b.png", false).apply = 1;
        }
        storeImage("p404a.png", 0x884422);
        storeImage("p404b.png", 0x228844);
        PhotoAlbumActivity album = fromAccountTab(main, R.id.fragment_personal_gallery_click_layout);
        GridView grid = album.findViewById(R.id.activity_photo_album_open_gridview);
        // The grid has three cells: the plus cell and the two photos.
        AppDriver.waitFor(() -> grid.getAdapter().getCount() == 3);
        grid.performItemClick(null, 1, 1);  // the older photo, p404a
        PreviewPageImgActivity preview = AppDriver.follow();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The count label must read "2".
        assertEquals("2", ((TextView) preview.findViewById(R.id.activity_preview_image_count)).getText().toString());
        ViewPager pager = preview.findViewById(R.id.activity_preview_image_viewpager);
        ImageView[] page = new ImageView[1];
        // A ViewPager keeps neighbouring pages as children, so every child is searched for the
        // page showing 0x884422, the tapped photo.
        AppDriver.waitFor(() -> {
            for (int i = 0; i < pager.getChildCount(); i++) {
                page[0] = pager.getChildAt(i).findViewById(R.id.module_zoom_image_item_zoomimage);
                if (page[0] != null && shownColour(page[0]) == 0x884422) {
                    return true;
                }
            }
            return false;
        });
        // A down and an up at the same point, 50 ms apart, make a tap, which must close the
        // preview.
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0);
        MotionEvent up = MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 10, 10, 0);
        page[0].dispatchTouchEvent(down);
        page[0].dispatchTouchEvent(up);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(preview.isFinishing());
    }

    /** The microphone: a 440 Hz tone, delivered at the pace a 16 kHz recorder reads it. */
    private static final ShadowAudioRecord.AudioRecordSource TONE = new ShadowAudioRecord.AudioRecordSource() {
        // Counts samples across calls so the tone keeps its phase from one read to the next;
        // because the source is static, the count also carries over between tests.
        private long sample;

        @Override
        public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
            for (int i = 0; i < size; i++, sample++) {
                // Sample s is 8000 * sin(2π * 440 * s / 16000), a 440 Hz sine at 16 kHz whose peak
                // of 8000 stays well inside the short range.
                data[offset + i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * sample / 16000));
            }
            try {
                // At 16 kHz, 16 samples take 1 ms, so a read of 1600 samples sleeps 100 ms;
                // integer division makes the sleep 0 for reads under 16 samples.
                Thread.sleep(size / 16);
            } catch (InterruptedException e) {
                // Restores the interrupt flag so the recorder's thread can still see it.
                Thread.currentThread().interrupt();
            }
            return size;
        }
    };

    /** Record a voice introduction for 5 s, stop, save: uploaded, and the server is told 5 s. */
    @Test
    public void recordVoiceIntroduction() throws Exception {
        // The tone source must be set before the recording page opens.
        ShadowAudioRecord.setSource(TONE);
        Activity main = AppDriver.signIn(405, 1);
        State.User me = user(405);
        MyTimeLineActivity mine = fromAccountTab(main, R.id.fragment_personal_audio_click_layout);
        View recordCell = mine.findViewById(R.id.user_stuff_page_record_voice_click_layout);
        // Waits until the cell is visible and has a click listener, since the page wires it up
        // after loading.
        AppDriver.waitFor(() -> recordCell.getVisibility() == View.VISIBLE && recordCell.hasOnClickListeners());
        recordCell.performClick();
        RecordAudio4IntroActivity record = AppDriver.follow();
        Button start = record.findViewById(R.id.activity_record_audio_introduce_start_record_btn);
        start.performClick();
        AppDriver.waitFor(() -> record.getString(R.string.over).contentEquals(start.getText()));  // 5 s recorded
        // A second tap on the same button stops the recording.
        start.performClick();
        record.findViewById(R.id.activity_record_audio_introduce_ok_btn).performClick();
        AppDriver.waitFor(record::isFinishing);
        // The server must be told 5 seconds, and it must hold an upload of more than 1000 bytes.
        assertEquals(5, me.faudioDuration);
        assertTrue(AppDriver.server().state.files.get(me.faudio).bytes.length > 1000);
        back(mine, record);
        AppDriver.waitFor(() -> AppDriver.texts(mine).contains("5'"));
    }

    /** Answer all questions (each tap submits and moves on); then the list shows my answers. */
    @Test
    public void answerQuestionsThenSeeAnswers() throws Exception {
        Activity main = AppDriver.signIn(406, 2);
        State.User me = user(406);
        AnswerQuActivity qa = fromAccountTab(main, R.id.fragment_personal_qa_click_layout);
        TextView question = qa.findViewById(R.id.activity_answer_qu_question_tv);
        LinearLayout options = qa.findViewById(R.id.activity_answer_qu_options_layout);
        // Loops until the page finishes; each round answers one question.
        for (int answered = 0; !qa.isFinishing(); answered++) {
            final int n = answered;
            // A round starts once the server holds n answers and the next question's options are
            // built, or once the page has finished.
            AppDriver.waitFor(() -> qa.isFinishing() || me.answers.size() == n && options.getChildCount() > 0);
            if (qa.isFinishing()) {
                break;
            }
            String asked = question.getText().toString();
            options.getChildAt(0).performClick();  // the first option
            // Idles 500 ms per poll until the question text changes or the page finishes.
            AppDriver.waitFor(() -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));  // the slide to the next one
                return qa.isFinishing() || !asked.contentEquals(question.getText());
            });
        }
        // Eight answers are expected in all, and no_more_questions must be the last toast before
        // the list page follows.
        assertEquals(8, me.answers.size());
        assertEquals(qa.getString(R.string.no_more_questions), ShadowToast.getTextOfLatestToast());
        QAListActivity list = AppDriver.follow();
        AppDriver.waitFor(() -> AppDriver.texts(list).contains("你能接受异地恋吗？"));
        assertTrue(AppDriver.texts(list).contains("能"));  // my answer to it
    }

    /** Friends: customer service and my registered phone contacts; search by name; invite friends. */
    @Test
    public void friendsSearchAndInvite() throws Exception {
        State.User her = member(408, 2);
        AppDriver.signIn(407, 1);
        synchronized (AppDriver.server().state) {
            user(407).contacts.add(State.phoneKey("86", her.mp));  // what the contacts upload left
        }
        // The page is opened directly, with the application as context.
        FriendsActivity friends = AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), FriendsActivity.class));
        AppDriver.waitFor(() -> AppDriver.texts(friends).contains("会员408"));
        assertTrue(AppDriver.texts(friends).contains("客服"));
        EditText search = friends.findViewById(R.id.activity_friends_search_edittext);
        search.setText("408");
        // The search runs on the IME search action.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Searching "408" must drop the 客服 row and keep 会员408.
        AppDriver.waitFor(() -> !AppDriver.texts(friends).contains("客服"));
        assertTrue(AppDriver.texts(friends).contains("会员408"));
        search.setText("没有这个人");  // no match: the old rows go
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppDriver.waitFor(() -> !AppDriver.texts(friends).contains("会员408"));

        friends.findViewById(R.id.activity_friends_title_invite_img).performClick();
        InviteFriendsActivity invite = AppDriver.follow();
        String text = ((TextView) invite.findViewById(R.id.activity_invite_friends_content_tv)).getText().toString();
        assertFalse(text.isEmpty());
        invite.findViewById(R.id.activity_invite_friends_share_btn).performClick();
        // The share button starts a chooser whose EXTRA_INTENT is the send intent; its text must
        // equal the invitation text shown on the page.
        Intent chooser = shadowOf(invite).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(text, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** The blacklist shows whom I blocked; the switch unblocks and blocks again; a row reused for another member blocks nobody. */
    @Test
    public void blacklistUnblockAndBlock() throws Exception {
        State.User her = member(410, 2);
        State.User other = member(411, 2);
        AppDriver.signIn(409, 1);
        State.User me = user(409);
        synchronized (AppDriver.server().state) {
            me.blacklist.add(her.uid);
            me.blacklist.add(other.uid);
        }
        BlackListManageActivity black = AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), BlackListManageActivity.class));
        ListView list = black.findViewById(R.id.activity_blacklist_manage_listview);
        // Both blocked members are listed, and the first row is 会员410.
        AppDriver.waitFor(() -> list.getAdapter().getCount() == 2);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("会员410", ((TextView) row.findViewById(R.id.black_list_manage_list_item_name_tv)).getText().toString());
        Switch ban = row.findViewById(R.id.black_list_manage_list_item_ban_switch);
        assertTrue(ban.isChecked());
        // Unchecking unblocks her on the server and shows the ban_cancel string followed by
        // ":会员410".
        ban.setChecked(false);
        AppDriver.waitFor(() -> !me.blacklist.contains(her.uid));
        AppDriver.waitFor(() -> (black.getString(R.string.ban_cancel) + ":会员410").equals(ShadowToast.getTextOfLatestToast()));
        ban.setChecked(true);
        AppDriver.waitFor(() -> me.blacklist.contains(her.uid));
        ban.setChecked(false);  // unblocked again; her row, reused for the other member, blocks nobody by being shown
        AppDriver.waitFor(() -> !me.blacklist.contains(her.uid));
        // Rebinds the same row view to the second member. Unchecking its switch afterwards must
        // unblock only 会员411, and she stays unblocked.
        list.getAdapter().getView(1, row, list);
        ban.setChecked(false);
        AppDriver.waitFor(() -> !me.blacklist.contains(other.uid));
        assertFalse(me.blacklist.contains(her.uid));
    }

    /** A mask over my photo: put on, next: the masked picture is written and handed back; an unreadable photo is refused and the page stays. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)  // an unreadable photo decodes to nothing
    public void maskOverPhoto() throws Exception {
        File unreadable = new File(RuntimeEnvironment.getApplication().getCacheDir(), "unreadable.png");
        // Three bytes that no image decoder accepts.
        Files.write(unreadable.toPath(), new byte[] {1, 2, 3});
        MaskActivity broken = AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), MaskActivity.class)
                .putExtra("sourcePhotoPath", unreadable.getPath()).putExtra("userGender", 2));
        broken.findViewById(R.id.activity_mask_eyeshade_icon_layout).performClick();
        broken.findViewById(R.id.activity_mask_next_tv).performClick();
        // With an unreadable photo the mask step shows this toast, and the page must stay open.
        AppDriver.waitFor(() -> "图片处理出错，请去掉面具再试".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(broken.isFinishing());

        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "me.png");
        // A 60x80 photo; the masked result must keep its width of 60.
        Bitmap bm = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888);
        bm.eraseColor(0xff3399ff);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bm.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MaskActivity.class)
                .putExtra("sourcePhotoPath", photo.getPath()).putExtra("userGender", 2);
        MaskActivity mask = AppDriver.open(intent);
        mask.findViewById(R.id.activity_mask_eyeshade_icon_layout).performClick();
        // Choosing the eyeshade shows the mask image over the photo.
        assertEquals(View.VISIBLE, mask.findViewById(R.id.activity_mask_maskcontent_img).getVisibility());
        mask.findViewById(R.id.activity_mask_next_tv).performClick();
        AppDriver.waitFor(mask::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(mask).getResultCode());
        // The maskPhotoPath extra of the result intent names the written file, which is decoded
        // here.
        String masked = shadowOf(mask).getResultIntent().getStringExtra("maskPhotoPath");
        Bitmap out = BitmapFactory.decodeFile(masked);
        assertEquals(60, out.getWidth());
    }

    /** A member without a heart (level 0) may not like photos: told so, nothing is sent. */
    @Test
    public void noHeartMemberCannotLike() throws Exception {
        State.User her = member(412, 2);
        State st = AppDriver.server().state;
        synchronized (st) {
            // Only her photo is seeded; the viewer is signed in with no level set.
            st.addPhoto(her, "p412.png", false);
        }
        UserTimeLineActivity profile = openFromFeed(AppDriver.signIn(411, 1), her);
        GridView photos = profile.findViewById(R.id.user_photo_page_gridview);
        // The adapter may only be set after loading, so it is checked for null first.
        AppDriver.waitFor(() -> photos.getAdapter() != null && photos.getAdapter().getCount() == 1);
        photos.getAdapter().getView(0, null, photos).findViewById(R.id.grid_photo_item_photo_img).performClick();
        PreviewPageImgActivity preview = AppDriver.follow();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        preview.findViewById(R.id.activity_preview_image_like_imgbtn).performClick();
        assertEquals(preview.getString(R.string.noheart_cannot_like), ShadowToast.getTextOfLatestToast());
        // A short sleep gives any request time to reach the server before asserting that no like
        // arrived.
        Thread.sleep(300);
        assertTrue(st.photosOf(her.uid, false).get(0).likes.isEmpty());
    }
}
