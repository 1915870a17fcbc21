/*
 * Runs the chat screens under Robolectric against the test server reached through
 * AppDriver.server(), with HTTP posts and a WAMP socket acting as a second member's phone. Most
 * tests sign in, start IMService by hand, create a peer, have the peer send a text so a
 * conversation exists, then open that chat from the dates tab and drive its buttons. The peer's
 * socket events, the server's state and the app's visible texts are what get asserted. The fields
 * service and peerSocket are shared between helpers and one test, and are released after each
 * test. The last two tests check ChatListAdapter and the IMSUtil socket decoders directly.
 */
package com.fendaza.baidu.jobs;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Vibrator;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.fendaza.baidu.AppDriver;
import com.fendaza.baidu.R;
import com.fendaza.baidu.common.tools.AppTools;
import com.fendaza.baidu.controller.activity.AdminChatActivity;
import com.fendaza.baidu.controller.activity.ChatActivity;
import com.fendaza.baidu.controller.activity.FeedbackDetailActivity;
import com.fendaza.baidu.controller.activity.MainActivity;
import com.fendaza.baidu.model.preference.AppPreference;
import com.fendaza.baidu.controller.services.IMSUtil;
import com.fendaza.baidu.controller.services.IMService;
import com.fendaza.baidu.pojo.ConversationLatestModel;
import com.fendaza.baidu.pojo.ConversationModel;
import com.fendaza.baidu.view.adapter.ChatListAdapter;
import com.fendaza.baidu.view.customeview.ChatComponentView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import backend.State;
import de.tavendo.autobahn.Wamp;
import de.tavendo.autobahn.WampCra;
import de.tavendo.autobahn.WampCraConnection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Chat with a user over HTTP and the socket, media, counters, customer service, sticker packs. */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {

    /**
     * Set only by runIMService; stays null in tests that never call it, which tearDown allows for.
     */
    private ServiceController<IMService> service;
    /**
     * The peer's WAMP connection, replaced by each call to listen, so a test can keep only one
     * peer socket open.
     */
    private WampCraConnection peerSocket;

    /**
     * Guards for null because the customer-service test and the two decoder and adapter tests
     * never set these fields.
     */
    @After
    public void tearDown() {
        if (service != null) {
            service.destroy();
        }
        if (peerSocket != null) {
            peerSocket.disconnect();
        }
    }

    /** Plays the system: runs the IMService that the app started, and waits until its socket has subscribed. */
    private void runIMService() {
        Application app = RuntimeEnvironment.getApplication();
        Intent i;
        // Drains the started-service queue until the IMService intent turns up; any other service
        // started before it is skipped and dropped from the queue.
        while ((i = shadowOf(app).getNextStartedService()) != null
                && !IMService.class.getName().equals(i.getComponent().getClassName())) {
        }
        // The loop ends with i null when the queue runs out before an IMService intent is found.
        assertTrue("the app started IMService", i != null);
        // Builds the service from the app's own intent so its extras are kept, then runs
        // onStartCommand with flags 0 and start id 1.
        service = Robolectric.buildService(IMService.class, i).create().startCommand(0, 1);
        // IMService.lastPaTime is a static field that this wait takes as the sign that the
        // service's socket has subscribed.
        AppDriver.waitFor(() -> IMService.lastPaTime > 0);
    }

    /**
     * Maps the signed-in user to its server record through the userId kept in
     * UserModelPreferences, so it is valid only after AppDriver.signIn.
     */
    private static State.User me() throws Exception {
        return AppDriver.server().state.user(com.fendaza.baidu.model.preference.UserModelPreferences
                .getInstance(RuntimeEnvironment.getApplication()).getUserModel().userId);
    }

    /** Another member, acting through the stand-in's HTTP API and socket (the other phone). */
    private static State.User peer(String name, int gender) throws Exception {
        // Creating and filling the user holds the server state's lock, so any server thread taking
        // the same lock sees the user only once it is complete.
        synchronized (AppDriver.server().state) {
            State.User u = AppDriver.server().state.newUser();
            u.name = name;
            u.gender = gender;
            u.complete = true;
            return u;
        }
    }

    private static JsonObject post(State.User u, String path, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(AppDriver.server().apiUrl() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        // A fresh token is issued for every request and sent as its type, a space, then the access
        // token.
        State.Token t = AppDriver.server().state.issueToken(u);
        c.setRequestProperty("Authorization", t.tokenType + " " + t.accessToken);
        // Reading getInputStream sends the request and throws IOException on an error status, so
        // post fails on any non-success reply; a 2xx body must be a JSON object.
        c.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
        return JsonParser.parseReader(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static JsonObject say(State.User from, State.User to, String text) throws Exception {
        // The text goes into the JSON unescaped, so it must hold no quote or backslash; type 1 is
        // a text message, and the nanoTime uuid differs between calls.
        return post(from, "conversations/chat/send.json",
                "{\"uid\":" + to.uid + ",\"type\":1,\"content\":\"" + text + "\",\"uuid\":\"" + System.nanoTime() + "\"}");
    }

    private static int unread(State.User u) {
        try {
            // Reads the first conversation of the user's list, so it assumes at least one
            // conversation and that the one of interest is first.
            return post(u, "conversations/list.json", "{}").getAsJsonArray("conversations").get(0)
                    .getAsJsonObject().get("unread_count").getAsInt();
        } catch (Exception e) {
            // Checked exceptions are wrapped so unread can be called inside a waitFor condition.
            throw new RuntimeException(e);
        }
    }

    /** The peer's phone: a WAMP client signed in as u, collecting the events of its conversation topic. */
    private List<Object> listen(final State.User u) {
        // Events are added on the socket's thread while the test thread reads them in waitFor, so
        // a copy-on-write list is used.
        final List<Object> events = new CopyOnWriteArrayList<>();
        // The topic must match the one the app publishes to: it switches between sandbox and
        // production on the app's debug flag and ends with the peer's uid.
        final String topic = "co.fendaza.spoil.socket." + (AppTools.isDebug(RuntimeEnvironment.getApplication()) ? "sandbox" : "production")
                + ".conversation." + u.uid;
        // A one-element array lets the anonymous callback set a flag that the test thread then
        // polls.
        final boolean[] ready = new boolean[1];
        peerSocket = new WampCraConnection();
        // The socket address comes from the system property fendaza.socket.url, which must be set
        // for these tests.
        peerSocket.connect(System.getProperty("fendaza.socket.url"), new Wamp.ConnectionHandler() {
            @Override
            public void onOpen() {
                peerSocket.authenticate(new WampCra.AuthHandler() {
                    @Override
                    public void onAuthSuccess(Object permissions) {
                        // Subscribing waits for authentication, and each event is decoded as a
                        // Map.
                        peerSocket.subscribe(topic, Map.class, new Wamp.EventHandler() {
                            @Override
                            public void onEvent(String topicUri, Object event) {
                                events.add(event);
                            }
                        });
                        // Marked ready right after the subscribe call, without waiting for any
                        // reply from the server.
                        ready[0] = true;
                    }

                    // Authentication errors and closes are ignored, so a failed sign-in only shows
                    // as ready never being set in the wait below.
                    @Override
                    public void onAuthError(String errorUri, String errorDesc) {
                    }
                }, String.valueOf(u.uid), u.password);
            }

            @Override
            public void onClose(int code, String reason) {
            }
        });
        AppDriver.waitFor(() -> ready[0]);
        return events;
    }

    /** The dates tab opens the chat with its history; a sent text reaches the peer's socket, the peer's reply shows live. */
    @Test
    public void chatHistorySendAndLiveReply() throws Exception {
        // Each test signs in with a different first argument to AppDriver.signIn.
        Activity main = AppDriver.signIn(300, 1);
        // The service runs before the peer talks, so the app gets the pushes that follow.
        runIMService();
        State.User b = peer("小美", 2);
        // The peer subscribes before anything is sent, so none of the app's messages to it are
        // missed.
        List<Object> bEvents = listen(b);
        // The peer writes first so the dates tab has a conversation to open.
        say(b, me(), "你好呀");

        ChatActivity chat = openChat(main, "你好呀");
        assertTrue(AppDriver.texts(chat).contains("小美"));

        ChatComponentView bar = (ChatComponentView) chat.findViewById(R.id.activity_chat_root_v);
        // The text is typed straight into the bar's edit field, then the send button is clicked.
        bar.mBottomSendEdit.setText("周末见");
        chat.findViewById(R.id.chat_component_view_send_btn).performClick();
        // Events are matched through their string form, which contains the sent text.
        AppDriver.waitFor(() -> bEvents.toString().contains("周末见"));

        say(b, me(), "好的");
        AppDriver.waitFor(() -> AppDriver.texts(chat).contains("好的"));
        List<String> shown = AppDriver.texts(chat);
        // Only the last three texts are compared, since the chat also shows other texts such as
        // the peer's name.
        assertEquals(Arrays.asList("你好呀", "周末见", "好的"), shown.subList(shown.size() - 3, shown.size()));
        // the open chat marks the pushed message read over the socket (setRead)
        State.User a = me();
        // Polls the user's first conversation until the server reports no unread messages.
        AppDriver.waitFor(() -> unread(a) == 0);
    }

    /** Opens the chat with the peer from the dates tab, as the user does once a message came in. */
    private ChatActivity openChat(Activity main, String lastText) throws Exception {
        // Switches to the dates tab and waits for the newest message to show in its list.
        main.findViewById(R.id.activity_main_appointment_bar_rb).performClick();
        AppDriver.waitFor(() -> AppDriver.texts(main).contains(lastText));
        // Row 0 is the conversation at the top of the list; clickRow accounts for any header
        // views.
        clickRow((ListView) main.findViewById(R.id.fragment_dates_listview), 0);
        // AppDriver.follow returns the activity the click started.
        ChatActivity chat = AppDriver.follow();
        // The chat is returned only once its history, including the last text, is shown.
        AppDriver.waitFor(() -> AppDriver.texts(chat).contains(lastText));
        return chat;
    }

    /** The content types (1 text .. 6 location) the peer's socket got, in order. */
    private static List<Integer> types(List<Object> events) {
        // Every event is expected to be a map with a conversations list whose items carry an
        // Integer content_type; any other shape throws ClassCastException.
        List<Integer> out = new java.util.ArrayList<>();
        for (Object e : events) {
            for (Object c : (List<?>) ((Map<?, ?>) e).get("conversations")) {
                out.add((Integer) ((Map<?, ?>) c).get("content_type"));
            }
        }
        return out;
    }

    /** A photo from the gallery, a voice note from the microphone and the current location reach the peer; the location opens the map. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void sendPhotoVoiceAndLocation() throws Exception {
        Activity main = AppDriver.signIn(301, 1);
        runIMService();
        State.User b = peer("小丽", 2);
        List<Object> bEvents = listen(b);
        say(b, me(), "发张照片");
        ChatActivity chat = openChat(main, "发张照片");

        // photo: the gallery answers with a picture file
        chat.findViewById(R.id.chat_component_view_more_btn).performClick();
        chat.findViewById(R.id.chat_component_view_photo_btn).performClick();
        // The photo button starts an activity for a result; the test takes its intent and answers
        // it itself.
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        java.io.File photo = new java.io.File(chat.getCacheDir(), "pick.png");
        // Creating and encoding a real bitmap needs the native graphics mode set on this test.
        android.graphics.Bitmap bm = android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(photo)) {
            bm.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        // Answers the gallery request with OK and a file Uri to the 40 by 30 PNG just written.
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(photo)));
        // Content type 2 is the photo message reaching the peer.
        AppDriver.waitFor(() -> types(bEvents).contains(2));

        // voice: hold the talk button for two and a half seconds (the app counts each second begun: 3) while the
        // microphone hears a tone, paced by real time (SystemClock.sleep does not block under Robolectric)
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
                for (int k = 0; k < sizeInShorts; k++) {
                    // A 440 Hz sine at 16000 samples per second with amplitude 8000; k restarts at
                    // 0 on every read, so each buffer starts at the same phase.
                    audioData[offsetInShorts + k] = (short) (8000 * Math.sin(k * 2 * Math.PI * 440 / 16000));
                }
                try {
                    // Sleeps for the buffer's length in real time, e.g. 1600 shorts give 1600 *
                    // 1000 / 16000 = 100 ms, so recording lasts about as long as the button is
                    // held.
                    Thread.sleep(sizeInShorts * 1000L / 16000);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag rather than swallowing it.
                    Thread.currentThread().interrupt();
                }
                // Always reports the whole buffer as filled.
                return sizeInShorts;
            }
        });
        // Switches the bar to voice input before the talk button is pressed.
        chat.findViewById(R.id.chat_component_view_voice_btn).performClick();
        ChatComponentView bar = (ChatComponentView) chat.findViewById(R.id.activity_chat_root_v);
        // Touch events at x 10, y 10 with down and event times 0 press the talk button; the
        // release below ends the recording.
        bar.sendAudioBtn.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
        Thread.sleep(2500);
        bar.sendAudioBtn.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 10, 10, 0));
        AppDriver.waitFor(() -> types(bEvents).contains(3));
        // Assumes the voice message is the newest event and takes the object map of its first
        // conversation.
        Map<?, ?> voice = (Map<?, ?>) ((Map<?, ?>) ((List<?>) ((Map<?, ?>) bEvents.get(bEvents.size() - 1)).get("conversations")).get(0)).get("object");
        // The message's fname keys the uploaded file in the server's file store.
        byte[] mp3 = AppDriver.server().state.files.get((String) voice.get("fname")).bytes;
        // An MP3 file starts either with an ID3 tag, whose first byte is 'I', or with a frame sync
        // byte of 0xff.
        assertTrue("an MP3 frame", mp3.length > 1000 && (mp3[0] == 'I' || (mp3[0] & 0xff) == 0xff));
        assertEquals(3, ((Number) voice.get("duration")).intValue());

        // location: one fix from the location service, sent; tapping it shows the map screen
        chat.findViewById(R.id.chat_component_view_more_btn).performClick();
        // Location sends straight from this button once the location service gives a fix; no
        // picker screen is answered.
        chat.findViewById(R.id.chat_component_view_location_btn).performClick();
        AppDriver.waitFor(() -> types(bEvents).contains(6));
        // After settling, the peer must have got exactly the photo, voice and location, in that
        // order, with no repeats.
        AppDriver.settle();
        assertEquals(Arrays.asList(2, 3, 6), types(bEvents));
        ListView list = (ListView) chat.findViewById(R.id.activity_chat_list);
        // The row second from the bottom of the visible children holds the location's image view,
        // which must be shown before it can be tapped.
        AppDriver.waitFor(() -> list.getChildAt(list.getChildCount() - 2).findViewById(R.id.module_chat_list_item_right_img_content).isShown());
        list.getChildAt(list.getChildCount() - 2).findViewById(R.id.module_chat_list_item_right_img_content).performClick();
        Activity map = AppDriver.follow();
        // The map screen's texts include the coordinate, and are printed as the failure message.
        assertTrue(AppDriver.texts(map).toString(), AppDriver.texts(map).toString().contains("39.908722"));
        android.widget.ImageView mapImg = map.findViewById(R.id.activity_amap_view_map_img);
        // The map image loads asynchronously, so its drawable is awaited.
        AppDriver.waitFor(() -> mapImg.getDrawable() != null);
        assertEquals(432, ((android.graphics.drawable.BitmapDrawable) mapImg.getDrawable()).getBitmap().getWidth());
    }

    private static ImageButton packButton(Activity manage) {
        // The first row of the pack list holds the pack, and its option button both adds and
        // removes it.
        ListView packs = (ListView) manage.findViewById(R.id.activity_dynamic_emotion_manage_listview);
        return (ImageButton) packs.getChildAt(0).findViewById(R.id.module_dynamic_emotion_manage_list_item_option_btn);
    }

    /** From the chat's sticker panel, import the stand-in's pack, send one of its stickers, then remove the pack. */
    @Test
    public void importSendAndRemoveStickerPack() throws Exception {
        Activity main = AppDriver.signIn(302, 1);
        runIMService();
        State.User b = peer("小红", 2);
        List<Object> bEvents = listen(b);
        say(b, me(), "来个表情");
        ChatActivity chat = openChat(main, "来个表情");
        GridView stickers = (GridView) chat.findViewById(R.id.chat_component_view_dyemotion_grid);
        // The chat's sticker grid starts empty, since the user has no packs.
        assertEquals(0, stickers.getAdapter().getCount());

        chat.findViewById(R.id.chat_component_view_emotion_btn).performClick();
        chat.findViewById(R.id.chat_component_view_tab_add).performClick();
        Activity manage = AppDriver.follow();
        // An Instrumentation is used only to call the chat's pause and resume callbacks by hand.
        android.app.Instrumentation screens = new android.app.Instrumentation();
        screens.callActivityOnPause(chat);  // the chat waits below the sticker screen
        AppDriver.waitFor(() -> AppDriver.texts(manage).contains("小粉"));
        packButton(manage).performClick();
        // Importing fills the paused chat's grid with the pack's 4 stickers.
        AppDriver.waitFor(() -> stickers.getAdapter().getCount() == 4);
        // Once the chat is resumed, the pack's button turns into the delete drawable, which shows
        // the import finished.
        screens.callActivityOnResume(chat);
        AppDriver.waitFor(() -> packButton(manage).getVisibility() == View.VISIBLE);
        assertEquals(R.drawable.delete, shadowOf(packButton(manage).getDrawable()).getCreatedFromResId());

        chat.findViewById(R.id.chat_component_view_tab_dyemotion).performClick();
        // Idling the main looper lets the grid lay out its children before one is clicked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Clicks the second sticker, at position 1 with id 1.
        stickers.performItemClick(stickers.getChildAt(1), 1, 1);
        // Content type 5 is the sticker message reaching the peer.
        AppDriver.waitFor(() -> types(bEvents).contains(5));
        // The sticker is the peer's first event in this test, since nothing else was sent to it.
        Map<?, ?> sticker = (Map<?, ?>) ((Map<?, ?>) ((List<?>) ((Map<?, ?>) bEvents.get(0)).get("conversations")).get(0)).get("object");
        assertEquals("e102.png", sticker.get("fname"));

        // The same button now removes the pack, which empties the chat's grid.
        packButton(manage).performClick();
        AppDriver.waitFor(() -> stickers.getAdapter().getCount() == 0);
    }

    /** Plays the system's task list: the activity on top. */
    private static void onTop(Activity a) {
        // Replaces the ActivityManager's task list with one task whose top activity is a.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = a.getComponentName();
        shadowOf((ActivityManager) a.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(task));
    }

    /**
     * Pushed counters light the dates red dot with the new-message sound (the sound stays off inside a chat),
     * and a pushed latest conversation moves to the top of the dates list without a reload.
     */
    @Test
    public void countersAndLatestConversationReachMain() throws Exception {
        MainActivity main = (MainActivity) AppDriver.signIn(303, 1);
        runIMService();
        // Turns the new-message sound on, so the test can check when it is played.
        AppPreference.getInstance(main).setTipsSoundFlag(true);
        // The main screen is on top, so the first message is handled outside any chat.
        onTop(main);
        View redDot = main.findViewById(R.id.activity_main_date_redpoint_tv);
        State.User b = peer("小芳", 2);
        State.User c = peer("小青", 2);
        say(b, me(), "在吗");
        AppDriver.waitFor(() -> redDot.getVisibility() == View.VISIBLE);
        // The sound is checked on MainActivity's own soundPool field.
        assertTrue(shadowOf(main.soundPool).wasResourcePlayed(R.raw.cat_sound));

        // The main activity stays alive under the chat, so its dates list can still be read.
        ChatActivity chat = openChat(main, "在吗");
        say(c, me(), "我是小青");
        AppDriver.waitFor(() -> AppDriver.texts(main).contains("我是小青"));
        List<String> dates = AppDriver.texts(main);
        // A lower index means nearer the top, so the second peer's conversation has moved above
        // the first.
        assertTrue(dates.toString(), dates.indexOf("我是小青") < dates.indexOf("在吗"));

        onTop(chat);
        // Clears the played sounds and stops vibration so the checks below only see the effect of
        // the next message.
        shadowOf(main.soundPool).clearPlayed();
        Vibrator vibrator = (Vibrator) main.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.cancel();
        say(b, me(), "还在吗");
        // With the chat on top, the next message vibrates, and the sound must stay off.
        AppDriver.waitFor(() -> shadowOf(vibrator).isVibrating());
        assertFalse(shadowOf(main.soundPool).wasResourcePlayed(R.raw.cat_sound));
    }

    /**
     * Depth-first search that checks v itself first, then each child in order, and returns the
     * first match, or null when none is found.
     */
    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof android.view.ViewGroup) {
            for (int k = 0; k < ((android.view.ViewGroup) v).getChildCount(); k++) {
                T found = find(((android.view.ViewGroup) v).getChildAt(k), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void clickRow(ListView list, int index) {
        // Positions count header views, and child indexes count from the first visible row; e.g.
        // one header and index 0 give position 1, which is child 1 when the list starts at 0.
        int position = list.getHeaderViewsCount() + index;
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
    }

    /** The customer-service chat opens from its conversation; its date-complaint label leads to the complaint form, which is filed. */
    @Test
    public void customerServiceChatAndComplaint() throws Exception {
        // IMService is not started here; the dates list is loaded over HTTP alone.
        Activity main = AppDriver.signIn(304, 1);
        State.User b = peer("小兰", 2);
        say(b, me(), "约吗");
        // The message from the server's user 1 is sent last, so its conversation is the newest and
        // sits at row 0, opening AdminChatActivity.
        say(AppDriver.server().state.user(1), me(), "欢迎来到粉大咋");
        main.findViewById(R.id.activity_main_appointment_bar_rb).performClick();
        AppDriver.waitFor(() -> AppDriver.texts(main).contains("欢迎来到粉大咋"));
        clickRow((ListView) main.findViewById(R.id.fragment_dates_listview), 0);
        AdminChatActivity admin = AppDriver.follow();
        AppDriver.waitFor(() -> AppDriver.texts(admin).contains("欢迎来到粉大咋"));

        admin.findViewById(R.id.chat_component_view_feedbacklabel_layout).performClick();
        // One second of main-looper time lets the label's delayed UI work finish before the next
        // click.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        admin.findViewById(R.id.feedback_type_items_date_suit_tv).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        FeedbackDetailActivity form = AppDriver.follow();

        form.findViewById(R.id.activity_feedback_detail_suit_who_layout).performClick();
        Intent pickContact = shadowOf(form).getNextStartedActivityForResult().intent;
        // The contact picker is opened as a real activity from the form's request.
        Activity contacts = AppDriver.open(pickContact);
        AppDriver.waitFor(() -> AppDriver.texts(contacts).contains("小兰"));
        ListView contactList = find(contacts.getWindow().getDecorView(), ListView.class);
        // When a customer-service row is listed it is taken to be first, so the peer's row is the
        // next one.
        clickRow(contactList, AppDriver.texts(contacts).contains("客服") ? 1 : 0);
        assertTrue(contacts.isFinishing());
        // The picker's result code and intent are handed back to the form by hand.
        shadowOf(form).receiveResult(pickContact, shadowOf(contacts).getResultCode(), shadowOf(contacts).getResultIntent());

        form.findViewById(R.id.activity_feedback_detail_suit_reason_layout).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The reasons dialog is found by its fragment tag after the looper has run.
        android.support.v4.app.DialogFragment reasons = (android.support.v4.app.DialogFragment) form.getSupportFragmentManager().findFragmentByTag("fbReasonDialog");
        ListView reasonList = find(reasons.getDialog().getWindow().getDecorView(), ListView.class);
        // The first reason's text is kept only as the failure message below.
        String reason = String.valueOf(reasonList.getAdapter().getItem(0));
        clickRow(reasonList, 0);
        ((TextView) form.findViewById(R.id.activity_feedback_detail_moreinfo_et)).setText("见面时态度很差");
        // The count before submitting locates the new feedback entry.
        int before = AppDriver.server().state.feedbacks.size();
        form.findViewById(R.id.module_activity_title_button_right_layout).performClick();
        AppDriver.waitFor(form::isFinishing);
        assertEquals(before + 1, AppDriver.server().state.feedbacks.size());
        JsonObject filed = AppDriver.server().state.feedbacks.get(before);
        assertEquals(102, filed.get("type").getAsInt());
        // ref_id is the uid of the contact picked in the form.
        assertEquals(b.uid, filed.get("ref_id").getAsInt());
        assertEquals("见面时态度很差", filed.get("detail").getAsString());
        assertTrue(reason, filed.has("reason_type"));
    }

    /** The chat shows a time header on the first message and then only after 5 minutes since the last header shown. */
    @Test
    public void chatTimeHeadersEveryFiveMinutesFromLastHeader() {
        com.fendaza.baidu.pojo.UserModel me = new com.fendaza.baidu.pojo.UserModel();
        // Rows come from uid 5 while the stored user is 9, so every row is from the other party.
        me.userId = 9;
        com.fendaza.baidu.model.preference.UserModelPreferences.getInstance(RuntimeEnvironment.getApplication()).setUserModel(me);
        List<ConversationModel> rows = new java.util.ArrayList<>();
        // Minute 0 shows a header; 3 is 3 minutes after it, so none; 6 is 6 minutes after, so a
        // header; 8 is 2 minutes after that header, so none, though 8 from the start; 12 is 6
        // after, so a header.
        for (int minute : new int[]{0, 3, 6, 8, 12}) {
            ConversationModel m = new ConversationModel();
            m.mctime = new java.util.Date(1700000000000L + minute * 60000L);
            m.sender_uid = 5;
            rows.add(m);
        }
        ChatListAdapter adapter = new ChatListAdapter(RuntimeEnvironment.getApplication(), rows, null, null);
        adapter.updateAdapter(rows, null, null, null);
        adapter.getView(0, null, new ListView(RuntimeEnvironment.getApplication()));  // no peer known yet: the row still shows
        List<Boolean> headers = new java.util.ArrayList<>();
        for (ConversationModel m : rows) {
            // The flags are read back from the rows after the adapter has handled them.
            headers.add(m.isRecordTime);
        }
        assertEquals(Arrays.asList(true, false, true, false, true), headers);
    }

    /** Socket events: the latest conversation carries mctime as a string and the sender's ctime in seconds; a chat event with a bad mctime is dropped. */
    @Test
    public void socketEventsDecodeOrAreDropped() {
        Map<String, Object> sender = new java.util.HashMap<>();
        sender.put("uid", 7);
        sender.put("name", "小美");
        // ctime is in seconds, so 1700000000 must become 1700000000000 ms.
        sender.put("ctime", 1700000000);
        Map<String, Object> latest = new java.util.HashMap<>();
        latest.put("id", 11);
        latest.put("content", "你好");
        latest.put("conversation_id", 5);
        latest.put("unread_count", 2);
        // mctime comes as a string of milliseconds here and must still be parsed.
        latest.put("mctime", "1700000000123");
        latest.put("sender", sender);
        // parseLatestConversation returns an array whose first item is the decoded latest
        // conversation.
        Object[] parsed = IMSUtil.parseLatestConversation(java.util.Collections.singletonMap("conversations", Arrays.asList(latest)));
        ConversationLatestModel clm = (ConversationLatestModel) parsed[0];
        assertEquals(1700000000123L, clm.mctime.getTime());
        assertEquals(1700000000000L, clm.sender.ctime.getTime());
        assertEquals(Integer.valueOf(7), clm.sender.userId);
        // For this input the second item of the array is null.
        assertEquals(null, parsed[1]);

        Map<String, Object> chat = new java.util.HashMap<>();
        chat.put("id", 12);
        chat.put("content", "你好");
        chat.put("content_type", 1);
        chat.put("mctime", "1700000000123");
        // The same string mctime makes parseConversation drop the whole event and return null.
        assertEquals(null, IMSUtil.parseConversation(java.util.Collections.singletonMap("conversations", Arrays.asList(chat))));
        // The same event with mctime as a long is accepted and keeps the exact millisecond value.
        chat.put("mctime", 1700000000123L);
        assertEquals(1700000000123L, IMSUtil.parseConversation(java.util.Collections.singletonMap("conversations", Arrays.asList(chat))).mctime.getTime());
    }
}
