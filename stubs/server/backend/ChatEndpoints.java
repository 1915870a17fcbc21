// Part of the backend stand-in: conversations and chat messages (each sent message is also pushed over WAMP).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class ChatEndpoints {
    static final int PAGE_SIZE = 20;
    static final String[] LABELS = {"", "", "[图片]", "[语音]", "[视频]", "[表情]", "[位置]"};

    static void register(BackendServer s, Social so) {
        State st = s.state;

        s.route("conversations/list.json", req -> {
            synchronized (st) {
                State.User me = req.requireUser();
                int type = req.integer("type", 0);
                long pageTime = pageTime(req);
                List<Social.Rel> list = new ArrayList<>();
                for (Social.Rel r : so.rels.values()) {
                    if ((r.a == me.uid || r.b == me.uid) && !so.history(r, me.uid).isEmpty()
                            && (type == 0 || waiting(r, me.uid, type == 2)) && last(so, r, me.uid) < pageTime) {
                        list.add(r);
                    }
                }
                list.sort((x, y) -> Long.compare(last(so, y, me.uid), last(so, x, me.uid)));
                JsonArray rows = new JsonArray();
                for (int i = 0; i < list.size() && i < PAGE_SIZE; i++) {
                    rows.add(so.latestJson(list.get(i), me.uid, false));
                }
                JsonObject out = new JsonObject();
                out.add("conversations", rows);
                return out;
            }
        });

        s.route("conversations/chat/list.json", req -> {
            synchronized (st) {
                State.User me = req.requireUser();
                State.User other = so.user(req.integer("uid", 0));
                Social.Rel r = so.rel(me.uid, other.uid, false);
                long pageTime = pageTime(req);
                List<Social.Msg> page = new ArrayList<>();
                if (r != null) {
                    List<Social.Msg> all = so.history(r, me.uid);
                    for (int i = all.size() - 1; i >= 0 && page.size() < PAGE_SIZE; i--) {
                        if (all.get(i).mctime < pageTime) {
                            page.add(0, all.get(i));
                        }
                    }
                    if (pageTime == Long.MAX_VALUE && so.unread(r, me.uid) > 0) {
                        so.markRead(r, me.uid);
                        so.pushCounter(me.uid);
                    }
                }
                if (!Boolean.TRUE.equals(req.bool("reverse"))) {
                    java.util.Collections.reverse(page);
                }
                JsonArray a = new JsonArray();
                for (Social.Msg m : page) {
                    a.add(so.msgJson(m));
                }
                JsonObject out = new JsonObject();
                out.add("conversations", a);
                return out;
            }
        });

        s.route("conversations/chat/send.json", req -> {
            synchronized (st) {
                State.User me = req.requireUser();
                State.User other = so.user(req.integer("uid", 0));
                if (other.uid == me.uid) {
                    throw new ApiError(30001, "不能给自己发消息");
                }
                if (other.blacklist.contains(me.uid)) {
                    throw new ApiError(30011, "对方已将你加入黑名单，无法发送消息");
                }
                int type = req.integer("type", 1);
                String content = req.str("content");
                JsonObject object = null;
                if (type == 2 || type == 3 || type == 4) {
                    String key = AccountEndpoints.storedKey(st, req.need("file_key"));
                    object = new JsonObject();
                    object.addProperty("fname", key);
                    if (type == 3) {
                        object.addProperty("duration", req.integer("duration", 0));
                    }
                } else if (type == 5) {
                    JsonObject emotion = st.emotions.get(req.integer("emotion_id", 0));
                    if (emotion == null) {
                        throw new ApiError(10001, "没有这个表情");
                    }
                    object = emotion.deepCopy();
                } else if (type == 6) {
                    object = new JsonObject();
                    object.addProperty("lat", req.dbl("lat") == null ? 0 : req.dbl("lat"));
                    object.addProperty("lng", req.dbl("lng") == null ? 0 : req.dbl("lng"));
                } else if (type == 1) {
                    if (content == null || content.trim().isEmpty()) {
                        throw new ApiError(10001, "消息不能为空");
                    }
                } else {
                    throw new ApiError(10001, "不支持的消息类型");
                }
                if (type != 1) {
                    content = LABELS[type];
                }
                Social.Msg m = so.send(me, other, type, content, req.str("uuid"), object);
                JsonObject out = new JsonObject();
                out.add("conversation", so.msgJson(m));
                return out;
            }
        });

        s.route("conversations/check.json", req -> {
            synchronized (st) {
                State.User me = req.requireUser();
                int action = req.integer("action_type", 0);
                Integer uid = req.integer("uid");
                boolean hasNew = false;
                for (Social.Rel r : so.rels.values()) {
                    if (r.a != me.uid && r.b != me.uid) {
                        continue;
                    }
                    if (action == 1 || (action == 2 && uid != null && r.other(me.uid) == uid)) {
                        so.markRead(r, me.uid);
                    }
                    hasNew |= so.unread(r, me.uid) > 0;
                }
                if (action == 1 || action == 2) {
                    so.pushCounter(me.uid);
                }
                JsonObject out = new JsonObject();
                out.addProperty("has_new", hasNew);
                return out;
            }
        });

        s.route("conversations/check/wait.json", req -> {
            synchronized (st) {
                State.User me = req.requireUser();
                int n = 0;
                for (Social.Rel r : so.rels.values()) {
                    if ((r.a == me.uid || r.b == me.uid) && waiting(r, me.uid, true)) {
                        n++;
                    }
                }
                JsonObject out = new JsonObject();
                out.addProperty("count", n);
                return out;
            }
        });

        s.route("conversations/delete.json", req -> {
            synchronized (st) {
                State.User me = req.requireUser();
                Social.Rel r = so.relById(req.integer("where_id", 0));
                if (r == null || (r.a != me.uid && r.b != me.uid)) {
                    throw new ApiError(30001, "会话不存在");
                }
                if (Social.pending(r)) {
                    if (!Boolean.TRUE.equals(req.bool("force_close_date"))) {
                        throw new ApiError(30010, "你们之间还有约会，请先处理");
                    }
                    State.User other = st.user(r.other(me.uid));
                    if (r.dealStatus == 1 || r.ownerUid == me.uid) {
                        if (r.dealStatus == 1) {
                            r.dealStatus = 4;
                            r.signStr = st.randomHex(6);
                        } else {
                            so.endDeal(r, 4);
                        }
                        so.tip(me, other, "关闭了约会");
                    } else {
                        so.endDeal(r, 2);
                        so.tip(me, other, "拒绝了你的约会");
                    }
                }
                so.markRead(r, me.uid);
                r.clearedAt.put(me.uid, so.stamp());
                so.pushCounter(me.uid);
                return null;
            }
        });
    }

    /** A date request that waits for this user's answer (over 24 h old when late). */
    static boolean waiting(Social.Rel r, int uid, boolean late) {
        return r.dealStatus == 3 && r.ownerUid != uid
                && (!late || System.currentTimeMillis() - r.dealTime > Social.DAY_MS);
    }

    private static long last(Social so, Social.Rel r, int uid) {
        List<Social.Msg> h = so.history(r, uid);
        return h.isEmpty() ? 0 : h.get(h.size() - 1).mctime;
    }

    static long pageTime(Req req) {
        long t = req.has("page_time") ? (long) Double.parseDouble(req.str("page_time")) : 0;
        return t <= 0 ? Long.MAX_VALUE : t;
    }
}
