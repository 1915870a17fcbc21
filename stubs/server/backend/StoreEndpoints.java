// Part of the backend stand-in: the store (coin orders that stay unpaid, purchases with coins, verifications), price tips.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;

public class StoreEndpoints {
    /** Coin packs: feature id, coins, price in yuan (StoreFragment's rows). */
    static final Object[][] COINS = {
        {"co.fendaza.spoil.coins_l1", 300, 298.0}, {"co.fendaza.spoil.coins_l2", 800, 698.0},
        {"co.fendaza.spoil.coins_l3", 2000, 1698.0}, {"co.fendaza.spoil.coins_l4", 5000, 3698.0},
    };
    /** Things bought with coins: asset id, feature key, days, coins, name. */
    static final Object[][] ASSETS = {
        {"vip.monthly", "vip", 30, 598, "VIP会员一个月"}, {"vip.quarterly", "vip", 90, 1598, "VIP会员三个月"},
        {"vip.yearly", "vip", 365, 5998, "VIP会员一年"},
        {"tyrant_card.monthly", "tyrant_card", 30, 1998, "豪气冲天卡一个月"},
        {"tyrant_card.quarterly", "tyrant_card", 90, 4998, "豪气冲天卡三个月"},
        {"tyrant_card.yearly", "tyrant_card", 365, 16998, "豪气冲天卡一年"},
        {"stealth_card.monthly", "stealth_card", 30, 298, "隐形卡一个月"},
        {"stealth_card.quarterly", "stealth_card", 90, 798, "隐形卡三个月"},
        {"stealth_card.yearly", "stealth_card", 365, 2598, "隐形卡一年"},
        {"secure_lock.monthly", "secure_lock", 30, 98, "保镖卡一个月"},
        {"secure_lock.quarterly", "secure_lock", 90, 258, "保镖卡三个月"},
        {"secure_lock.yearly", "secure_lock", 365, 898, "保镖卡一年"},
        {"nick_card", "nick_card", 365, 98, "改名卡"}, {"mp_card", "mp_card", 365, 98, "换号卡"},
        {"tyrant_spree", null, 30, 2998, "金钱豪礼"},
    };
    static final String[] SPREE = {"vip", "tyrant_card", "stealth_card", "secure_lock"};
    static final int VERIFY_PRICE = 298;
    static final int VIDEO_ASSET_PRICE = 98;

    static void register(BackendServer s, Social so) {
        State st = s.state;

        s.route("store/order.json", req -> {
            synchronized (st) {
                State.User me = req.requireUser();
                Object[] pack = null;
                for (Object[] c : COINS) {
                    if (c[0].equals(req.str("feature_id"))) {
                        pack = c;
                    }
                }
                if (pack == null) {
                    throw new ApiError(10001, "没有这个商品");
                }
                int gateway = req.integer("action_type", 1);
                if (gateway != 1 && gateway != 5) {
                    throw new ApiError(10001, "不支持的支付方式");
                }
                int num = Math.max(1, req.integer("num", 1));
                Social.Order o = new Social.Order();
                o.orderNo = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + st.nextId();
                o.uid = me.uid;
                o.featureId = (String) pack[0];
                o.num = num;
                o.coins = (Integer) pack[1] * num;
                o.fee = (Double) pack[2] * num;
                o.gateway = gateway;
                o.ctime = System.currentTimeMillis();
                so.orders.put(o.orderNo, o);
                String name = o.coins + "金币";
                JsonObject out = new JsonObject();
                out.addProperty("feature_id", o.featureId);
                out.addProperty("order_no", o.orderNo);
                out.addProperty("total_fee", o.fee);
                out.addProperty("order_name_cn", name);
                out.addProperty("order_name_en", o.coins + " coins");
                out.addProperty("order_info_str", gateway == 5 ? o.orderNo : "out_trade_no=\"" + o.orderNo
                        + "\"&subject=\"" + name + "\"&body=\"" + name + "\"&total_fee=\"" + String.format("%.2f", o.fee) + "\"");
                return out;
            }
        });

        s.route("pay/union/return.json", req -> {
            synchronized (st) {
                req.requireUser();
                Social.Order o = so.orders.get(req.str("order_no"));
                if (o == null) {
                    throw new ApiError(30001, "订单不存在");
                }
                o.claimed = true;        // the client's word only: coins come with the bank's notice, which never comes
                JsonObject out = new JsonObject();
                out.addProperty("order_no", o.orderNo);
                out.addProperty("paid", o.paid);
                return out;
            }
        });

        s.route("store/asset/purchase.json", req -> {
            synchronized (st) {
                State.User me = req.requireUser();
                Object[] asset = null;
                for (Object[] a : ASSETS) {
                    if (a[0].equals(req.str("asset_id"))) {
                        asset = a;
                    }
                }
                if (asset == null) {
                    throw new ApiError(10001, "没有这个商品");
                }
                String key = (String) asset[1];
                boolean single = "nick_card".equals(key) || "mp_card".equals(key);
                if (single && st.featureStatus(me, key) == 1) {
                    return null;        // one card is enough until it is used
                }
                int price = "mp_card".equals(key) && !Social.male(me) ? 0 : (Integer) asset[3];
                so.spend(me, price, "购买" + asset[4]);
                for (String k : key == null ? SPREE : new String[] {key}) {
                    st.grantFeature(me, k, (Integer) asset[2]);
                }
                if (key == null || key.equals("vip")) {
                    st.addPoints(me, "gou_mai_vip", 50);
                }
                return null;
            }
        });

        s.route("store/identify.json", req -> {
            synchronized (st) {
                State.User me = req.requireUser();
                String key = verifyKey(req.integer("type", 2));
                buyVerify(so, me, key, Social.male(me) ? VERIFY_PRICE : 0, "身份认证");
                return verifyResult(st, me);
            }
        });

        s.route("store/identify/upload.json", req -> {
            synchronized (st) {
                State.User me = req.requireUser();
                String file = AccountEndpoints.storedKey(st, req.need("fk_fname"));
                String key = req.has("type") ? verifyKey(req.integer("type", 2)) : null;
                if (key == null) {
                    for (int t : new int[] {2, 3, 5, 7}) {
                        int status = st.featureStatus(me, verifyKey(t));
                        if (key == null && (status == 1 || status == 4)) {
                            key = verifyKey(t);
                        }
                    }
                }
                submitVerify(st, me, key == null ? "id_verify" : key);
                so.identifyFiles.put(me.uid, file);
                return null;
            }
        });

        s.route("store/video.json", req -> {
            synchronized (st) {
                State.User me = req.requireUser();
                buyVerify(so, me, "video_verify", Social.male(me) ? VERIFY_PRICE : 0, "视频认证");
                return verifyResult(st, me);
            }
        });

        s.route("store/video/upload.json", req -> {
            synchronized (st) {
                State.User me = req.requireUser();
                String video = AccountEndpoints.storedKey(st, req.need("fk_fvideo"));
                String photo = req.has("fk_fname") ? AccountEndpoints.storedKey(st, req.str("fk_fname")) : req.need("fname");
                submitVerify(st, me, "video_verify");
                me.verifyFname = photo;
                me.verifyFvideo = video;
                return null;
            }
        });

        s.route("store/video-verify-asset.json", req -> {
            synchronized (st) {
                State.User me = req.requireUser();
                State.User other = so.user(req.integer("uid", 0));
                if (other.verifyFvideo == null) {
                    throw new ApiError(30001, "对方还没有认证视频");
                }
                if (!st.isVip(me)) {
                    throw new ApiError(30001, "只有VIP会员可以查看认证视频");
                }
                if (!other.verifyVideoBuyers.contains(me.uid)) {
                    so.spend(me, VIDEO_ASSET_PRICE, "查看认证视频");
                    other.verifyVideoBuyers.add(me.uid);
                }
                return null;
            }
        });

        s.route("store/getmp.json", req -> {
            synchronized (st) {
                State.User me = req.requireUser();
                State.User other = so.user(req.integer("uid", 0));
                if (!other.getmp) {
                    throw new ApiError(30001, "对方不允许查看手机号");
                }
                if (other.mp == null) {
                    throw new ApiError(30001, "对方没有绑定手机");
                }
                Social.Rel r = so.rel(me.uid, other.uid, true);
                if (r.dealStatus != 1 && !r.mpBought.contains(me.uid)) {
                    so.spend(me, Social.mpPrice(Social.level(other)), "查看手机号");
                    r.mpBought.add(me.uid);
                    so.notice(other, me, "手机号被查看", me.name + "查看了你的手机号", 101, 0);
                }
                JsonObject user = so.userOf(other);
                user.addProperty("mp", other.mp);
                JsonObject asset = new JsonObject();
                asset.addProperty("mp", other.mp);
                JsonObject out = new JsonObject();
                out.add("user", user);
                out.add("rel", so.relJson(r));
                out.add("asset", asset);
                out.addProperty("ref_id", r.id);
                return out;
            }
        });

        s.route("app/tip.json", req -> {
            synchronized (st) {
                State.User me = req.requireUser();
                return tip(so, me, req.integer("type", 0), req.integer("ref_id", 0), req.integer("use_html", 0) == 1);
            }
        });

        s.route("account/logs/coins.json", req -> {
            synchronized (st) {
                State.User me = req.requireUser();
                JsonArray logs = new JsonArray();
                for (int i = so.coinLogs.size() - 1; i >= 0; i--) {
                    Social.CoinLog l = so.coinLogs.get(i);
                    if (l.uid == me.uid) {
                        JsonObject o = new JsonObject();
                        o.addProperty("id", l.id);
                        o.addProperty("uid", l.uid);
                        o.addProperty("type", l.type);
                        o.addProperty("coins", l.coins);
                        o.addProperty("base", l.base);
                        o.addProperty("affect", l.affect);
                        o.addProperty("comment", l.comment);
                        o.addProperty("ctime", State.formatTime(l.ctime));
                        logs.add(o);
                    }
                }
                JsonObject out = new JsonObject();
                out.add("logs", logs);
                return out;
            }
        });

        s.route("account/bought-videos.json", req -> {
            synchronized (st) {
                State.User me = req.requireUser();
                JsonArray videos = new JsonArray();
                for (State.User u : st.users.values()) {
                    if (u.verifyFvideo != null && u.verifyVideoBuyers.contains(me.uid)) {
                        JsonObject user = new JsonObject();
                        user.addProperty("uid", u.uid);
                        user.addProperty("name", u.name);
                        user.addProperty("gender", u.gender);
                        if (u.fname != null) {
                            user.addProperty("fname", u.fname);
                        }
                        JsonObject v = new JsonObject();
                        v.addProperty("fname", u.verifyFname);
                        v.addProperty("fvideo", u.verifyFvideo);
                        v.add("user", user);
                        videos.add(v);
                    }
                }
                JsonObject out = new JsonObject();
                out.add("videos", videos);
                return out;
            }
        });
    }

    static String verifyKey(int type) throws ApiError {
        switch (type) {
            case 2: return "id_verify";
            case 3: return "student_verify";
            case 5: return "model_verify";
            case 7: return "white_collar_verify";
            default: throw new ApiError(10001, "不支持的认证类型");
        }
    }

    /** Pays for a verification (status 1); paid or failed ones are not paid again. */
    private static void buyVerify(Social so, State.User u, String key, int price, String what) throws ApiError {
        int status = so.state.featureStatus(u, key);
        if (status == 2) {
            throw new ApiError(30001, "认证资料正在审核中");
        }
        if (status == 3) {
            throw new ApiError(30001, "你已通过认证");
        }
        if (status == 0) {
            so.spend(u, price, "开通" + what);
            so.state.feature(u, key).status = 1;
        }
    }

    /** The upload of a paid (or failed) verification puts it under review (status 2); nothing reviews it here. */
    private static void submitVerify(State st, State.User u, String key) throws ApiError {
        int status = st.featureStatus(u, key);
        if (status != 1 && status != 4) {
            throw new ApiError(30001, status == 0 ? "请先开通认证" : "认证资料已提交");
        }
        st.feature(u, key).status = 2;
    }

    private static JsonObject verifyResult(State st, State.User u) {
        JsonObject out = new JsonObject();
        out.addProperty("ref_id", st.nextId());
        out.add("user", st.userJson(u));
        return out;
    }

    // ---- price tips (app/tip.json) ----

    private static JsonObject tip(Social so, State.User me, int type, int refId, boolean html) throws ApiError {
        int use = 0;
        int refund = 0;
        String text;
        Social.Activity act = so.activities.get(refId);
        switch (type) {
            case 5:
                if (act == null) {
                    throw new ApiError(30001, "约会不存在");
                }
                State.User owner = so.state.user(act.ownerUid);
                if (Social.male(owner)) {
                    text = "报名免费，对方接受后可互发消息。";
                } else {
                    use = Social.dealPrice(act.price, Social.level(owner));
                    refund = use - 1;
                    text = String.format("报名需支付%s金币，被拒绝或取消将返还%s金币。", num(use, html), num(refund, html));
                }
                break;
            case 7:
                Social.Rel mine = act == null ? null : so.rel(me.uid, act.ownerUid, false);
                refund = mine != null && mine.payer == me.uid && mine.paid > 1 ? mine.paid - 1 : 0;
                text = refund > 0 ? String.format("取消报名将返还%s金币，确定取消吗？", num(refund, html)) : "确定取消报名吗？";
                break;
            case 6:
                use = Social.mpPrice(Social.level(so.user(refId)));
                text = String.format("您需支付%s金币查看对方手机号", num(use, html));
                break;
            case 8:
            case 9:
                Social.Rel r = so.relById(refId);
                if (r == null) {
                    r = so.rel(me.uid, refId, false);
                }
                if (type == 8) {
                    refund = r != null && r.payer == me.uid && r.paid > 1 ? r.paid - 1 : 0;
                    text = refund > 0 ? String.format("取消约会将返还%s金币，确定取消吗？", num(refund, html)) : "确定取消约会吗？";
                } else {
                    use = r == null ? 0 : r.acceptCost;
                    text = use > 0 ? String.format("接受约会需支付%s金币，确定接受吗？", num(use, html)) : "确定接受约会吗？";
                }
                break;
            case 10:
                use = VIDEO_ASSET_PRICE;
                text = String.format("查看对方的认证视频需支付%s金币，确定吗？", num(use, html));
                break;
            case 11:
                text = "删除后约会将关闭，未处理的报名会被取消并返还金币，确定删除吗？";
                break;
            default:
                text = "确定吗？";
                break;
        }
        JsonObject out = new JsonObject();
        out.addProperty("tip", text);
        out.addProperty("use_coins", use);
        out.addProperty("refund_coins", refund);
        out.addProperty("fee_coins", refund > 0 ? 1 : 0);
        out.addProperty("user_coins_1", me.money);
        return out;
    }

    private static String num(int n, boolean html) {
        return html ? "<font color='#f42ea4'><b>" + n + "</b></font>" : String.valueOf(n);
    }
}
