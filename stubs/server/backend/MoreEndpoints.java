// Part of the backend stand-in: sets up the feed (Social) and registers the dates, chat and store endpoints on it;
// serves notices and the counter detail itself.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Iterator;

public class MoreEndpoints {
    static final int PAGE_SIZE = 20;

    public static void register(BackendServer s) {
        State st = s.state;
        Social so = new Social(s);
        st.feed = so;
        DatesEndpoints.register(s, so);
        ChatEndpoints.register(s, so);
        StoreEndpoints.register(s, so);

        s.route("notices/list.json", req -> {
            synchronized (st) {
                State.User me = req.requireUser();
                long pageTime = ChatEndpoints.pageTime(req);
                JsonArray a = new JsonArray();
                boolean read = false;
                for (int i = so.notices.size() - 1; i >= 0 && a.size() < PAGE_SIZE; i--) {
                    Social.Notice n = so.notices.get(i);
                    if (n.uid == me.uid && n.mctime < pageTime) {
                        a.add(so.noticeJson(n));
                        read |= !n.read;
                        n.read = true;
                    }
                }
                if (read) {
                    so.pushCounter(me.uid);
                }
                JsonObject out = new JsonObject();
                out.add("notices", a);
                return out;
            }
        });

        s.route("notices/detail.json", req -> {
            synchronized (st) {
                State.User me = req.requireUser();
                int id = req.integer("notice_id", 0);
                for (Social.Notice n : so.notices) {
                    if (n.id == id && n.uid == me.uid) {
                        n.read = true;
                        JsonObject policy = new JsonObject();
                        policy.addProperty("alert", 3);
                        policy.addProperty("cache", 1);
                        policy.addProperty("delta_time", 0);
                        policy.addProperty("nt_about_me", me.ntAboutMe ? 1 : 0);
                        policy.addProperty("nt_nearby", me.ntNearby ? 1 : 0);
                        JsonObject out = new JsonObject();
                        out.add("notice", so.noticeJson(n));
                        out.add("policy", policy);
                        return out;
                    }
                }
                throw new ApiError(30001, "通知不存在");
            }
        });

        s.route("notices/delete.json", req -> {
            synchronized (st) {
                State.User me = req.requireUser();
                Integer id = req.integer("where_id");
                Long before = req.has("where_mctime_le") ? (long) Double.parseDouble(req.str("where_mctime_le")) : null;
                if (id == null && before == null) {
                    throw new ApiError(10001, "缺少参数 where_id");
                }
                for (Iterator<Social.Notice> it = so.notices.iterator(); it.hasNext(); ) {
                    Social.Notice n = it.next();
                    if (n.uid == me.uid && ((id != null && n.id == id) || (before != null && n.mctime <= before))) {
                        it.remove();
                    }
                }
                so.pushCounter(me.uid);
                return null;
            }
        });

        s.route("account/counter/detail.json", req -> {
            synchronized (st) {
                State.User me = req.requireUser();
                JsonObject out = new JsonObject();
                out.add("counter", so.counterJson(me.uid));
                return out;
            }
        });
    }
}
