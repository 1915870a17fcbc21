// Part of the backend stand-in: the feed, group dates, date requests (deals), relations and gifts.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class DatesEndpoints {
    static final int PAGE_SIZE = 20;
    static final String[] DENY = {"", "不感兴趣", "照片太少", "不喜欢约会类型", "未达到预期价格", "太远", "不喜欢礼物"};

    static void register(BackendServer s, Social so) {
        State st = s.state;

        s.route("posts/list.json", req -> {
            synchronized (st) {
                State.User me = req.requireUser();
                return list(so, req, me);
            }
        });

        s.route("posts/delete.json", req -> {
            synchronized (st) {
                State.User me = req.requireUser();
                int postId = req.integer("where_id", 0);
                Social.Activity act = null;
                for (Social.Activity a : so.activities.values()) {
                    if (a.postId == postId && a.ownerUid == me.uid && !a.closed) {
                        act = a;
                    }
                }
                if (act == null) {
                    throw new ApiError(30001, "约会不存在");
                }
                act.closed = true;
                for (Social.Rel r : so.rels.values()) {
                    if (r.actId == act.id && r.dealStatus == 3) {
                        so.endDeal(r, 4);
                        so.tip(me, st.user(r.other(me.uid)), "对方删除了约会，报名已取消");
                    }
                }
                return null;
            }
        });

        s.route("dates/sign.json", req -> {
            synchronized (st) {
                State.User me = req.requireUser();
                Social.Activity act = so.activities.get(req.integer("act_id", 0));
                if (act == null || act.closed) {
                    throw new ApiError(30001, "约会不存在或已关闭");
                }
                State.User owner = st.user(act.ownerUid);
                Social.Rel r = so.rel(me.uid, owner.uid, true);
                if (Boolean.TRUE.equals(req.bool("is_cancel"))) {
                    if (r.actId != act.id || r.dealStatus != 3 || r.ownerUid != me.uid) {
                        throw new ApiError(30001, "没有可取消的报名");
                    }
                    so.endDeal(r, 4);
                    so.tip(me, owner, "取消了约会报名");
                    return null;
                }
                if (me.uid == owner.uid) {
                    throw new ApiError(30001, "不能报名自己的约会");
                }
                if (!act.open()) {
                    throw new ApiError(30001, "约会已过期");
                }
                if (Social.pending(r)) {
                    throw new ApiError(30010, "你们之间已有约会，请先处理");
                }
                int cost = Social.male(owner) ? 0 : Social.dealPrice(act.price, Social.level(owner));
                so.spend(me, cost, "报名约会");
                so.newDeal(r, me.uid, act.price != null ? 31 : 32);
                r.actId = act.id;
                terms(r, act.typeTitle, act.dateTypeId, act.price, act.giftId, act.giftName);
                if (cost > 0) {
                    r.payer = me.uid;
                    r.paid = cost;
                } else if (Social.male(owner)) {
                    r.acceptCost = Social.dealPrice(act.price, Social.level(me));
                }
                act.signs.put(me.uid, 1);
                so.tip(me, owner, "报名了你的约会：" + Social.terms(act.typeTitle, act.price, act.giftName));
                so.notice(owner, me, "约会报名", me.name + "报名了你的约会", 102, 0);
                return null;
            }
        });

        s.route("deal/create.json", req -> {
            synchronized (st) {
                State.User me = req.requireUser();
                int action = req.integer("action_type", 1);
                Integer price = req.integer("date_price");
                if (action == 7 || action == 13) {
                    price = null;
                } else if (price == null || price <= 0) {
                    throw new ApiError(10001, "请选择红包金额");
                }
                String giftName = req.str("gift_name");
                Integer giftId = req.integer("gift_id");
                if (price == null && (giftName == null || giftName.trim().isEmpty())) {
                    throw new ApiError(10001, "请选择礼物");
                }
                int dateType = req.integer("date_type_id", 0);
                String typeTitle = req.str("date_type_title");
                JsonObject out = new JsonObject();
                if (action == 12 || action == 13) {
                    Social.Activity a = new Social.Activity();
                    a.id = st.nextId();
                    a.postId = st.nextId();
                    a.ownerUid = me.uid;
                    a.dateTypeId = dateType;
                    a.typeTitle = typeTitle;
                    a.price = price;
                    a.giftId = giftId;
                    a.giftName = price == null ? giftName : null;
                    a.poiData = req.str("poi_data");
                    a.deadline = deadline(req.str("deadline"));
                    a.ctime = so.stamp();
                    so.activities.put(a.id, a);
                    me.postCount++;
                    out.addProperty("ref_id", a.id);
                } else {
                    State.User other = so.user(req.integer("uid", 0));
                    if (other.uid == me.uid) {
                        throw new ApiError(30001, "不能邀请自己");
                    }
                    Social.Rel r = so.rel(me.uid, other.uid, true);
                    if (Social.pending(r)) {
                        throw new ApiError(30010, "你们之间已有约会，请先处理");
                    }
                    invite(so, me, other, r, action == 7 ? 13 : 12, dateType, typeTitle, price, giftId, giftName);
                    out.add("rel", so.relJson(r));
                    out.addProperty("ref_id", r.dealId);
                }
                st.addPoints(me, "fa_bu_yue_hui", 1);
                out.add("user", st.userJson(me));
                JsonObject share = new JsonObject();
                share.addProperty("content", me.name + "发布了约会：" + Social.terms(typeTitle, price, giftName));
                share.addProperty("pic_url", me.fname == null ? "" : me.fname);
                share.addProperty("src_url", s.baseUrl());
                out.add("share_data", share);
                return out;
            }
        });

        s.route("deal/action.json", req -> {
            synchronized (st) {
                State.User me = req.requireUser();
                Social.Rel r = so.relById(req.integer("rel_id", 0));
                if (r == null && req.has("uid")) {
                    r = so.rel(me.uid, req.integer("uid", 0), false);
                }
                if (r == null || (r.a != me.uid && r.b != me.uid) || r.dealId == 0) {
                    throw new ApiError(30001, "约会不存在");
                }
                State.User other = st.user(r.other(me.uid));
                int action = req.integer("action_type", 0);
                if (action == 3) {
                    if (Social.pending(r)) {
                        throw new ApiError(30010, "你们之间已有约会，请先处理");
                    }
                    int type = r.dealType == 31 || r.dealType == 32 ? (r.price != null ? 12 : 13) : r.dealType;
                    invite(so, me, other, r, type, r.dateTypeId, r.typeTitle, r.price, r.giftId, r.giftName);
                    return null;
                }
                if (r.dealStatus != 3) {
                    throw new ApiError(30001, "约会状态已改变");
                }
                boolean invitee = r.ownerUid != me.uid;
                if (action == 1 && invitee) {
                    so.spend(me, r.acceptCost, "接受约会");
                    r.dealStatus = 1;
                    r.signStr = st.randomHex(6);
                    Social.Activity act = so.activities.get(r.actId);
                    if (act != null) {
                        act.signs.put(other.uid, 2);
                    }
                    st.addPoints(me, "cheng_gong_yue_hui", 1);
                    st.addPoints(other, "cheng_gong_yue_hui", 1);
                    so.tip(me, other, "接受了你的约会，现在可以互发消息了");
                    so.notice(other, me, "约会成功", me.name + "接受了你的约会", 102, 0);
                } else if (action == 2 && invitee) {
                    so.endDeal(r, 2);
                    int deny = req.integer("deny_type", 0);
                    String why = deny > 0 && deny < DENY.length ? "（" + DENY[deny] + "）" : "";
                    so.tip(me, other, "拒绝了你的约会" + why);
                    so.notice(other, me, "约会被拒绝", me.name + "拒绝了你的约会" + why, 102, 0);
                } else if (action == 4 && !invitee) {
                    so.endDeal(r, 4);
                    so.tip(me, other, "取消了约会");
                } else {
                    throw new ApiError(30001, "不能这样处理这个约会");
                }
                return null;
            }
        });

        s.route("rel/detail.json", req -> {
            synchronized (st) {
                State.User me = req.requireUser();
                State.User other = so.user(req.integer("uid", 0));
                Social.Rel r = so.rel(me.uid, other.uid, true);
                JsonObject out = new JsonObject();
                out.add("rel", so.relJson(r));
                out.add("user", so.userOf(other));
                if (other.mp != null && (r.dealStatus == 1 || r.mpBought.contains(me.uid))) {
                    out.addProperty("mp", other.mp);
                }
                return out;
            }
        });

        s.route("banner/list.json", req -> {
            synchronized (st) {
                JsonObject out = new JsonObject();
                JsonArray a = new JsonArray();
                for (JsonObject b : so.banners) {
                    a.add(b);
                }
                out.add("banners", a);
                return out;
            }
        });

        s.route("gifts/preload.json", req -> {
            JsonObject categories = new JsonObject();
            for (int c = 10; c <= 19; c++) {
                categories.add(String.valueOf(c), gifts(c, 1));
            }
            JsonObject out = new JsonObject();
            out.add("categories", categories);
            return out;
        });

        s.route("gifts/list.json", req -> {
            JsonObject out = new JsonObject();
            out.add("gifts", gifts(req.integer("category_id", 10), req.integer("page", 1)));
            return out;
        });

        s.route("gifts/submit.json", req -> {
            synchronized (st) {
                State.User me = req.requireUser();
                so.giftSubmissions.add(new String[] {String.valueOf(me.uid), req.need("brand"), req.need("name")});
                return null;
            }
        });
    }

    /** Starts a one-to-one date request (DATE_ORO 12 / GIFT_ORO 13) from me: who pays follows the tip scripts. */
    static void invite(Social so, State.User me, State.User other, Social.Rel r, int dealType, int dateType,
            String typeTitle, Integer price, Integer giftId, String giftName) throws ApiError {
        int cost = Social.dealPrice(price, Social.level(other));
        int payer = 0;
        int acceptCost = 0;
        if (!Social.male(me) && me.bean > 0) {
            me.bean--;
            acceptCost = cost;
        } else {
            so.spend(me, cost, "发起约会");
            payer = me.uid;
        }
        so.newDeal(r, me.uid, dealType);
        terms(r, typeTitle, dateType, price, giftId, giftName);
        r.payer = payer;
        r.paid = payer == 0 ? 0 : cost;
        r.acceptCost = acceptCost;
        so.tip(me, other, "邀请你约会：" + Social.terms(typeTitle, price, giftName));
        so.notice(other, me, "约会邀请", me.name + "邀请你约会", 102, 0);
    }

    private static void terms(Social.Rel r, String typeTitle, int dateType, Integer price, Integer giftId, String giftName) {
        r.typeTitle = typeTitle;
        r.dateTypeId = dateType;
        r.price = price;
        r.giftId = price == null ? giftId : null;
        r.giftName = price == null ? giftName : null;
    }

    /** "0" = no limit, "N day" = N days from now; as seconds. */
    static long deadline(String s) {
        if (s == null || s.trim().isEmpty() || s.trim().equals("0")) {
            return 0;
        }
        try {
            int days = Integer.parseInt(s.trim().split("\\s+")[0]);
            return System.currentTimeMillis() / 1000 + days * 24L * 3600;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // ---- the feed ----

    private static JsonObject list(Social so, Req req, State.User me) {
        so.refreshRows();
        State st = so.state;
        int postType = req.integer("post_type", 6);
        Integer uidOnly = req.integer("uid");
        List<State.User> users = new ArrayList<>();
        for (State.User u : st.users.values()) {
            Social.Row row = so.rows.get(u.uid);
            if (row == null || u.uid == me.uid || u.visible == 0
                    || u.blacklist.contains(me.uid) || me.blacklist.contains(u.uid)) {
                continue;
            }
            if (uidOnly != null ? u.uid != uidOnly : !wanted(me, u)) {
                continue;
            }
            Social.Activity act = so.openActivityOf(u.uid);
            boolean photos = !st.photosOf(u.uid, false).isEmpty();
            boolean ok = postType == 1 ? act != null && act.price != null
                    : postType == 2 ? act != null && act.price == null
                    : postType == 5 ? act != null
                    : postType == 3 ? photos
                    : true;
            if (ok && matches(so, req, u, photos)) {
                users.add(u);
            }
        }
        String order = req.str("order_by");
        int size = Math.max(1, req.integer("page_size", PAGE_SIZE));
        int page = Math.max(1, req.integer("page", 1));
        List<State.User> pageUsers = new ArrayList<>();
        if (order == null || order.isEmpty() || order.equals("new")) {
            users.sort(Comparator.comparingLong((State.User u) -> so.rows.get(u.uid).mctime).reversed());
            long pageTime = req.has("page_time") ? (long) Double.parseDouble(req.str("page_time")) : 0;
            if (pageTime <= 0) {
                pageTime = Long.MAX_VALUE;
            }
            for (State.User u : users) {
                long t = so.rows.get(u.uid).mctime;
                if ((page == 1 ? t <= pageTime : t < pageTime) && pageUsers.size() < size) {
                    pageUsers.add(u);
                }
            }
        } else {
            if (order.equals("distance")) {
                users.sort(Comparator.comparingDouble(u -> distance(me, u)));
            } else if (order.equals("hot")) {
                users.sort(Comparator.comparingInt((State.User u) -> heat(so, u)).reversed());
            } else {
                users.sort(Comparator.comparingInt((State.User u) -> u.uid).reversed());
            }
            for (int i = (page - 1) * size; i < users.size() && i < page * size; i++) {
                pageUsers.add(users.get(i));
            }
        }
        JsonArray posts = new JsonArray();
        for (State.User u : pageUsers) {
            posts.add(so.rowJson(u, so.rows.get(u.uid), me));
        }
        JsonObject out = new JsonObject();
        out.add("posts", posts);
        return out;
    }

    /** The viewer sees the gender(s) of their date_target, else the other gender. */
    private static boolean wanted(State.User me, State.User u) {
        int target = me.dateTarget;
        if (target == 0) {
            target = me.gender == 1 ? 2 : me.gender == 2 ? 1 : 3;
        }
        return target == 3 || u.gender == target;
    }

    /** The filters of FilterActivity (level codes as in api.md 3.3); 0 or absent means any. */
    private static boolean matches(Social so, Req req, State.User u, boolean photos) {
        State st = so.state;
        return inLevel(req.integer("age", 0), u.age, 18, 25, 30, 200)
                && inLevel(req.integer("tall", 0), u.tall, 150, 160, 170, 180, 300)
                && inLevel(req.integer("weight", 0), u.weight, 40, 50, 60, 70, 500)
                && inLevel(req.integer("income", 0), u.income, 10, 30, 100, 500, 1000, Integer.MAX_VALUE)
                && (req.integer("education", 0) == 0 || u.school == req.integer("education", 0))
                && (req.integer("date_type_id", 0) == 0 || u.firstdate == req.integer("date_type_id", 0))
                && flag(req, "has_photo", photos)
                && flag(req, "video", u.video || st.featureStatus(u, "video_verify") == 3)
                && flag(req, "vip", st.isVip(u))
                && flag(req, "idc_verify", st.featureStatus(u, "id_verify") == 3 || (u.real != 0 && u.real % 2 == 0))
                && flag(req, "married", u.married)
                && flag(req, "verify", u.real != 0 || u.video || st.featureStatus(u, "video_verify") == 3)
                && (req.integer("tyrant_level", 0) == 0 || u.baiwan || st.featureStatus(u, "tyrant_card") == 1)
                && place(req.str("location_0"), u.location0)
                && place(req.str("location_1"), u.location1);
    }

    private static boolean inLevel(int level, int value, int... bounds) {
        return level <= 0 || level >= bounds.length || (value >= bounds[level - 1] && value < bounds[level]);
    }

    private static boolean flag(Req req, String key, boolean value) {
        Boolean want = req.bool(key);
        return want == null || want == value;
    }

    private static boolean place(String wanted, String value) {
        return wanted == null || wanted.isEmpty() || wanted.equals("不限") || wanted.equals(value);
    }

    private static double distance(State.User me, State.User u) {
        if (me.lat == null || me.lng == null || u.lat == null || u.lng == null) {
            return Double.MAX_VALUE;
        }
        double dLat = Math.toRadians(u.lat - me.lat);
        double dLng = Math.toRadians(u.lng - me.lng);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(me.lat))
                * Math.cos(Math.toRadians(u.lat)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 12742 * Math.asin(Math.sqrt(h));
    }

    /** How much attention a user gets: photo likes, date sign-ups and messages received. */
    private static int heat(Social so, State.User u) {
        int n = 0;
        for (State.Photo p : so.state.photosOf(u.uid, false)) {
            n += p.likes.size();
        }
        for (Social.Activity a : so.activities.values()) {
            if (a.ownerUid == u.uid) {
                n += a.signs.size();
            }
        }
        for (Social.Msg m : so.msgs.values()) {
            if (m.receiver == u.uid) {
                n++;
            }
        }
        return n;
    }

    // ---- gifts (the store's catalogue; codes of AppConstant.getGiftCategories) ----

    static final Object[][] GIFTS = {
        // id, category, name, brand id, brand, level
        {1101, 11, "施华洛世奇项链", 11, "施华洛世奇", 1}, {1102, 11, "周大福金手链", 12, "周大福", 2},
        {1201, 12, "兰蔻小黑瓶", 21, "兰蔻", 1}, {1202, 12, "雅诗兰黛护肤套装", 22, "雅诗兰黛", 2},
        {1301, 13, "香奈儿五号香水", 31, "香奈儿", 2}, {1302, 13, "迪奥真我香水", 32, "迪奥", 1},
        {1401, 14, "蔻驰手提包", 41, "蔻驰", 2}, {1402, 14, "路易威登钱包", 42, "路易威登", 3},
        {1501, 15, "99朵红玫瑰", 51, "花点时间", 0}, {1502, 15, "永生花礼盒", 52, "ROSEONLY", 1},
        {1601, 16, "泰迪熊公仔", 61, "Steiff", 0}, {1602, 16, "哆啦A梦玩偶", 62, "万代", 0},
        {1701, 17, "浪琴女表", 71, "浪琴", 3}, {1702, 17, "雷朋太阳镜", 72, "雷朋", 1},
        {1801, 18, "耐克跑鞋", 81, "耐克", 0}, {1802, 18, "巴宝莉围巾", 82, "巴宝莉", 2},
        {1901, 19, "苹果手机", 91, "苹果", 3}, {1902, 19, "索尼降噪耳机", 92, "索尼", 1},
    };

    /** A category's gifts, 10 per page; 10 (热门) holds the first gift of each category. */
    static JsonArray gifts(int category, int page) {
        List<Object[]> list = new ArrayList<>();
        for (Object[] g : GIFTS) {
            if (category == 10 ? ((Integer) g[0]) % 100 == 1 : g[1].equals(category)) {
                list.add(g);
            }
        }
        JsonArray a = new JsonArray();
        for (int i = (Math.max(1, page) - 1) * 10; i < list.size() && i < Math.max(1, page) * 10; i++) {
            Object[] g = list.get(i);
            JsonObject o = new JsonObject();
            o.addProperty("id", (Integer) g[0]);
            o.addProperty("name", (String) g[2]);
            o.addProperty("level", (Integer) g[5]);
            o.addProperty("fname", "gift_" + g[0] + ".png");
            JsonObject brand = new JsonObject();
            brand.addProperty("id", (Integer) g[3]);
            brand.addProperty("name", (String) g[4]);
            o.add("brand", brand);
            a.add(o);
        }
        return a;
    }
}
