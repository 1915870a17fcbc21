// Part of the backend stand-in: the dating side's state (feed rows, dates, deals, messages, notices, orders, coin logs).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Everything here is guarded by the State's monitor: callers hold synchronized (state). */
public class Social implements State.Feed {
    static final int DAY_MS = 24 * 3600 * 1000;

    /** A group date (deal/create OM_DATE / OM_GIFT): a post that others sign up for. */
    static class Activity {
        int id, postId, ownerUid, dateTypeId;
        String typeTitle, giftName, poiData;
        Integer price, giftId;          // price: cash in yuan (null for a gift date)
        long deadline;                  // seconds, 0 = no limit
        long ctime;                     // ms
        boolean closed;
        /** Signed-up uid → sign_status (1 signed, 2 finished, 3 refused). */
        final Map<Integer, Integer> signs = new LinkedHashMap<>();

        boolean open() {
            return !closed && (deadline == 0 || deadline * 1000 > System.currentTimeMillis());
        }
    }

    /** The relation of two users: their conversation and their current deal. */
    static class Rel {
        int id, a, b;
        int dealId, dealType, dealStatus, ownerUid;   // owner = who started the deal
        String signStr;
        int actId;                      // the group date of an ORM deal
        Integer price, giftId;
        String giftName, typeTitle;
        int dateTypeId;
        int payer, paid;                // who paid how much up front (refund paid - 1)
        int acceptCost;                 // what the invitee (a man) pays on accepting
        long dealTime;
        final Set<Integer> mpBought = new LinkedHashSet<>();
        final Map<Integer, Long> clearedAt = new HashMap<>();
        final List<Msg> msgs = new ArrayList<>();

        int other(int uid) {
            return uid == a ? b : a;
        }
    }

    static class Msg {
        int id, relId, sender, receiver, type;
        String content, uuid;
        long mctime;
        JsonObject object;
        boolean read;
    }

    static class Notice {
        int id, uid, senderUid, pageRef, type;
        String title, content, url;
        long mctime;
        boolean read;
    }

    static class Order {
        String orderNo, featureId;
        int uid, coins, gateway, num;
        double fee;
        boolean paid, claimed;
        long ctime;
    }

    static class CoinLog {
        int id, uid, type, coins, base, affect;
        String comment;
        long ctime;
    }

    /** A user's row in the feed (one per joined user), its id and time. */
    static class Row {
        int postId;
        long mctime;
    }

    final BackendServer server;
    final State state;
    private long lastStamp;
    final Map<Integer, Activity> activities = new LinkedHashMap<>();
    final Map<Integer, Rel> rels = new LinkedHashMap<>();
    private final Map<Long, Rel> relsByPair = new HashMap<>();
    final Map<Integer, Msg> msgs = new HashMap<>();
    final List<Notice> notices = new ArrayList<>();
    final Map<String, Order> orders = new LinkedHashMap<>();
    final List<CoinLog> coinLogs = new ArrayList<>();
    final Map<Integer, Row> rows = new LinkedHashMap<>();
    /** Banners of the feed ({id, fname, url, title}); none unless test code adds some. */
    public final List<JsonObject> banners = new ArrayList<>();
    /** Identity-verification photos by uid (store/identify/upload.json). */
    final Map<Integer, String> identifyFiles = new HashMap<>();
    /** Gifts users proposed (gifts/submit.json): {uid, brand, name}. */
    final List<String[]> giftSubmissions = new ArrayList<>();

    Social(BackendServer server) {
        this.server = server;
        this.state = server.state;
    }

    /** A unique, increasing time in ms (so paging by time never drops rows). */
    long stamp() {
        lastStamp = Math.max(System.currentTimeMillis(), lastStamp + 1);
        return lastStamp;
    }

    // ---- users ----

    State.User user(int uid) throws ApiError {
        State.User u = state.user(uid);
        if (u == null) {
            throw new ApiError(30001, "用户不存在");
        }
        return u;
    }

    /** What others see of a user, with the phone switches the feed reads. */
    JsonObject userOf(State.User u) {
        JsonObject o = state.publicUserJson(u);
        o.addProperty("getmp", u.getmp ? 1 : 0);
        o.addProperty("is_set_mp", u.mp != null ? 1 : 0);
        return o;
    }

    static boolean male(State.User u) {
        return u.gender == 1;
    }

    static int level(State.User u) {
        return Math.max(0, Math.min(3, u.level));
    }

    // ---- prices (the same rules the client's tip scripts show) ----

    static int datePrice(int yuan, int level) {
        int k = new int[] {59, 59, 99, 199}[level];
        return yuan < 600 ? k : ((yuan - 600) / 100 + 1) * 10 + k;
    }

    static int giftPrice(int level) {
        return new int[] {128, 128, 228, 328}[level];
    }

    static int mpPrice(int level) {
        return new int[] {198, 198, 298, 398}[level];
    }

    static int dealPrice(Integer cash, int level) {
        return cash != null ? datePrice(cash, level) : giftPrice(level);
    }

    // ---- coins ----

    void spend(State.User u, int coins, String comment) throws ApiError {
        if (coins <= 0) {
            return;
        }
        int base = u.money;
        state.spendCoins(u, coins);
        log(u, -1, coins, base, comment);
    }

    void refund(int uid, int coins, String comment) {
        State.User u = state.user(uid);
        if (u == null || coins <= 0) {
            return;
        }
        int base = u.money;
        u.money += coins;
        log(u, 1, coins, base, comment);
    }

    private void log(State.User u, int type, int coins, int base, String comment) {
        CoinLog l = new CoinLog();
        l.id = state.nextId();
        l.uid = u.uid;
        l.type = type;
        l.coins = coins;
        l.base = base;
        l.affect = u.money;
        l.comment = comment;
        l.ctime = System.currentTimeMillis();
        coinLogs.add(l);
    }

    // ---- rels and deals ----

    Rel rel(int uid1, int uid2, boolean create) {
        long key = Math.min(uid1, uid2) * 10000000000L + Math.max(uid1, uid2);
        Rel r = relsByPair.get(key);
        if (r == null && create) {
            r = new Rel();
            r.id = state.nextId();
            r.a = uid1;
            r.b = uid2;
            r.signStr = state.randomHex(6);
            relsByPair.put(key, r);
            rels.put(r.id, r);
        }
        return r;
    }

    /** The rel of a conversation id, or of a message id in it. */
    Rel relById(int id) {
        Rel r = rels.get(id);
        if (r == null && msgs.containsKey(id)) {
            r = rels.get(msgs.get(id).relId);
        }
        return r;
    }

    static boolean pending(Rel r) {
        return r != null && (r.dealStatus == 3 || r.dealStatus == 1);
    }

    /** Starts a deal on the rel: status wait, the given owner, a new sign string. */
    void newDeal(Rel r, int owner, int dealType) {
        r.dealId = state.nextId();
        r.dealType = dealType;
        r.dealStatus = 3;
        r.ownerUid = owner;
        r.signStr = state.randomHex(6);
        r.dealTime = System.currentTimeMillis();
        r.payer = 0;
        r.paid = 0;
        r.acceptCost = 0;
        r.actId = 0;
    }

    /** Ends a waiting deal (2 fail / 4 cancel): gives back what was paid, less one coin. */
    void endDeal(Rel r, int status) {
        if (r.paid > 1) {
            refund(r.payer, r.paid - 1, "约会未成功，返还金币");
        }
        r.paid = 0;
        r.dealStatus = status;
        r.signStr = state.randomHex(6);
        Activity act = activities.get(r.actId);
        if (act != null) {
            if (status == 2) {
                act.signs.put(r.ownerUid, 3);
            } else {
                act.signs.remove(r.ownerUid);
            }
        }
    }

    JsonObject relJson(Rel r) {
        JsonObject o = new JsonObject();
        o.addProperty("id", r.id);
        o.addProperty("deal_id", r.dealId);
        o.addProperty("deal_type", r.dealType);
        o.addProperty("deal_status", r.dealStatus);
        o.addProperty("chat_lock", r.dealStatus == 1 ? 0 : 1);
        o.addProperty("owner_uid", r.ownerUid);
        o.addProperty("deal_sign_str", r.signStr);
        return o;
    }

    /** Words for the deal's terms, e.g. "吃饭，红包500元". */
    static String terms(String typeTitle, Integer price, String giftName) {
        String what = typeTitle == null || typeTitle.isEmpty() ? "约会" : typeTitle;
        return what + "，" + (price != null ? "红包" + price + "元" : "礼物" + (giftName == null ? "" : giftName));
    }

    // ---- messages ----

    /** Stores a message from sender to receiver and pushes it to the receiver. */
    Msg send(State.User sender, State.User receiver, int type, String content, String uuid, JsonObject object) {
        Rel r = rel(sender.uid, receiver.uid, true);
        Msg m = new Msg();
        m.id = state.nextId();
        m.relId = r.id;
        m.sender = sender.uid;
        m.receiver = receiver.uid;
        m.type = type;
        m.content = content;
        m.uuid = uuid != null ? uuid : state.randomHex(16);
        m.mctime = stamp();
        m.object = object;
        if (object != null && !object.has("id")) {
            object.addProperty("id", m.id);
        }
        r.msgs.add(m);
        msgs.put(m.id, m);
        push(m);
        return m;
    }

    /** A tip line in the conversation (content_type 7), e.g. for a date request. */
    Msg tip(State.User from, State.User to, String text) {
        return send(from, to, 7, text, null, null);
    }

    private boolean visible(Msg m, int uid) {
        Long cleared = rels.get(m.relId).clearedAt.get(uid);
        return cleared == null || m.mctime > cleared;
    }

    JsonObject msgJson(Msg m) {
        JsonObject o = new JsonObject();
        o.addProperty("id", m.id);
        o.addProperty("content", m.content);
        o.addProperty("content_type", m.type);
        o.addProperty("uuid", m.uuid);
        o.addProperty("sender_uid", m.sender);
        o.addProperty("receiver_uid", m.receiver);
        o.addProperty("mctime", m.mctime);
        if (m.object != null) {
            o.add("object", m.object);
        }
        return o;
    }

    /** The messages of the rel that the user still sees, oldest first. */
    List<Msg> history(Rel r, int uid) {
        List<Msg> list = new ArrayList<>();
        for (Msg m : r.msgs) {
            if (visible(m, uid)) {
                list.add(m);
            }
        }
        return list;
    }

    int unread(Rel r, int uid) {
        int n = 0;
        for (Msg m : r.msgs) {
            if (m.receiver == uid && !m.read && visible(m, uid)) {
                n++;
            }
        }
        return n;
    }

    /** The conversation row (LatestConversation) of the rel for the user; mctime as a string on the socket. */
    JsonObject latestJson(Rel r, int uid, boolean mctimeAsString) {
        List<Msg> list = history(r, uid);
        Msg last = list.get(list.size() - 1);
        JsonObject o = new JsonObject();
        o.addProperty("id", last.id);
        o.addProperty("content", last.content);
        o.addProperty("unread_count", unread(r, uid));
        if (mctimeAsString) {
            o.addProperty("mctime", String.valueOf(last.mctime));
        } else {
            o.addProperty("mctime", last.mctime);
        }
        o.add("sender", userOf(state.user(r.other(uid))));
        o.addProperty("conversation_id", r.id);
        o.add("rel", relJson(r));
        return o;
    }

    /** Marks read the messages to uid in the conversation of the id (a message or conversation id). */
    public Integer setRead(int uid, int id) {
        synchronized (state) {
            Rel r = relById(id);
            if (r == null || (r.a != uid && r.b != uid)) {
                return null;
            }
            Msg upTo = msgs.get(id);
            for (Msg m : r.msgs) {
                if (m.receiver == uid && (upTo == null || upTo.relId != r.id || m.mctime <= upTo.mctime)) {
                    m.read = true;
                }
            }
            pushCounter(uid);
            return r.id;
        }
    }

    void markRead(Rel r, int uid) {
        for (Msg m : r.msgs) {
            if (m.receiver == uid) {
                m.read = true;
            }
        }
    }

    // ---- notices and counters ----

    public void notice(State.User to, State.User from, String title, String content, int pageRef, int type) {
        synchronized (state) {
            Notice n = new Notice();
            n.id = state.nextId();
            n.uid = to.uid;
            n.senderUid = from == null ? 0 : from.uid;
            n.title = title;
            n.content = content;
            n.pageRef = pageRef;
            n.type = type;
            n.mctime = stamp();
            notices.add(n);
            pushCounter(to.uid);
        }
    }

    JsonObject noticeJson(Notice n) {
        JsonObject o = new JsonObject();
        o.addProperty("id", n.id);
        o.addProperty("title", n.title);
        o.addProperty("content", n.content);
        if (n.url != null) {
            o.addProperty("url", n.url);
        }
        o.addProperty("mctime", n.mctime);
        o.addProperty("page_ref", n.pageRef);
        o.addProperty("type", n.type);
        State.User sender = state.user(n.senderUid);
        if (sender != null) {
            o.add("sender", userOf(sender));
        }
        return o;
    }

    JsonObject counterJson(int uid) {
        int conversations = 0;
        for (Rel r : rels.values()) {
            if (r.a == uid || r.b == uid) {
                conversations += unread(r, uid);
            }
        }
        int fresh = 0;
        for (Notice n : notices) {
            if (n.uid == uid && !n.read) {
                fresh++;
            }
        }
        JsonObject c = new JsonObject();
        c.addProperty("new_conversation", conversations);
        c.addProperty("new_notice", fresh);
        return c;
    }

    // ---- socket pushes ----

    void pushCounter(int uid) {
        JsonObject e = new JsonObject();
        e.add("counter", counterJson(uid));
        server.wamp().publish(uid, "counter", e);
    }

    private void push(Msg m) {
        Rel r = rels.get(m.relId);
        JsonObject conversation = new JsonObject();
        JsonArray one = new JsonArray();
        one.add(msgJson(m));
        conversation.add("conversations", one);
        server.wamp().publish(m.receiver, "conversation", conversation);
        JsonObject latest = new JsonObject();
        JsonArray row = new JsonArray();
        row.add(latestJson(r, m.receiver, true));
        latest.add("conversations", row);
        server.wamp().publish(m.receiver, "latest-conversation", latest);
        pushCounter(m.receiver);
    }

    // ---- feed and date posts ----

    Activity openActivityOf(int uid) {
        Activity found = null;
        for (Activity a : activities.values()) {
            if (a.ownerUid == uid && a.open()) {
                found = a;
            }
        }
        return found;
    }

    static boolean joined(State.User u) {
        return u.uid != 1 && (u.gender == 1 || u.gender == 2);
    }

    /** Brings the feed rows up to date: one per joined user, timed by the user's latest join, photo or date. */
    void refreshRows() {
        for (State.User u : state.users.values()) {
            if (!joined(u)) {
                continue;
            }
            long t = u.ctime * 1000;
            List<State.Photo> photos = state.photosOf(u.uid, false);
            if (!photos.isEmpty()) {
                t = Math.max(t, photos.get(0).ctime);
            }
            Activity act = openActivityOf(u.uid);
            if (act != null) {
                t = Math.max(t, act.ctime);
            }
            Row row = rows.get(u.uid);
            if (row == null) {
                row = new Row();
                row.postId = state.nextId();
                rows.put(u.uid, row);
            }
            if (t > row.mctime) {
                row.mctime = t;
            }
        }
        Set<Long> seen = new java.util.HashSet<>();
        for (Row row : rows.values()) {
            while (!seen.add(row.mctime)) {
                row.mctime++;
            }
        }
    }

    JsonObject rowJson(State.User owner, Row row, State.User viewer) {
        List<State.Photo> photos = state.photosOf(owner.uid, false);
        Activity act = openActivityOf(owner.uid);
        JsonObject o = act != null ? datePostJson(act, viewer) : new JsonObject();
        o.addProperty("id", row.postId);
        o.addProperty("mctime", row.mctime);
        o.addProperty("post_type", photos.isEmpty() ? 6 : 8);
        o.addProperty("parent_id", "");
        o.addProperty("content", photos.isEmpty() ? "加入了" : "上传了" + photos.size() + "张照片");
        o.add("user", userOf(owner));
        JsonArray names = new JsonArray();
        for (State.Photo p : photos) {
            names.add(p.fname);
        }
        o.add("photos", names);
        if (!photos.isEmpty()) {
            o.addProperty("fname", photos.get(0).fname);
        }
        Rel r = viewer == null ? null : rel(viewer.uid, owner.uid, false);
        if (r != null) {
            o.add("rel", relJson(r));
        }
        return o;
    }

    JsonObject activityJson(Activity a) {
        JsonObject o = new JsonObject();
        o.addProperty("id", a.id);
        if (a.price != null) {
            o.addProperty("price", (double) a.price);
        }
        o.addProperty("date_type_id", a.dateTypeId);
        if (a.giftName != null) {
            o.addProperty("ent_name", a.giftName);
        }
        o.addProperty("deadline", a.deadline);
        o.addProperty("title", title(a));
        JsonObject poi = poiJson(a.poiData);
        if (poi != null) {
            o.add("poi", poi);
        }
        return o;
    }

    static String title(Activity a) {
        return "想找人" + terms(a.typeTitle, a.price, a.giftName);
    }

    /** The POI of a date from the poi_data the client got from data/poi.json: a JSON text, else a place name. */
    static JsonObject poiJson(String poiData) {
        if (poiData == null || poiData.trim().isEmpty()) {
            return null;
        }
        JsonObject poi = new JsonObject();
        try {
            JsonElement e = JsonParser.parseString(poiData);
            if (e.isJsonObject()) {
                for (String k : new String[] {"name", "address", "province", "city", "district"}) {
                    JsonElement v = e.getAsJsonObject().get(k);
                    if (v != null && v.isJsonPrimitive()) {
                        poi.addProperty(k, v.getAsString());
                    }
                }
                for (String k : new String[] {"lat", "lng"}) {
                    JsonElement v = e.getAsJsonObject().get(k);
                    if (v != null && v.isJsonPrimitive()) {
                        poi.addProperty(k, Double.parseDouble(v.getAsString()));
                    }
                }
                return poi;
            }
        } catch (RuntimeException notJson) {
            // a plain place name
        }
        poi.addProperty("name", poiData);
        return poi;
    }

    /** A group date as a Post: ref_id is the activity id, sign_status the viewer's. */
    JsonObject datePostJson(Activity a, State.User viewer) {
        State.User owner = state.user(a.ownerUid);
        JsonObject o = new JsonObject();
        o.addProperty("id", a.postId);
        o.addProperty("mctime", a.ctime);
        o.addProperty("post_type", male(owner) ? (a.price != null ? 1 : 3) : (a.price != null ? 2 : 4));
        o.addProperty("ref_id", a.id);
        o.addProperty("parent_id", "");
        o.addProperty("title", title(a));
        o.addProperty("content", title(a));
        o.addProperty("date_type_id", a.dateTypeId);
        o.addProperty("deadline", a.deadline);
        Integer sign = viewer == null ? null : a.signs.get(viewer.uid);
        o.addProperty("sign_status", sign == null ? 0 : sign);
        o.add("user", userOf(owner));
        Rel r = viewer == null ? null : rel(viewer.uid, owner.uid, false);
        if (r != null) {
            o.add("rel", relJson(r));
        }
        o.add("activity", activityJson(a));
        return o;
    }

    // ---- State.Feed (what the account side asks) ----

    @Override
    public JsonArray datesOf(State.User owner, State.User viewer) {
        synchronized (state) {
            JsonArray a = new JsonArray();
            List<Activity> list = new ArrayList<>(activities.values());
            for (int i = list.size() - 1; i >= 0; i--) {
                Activity act = list.get(i);
                if (act.ownerUid == owner.uid && !act.closed) {
                    a.add(datePostJson(act, viewer));
                }
            }
            return a;
        }
    }

    @Override
    public JsonObject photoPosted(State.User owner, State.Photo photo) {
        synchronized (state) {
            refreshRows();
            Row row = rows.get(owner.uid);
            if (row == null) {
                row = new Row();
                row.postId = state.nextId();
                row.mctime = stamp();
            }
            return rowJson(owner, row, owner);
        }
    }

    @Override
    public Collection<Integer> partnersOf(State.User u) {
        synchronized (state) {
            Set<Integer> uids = new LinkedHashSet<>();
            for (Rel r : rels.values()) {
                if ((r.a == u.uid || r.b == u.uid) && (!r.msgs.isEmpty() || r.dealId != 0)) {
                    uids.add(r.other(u.uid));
                }
            }
            return uids;
        }
    }

    @Override
    public void notice(State.User to, State.User from, String title, String content, int pageRef) {
        notice(to, from, title, content, pageRef, 0);
    }
}
