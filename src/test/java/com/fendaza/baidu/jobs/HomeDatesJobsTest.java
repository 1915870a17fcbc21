/*
 * Drives the home feed, the filter, date publishing and answering, notices, phone-number purchase
 * and reporting under Robolectric, and checks the screens against the server AppDriver runs.
 * Members other than the signed-in one are created directly in State with member. Their requests
 * go over HTTP through api with a fresh token, as their own app would send them. Rows are found by
 * text: rowOf inflates each adapter row anew and textsOf collects its visible texts, so tapRow and
 * feedRow can wait for a row to appear and then act on a newly built view. Coin balances and deal
 * statuses are read back from State, or from rel/detail.json, after each step.
 */
package com.fendaza.baidu.jobs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.fendaza.baidu.AppDriver;
import com.fendaza.baidu.R;
import com.fendaza.baidu.controller.activity.QuickDisposeDatesActivity;
import com.fendaza.baidu.controller.fragment.DatesFragment;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import backend.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.fendaza.baidu.AppDriver.back;
import static com.fendaza.baidu.AppDriver.choose;
import static org.robolectric.Shadows.shadowOf;

/** The home feed, notices, publishing and answering dates, phone numbers, reports. */
@RunWith(RobolectricTestRunner.class)
public class HomeDatesJobsTest {

    /** Another member, known to the stand-in only (phone 13800000000 + n). */
    private static State.User member(int n, int gender) throws Exception {
        // The State is shared with the server's request threads, so the user is created and filled
        // in under its lock. For example, n = 243 gives the phone "13800000243", which user(n)
        // looks up again and a later test expects to see.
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
     * Finds a member by the same phone rule as member; this is how tests reach members made by
     * AppDriver.signIn(n, ...), which they know only by n.
     */
    private static State.User user(int n) throws Exception {
        return AppDriver.server().state.userByPhone("86", String.valueOf(13800000000L + n));
    }

    /** A call to the stand-in as the member's own app would make it. */
    private static JsonObject api(State.User u, String path, String json) throws Exception {
        // A new token is issued on every call, so any member can act without being signed in on
        // the device.
        State.Token t = AppDriver.server().state.issueToken(u);
        HttpURLConnection c = (HttpURLConnection) new URL(AppDriver.server().apiUrl() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        c.setRequestProperty("Authorization", t.tokenType + " " + t.accessToken);
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        // getInputStream throws for an HTTP error status, and the assertion fails the test when
        // "result" is not true, so callers may treat the returned object as a successful answer.
        try (InputStream in = c.getInputStream()) {
            JsonObject o = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            assertTrue(o.toString(), o.get("result").getAsBoolean());
            return o;
        }
    }

    /** Taps the row of a list (header rows counted) whose view shows the text. */
    private static void tapRow(ListView list, String text) {
        // The index is looked up again after the wait because the list may have reloaded in
        // between. The click gets a freshly built row view, with the position also passed as the
        // id. Idling the main looper then runs what the click posted.
        AppDriver.waitFor(() -> rowOf(list, text) >= 0);
        int i = rowOf(list, text);
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A gift tap counts only once the gift list has come from the server. */
    private static void pickGift(Activity gifts, String name) {
        // settle runs all pending work first; tapRow then still waits until the named row is
        // present.
        AppDriver.settle();
        tapRow(gifts.findViewById(R.id.activity_choice_gift_right_listview), name);
    }

    /**
     * Returns the first adapter position whose inflated row has the exact text among its visible
     * texts, or -1 when none does. Each row is built with a null convert view, so none of the
     * list's recycled rows is reused.
     */
    private static int rowOf(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View v = list.getAdapter().getView(i, null, list);
            if (v != null && textsOf(v).contains(text)) {
                return i;
            }
        }
        return -1;
    }

    private static List<String> textsOf(View v) {
        List<String> out = new ArrayList<>();
        // A view that is not VISIBLE adds nothing, and neither do its children, so hidden buttons
        // such as the answer buttons of a handled request never match.
        if (v.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        }
        // The loop runs only for ViewGroups; children are visited depth first, so texts come out
        // in layout order.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            out.addAll(textsOf(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }

    /**
     * Throws ClassCastException if the id names a view that is not a TextView.
     */
    private static String shown(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** A woman publishes a group dinner date at a searched place with a cash red packet. */
    @Test
    public void publishGroupDate() throws Exception {
        Activity main = AppDriver.signIn(202, 2);
        main.findViewById(R.id.activity_main_publish_btn).performClick();
        Activity first = AppDriver.follow();
        first.findViewById(R.id.activity_publish_date_first_dinner).performClick();
        Activity second = AppDriver.follow();
        second.findViewById(R.id.activity_publish_date_second_address_layout).performClick();
        Activity place = AppDriver.follow();
        ListView places = place.findViewById(R.id.activity_choice_date_address_listview);
        AppDriver.waitFor(() -> rowOf(places, "老码头火锅") >= 0);  // the places nearby
        for (String keyword : new String[] {"咖啡", "没有这家店", "咖啡"}) {  // a search with no match clears the list
            ((TextView) place.findViewById(R.id.activity_choice_date_address_search_edt)).setText(keyword);
            place.findViewById(R.id.activity_choice_date_address_search_btn).performClick();
            // Each search must drop the nearby hotpot row, and the coffee row must be present
            // exactly when the keyword is "咖啡". The middle search therefore checks that the list
            // empties, and the third checks that it fills again.
            AppDriver.waitFor(() -> rowOf(places, "老码头火锅") < 0 && (rowOf(places, "慢时光咖啡") >= 0) == keyword.equals("咖啡"));
        }
        tapRow(places, "慢时光咖啡");
        // Once back on the publish page, its address line must show the place that was tapped.
        back(second, place);
        assertEquals("慢时光咖啡", shown(second, R.id.activity_publish_date_second_address_content_tv));
        second.findViewById(R.id.activity_publish_date_second_gift_layout).performClick();
        Activity gifts = AppDriver.follow();
        pickGift(gifts, "现金红包");
        // The cash red packet asks for an amount; 800 is the price the server must later store on
        // the activity.
        choose("800");
        back(second, gifts);
        AppDriver.waitFor(() -> shown(second, R.id.activity_publish_date_second_pay_tips_tv).contains("89"));
        second.findViewById(R.id.module_activity_title_button_right_layout).performClick();
        AppDriver.waitFor(second::isFinishing);
        // Her dates are read straight from the server's feed: exactly one must exist, with price
        // 800 and the chosen place's name.
        JsonArray dates = AppDriver.server().state.feed.datesOf(user(202), null);
        assertEquals(1, dates.size());
        JsonObject act = dates.get(0).getAsJsonObject().getAsJsonObject("activity");
        assertEquals(800, act.get("price").getAsInt());
        assertEquals("慢时光咖啡", act.getAsJsonObject("poi").get("name").getAsString());
    }

    /** A date request from one member to another, as the inviter's app sends it (he pays at once). */
    private static void invite(State.User from, State.User to) throws Exception {
        // The 128 coins are given just before the request, which is created with his own token.
        AppDriver.server().state.giveCoins(from.uid, 128);
        api(from, "deal/create.json", "{\"action_type\":7,\"uid\":" + to.uid + ",\"gift_id\":1501,\"gift_name\":\"99朵红玫瑰\",\"date_type_id\":7,\"date_type_title\":\"吃饭\"}");
    }

    private static int dealStatus(State.User a, State.User b) throws Exception {
        // Asks the server, as member a, for the relation with b and returns its deal_status. The
        // tests compare this with the values seen after each step: 3 while a request waits, 1 once
        // accepted, 2 after a refusal or delete, and 4 after a cancelled sign-up.
        return api(a, "rel/detail.json", "{\"uid\":" + b.uid + "}").getAsJsonObject("rel").get("deal_status").getAsInt();
    }

    /** Lets the stand-in's clock of a waiting date request run a day on (the rels are the stand-in's own). */
    @SuppressWarnings("unchecked")
    private static void ageRequest(State.User a, State.User b) throws Exception {
        // The feed keeps its relations in a private map field named rels, reached by reflection.
        // The field names rels, a, b and dealTime must match that class, or getDeclaredField
        // throws NoSuchFieldException.
        Object social = AppDriver.server().state.feed;
        java.lang.reflect.Field f = social.getClass().getDeclaredField("rels");
        f.setAccessible(true);
        // The lock keeps server threads from reading a relation while its time is being changed.
        synchronized (AppDriver.server().state) {
            for (Object r : ((java.util.Map<Integer, Object>) f.get(social)).values()) {
                java.lang.reflect.Field ra = r.getClass().getDeclaredField("a"), rb = r.getClass().getDeclaredField("b"),
                        t = r.getClass().getDeclaredField("dealTime");
                ra.setAccessible(true);
                rb.setAccessible(true);
                t.setAccessible(true);
                int x = ra.getInt(r), y = rb.getInt(r);
                // A relation may hold the pair in either order, so both orders are checked.
                if ((x == a.uid && y == b.uid) || (x == b.uid && y == a.uid)) {
                    // 25 * 3600 * 1000L is 90,000,000 ms, or 25 hours, so the request becomes
                    // older than a day; the L makes the product a long.
                    t.setLong(r, t.getLong(r) - 25 * 3600 * 1000L);
                }
            }
        }
    }

    /** The feed's row view that shows the member's name. */
    private static View feedRow(Activity main, String name) {
        // Waits until some row shows the name, then returns a newly built view of that row so that
        // buttons inside it can be clicked.
        ListView list = main.findViewById(R.id.module_home_pager_item_listview);
        AppDriver.waitFor(() -> rowOf(list, name) >= 0);
        return list.getAdapter().getView(rowOf(list, name), null, list);
    }

    private static void resume(Activity a) {
        // Calling pause before resume runs a real onPause/onResume pair on the activity; idling
        // then runs whatever the resume posted.
        android.app.Instrumentation i = new android.app.Instrumentation();
        i.callActivityOnPause(a);
        i.callActivityOnResume(a);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> dialogTexts() {
        // Returns the visible texts of the most recent dialog Robolectric saw, or an empty list if
        // no dialog has been shown yet; that dialog may already be dismissed.
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null ? new ArrayList<String>() : textsOf(d.getWindow().getDecorView());
    }

    private static String toast() {
        // Returns null until some toast has been shown.
        return ShadowToast.getTextOfLatestToast();
    }

    /** The filter narrows the feed to the chosen ages. */
    @Test
    public void filterNarrowsFeed() throws Exception {
        // Two women, aged 22 and 27: the 25-29 filter must keep 会员204 and drop 会员203.
        member(203, 2).age = 22;
        member(204, 2).age = 27;
        Activity main = AppDriver.signIn(205, 1);
        // Waiting for the first woman makes sure the unfiltered feed has loaded, so her later
        // disappearance comes from the filter.
        feedRow(main, "会员203");
        main.findViewById(R.id.activity_main_page_filter_img).performClick();
        Activity filter = AppDriver.follow();
        tapRow(filter.findViewById(R.id.activity_filter_listview), "年龄");
        choose("25-29岁");
        filter.findViewById(R.id.activity_filter_ok_button).performClick();
        back(main, filter);
        ListView list = main.findViewById(R.id.module_home_pager_item_listview);
        AppDriver.waitFor(() -> rowOf(list, "会员203") < 0);
        assertTrue(rowOf(list, "会员204") >= 0);
    }

    /** A man invites one woman to a trip from her feed row; he pays, the request waits. */
    @Test
    public void inviteOneUserToTravel() throws Exception {
        State.User her = member(207, 2);
        Activity main = AppDriver.signIn(206, 1);
        // He starts with 200 coins; the trip request costs 128, leaving the 72 checked at the end.
        AppDriver.server().state.giveCoins(user(206).uid, 200);
        feedRow(main, "会员207").findViewById(R.id.module_posts_list1_item_dating_layout).performClick();
        Activity first = AppDriver.follow();
        first.findViewById(R.id.activity_publish_date_first_travel).performClick();
        Activity second = AppDriver.follow();
        second.findViewById(R.id.activity_publish_date_second_address_layout).performClick();
        Activity trip = AppDriver.follow();
        ((TextView) trip.findViewById(R.id.activity_travel_destination_search_edt)).setText("三亚");
        trip.findViewById(R.id.activity_travel_destination_search_btn).performClick();
        tapRow(trip.findViewById(R.id.activity_travel_destination_search_result_listview), "三亚");
        back(second, trip);
        second.findViewById(R.id.activity_publish_date_second_gift_layout).performClick();
        Activity gifts = AppDriver.follow();
        pickGift(gifts, "99朵红玫瑰");
        gifts.findViewById(R.id.module_activity_title_button_right_layout).performClick();
        back(second, gifts);
        AppDriver.waitFor(() -> shown(second, R.id.activity_publish_date_second_pay_tips_tv).startsWith("您需支付128金币"));
        second.findViewById(R.id.module_activity_title_button_right_layout).performClick();
        // Choosing "稍后提醒" in the dialog that follows publishing lets the publish page finish.
        choose("稍后提醒");
        AppDriver.waitFor(second::isFinishing);
        // Status 3 is the value a waiting request shows in these tests.
        assertEquals(3, dealStatus(her, user(206)));
        assertEquals(72, user(206).money);
    }

    /** A man signs up for a woman's group date (paying her price), then cancels (58 back). */
    @Test
    public void signUpAndCancelGroupDate() throws Exception {
        State.User her = member(208, 2);
        // She publishes a group date through the API with a price of 500.
        api(her, "deal/create.json", "{\"action_type\":12,\"date_price\":500,\"date_type_id\":7,\"date_type_title\":\"吃饭\"}");
        Activity main = AppDriver.signIn(209, 1);
        // He starts with 100 coins. After signing up 41 remain (59 spent); after cancelling he has
        // 99 (58 returned).
        AppDriver.server().state.giveCoins(user(209).uid, 100);
        feedRow(main, "会员208").findViewById(R.id.module_posts_list1_item_dating_layout).performClick();
        Activity detail = AppDriver.follow();
        detail.findViewById(R.id.activity_date_detail_apply_tv).performClick();
        AppDriver.waitFor(detail::isFinishing);
        assertEquals("报名成功", toast());
        back(main, detail);
        assertEquals(41, user(209).money);
        assertEquals(3, dealStatus(her, user(209)));
        // After the sign-up her row's button reads "取消报名", so the row is found by that text.
        feedRow(main, "取消报名").findViewById(R.id.module_posts_list1_item_dating_layout).performClick();
        choose("是");
        AppDriver.waitFor(() -> "已取消".equals(toast()));
        assertEquals(4, dealStatus(her, user(209)));
        assertEquals(99, user(209).money);
    }

    /** A woman accepts a man's request in her dates tab. */
    @Test
    public void acceptRequestInDatesTab() throws Exception {
        State.User him = member(211, 1);
        Activity main = AppDriver.signIn(210, 2);
        // The request is sent after sign-in, so the dates tab must pick it up when it is opened.
        invite(him, user(210));
        main.findViewById(R.id.activity_main_appointment_bar_rb).performClick();
        // The fragment is attached by the tab click, so its list may not exist until the main
        // looper has run.
        AppDriver.waitFor(() -> main.findViewById(R.id.fragment_dates_listview) != null);
        ListView list = main.findViewById(R.id.fragment_dates_listview);
        AppDriver.waitFor(() -> rowOf(list, "会员211") >= 0);
        // The right-hand button on his request row is tapped, and the relation must then show
        // status 1.
        list.getAdapter().getView(rowOf(list, "会员211"), null, list).findViewById(R.id.module_chat_item_right_btn).performClick();
        AppDriver.waitFor(() -> "提交成功".equals(toast()));
        assertEquals(1, dealStatus(him, user(210)));
        // The tab reloads: the row no longer offers the answer buttons.
        AppDriver.waitFor(() -> !textsOf(list.getAdapter().getView(rowOf(list, "会员211"), null, list)).contains("接受"));
    }

    /** Two first-page loads of the dates tab overlap (its own, and MainActivity's once the profile answers): each conversation shows once. */
    @Test
    public void overlappingFirstPageLoadsListEachConversationOnce() throws Exception {
        Activity main = AppDriver.signIn(247, 2);
        for (int n = 248; n <= 250; n++) {
            // Three men, numbered 248 to 250, each send her a request.
            invite(member(n, 1), user(247));
        }
        main.findViewById(R.id.activity_main_appointment_bar_rb).performClick();
        AppDriver.settle();
        DatesFragment dates = (DatesFragment) ((android.support.v4.app.FragmentActivity) main).getSupportFragmentManager()
                .findFragmentById(R.id.activity_main_fragment_layout);
        // Two refresh calls back to back start first-page loads before either has answered, so
        // their results arrive overlapping.
        dates.refresh();
        dates.refresh();
        AppDriver.settle();
        ListView list = main.findViewById(R.id.fragment_dates_listview);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.addAll(textsOf(list.getAdapter().getView(i, null, list)));
        }
        for (int n = 248; n <= 250; n++) {
            // Each name must appear, and its first and last index in the collected texts must
            // match, so that no conversation is listed twice. On failure the message lists every
            // text.
            assertTrue(rows.toString(), rows.contains("会员" + n) && rows.indexOf("会员" + n) == rows.lastIndexOf("会员" + n));
        }
    }

    /** Requests left a day open: the app opens QuickDisposeDates; she refuses one and deletes the other. */
    @Test
    public void quickDisposeRefusesAndDeletes() throws Exception {
        State.User one = member(213, 1), two = member(214, 1);
        AppDriver.signIn(212, 2);
        State.User her = user(212);
        // Two different men send requests, and both are aged past a day before the main screen
        // starts again.
        invite(one, her);
        invite(two, her);
        ageRequest(one, her);
        ageRequest(two, her);
        Activity main = AppDriver.start();
        // MainActivity queues the reminder when the check answers and shows it on its next resume.
        Intent[] next = new Intent[1];
        // Each poll pauses and resumes the main screen, until the next started activity is
        // QuickDisposeDatesActivity.
        AppDriver.waitFor(() -> {
            resume(main);
            next[0] = AppDriver.nextStarted();
            return next[0] != null && next[0].getComponent().getClassName().equals(QuickDisposeDatesActivity.class.getName());
        });
        Activity quick = AppDriver.open(next[0]);
        ListView list = quick.findViewById(R.id.fragment_dates_listview);
        AppDriver.waitFor(() -> rowOf(list, "会员213") >= 0 && rowOf(list, "会员214") >= 0);
        // The left-hand button on the first man's row asks for a reason, and "照片太少" is picked.
        list.getAdapter().getView(rowOf(list, "会员213"), null, list).findViewById(R.id.module_chat_item_left_btn).performClick();
        choose("照片太少");
        AppDriver.waitFor(() -> "提交成功".equals(toast()));
        assertEquals(2, dealStatus(one, her));
        // He had 128 coins before sending the request; after the refusal his balance must be 127.
        assertEquals(127, one.money);
        int row = rowOf(list, "会员214");
        // The long press opens a menu. Its last visible text is chosen as the item, and the toast
        // "删除成功" is then expected.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(row, null, list), row, row);
        shadowOf(Looper.getMainLooper()).idle();
        String item = dialogTexts().get(dialogTexts().size() - 1);
        choose(item);
        AppDriver.waitFor(() -> "删除成功".equals(toast()));
        assertEquals(2, dealStatus(two, her));
    }

    /** A man opens the app; the feed shows the women, a group date with its sign-up button. */
    @Test
    public void feedShowsMembersAndDates() throws Exception {
        State.User her = member(201, 2);
        // The date is sent with deadline "0". Her row must show the text built from price 500,
        // plus the sign-up button.
        api(her, "deal/create.json", "{\"action_type\":12,\"date_price\":500,\"date_type_id\":1,\"date_type_title\":\"吃饭\",\"deadline\":\"0\"}");
        Activity main = AppDriver.signIn(200, 1);
        assertTrue(textsOf(feedRow(main, "会员201")).containsAll(java.util.Arrays.asList("想找人吃饭，红包500元", "报名约会")));
    }

    /**
     * Newest members, and the feed's newest-members strip: with ten women the strip sits on the tenth row;
     * "更多" lists the newest members; inviting one from the strip and coming back keeps the feed.
     */
    @Test
    public void newestMembersAndInviteFromStrip() throws Exception {
        // Ten women, numbered 230 to 239, are created; 239 is the newest.
        for (int n = 230; n < 240; n++) {
            member(n, 2);
        }
        Activity main = AppDriver.signIn(229, 1);
        AppDriver.server().state.giveCoins(user(229).uid, 200);
        ListView feed = main.findViewById(R.id.module_home_pager_item_listview);
        View[] found = new View[1];
        // Every row is scanned because the strip's position depends on the feed; the last row
        // whose strip layout is visible is kept.
        AppDriver.waitFor(() -> {
            for (int i = 0; i < feed.getAdapter().getCount(); i++) {
                View v = feed.getAdapter().getView(i, null, feed);
                View ly = v.findViewById(R.id.module_new_join_root_ly);
                if (ly != null && ly.getVisibility() == View.VISIBLE) {
                    found[0] = v;
                }
            }
            return found[0] != null;
        });
        View strip = found[0];
        assertTrue(textsOf(strip).contains("会员239"));
        // The strip's "more" link opens the newest-members list, where 239 must come before 230.
        strip.findViewById(R.id.module_new_join_more_tv).performClick();
        Activity newest = AppDriver.follow();
        ListView list = newest.findViewById(R.id.activity_newestjoin_list_listview);
        AppDriver.waitFor(() -> rowOf(list, "会员239") >= 0);
        assertTrue(rowOf(list, "会员239") < rowOf(list, "会员230"));
        // The first slot of the same strip view is tapped next, and "邀请约会" in its menu starts the
        // date publishing flow.
        strip.findViewById(R.id.module_new_join_more_ly_1).performClick();
        choose("邀请约会");
        Activity first = AppDriver.follow();
        first.findViewById(R.id.activity_publish_date_first_dinner).performClick();
        Activity second = AppDriver.follow();
        second.findViewById(R.id.activity_publish_date_second_gift_layout).performClick();
        Activity gifts = AppDriver.follow();
        pickGift(gifts, "现金红包");
        choose("200");
        back(second, gifts);
        second.findViewById(R.id.module_activity_title_button_right_layout).performClick();
        choose("稍后提醒");
        AppDriver.waitFor(second::isFinishing);
        assertEquals(3, dealStatus(user(239), user(229)));
        // After the flow, the resumed feed must still list 会员239.
        resume(main);
        feedRow(main, "会员239");
    }

    /** Her notice of a date request: listed, opened (the chat with him), deleted. */
    @Test
    public void noticesListOpenDelete() throws Exception {
        State.User him = member(241, 1);
        Activity main = AppDriver.signIn(240, 2);
        invite(him, user(240));
        main.findViewById(R.id.activity_main_page_openmsg_layout).performClick();
        Activity notices = AppDriver.follow();
        ListView list = notices.findViewById(R.id.activity_msg_notify_listview);
        // Tapping the notice must start ChatActivity. The short class name is cut up to its last
        // dot, so ".controller.activity.ChatActivity" becomes "ChatActivity".
        tapRow(list, "约会邀请");
        assertEquals("ChatActivity", AppDriver.nextStarted().getComponent().getShortClassName().replaceAll(".*\\.", ""));
        int row = rowOf(list, "约会邀请");
        // The long press offers "删除". The row must leave the list at once, while the server side
        // is polled below.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(row, null, list), row, row);
        choose("删除");
        assertEquals(-1, rowOf(list, "约会邀请"));
        // waitFor takes a lambda that cannot throw checked exceptions, so api's Exception is
        // rethrown unchecked.
        AppDriver.waitFor(() -> {
            try {
                return api(user(240), "notices/list.json", "{}").getAsJsonArray("notices").size() == 0;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        // The date notices page, opened directly, must show its title text.
        Activity dateNotify = AppDriver.open(new Intent(main, com.fendaza.baidu.controller.activity.DateNotifyActivity.class));
        assertTrue(AppDriver.texts(dateNotify).contains("约会通知"));

        // a system notice opens its page, which carries her key, over https
        AppDriver.server().state.feed.notice(user(240), null, "系统通知", "维护公告", 104);
        Activity again = AppDriver.open(new Intent(main, com.fendaza.baidu.controller.activity.MsgNotifyActivity.class));
        tapRow(again.findViewById(R.id.activity_msg_notify_listview), "系统通知");
        // The "Url" extra handed to the started page must use https.
        assertTrue(AppDriver.nextStarted().getStringExtra("Url").startsWith("https://"));
    }

    /** Her phone number costs 198 coins: without them the lack-of-coins choices, then the number. */
    @Test
    public void seePhoneNumberForCoins() throws Exception {
        State.User her = member(243, 2);
        her.getmp = true;
        Activity main = AppDriver.signIn(242, 1);
        View row = feedRow(main, "会员243");
        row.findViewById(R.id.module_posts_list1_item_phone_layout).performClick();
        // He has no coins yet, so confirming leads to the offer to recharge; "立即充值" must start
        // StoreActivity.
        choose("是");
        choose("立即充值");
        assertEquals("StoreActivity", AppDriver.nextStarted().getComponent().getShortClassName().replaceAll(".*\\.", ""));
        // With 200 coins, the price dialog shows 198. Confirming shows her number, 13800000000 +
        // 243, and leaves 2 coins.
        AppDriver.server().state.giveCoins(user(242).uid, 200);
        row.findViewById(R.id.module_posts_list1_item_phone_layout).performClick();
        AppDriver.waitFor(() -> dialogTexts().stream().anyMatch(t -> t.contains("198金币")));
        choose("是");
        AppDriver.waitFor(() -> dialogTexts().stream().anyMatch(t -> t.contains("13800000243")));
        assertEquals(2, user(242).money);
    }

    /** Reporting a woman from her row's menu files a feedback about her. */
    @Test
    public void reportUser() throws Exception {
        State.User her = member(245, 2);
        Activity main = AppDriver.signIn(244, 1);
        // The row's more icon opens a menu; "举报用户" and then the reason "广告骚扰" file the report.
        feedRow(main, "会员245").findViewById(R.id.module_posts_list1_item_more_icon).performClick();
        choose("举报用户");
        choose("广告骚扰");
        assertEquals("感谢您的举报", toast());
        State st = AppDriver.server().state;
        // The report is matched by its string form, which must contain both the reason and her
        // uid.
        AppDriver.waitFor(() -> st.feedbacks.stream().anyMatch(
                f -> f.toString().contains("广告骚扰") && f.toString().contains(String.valueOf(her.uid))));
    }

    /** Publishing from the own timeline's "publish now": the timeline gets the result and shows the new date. */
    @Test
    public void publishFromTimelineRefreshesIt() throws Exception {
        Activity main = AppDriver.signIn(246, 2);
        // The extra default_selected is 2, and the test then waits until the publish-now link is
        // visible before tapping it.
        Activity timeline = AppDriver.open(new Intent(main, com.fendaza.baidu.controller.activity.MyTimeLineActivity.class).putExtra("default_selected", 2));
        AppDriver.waitFor(() -> timeline.findViewById(R.id.user_dates_page_publish_now_tv).isShown());
        timeline.findViewById(R.id.user_dates_page_publish_now_tv).performClick();
        Activity first = AppDriver.follow();
        first.findViewById(R.id.activity_publish_date_first_movie).performClick();
        Activity second = AppDriver.follow();
        second.findViewById(R.id.activity_publish_date_second_gift_layout).performClick();
        Activity gifts = AppDriver.follow();
        pickGift(gifts, "现金红包");
        choose("300");
        back(second, gifts);
        second.findViewById(R.id.module_activity_title_button_right_layout).performClick();
        AppDriver.waitFor(second::isFinishing);
        // As the system does: the result reaches the timeline only if the chooser forwarded the request.
        boolean forwarded = (second.getIntent().getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0;
        // The result goes to the timeline under the intent it started, which is the first page's.
        // The second page's result code reaches the timeline only if it was forwarded.
        shadowOf(timeline).receiveResult(first.getIntent(), forwarded ? shadowOf(second).getResultCode() : Activity.RESULT_CANCELED, null);
        // The new date shows as "红包300元" once the timeline has reloaded.
        AppDriver.waitFor(() -> AppDriver.texts(timeline).stream().anyMatch(t -> t.contains("红包300元")));
    }
}
