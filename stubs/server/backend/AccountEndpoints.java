// Part of the backend stand-in: device registration, tokens, accounts, profiles, settings, photos, uploads.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AccountEndpoints {

    /** The Q&A question bank: id, title, then the options (option ids are id * 10 + 1, 2, ...). */
    static final String[][] QUESTIONS = {
            {"1", "第一次约会你更喜欢去哪里？", "餐厅吃饭", "看电影", "逛街", "户外运动"},
            {"2", "你能接受异地恋吗？", "能", "不能", "看情况"},
            {"3", "约会时谁来买单？", "男方", "AA制", "谁邀请谁买单"},
            {"4", "你平时的周末怎么过？", "宅在家", "和朋友聚会", "出去旅行", "加班"},
            {"5", "你喜欢宠物吗？", "喜欢猫", "喜欢狗", "都喜欢", "都不喜欢"},
            {"6", "你觉得多久见一次面合适？", "每天", "每周", "每月"},
            {"7", "你更看重对方的什么？", "外貌", "性格", "经济条件", "兴趣爱好"},
            {"8", "你会做饭吗？", "会", "不会", "正在学"},
    };
    /**
     * Page size of qa/questions.json; with the eight questions in the bank, page 1 holds them all
     * and page 2 is empty.
     */
    static final int QA_PAGE = 10;

    /**
     * Each handler below holds the State lock for its whole body, so a multi-step change such as a
     * code check followed by a phone update is not seen half done by another request.
     */
    public static void register(final BackendServer s) {
        final State st = s.state;

        // ---- auth ----

        // The captcha is an RSA block only the real server can sign: answered without the X-Session-ID header.
        s.route("captcha/register", req -> null);

        s.route("account/device/register.json", req -> {
            synchronized (st) {
                String umid = req.str("umid");
                // A missing umid, an empty one or the literal text "null" gets a fresh random id,
                // so every device ends up mapped to some account.
                if (umid == null || umid.isEmpty() || "null".equals(umid)) {
                    umid = "u" + st.randomHex(12);
                }
                State.User u = null;
                Integer uid = req.integer("uid");
                // An account is resumed by uid only when the request also carries its stored
                // password hash, compared exactly here rather than through passwordMatches.
                if (uid != null) {
                    State.User old = st.user(uid);
                    if (old != null && old.password.equals(req.str("password"))) {
                        u = old;
                    }
                }
                if (u == null && st.devices.containsKey(umid)) {
                    State.User last = st.user(st.devices.get(umid));
                    // The device's last account is reused only while it is still anonymous (see
                    // registered); once it has a gender, phone or WeChat id, it must be entered
                    // through uid and password or the token endpoint.
                    if (last != null && !registered(last)) {
                        u = last;
                    }
                }
                if (u == null) {
                    u = st.newUser();
                }
                u.umid = umid;
                // The device map is pointed at the chosen account on every call, replacing
                // whatever account the umid named before.
                st.devices.put(umid, u.uid);
                JsonObject reply = signedIn(st, u);
                JsonObject device = new JsonObject();
                device.addProperty("umid", umid);
                reply.add("device", device);
                return reply;
            }
        });

        // Sign-in (grant types mp_password, password, mp, wechat) and the token refresh share the token endpoint.
        s.route("account/token.json", req -> {
            synchronized (st) {
                String grant = req.need("grant_type");
                State.User u;
                // A refresh answers with whatever token st.refresh gives back and skips the device
                // rebinding and old-token revocation done for sign-ins below; an unknown refresh
                // token ends the session with 20006.
                if ("refresh_token".equals(grant)) {
                    State.Token t = st.refresh(req.need("refresh_token"));
                    if (t == null) {
                        throw new ApiError(20006, "登录已过期，请重新登录");
                    }
                    JsonObject reply = new JsonObject();
                    reply.add("token", State.tokenJson(t));
                    reply.add("user", st.userJson(st.user(t.uid)));
                    return reply;
                } else if ("wechat".equals(grant)) {
                    u = wechatSignIn(st, req.need("usid"), req.str("access_token"));
                } else if ("password".equals(grant) || "mp_password".equals(grant) || "mp".equals(grant)) {
                    String password = req.need("password");
                    // Three ways to find the account: by phone when mp is sent, else by the
                    // access_token the client still holds, else by the account this umid was last
                    // bound to.
                    if (req.has("mp")) {
                        u = st.userByPhone(req.str("areacode"), req.str("mp"));
                    } else {
                        u = req.str("access_token") == null ? null : st.userByToken(req.str("access_token"));
                        if (u == null && req.has("umid") && st.devices.containsKey(req.str("umid"))) {
                            u = st.user(st.devices.get(req.str("umid")));
                        }
                    }
                    // Because && binds tighter than ||, this reads "password matches, or grant is
                    // mp and the value is a valid SMS code"; the SMS code is only checked when the
                    // password does not match.
                    if (u == null || !(passwordMatches(u, password)
                            || "mp".equals(grant) && st.takeSmsCode(u.areacode, u.mp, password))) {
                        throw new ApiError(20002, "手机号或密码错误");
                    }
                } else {
                    throw new ApiError(20003, "不支持的登录方式");
                }
                // A sign-in carrying a session token of some other user (or of no user) revokes
                // that token, so switching accounts on a device ends the previous session.
                if (req.token != null && st.userByToken(req.token) != u) {
                    st.revoke(req.token);
                }
                // Moves the device binding to the account just signed in, so a later device
                // register finds it in the devices map (it still resumes it there only if
                // unregistered).
                if (req.has("umid")) {
                    u.umid = req.str("umid");
                    st.devices.put(u.umid, u.uid);
                }
                return signedIn(st, u);
            }
        });

        s.route("account/logout.json", req -> {
            // Only the token of this request is revoked; a missing token makes logout a no-op and
            // it still answers null.
            if (req.token != null) {
                st.revoke(req.token);
            }
            return null;
        });

        s.route("sms/send-code.json", req -> {
            synchronized (st) {
                String areacode = req.str("areacode");
                String mp = req.need("mp");
                State.User owner = st.userByPhone(areacode, mp);
                // check_exist is the sign-up guard and check_not_exist the password-reset guard;
                // both are checked before a code is issued, so a refused request issues none.
                if (Boolean.TRUE.equals(req.bool("check_exist")) && owner != null) {
                    throw new ApiError(20010, "该手机号已被注册");
                }
                if (Boolean.TRUE.equals(req.bool("check_not_exist")) && owner == null) {
                    throw new ApiError(20011, "该手机号尚未注册");
                }
                String code = st.issueSmsCode(areacode, mp);
                // The code only goes to standard output, which is how a tester reads it before
                // submitting it to a route that calls takeSmsCode.
                System.out.println("backend stand-in SMS to " + State.phoneKey(areacode, mp) + ": " + code);
                return null;
            }
        });

        // Phone registration of the device's account: phone + password + gender.
        s.route("account/profile/update-login-info.json", req -> {
            synchronized (st) {
                State.User u = req.requireUser();
                String areacode = req.str("area_code");
                String mp = req.need("mp");
                String password = req.need("password");
                // The phone and code are checked before anything is written, so a wrong code or a
                // phone owned by another account leaves the user unchanged.
                takeCodeForPhone(st, u, areacode, mp, req.str("verify_code"));
                setPhone(st, u, areacode, mp);
                // Stored lower-cased; passwordMatches compares ignoring case anyway.
                u.pwdHash = password.toLowerCase();
                int gender = req.integer("user_type", 0);
                // Gender, and userType with it, can be set only while still 0, and only to 1 or 2;
                // a later call with another value is silently ignored.
                if (u.gender == 0 && (gender == 1 || gender == 2)) {
                    u.gender = gender;
                    u.userType = gender;
                }
                JsonObject reply = new JsonObject();
                reply.add("user", st.userJson(u));
                return reply;
            }
        });

        // The old sign-up (no caller constructs its task): a new account with phone, password, nickname and gender.
        s.route("account/signup/credential.json", req -> {
            synchronized (st) {
                String areacode = req.str("areacode");
                String mp = req.need("mp");
                String pwd = req.need("pwd_hash");
                // The code is checked before the duplicate-phone test, so a wrong code on a
                // registered phone reports 20012 rather than 20010.
                if (!st.takeSmsCode(areacode, mp, req.str("verify_code"))) {
                    throw new ApiError(20012, "验证码错误");
                }
                if (st.userByPhone(areacode, mp) != null) {
                    throw new ApiError(20010, "该手机号已被注册");
                }
                State.User u = st.newUser();
                u.areacode = areacode;
                u.mp = mp;
                u.pwdHash = pwd.toLowerCase();
                if (req.has("nick")) {
                    u.name = req.str("nick");
                }
                // gender wins over user_type; any value other than 1 or 2 (for example 3) stores
                // 0.
                int gender = req.integer("gender", req.integer("user_type", 0));
                u.gender = gender == 1 || gender == 2 ? gender : 0;
                u.userType = u.gender;
                JsonObject reply = new JsonObject();
                reply.add("user", st.userJson(u));
                return reply;
            }
        });

        // action_type 1 (sent with a code by the forgotten-password screen) or 3: with a code, the phone's
        // account gets the new password; 3 without a code sets a first password; 2 changes it with the old one.
        s.route("account/profile/set-password.json", req -> {
            synchronized (st) {
                String password = req.need("password").toLowerCase();
                String code = req.str("verify_code");
                State.User u;
                // With a non-empty code, the account is found by mp if given, else by the session;
                // without one, the session user must prove the old password.
                if (code != null && !code.isEmpty()) {
                    u = req.has("mp") ? st.userByPhone(null, req.str("mp")) : req.requireUser();
                    if (u == null) {
                        throw new ApiError(20011, "该手机号尚未注册");
                    }
                    if (u.mp == null || !st.takeSmsCode(u.areacode, u.mp, code)) {
                        throw new ApiError(20012, "验证码错误");
                    }
                } else {
                    u = req.requireUser();
                    // An account with no password yet (for example one created by device
                    // registration) sets its first password without old_password.
                    if (u.pwdHash != null) {
                        String old = req.str("old_password");
                        if (old == null || !passwordMatches(u, old)) {
                            throw new ApiError(20002, "原密码错误");
                        }
                    }
                }
                // The new password is written only after every check above passed.
                u.pwdHash = password;
                return null;
            }
        });

        // ---- profile and settings ----

        s.route("account/profile.json", req -> {
            synchronized (st) {
                State.User u = req.requireUser();
                JsonObject reply = new JsonObject();
                reply.add("user", st.userJson(u));
                // The social bindings only appear here, for the account's owner; users/detail.json
                // does not return them.
                reply.add("social", socialJson(u));
                return reply;
            }
        });

        s.route("account/profile/update.json", req -> {
            synchronized (st) {
                State.User u = req.requireUser();
                // Steps run in order and nothing is rolled back, so a later ApiError (for example
                // an unknown file_key) leaves a nick change already made.
                if (req.has("nick")) {
                    changeNick(st, u, req.str("nick"));
                }
                int gender = req.integer("user_type", 0);
                if (u.gender == 0 && (gender == 1 || gender == 2)) {
                    u.gender = gender;
                    u.userType = gender;
                }
                if (req.has("file_key")) {
                    // Refuses a key that no upload stored in st.files, leaving fname as it was.
                    u.fname = storedKey(st, req.str("file_key"));
                }
                readProfileFields(u, req);
                // The complete flag can only be turned on; the wan_shan_zi_liao points are granted
                // on the first switch only, and sending false later does nothing.
                if (Boolean.TRUE.equals(req.bool("complete")) && !u.complete) {
                    u.complete = true;
                    st.addPoints(u, "wan_shan_zi_liao", 10);
                }
                JsonObject reply = new JsonObject();
                reply.add("user", st.userJson(u));
                return reply;
            }
        });

        s.route("account/setting/update.json", req -> {
            synchronized (st) {
                State.User u = req.requireUser();
                // The phone change comes first, so a missing card or wrong code aborts before any
                // other setting; failures in later steps keep the changes already applied.
                if (req.has("mp")) {
                    changePhone(st, u, req.str("areacode"), req.str("mp"), req.str("verify_code"));
                }
                if (req.has("nick")) {
                    changeNick(st, u, req.str("nick"));
                }
                if (req.has("social_wechat")) {
                    bindWechat(st, u, req.params.getAsJsonObject("social_wechat"));
                }
                for (String social : new String[]{"renren", "qzone", "tencent_weibo", "sina_weibo"}) {
                    if (req.has("social_" + social)) {
                        JsonObject m = req.params.getAsJsonObject("social_" + social);
                        // A social binding takes uid when present, else openid; each call replaces
                        // the stored pair for that network.
                        String usid = str(m, "uid") != null ? str(m, "uid") : str(m, "openid");
                        u.socials.put(social, new String[]{usid, str(m, "access_token")});
                    }
                }
                if (req.has("fk_fname")) {
                    u.fname = storedKey(st, req.str("fk_fname"));
                }
                if (req.has("fk_bg_fname")) {
                    u.bgFname = storedKey(st, req.str("fk_bg_fname"));
                }
                readProfileFields(u, req);
                if (req.has("lat_lng")) {
                    // "31.23,121.47" gives lat 31.23 and lng 121.47 after trimming; a value
                    // without exactly one comma is ignored, and a part that is not a number throws
                    // NumberFormatException.
                    String[] ll = req.str("lat_lng").split(",");
                    if (ll.length == 2) {
                        u.lat = Double.valueOf(ll[0].trim());
                        u.lng = Double.valueOf(ll[1].trim());
                    }
                }
                if (req.has("visible")) {
                    u.visible = req.integer("visible");
                }
                if (req.has("photo_level")) {
                    u.photoLevel = req.integer("photo_level");
                }
                if (req.has("getmp")) {
                    u.getmp = req.bool("getmp");
                }
                if (req.has("receive_sms")) {
                    u.receiveSms = req.bool("receive_sms");
                }
                if (req.has("contacts_visible")) {
                    u.contactsVisible = req.bool("contacts_visible");
                }
                if (req.has("nt_about_me")) {
                    u.ntAboutMe = req.bool("nt_about_me");
                }
                if (req.has("nt_nearby")) {
                    u.ntNearby = req.bool("nt_nearby");
                }
                if (req.has("nt_wechat")) {
                    u.ntWechat = req.bool("nt_wechat");
                }
                JsonObject reply = new JsonObject();
                reply.add("user", st.userJson(u));
                return reply;
            }
        });

        s.route("account/profile/set-audio.json", req -> {
            synchronized (st) {
                State.User u = req.requireUser();
                u.faudio = storedKey(st, req.need("file_key"));
                u.faudioDuration = req.integer("time", 0);
                // Points are requested on every audio upload, not just the first; State.addPoints
                // decides what is actually credited.
                st.addPoints(u, "lu_zhi_yu_yin", 10);
                return null;
            }
        });

        s.route("users/detail.json", req -> {
            synchronized (st) {
                State.User viewer = req.user;
                // Without a uid the viewer's own profile is shown; with no viewer and no uid the
                // lookup is of uid 0.
                State.User owner = st.user(req.integer("uid", viewer == null ? 0 : viewer.uid));
                if (owner == null) {
                    throw new ApiError(20020, "用户不存在");
                }
                boolean self = viewer == owner;
                JsonObject reply = new JsonObject();
                // Only the owner gets the full userJson; others get the public form, and photosOf
                // is told whether private photos may be included.
                reply.add("user", self ? st.userJson(owner) : st.publicUserJson(owner));
                JsonArray photos = new JsonArray();
                for (State.Photo p : st.photosOf(owner.uid, self)) {
                    photos.add(st.photoJson(p, viewer));
                }
                reply.add("photos", photos);
                if (st.feed != null) {
                    reply.add("dates", st.feed.datesOf(owner, viewer));
                }
                JsonArray verifies = new JsonArray();
                if (owner.verifyFname != null || owner.verifyFvideo != null) {
                    // The verification video is revealed only to the owner or to a viewer whose
                    // uid is in verifyVideoBuyers; others still learn through has_video that one
                    // exists.
                    boolean paid = self || viewer != null && owner.verifyVideoBuyers.contains(viewer.uid);
                    JsonObject v = new JsonObject();
                    if (owner.verifyFname != null) {
                        v.addProperty("fname", owner.verifyFname);
                    }
                    if (paid && owner.verifyFvideo != null) {
                        v.addProperty("fvideo", owner.verifyFvideo);
                    }
                    v.addProperty("paid", paid ? 1 : 0);
                    v.addProperty("has_video", owner.verifyFvideo != null ? 1 : 0);
                    verifies.add(v);
                }
                reply.add("verifies", verifies);
                JsonObject qa = new JsonObject();
                JsonArray questions = new JsonArray();
                int common = 0;
                int same = 0;
                for (String[] q : QUESTIONS) {
                    int qid = Integer.parseInt(q[0]);
                    // Only questions the owner answered are listed; common counts those the viewer
                    // answered too, and same those with the same option.
                    if (owner.answers.containsKey(qid)) {
                        questions.add(questionJson(q, owner, viewer));
                        if (viewer != null && !self && viewer.answers.containsKey(qid)) {
                            common++;
                            if (viewer.answers.get(qid).equals(owner.answers.get(qid))) {
                                same++;
                            }
                        }
                    }
                }
                qa.add("questions", questions);
                JsonArray match = new JsonArray();
                match.add(owner.answers.size());
                match.add(common);
                // Match array is [owner's answer count, common, percent same]; common 4 and same 3
                // gives 3*100/4 = 75, integer division rounding down, and no common answers gives
                // 0.
                match.add(common == 0 ? 0 : same * 100 / common);
                qa.add("match", match);
                reply.add("qa", qa);
                return reply;
            }
        });

        s.route("account/profile/invite.json", req -> {
            synchronized (st) {
                State.User u = req.requireUser();
                State.User to = st.user(req.integer("uid", 0));
                if (to == null) {
                    throw new ApiError(20020, "用户不存在");
                }
                // Inviting needs membership level 1 or more; the target is checked first, so an
                // unknown uid reports 20020 even for a level 0 caller.
                if (u.level < 1) {
                    throw new ApiError(30017, "会员等级不足");
                }
                int type = req.integer("type", 0);
                // Type 3 sends an audio invitation only when the feed is a Social; every other
                // case, including type 3 with another feed, sends the video verification invite
                // with page 108.
                if (type == 3 && st.feed instanceof Social) {
                    // page_ref 101 with notice type 27 opens the audio recording screen
                    ((Social) st.feed).notice(to, u, "语音邀请", u.name + "邀请你录制语音介绍", 101, 27);
                } else if (st.feed != null) {
                    st.feed.notice(to, u, "视频认证邀请", u.name + "邀请你进行视频认证", 108);
                }
                return null;
            }
        });

        // keys: one string (AccountFeatureGetAPI) or an array (GetFeatureAPI); each key answers {status, expired_at}.
        s.route("account/feature/get.json", req -> {
            synchronized (st) {
                State.User u = req.requireUser();
                List<String> keys = new ArrayList<>();
                JsonElement k = req.params.get("keys");
                // "a, b" as a string and ["a","b"] as an array both give keys a and b; a missing
                // or null keys parameter answers an empty object.
                if (k != null && k.isJsonArray()) {
                    for (JsonElement e : k.getAsJsonArray()) {
                        keys.add(e.getAsString());
                    }
                } else if (k != null && !k.isJsonNull()) {
                    for (String key : k.getAsString().split(",")) {
                        keys.add(key.trim());
                    }
                }
                JsonObject reply = new JsonObject();
                for (String key : keys) {
                    JsonObject f = new JsonObject();
                    f.addProperty("status", st.featureStatus(u, key));
                    State.Feature feature = u.features.get(key);
                    if (feature != null && feature.expiredAt != null) {
                        // expired_at is added only when the user holds that feature with an
                        // expiry; status comes from st.featureStatus either way.
                        f.addProperty("expired_at", feature.expiredAt);
                    }
                    reply.add(key, f);
                }
                return reply;
            }
        });

        // ---- points ----

        s.route("account/point/list.json", req -> {
            synchronized (st) {
                State.User u = req.requireUser();
                JsonObject points = new JsonObject();
                // Lists every key in State.POINT_CAPS, with 0 for those the user never earned.
                for (String key : State.POINT_CAPS.keySet()) {
                    points.addProperty(key, u.points.containsKey(key) ? u.points.get(key) : 0);
                }
                JsonObject reply = new JsonObject();
                reply.add("points", points);
                return reply;
            }
        });

        s.route("account/point/reward.json", req -> {
            synchronized (st) {
                State.User u = req.requireUser();
                // The day is the server's local calendar date, so the reward is claimable once per
                // date string, for example once on 20240101 and again from midnight.
                String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
                if (today.equals(u.rewardDay)) {
                    throw new ApiError(20030, "今天已经领取过登录奖励了");
                }
                u.rewardDay = today;
                st.addPoints(u, "mei_ri_deng_lu", 1);
                return null;
            }
        });

        // ---- Q&A ----

        s.route("qa/questions.json", req -> {
            synchronized (st) {
                State.User me = req.requireUser();
                State.User target = req.has("uid") ? st.user(req.integer("uid")) : me;
                if (target == null) {
                    throw new ApiError(20020, "用户不存在");
                }
                boolean noAnswer = Boolean.TRUE.equals(req.bool("no_answer"));
                List<String[]> list = new ArrayList<>();
                for (String[] q : QUESTIONS) {
                    // With no_answer set, the list is the questions the caller has not answered,
                    // whoever uid names; otherwise it is the questions the target has answered.
                    boolean answered = (noAnswer ? me : target).answers.containsKey(Integer.parseInt(q[0]));
                    if (answered != noAnswer) {
                        list.add(q);
                    }
                }
                int page = Math.max(1, req.integer("page", 1));
                JsonArray questions = new JsonArray();
                // Page 2 covers list indices 10 to 19; a page past the end returns an empty array,
                // while the counts below still cover all questions.
                for (int i = (page - 1) * QA_PAGE; i < list.size() && i < page * QA_PAGE; i++) {
                    questions.add(questionJson(list.get(i), target, me));
                }
                JsonObject reply = new JsonObject();
                reply.add("questions", questions);
                reply.addProperty("answered_count", target.answers.size());
                // The counts are over the whole bank of eight questions, not over the page.
                reply.addProperty("unanswered_count", QUESTIONS.length - target.answers.size());
                return reply;
            }
        });

        s.route("qa/questions/submit-answer.json", req -> {
            synchronized (st) {
                State.User u = req.requireUser();
                int option = req.integer("option_id", 0);
                for (String[] q : QUESTIONS) {
                    int qid = Integer.parseInt(q[0]);
                    // Option ids of question q run from q*10+1 to q*10+(options); for question 1
                    // with four options the test 10 < option < 15 accepts 11 to 14.
                    if (option > qid * 10 && option < qid * 10 + q.length - 1) {
                        // Map.put gives back the previous answer, so points are granted only for a
                        // first answer; changing an answer later is allowed but earns nothing.
                        if (u.answers.put(qid, option) == null) {
                            st.addPoints(u, "hui_da_qa", 2);
                        }
                        return null;
                    }
                }
                throw new ApiError(20021, "没有这个选项");
            }
        });

        // ---- blacklist and contacts ----

        s.route("account/blacklist/ban.json", req -> {
            synchronized (st) {
                State.User u = req.requireUser();
                int uid = req.integer("uid", 0);
                // Blocking oneself or an unknown uid is refused; repeating a ban or cancel changes
                // nothing further.
                if (st.user(uid) == null || uid == u.uid) {
                    throw new ApiError(20020, "用户不存在");
                }
                if (Boolean.TRUE.equals(req.bool("cancel"))) {
                    u.blacklist.remove(uid);
                } else {
                    u.blacklist.add(uid);
                }
                return null;
            }
        });

        s.route("account/blacklist/users.json", req -> {
            synchronized (st) {
                State.User u = req.requireUser();
                List<State.User> list = new ArrayList<>();
                for (int uid : u.blacklist) {
                    list.add(st.user(uid));
                }
                JsonObject reply = new JsonObject();
                reply.add("users", st.usersJson(list));
                return reply;
            }
        });

        s.route("account/contacts/upload.json", req -> {
            synchronized (st) {
                State.User u = req.requireUser();
                // An upload replaces the whole contact list, so contacts left out of it are
                // forgotten.
                u.contacts.clear();
                JsonElement contacts = req.params.get("contacts");
                if (contacts != null && contacts.isJsonArray()) {
                    for (JsonElement e : contacts.getAsJsonArray()) {
                        String mp = str(e.getAsJsonObject(), "mp");
                        if (mp != null && !mp.trim().isEmpty()) {
                            // Spaces and dashes are removed and the key is built with no area
                            // code, so "138-0000 0000" and "13800000000" match the same registered
                            // phone.
                            u.contacts.add(State.phoneKey(null, mp.replace(" ", "").replace("-", "")));
                        }
                    }
                }
                return null;
            }
        });

        // Friends: customer service, the users one has conversations or deals with, and registered phone contacts
        // (less those who hide themselves from their own contacts); kw filters by name or uid.
        s.route("contacts/search.json", req -> {
            synchronized (st) {
                State.User me = req.requireUser();
                Set<Integer> uids = new LinkedHashSet<>();
                // Uid 1 is always the first candidate; the LinkedHashSet keeps insertion order and
                // drops a uid reached both as a partner and as a contact.
                uids.add(1);
                if (st.feed != null) {
                    uids.addAll(st.feed.partnersOf(me));
                }
                String myPhone = me.mp == null ? null : State.phoneKey(me.areacode, me.mp);
                for (State.User c : st.users.values()) {
                    // A registered contact is hidden only when they turned contactsVisible off and
                    // have the caller's own phone in their list; a caller without a phone sees
                    // them all.
                    if (c.mp != null && me.contacts.contains(State.phoneKey(c.areacode, c.mp))
                            && (c.contactsVisible || myPhone == null || !c.contacts.contains(myPhone))) {
                        uids.add(c.uid);
                    }
                }
                // Self and blacklisted users are removed after collection, so they are dropped
                // however they were reached, uid 1 included.
                uids.remove(me.uid);
                uids.removeAll(me.blacklist);
                String kw = req.str("kw") == null ? "" : req.str("kw").trim();
                List<State.User> found = new ArrayList<>();
                for (int uid : uids) {
                    State.User c = st.user(uid);
                    if (c != null && (kw.isEmpty() || c.name.contains(kw) || String.valueOf(uid).equals(kw))) {
                        found.add(c);
                    }
                }
                int from = req.integer("next_page_key", 0);
                int size = req.integer("page_size", 0) > 0 ? req.integer("page_size", 0) : 20;
                // next_page_key is an offset into the filtered list: with 45 found, key 40 and
                // size 20 give items 40 to 44 and the next key "45"; a key past the end gives an
                // empty page.
                List<State.User> page = found.subList(Math.min(from, found.size()), Math.min(from + size, found.size()));
                JsonObject reply = new JsonObject();
                reply.add("users", st.usersJson(page));
                reply.addProperty("next_page_key", String.valueOf(from + page.size()));
                return reply;
            }
        });

        MediaEndpoints.register(s);
        MiscEndpoints.register(s);
    }

    // ---- helpers ----

    static boolean registered(State.User u) {
        // An account counts as registered once it has a gender, a phone or a WeChat id; until then
        // device registration may hand it to the device again.
        return u.gender != 0 || u.mp != null || u.wechatOpenid != null;
    }

    static JsonObject signedIn(State st, State.User u) {
        JsonObject reply = new JsonObject();
        // Each sign-in issues a new token through st.issueToken; earlier tokens are not revoked
        // here.
        reply.add("token", State.tokenJson(st.issueToken(u)));
        reply.add("user", st.userJson(u));
        return reply;
    }

    /** The password as the client sends it: MD5 hex. */
    static boolean passwordMatches(State.User u, String given) {
        // An account without a password never matches; case is ignored, so upper- and lower-case
        // hex of the same digest both succeed.
        return u.pwdHash != null && u.pwdHash.equalsIgnoreCase(given);
    }

    static String str(JsonObject o, String key) {
        // Tolerates a null object, a missing key and JSON null, all giving null; other non-string
        // values go through getAsString.
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    /** The key of an uploaded file, or a refusal when nothing was uploaded under it. */
    static String storedKey(State st, String key) throws ApiError {
        if (!st.files.containsKey(key)) {
            throw new ApiError(20040, "文件不存在，请重新上传");
        }
        return key;
    }

    /** Fields shared by profile update and settings update. */
    static void readProfileFields(State.User u, Req req) {
        if (req.has("age")) {
            u.age = req.integer("age");
        }
        if (req.has("tall")) {
            u.tall = req.integer("tall");
        }
        if (req.has("weight")) {
            u.weight = req.integer("weight");
        }
        if (req.has("income")) {
            u.income = req.integer("income");
        }
        if (req.has("school")) {
            u.school = req.integer("school");
        }
        if (req.has("firstdate")) {
            u.firstdate = req.integer("firstdate");
        }
        if (req.has("date_target")) {
            u.dateTarget = req.integer("date_target");
        }
        if (req.has("married")) {
            u.married = req.bool("married");
        }
        if (req.has("location")) {
            String[] loc = req.str("location").trim().split("\\s+", 2);
            u.location0 = loc[0];
            // The value is trimmed and split once on whitespace: "Guangdong Shenzhen" gives
            // Guangdong and Shenzhen, "Guangdong Shenzhen Nanshan" keeps "Shenzhen Nanshan" in
            // location1, and a single word fills both fields.
            u.location1 = loc.length > 1 ? loc[1] : loc[0];
        }
    }

    /** A default name ("会员" + 8 digits) or an unfinished profile changes freely; otherwise a nick card is used up. */
    static void changeNick(State st, State.User u, String nick) throws ApiError {
        if (nick.trim().isEmpty()) {
            throw new ApiError(10001, "昵称不能为空");
        }
        // Resending the current name returns before the card check, so it never uses up a card.
        if (nick.equals(u.name)) {
            return;
        }
        // The change is free while the profile is not complete, the gender is unset, the name is
        // null, or the name still has the default form of 会员 followed by exactly eight digits.
        boolean free = !u.complete || u.gender == 0 || u.name == null || u.name.matches("^会员\\d{8}$");
        if (!free) {
            if (st.featureStatus(u, "nick_card") != 1) {
                throw new ApiError(30004, "修改昵称需要改名卡，请先购买");
            }
            // The card is used up by setting its status to 0 only after it was found active, just
            // before the rename.
            st.feature(u, "nick_card").status = 0;
        }
        u.name = nick;
    }

    static void takeCodeForPhone(State st, State.User u, String areacode, String mp, String code) throws ApiError {
        State.User owner = st.userByPhone(areacode, mp);
        // A phone already held by this same account passes, so re-binding one's own number only
        // needs a valid code.
        if (owner != null && owner != u) {
            throw new ApiError(20010, "该手机号已被注册");
        }
        if (!st.takeSmsCode(areacode, mp, code)) {
            throw new ApiError(20012, "验证码错误");
        }
    }

    static void setPhone(State st, State.User u, String areacode, String mp) {
        boolean first = u.mp == null;
        u.areacode = areacode;
        u.mp = mp;
        // bang_ding_shou_ji points are granted only when the account had no phone before, not on a
        // later change.
        if (first) {
            st.addPoints(u, "bang_ding_shou_ji", 10);
        }
    }

    /** Binds a phone, or changes it with a phone card (used up). */
    static void changePhone(State st, State.User u, String areacode, String mp, String code) throws ApiError {
        // A change means an existing phone that differs after phoneKey normalisation; binding a
        // first phone or resending the same one needs no card.
        boolean change = u.mp != null && !State.phoneKey(u.areacode, u.mp).equals(State.phoneKey(areacode, mp));
        // The card is checked before the SMS code, so a caller without a card is refused without
        // the code being taken.
        if (change && st.featureStatus(u, "mp_card") != 1) {
            throw new ApiError(30004, "更换手机号需要换号卡，请先购买");
        }
        takeCodeForPhone(st, u, areacode, mp, code);
        if (change) {
            // The card is used up only after the code passed, just before the phone is written.
            st.feature(u, "mp_card").status = 0;
        }
        setPhone(st, u, areacode, mp);
    }

    /**
     * social_wechat: {access_token, openid} (binding) or {access_token, WeChat profile...} (the sign-in that follows).
     * The token is kept so the WeChat sign-in can find this account.
     */
    static void bindWechat(State st, State.User u, JsonObject wx) throws ApiError {
        String openid = str(wx, "openid");
        // The token and, for an unregistered account, the WeChat nickname are stored before the
        // openid checks, so they stay even when this call then returns early or throws.
        u.wechatToken = str(wx, "access_token");
        String nickname = str(wx, "nickname");
        if (nickname != null && !registered(u)) {
            u.name = nickname;
        }
        if (openid == null) {
            return;
        }
        State.User other = st.userByWechat(openid);
        // An openid bound elsewhere is refused for a registered account but quietly skipped for an
        // anonymous one, leaving the following WeChat sign-in to pick the bound account.
        if (other != null && other != u) {
            if (registered(u)) {
                throw new ApiError(20013, "该微信已绑定其他账号");
            }
            return;  // a fresh device account: the sign-in that follows switches to the bound one
        }
        // When the openid is already this account's, nothing more happens and no points are
        // granted again.
        if (other == null) {
            u.wechatOpenid = openid;
            st.addPoints(u, "bang_ding_wei_xin", 10);
        }
    }

    /** The account bound to the WeChat id, else the one that just presented this WeChat token, else a new one. */
    static State.User wechatSignIn(State st, String usid, String wxToken) throws ApiError {
        State.User u = st.userByWechat(usid);
        if (u == null && wxToken != null) {
            // Looks for an account that stored this token through bindWechat but has no openid
            // yet; if several match, the last one met in the users iteration wins.
            for (State.User c : st.users.values()) {
                if (wxToken.equals(c.wechatToken) && c.wechatOpenid == null) {
                    u = c;
                }
            }
        }
        if (u == null) {
            u = st.newUser();
        }
        // An account found by its openid keeps it; only an account picked by token or newly
        // created gets usid bound and the bang_ding_wei_xin points.
        if (u.wechatOpenid == null) {
            u.wechatOpenid = usid;
            st.addPoints(u, "bang_ding_wei_xin", 10);
        }
        if (wxToken != null) {
            u.wechatToken = wxToken;
        }
        return u;
    }

    static JsonObject socialJson(State.User u) {
        JsonObject social = new JsonObject();
        JsonObject wx = new JsonObject();
        // The WeChat usid and token are reported only when an openid is bound, so a token stored
        // without a binding stays out of the reply.
        wx.addProperty("status", u.wechatOpenid != null ? 1 : 0);
        if (u.wechatOpenid != null) {
            wx.addProperty("usid", u.wechatOpenid);
            if (u.wechatToken != null) {
                wx.addProperty("token", u.wechatToken);
            }
        }
        social.add("wechat", wx);
        JsonObject mp = new JsonObject();
        mp.addProperty("status", u.wechatMp ? 1 : 0);
        social.add("wechat_mp", mp);
        // Every network stored in u.socials is reported with status 1; networks never bound are
        // absent rather than 0.
        for (Map.Entry<String, String[]> e : u.socials.entrySet()) {
            JsonObject o = new JsonObject();
            o.addProperty("status", 1);
            if (e.getValue()[0] != null) {
                o.addProperty("usid", e.getValue()[0]);
            }
            if (e.getValue()[1] != null) {
                o.addProperty("token", e.getValue()[1]);
            }
            social.add(e.getKey(), o);
        }
        return social;
    }

    /** A question with its options and the answers of the owner and the viewer. */
    static JsonObject questionJson(String[] q, State.User owner, State.User viewer) {
        int qid = Integer.parseInt(q[0]);
        JsonObject o = new JsonObject();
        o.addProperty("id", qid);
        o.addProperty("title", q[1]);
        JsonArray options = new JsonArray();
        for (int i = 2; i < q.length; i++) {
            JsonObject opt = new JsonObject();
            // Options start at index 2 of the row, so the first option of question 3 gets id 31
            // and the fourth 34, the ids submit-answer accepts.
            opt.addProperty("id", qid * 10 + i - 1);
            opt.addProperty("title", q[i]);
            options.add(opt);
        }
        o.add("options", options);
        JsonArray answers = new JsonArray();
        // The owner is listed once when viewing their own question; a null viewer is skipped by
        // the check below.
        for (State.User u : viewer == owner ? new State.User[]{owner} : new State.User[]{owner, viewer}) {
            if (u != null && u.answers.containsKey(qid)) {
                JsonObject a = new JsonObject();
                // Answer ids are derived as uid*1000 + question id, so uid 42 answering question 3
                // gives 42003.
                a.addProperty("id", u.uid * 1000 + qid);
                a.addProperty("uid", u.uid);
                a.addProperty("option_id", u.answers.get(qid));
                answers.add(a);
            }
        }
        o.add("answers", answers);
        return o;
    }
}
