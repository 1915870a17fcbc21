// Part of the backend stand-in: the in-memory state (users, tokens, photos, files, codes).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class State {

    /** One account, with the fields of the app's user JSON (UserModelParserUtil) and the server-side ones. */
    public static class User {
        public int uid;
        /** Server-issued per-user key: sent back on device register, the WAMP-CRA authkey. */
        public String password;
        public String secureId;
        public String umid;
        public String name;
        public int gender;              // 0 none, 1 male, 2 female
        public int userType;
        public int age, tall, weight, income, school, firstdate, dateTarget;
        public boolean married;
        public long ctime;              // seconds
        public long lastlogin;          // ms
        public String areacode, mp;     // phone (null when not bound)
        public String pwdHash;          // MD5 hex of the login password (null when not set)
        public int level, money, point, bean, real;
        public boolean video, vip, baiwan, getmp;
        public boolean receiveSms = true, contactsVisible = true, ntAboutMe = true, ntNearby = true, ntWechat = true;
        public int visible = 1;
        public String fname, bgFname, faudio;
        public int faudioDuration;
        public int photoLevel;          // 0 public, 1 vip only
        public String location0, location1;
        public Double lat, lng;
        public int postCount;
        public String wechatOpenid, wechatToken;
        /** Follows the WeChat service account (WeChat notices go only to followers). */
        public boolean wechatMp;
        /** Other bound social accounts (sina_weibo, qzone, ...): name → {usid, token}. */
        public final Map<String, String[]> socials = new LinkedHashMap<>();
        /** Profile completed (account/profile/update.json complete=true); server2 may answer 30015 while false. */
        public boolean complete;
        /** Blocked users' uids. */
        public final Set<Integer> blacklist = new LinkedHashSet<>();
        /** Features and cards by key (vip, id_verify, video_verify, nick_card, mp_card, ...). */
        public final Map<String, Feature> features = new HashMap<>();
        /** Points earned per rule key (mei_ri_deng_lu, ...). */
        public final Map<String, Integer> points = new LinkedHashMap<>();
        /** Answers: question id → option id. */
        public final Map<Integer, Integer> answers = new LinkedHashMap<>();
        /** Uploaded contacts' phone numbers. */
        public final List<String> contacts = new ArrayList<>();
        /** Day (yyyyMMdd) the login reward was last given. */
        public String rewardDay;
        /** Video verification upload (store/video/upload.json): photo key and video key. */
        public String verifyFname, verifyFvideo;
        /** The push service binding (app/push/bind.json). */
        public String pushToken;
        /** Users who bought the right to watch this user's verification video. */
        public final Set<Integer> verifyVideoBuyers = new LinkedHashSet<>();
    }

    /** Set by MoreEndpoints (posts live in Social): what the account side needs from the feed. */
    public interface Feed {
        /** The user's date posts as the Post JSON array, seen by viewer (users/detail.json "dates"). */
        JsonArray datesOf(User owner, User viewer);

        /** Creates the photo-upload post (post_type 8) for a new photo and returns its Post JSON. */
        JsonObject photoPosted(User owner, Photo photo);

        /** Uids of the users the user has conversations or deals with (contacts/search.json). */
        java.util.Collection<Integer> partnersOf(User u);

        /** Sends a system notice to a user (e.g. an invite to record audio); pageRef as the notice page_ref codes. */
        void notice(User to, User from, String title, String content, int pageRef);
    }

    /** The posts side; null until MoreEndpoints sets it. */
    public volatile Feed feed;

    /** The oldest app version (versionName) still served; null serves any. Only test code raises it. */
    public volatile String minAppVersion;

    /** True when the version ("3.5") is older than min; a missing version or minimum is not. */
    public static boolean older(String version, String min) {
        if (version == null || min == null) {
            return false;
        }
        String[] v = version.split("\\."), m = min.split("\\.");
        for (int i = 0; i < Math.max(v.length, m.length); i++) {
            int a = i < v.length ? Integer.parseInt(v[i]) : 0;
            int b = i < m.length ? Integer.parseInt(m[i]) : 0;
            if (a != b) {
                return a < b;
            }
        }
        return false;
    }

    /** A feature or card: status (verify status, or 1 = owned) and its expiry ("yyyy-MM-dd HH:mm:ss" or null). */
    public static class Feature {
        public int status;
        public String expiredAt;
    }

    public static class Token {
        public String accessToken, refreshToken, tokenType = "Bearer";
        public long expiresIn = 30L * 24 * 3600;  // seconds
        public int uid;
    }

    public static class Photo {
        public int id, uid;
        public String fname;
        public boolean secret;
        public int stick, apply, level;
        public long ctime;               // ms
        public final Set<Integer> likes = new LinkedHashSet<>();
    }

    /** An uploaded file. */
    public static class StoredFile {
        public final String contentType;
        public final byte[] bytes;

        public StoredFile(String contentType, byte[] bytes) {
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    private final SecureRandom random = new SecureRandom();
    private int lastId = 100;
    public final Map<Integer, User> users = new LinkedHashMap<>();
    private final Map<String, Token> tokens = new HashMap<>();
    private final Map<String, Token> refreshTokens = new HashMap<>();
    public final Map<Integer, Photo> photos = new LinkedHashMap<>();
    public final Map<String, StoredFile> files = new HashMap<>();
    /** Upload keys handed out by the license endpoint and not yet filled. */
    public final Map<String, Integer> pendingUploads = new HashMap<>();
    /** Sticker (emotion) objects by id, as chat messages carry them: {id, fname, cover_fname, width, height, order}. */
    public final Map<Integer, JsonObject> emotions = new LinkedHashMap<>();
    /** Sticker packs as emotion/collection/list.json lists them. */
    public final List<JsonObject> emotionCollections = new ArrayList<>();
    /** Feedbacks and complaints received (feedbacks/add.json), with "uid" and "ctime" added. */
    public final List<JsonObject> feedbacks = new ArrayList<>();
    /** Error and event reports (logs/*.json), with "uid" and "kind" added. */
    public final List<JsonObject> logs = new ArrayList<>();
    /** Devices: umid → the uid last registered or signed in on it. */
    public final Map<String, Integer> devices = new HashMap<>();
    /** SMS codes by phone ("areacode|mp" normalized, see phoneKey). */
    private final Map<String, String> smsCodes = new HashMap<>();

    public State() {
        User admin = new User();
        admin.uid = 1;
        admin.name = "客服";
        admin.gender = 2;
        admin.userType = 2;
        admin.password = randomHex(16);
        admin.ctime = System.currentTimeMillis() / 1000;
        admin.lastlogin = System.currentTimeMillis();
        admin.level = 1;
        users.put(1, admin);
    }

    public synchronized int nextId() {
        return ++lastId;
    }

    /** A new account with no gender, no phone and no coins. */
    public synchronized User newUser() {
        User u = new User();
        u.uid = nextId();
        u.password = randomHex(16);
        u.secureId = "s" + u.uid;
        u.name = "会员" + (10000000 + u.uid);  // the default name the app edits for free
        u.ctime = System.currentTimeMillis() / 1000;
        u.lastlogin = System.currentTimeMillis();
        users.put(u.uid, u);
        return u;
    }

    public synchronized User user(int uid) {
        return users.get(uid);
    }

    public synchronized User userByToken(String token) {
        Token t = tokens.get(token);
        return t == null ? null : users.get(t.uid);
    }

    public synchronized User userByPhone(String areacode, String mp) {
        String key = phoneKey(areacode, mp);
        for (User u : users.values()) {
            if (u.mp != null && key.equals(phoneKey(u.areacode, u.mp))) {
                return u;
            }
        }
        return null;
    }

    /**
     * WeChat's "follow" event of the service account (sent by WeChat, outside the app; tests call it):
     * the account bound to that WeChat id starts to follow. False when no account is bound to it.
     */
    public synchronized boolean followWechatMp(String openid) {
        User u = userByWechat(openid);
        if (u != null) {
            u.wechatMp = true;
        }
        return u != null;
    }

    public synchronized User userByWechat(String openid) {
        for (User u : users.values()) {
            if (openid.equals(u.wechatOpenid)) {
                return u;
            }
        }
        return null;
    }

    /** A fresh token for the user (the user's older tokens stay valid until logout). */
    public synchronized Token issueToken(User u) {
        Token t = new Token();
        t.uid = u.uid;
        t.accessToken = randomHex(20);
        t.refreshToken = randomHex(20);
        tokens.put(t.accessToken, t);
        refreshTokens.put(t.refreshToken, t);
        u.lastlogin = System.currentTimeMillis();
        return t;
    }

    /** A new token in place of the one the refresh token belongs to, or null when unknown. */
    public synchronized Token refresh(String refreshToken) {
        Token old = refreshTokens.remove(refreshToken);
        if (old == null || !users.containsKey(old.uid)) {
            return null;
        }
        tokens.remove(old.accessToken);
        return issueToken(users.get(old.uid));
    }

    /** Drops the token (and its refresh token). */
    public synchronized void revoke(String accessToken) {
        Token t = tokens.remove(accessToken);
        if (t != null) {
            refreshTokens.remove(t.refreshToken);
        }
    }

    public static JsonObject tokenJson(Token t) {
        JsonObject o = new JsonObject();
        o.addProperty("access_token", t.accessToken);
        o.addProperty("token_type", t.tokenType);
        o.addProperty("expires_in", t.expiresIn);
        o.addProperty("refresh_token", t.refreshToken);
        return o;
    }

    /** The user object as UserModelParserUtil reads it (own account: with password, phone, coins). */
    public synchronized JsonObject userJson(User u) {
        JsonObject o = publicUserJson(u);
        o.addProperty("password", u.password);
        o.addProperty("secure_id", u.secureId);
        if (u.mp != null) {
            o.addProperty("mp", u.mp);
        }
        o.addProperty("money", u.money);
        o.addProperty("point", u.point);
        o.addProperty("bean", u.bean);
        o.addProperty("is_set_pwd", u.pwdHash != null ? 1 : 0);
        o.addProperty("is_set_mp", u.mp != null ? 1 : 0);
        o.addProperty("receive_sms", flag(u.receiveSms));
        o.addProperty("contacts_visible", flag(u.contactsVisible));
        o.addProperty("nt_about_me", flag(u.ntAboutMe));
        o.addProperty("nt_nearby", flag(u.ntNearby));
        o.addProperty("nt_wechat", flag(u.ntWechat && u.wechatMp));
        o.addProperty("getmp", flag(u.getmp));
        return o;
    }

    /** The user object as others see it: no key, phone or balance. */
    public synchronized JsonObject publicUserJson(User u) {
        JsonObject o = new JsonObject();
        o.addProperty("uid", u.uid);
        o.addProperty("name", u.name);
        o.addProperty("gender", u.gender);
        o.addProperty("user_type", u.userType);
        // Profile numbers not filled in yet are left out (the app keeps them null).
        String[] keys = {"age", "tall", "weight", "income", "school", "firstdate", "date_target"};
        int[] values = {u.age, u.tall, u.weight, u.income, u.school, u.firstdate, u.dateTarget};
        for (int i = 0; i < keys.length; i++) {
            if (values[i] != 0) {
                o.addProperty(keys[i], values[i]);
            }
        }
        o.addProperty("married", flag(u.married));
        o.addProperty("ctime", u.ctime);
        o.addProperty("lastlogin", u.lastlogin);
        o.addProperty("level", u.level);
        o.addProperty("real", u.real);
        o.addProperty("video", flag(u.video || featureStatus(u, "video_verify") == 3));
        o.addProperty("vip", flag(isVip(u)));
        o.addProperty("baiwan", flag(u.baiwan || featureStatus(u, "tyrant_card") == 1));
        o.addProperty("photo_count", photosOf(u.uid, true).size());
        o.addProperty("post_count", u.postCount);
        o.addProperty("photo_level", u.photoLevel);
        o.addProperty("visible", u.visible);
        if (u.fname != null) {
            o.addProperty("fname", u.fname);
        }
        if (u.bgFname != null) {
            o.addProperty("bg_fname", u.bgFname);
        }
        if (u.faudio != null) {
            o.addProperty("faudio", u.faudio);
            o.addProperty("faudio_duration", u.faudioDuration);
        }
        if (u.location0 != null) {
            o.addProperty("location_0", u.location0);
        }
        if (u.location1 != null) {
            o.addProperty("location_1", u.location1);
        }
        if (u.lat != null && u.lng != null) {
            o.addProperty("lat", u.lat);
            o.addProperty("lng", u.lng);
        }
        return o;
    }

    public synchronized JsonArray usersJson(Iterable<User> list) {
        JsonArray a = new JsonArray();
        for (User u : list) {
            a.add(publicUserJson(u));
        }
        return a;
    }

    // ---- coins and features ----

    /** Takes coins from the balance, or 30004 when there are not enough. */
    public synchronized void spendCoins(User u, int coins) throws ApiError {
        if (u.money < coins) {
            throw new ApiError(30004, "余额不足，需要" + coins + "金币，当前" + u.money + "金币");
        }
        u.money -= coins;
    }

    /** Test code only: gives coins (a paid state). */
    public synchronized void giveCoins(int uid, int coins) {
        users.get(uid).money += coins;
    }

    public synchronized Feature feature(User u, String key) {
        Feature f = u.features.get(key);
        if (f == null) {
            f = new Feature();
            u.features.put(key, f);
        }
        return f;
    }

    /** The status of a feature, 0 when never set; a card past its expiry counts as 0. */
    public synchronized int featureStatus(User u, String key) {
        Feature f = u.features.get(key);
        if (f == null) {
            return 0;
        }
        if (f.expiredAt != null && f.expiredAt.compareTo(formatTime(System.currentTimeMillis())) < 0) {
            return 0;
        }
        return f.status;
    }

    /** Owns the feature for the given days more (from now or from the current expiry). */
    public synchronized void grantFeature(User u, String key, int days) {
        Feature f = feature(u, key);
        long from = System.currentTimeMillis();
        if (featureStatus(u, key) == 1 && f.expiredAt != null) {
            try {
                from = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(f.expiredAt).getTime();
            } catch (java.text.ParseException e) {
                // keep now
            }
        }
        f.status = 1;
        f.expiredAt = formatTime(from + days * 24L * 3600 * 1000);
    }

    public synchronized boolean isVip(User u) {
        return u.vip || featureStatus(u, "vip") == 1;
    }

    public static String formatTime(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms));
    }

    // ---- points ----

    /** Most points each rule gives (UpgradeAccountActivity's targets). */
    public static final Map<String, Integer> POINT_CAPS = new HashMap<>();

    static {
        String[] keys = {"mei_ri_deng_lu", "fa_bu_zhao_pian", "fa_bu_yue_hui", "cheng_gong_yue_hui", "wan_shan_zi_liao",
                "bang_ding_shou_ji", "bang_ding_wei_xin", "lu_zhi_yu_yin", "hui_da_qa", "shi_pin_ren_zheng",
                "zhi_ye_ren_zheng", "shen_fen_ren_zheng", "gou_mai_vip"};
        int[] caps = {30, 5, 5, 10, 10, 10, 10, 10, 20, 20, 20, 20, 50};
        for (int i = 0; i < keys.length; i++) {
            POINT_CAPS.put(keys[i], caps[i]);
        }
    }

    /**
     * Adds points under a rule key (MemberPoints keys), up to the rule's cap, to the user's total;
     * the member level follows the total (50, 100, 200 points give levels 1, 2, 3).
     */
    public synchronized void addPoints(User u, String key, int n) {
        int old = u.points.containsKey(key) ? u.points.get(key) : 0;
        Integer cap = POINT_CAPS.get(key);
        int now = cap == null ? old + n : Math.min(cap, old + n);
        u.points.put(key, now);
        u.point += now - old;
        int level = u.point >= 200 ? 3 : u.point >= 100 ? 2 : u.point >= 50 ? 1 : 0;
        u.level = Math.max(u.level, level);
    }

    // ---- photos ----

    public synchronized Photo addPhoto(User u, String fname, boolean secret) {
        Photo p = new Photo();
        p.id = nextId();
        p.uid = u.uid;
        p.fname = fname;
        p.secret = secret;
        p.level = secret ? 1 : 0;
        p.ctime = System.currentTimeMillis();
        photos.put(p.id, p);
        return p;
    }

    /** The user's photos, newest first; with or without the secret ones. */
    public synchronized List<Photo> photosOf(int uid, boolean withSecret) {
        List<Photo> list = new ArrayList<>();
        for (Photo p : photos.values()) {
            if (p.uid == uid && (withSecret || !p.secret)) {
                list.add(0, p);
            }
        }
        return list;
    }

    public synchronized JsonObject photoJson(Photo p, User viewer) {
        JsonObject o = new JsonObject();
        o.addProperty("id", p.id);
        o.addProperty("fname", p.fname);
        o.addProperty("like_count", p.likes.size());
        o.addProperty("liked", viewer != null && p.likes.contains(viewer.uid) ? 1 : 0);
        o.addProperty("apply", p.apply);
        o.addProperty("stick", p.stick);
        o.addProperty("level", p.level);
        return o;
    }

    // ---- SMS codes ----

    /** Issues a 6-digit code for the phone and keeps it. */
    public synchronized String issueSmsCode(String areacode, String mp) {
        String code = String.valueOf(100000 + random.nextInt(900000));
        smsCodes.put(phoneKey(areacode, mp), code);
        return code;
    }

    /** The last code sent to the phone (for tests), or null. */
    public synchronized String lastSmsCode(String areacode, String mp) {
        return smsCodes.get(phoneKey(areacode, mp));
    }

    /** The last code sent to the number "+86138..." / "138..." (for tests). */
    public synchronized String lastSmsCode(String phone) {
        return lastSmsCode(null, phone);
    }

    /** Checks and uses up the code. */
    public synchronized boolean takeSmsCode(String areacode, String mp, String code) {
        String key = phoneKey(areacode, mp);
        String kept = smsCodes.get(key);
        if (kept == null || code == null || !kept.equals(code.trim())) {
            return false;
        }
        smsCodes.remove(key);
        return true;
    }

    /** The phone as digits with its area code: ("+86", "138...") and (null, "+86138...") give "86138..."; no area code means 86. */
    public static String phoneKey(String areacode, String mp) {
        String a = areacode == null ? "" : areacode.replaceAll("[^0-9]", "");
        String m = mp == null ? "" : mp.trim();
        if (a.isEmpty() && !m.startsWith("+")) {
            a = "86";
        }
        return a + m.replaceAll("[^0-9]", "");
    }

    // ---- helpers ----

    public String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return String.format("%0" + (bytes * 2) + "x", new BigInteger(1, b));
    }

    public static String md5(String s) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            return String.format("%032x", new BigInteger(1, md.digest(s.getBytes(StandardCharsets.UTF_8))));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static int flag(boolean b) {
        return b ? 1 : 0;
    }
}
