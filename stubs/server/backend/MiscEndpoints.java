// Part of the backend stand-in: places (POI, destinations, city lookup), stickers, sharing, feedback, logs, config.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class MiscEndpoints {

    /** Cities the stand-in can place a coordinate in: province, city, lat, lng. */
    static final Object[][] CITIES = {
            {"北京市", "北京市", 39.9042, 116.4074}, {"上海市", "上海市", 31.2304, 121.4737},
            {"天津市", "天津市", 39.0842, 117.2009}, {"重庆市", "重庆市", 29.5630, 106.5516},
            {"广东省", "广州市", 23.1291, 113.2644}, {"广东省", "深圳市", 22.5431, 114.0579},
            {"浙江省", "杭州市", 30.2741, 120.1551}, {"江苏省", "南京市", 32.0603, 118.7969},
            {"四川省", "成都市", 30.5728, 104.0668}, {"湖北省", "武汉市", 30.5928, 114.3055},
            {"陕西省", "西安市", 34.3416, 108.9398}, {"福建省", "厦门市", 24.4798, 118.0894},
    };

    /** Venue kinds near any place: category, subcategory, name, avg price, rating, reviews, offset north (m), east (m). */
    static final Object[][] VENUES = {
            {"美食", "火锅", "老码头火锅", 120.0, 4.5, 860, 300, 200}, {"美食", "西餐", "蓝调西餐厅", 230.0, 4.0, 410, -500, 650},
            {"美食", "日本菜", "樱花日料", 180.0, 4.5, 520, 900, -300}, {"美食", "小吃快餐", "巷子口小吃", 35.0, 3.5, 1500, -150, -120},
            {"电影院", "电影院", "星光影城", 60.0, 4.5, 2300, 1200, 800}, {"购物", "商场", "万象购物中心", 300.0, 4.0, 3100, -1400, 400},
            {"购物", "服饰鞋包", "衣橱时装店", 260.0, 3.5, 120, 600, 1500}, {"KTV", "KTV", "麦霸KTV", 150.0, 4.0, 970, -800, -900},
            {"酒吧", "酒吧", "月光酒吧", 140.0, 4.5, 640, 200, -1300}, {"运动健身", "健身中心", "活力健身", 90.0, 4.0, 380, -300, 1000},
            {"运动健身", "游泳馆", "海豚游泳馆", 70.0, 4.0, 290, 1700, -200}, {"美食", "咖啡厅", "慢时光咖啡", 45.0, 4.5, 1100, 50, 80},
    };

    /** Travel destinations: id, name, parent id, parent name. */
    static final String[][] DESTINATIONS = {
            {"d1", "三亚", "p46", "海南"}, {"d2", "丽江", "p53", "云南"}, {"d3", "大理", "p53", "云南"},
            {"d4", "厦门", "p35", "福建"}, {"d5", "桂林", "p45", "广西"}, {"d6", "九寨沟", "p51", "四川"},
            {"d7", "杭州", "p33", "浙江"}, {"d8", "拉萨", "p54", "西藏"}, {"d9", "青岛", "p37", "山东"},
    };

    /** Complaint reasons (feedback type 102). */
    static final String[] REASONS = {"其他", "手机号停机、关机、空号", "长时间无应答", "索要定金", "非本人", "爽约", "非法行为",
            "骚扰", "未赠或少赠礼金、礼物"};

    static final int POI_PAGE = 10;

    public static void register(final BackendServer s) {
        final State st = s.state;
        buildStickerPack(s);

        s.route("data/retrieve-location.json", req -> {
            Object[] city = nearestCity(req.dbl("lat"), req.dbl("lng"));
            JsonObject reply = new JsonObject();
            reply.addProperty("province", (String) city[0]);
            reply.addProperty("city", (String) city[1]);
            return reply;
        });

        // Venues around the given place: filtered by category and keyword, sorted (1 default, 6 popular,
        // 7 nearest, 8 cheapest, 9 dearest) and paged by real_begin / page.
        s.route("data/poi.json", req -> {
            final double lat = req.dbl("lat") != null ? req.dbl("lat") : 39.908722;
            final double lng = req.dbl("lng") != null ? req.dbl("lng") : 116.397499;
            Object[] city = nearestCity(lat, lng);
            String category = req.str("category");
            String keyword = req.str("keyword");
            List<Object[]> found = new ArrayList<>();
            for (Object[] v : VENUES) {
                boolean inCategory = category == null || category.isEmpty() || category.equals(v[0]) || category.equals(v[1]);
                if (inCategory && (keyword == null || ((String) v[2]).contains(keyword.trim()))) {
                    found.add(v);
                }
            }
            int sort = req.integer("sort", 1);
            Comparator<Object[]> order = sort == 6 ? Comparator.comparing((Object[] v) -> -(Integer) v[5])
                    : sort == 7 ? Comparator.comparing((Object[] v) -> distance(v))
                    : sort == 8 ? Comparator.comparing((Object[] v) -> (Double) v[3])
                    : sort == 9 ? Comparator.comparing((Object[] v) -> -(Double) v[3]) : null;
            if (order != null) {
                found.sort(order);
            }
            int begin = req.has("real_begin") ? req.integer("real_begin", 0) : (Math.max(1, req.integer("page", 1)) - 1) * POI_PAGE;
            JsonArray points = new JsonArray();
            for (int i = begin; i < found.size() && i < begin + POI_PAGE; i++) {
                points.add(venueJson(found.get(i), lat, lng, city));
            }
            JsonArray categories = new JsonArray();
            for (String c : new String[]{"美食", "电影院", "购物", "KTV", "酒吧", "运动健身"}) {
                JsonObject o = new JsonObject();
                o.addProperty("category_name", c);
                JsonArray subs = new JsonArray();
                for (Object[] v : VENUES) {
                    if (c.equals(v[0]) && !c.equals(v[1]) && !contains(subs, (String) v[1])) {
                        subs.add((String) v[1]);
                    }
                }
                o.add("subcategories", subs);
                categories.add(o);
            }
            JsonArray regions = new JsonArray();
            JsonObject region = new JsonObject();
            region.addProperty("city_name", (String) city[1]);
            JsonArray hoods = new JsonArray();
            hoods.add("附近");
            region.add("neighborhoods", hoods);
            regions.add(region);
            JsonObject location = new JsonObject();
            location.addProperty("country", "中国");
            location.addProperty("province", (String) city[0]);
            location.addProperty("city", (String) city[1]);
            location.addProperty("district", "");
            location.addProperty("street", "");
            location.addProperty("address_name", city[1] + "附近");
            JsonObject reply = new JsonObject();
            reply.add("points", points);
            reply.add("categories", categories);
            reply.add("regions", regions);
            reply.add("location", location);
            reply.addProperty("total_count", found.size());
            reply.addProperty("real_begin", begin + points.size());
            return reply;
        });

        s.route("data/travel-destinations.json", req -> {
            String kw = req.str("kw") == null ? "" : req.str("kw").trim();
            JsonArray list = new JsonArray();
            for (String[] d : DESTINATIONS) {
                if (kw.isEmpty() || d[1].contains(kw) || d[3].contains(kw)) {
                    JsonObject o = new JsonObject();
                    o.addProperty("id", d[0]);
                    o.addProperty("name", d[1]);
                    JsonObject parent = new JsonObject();
                    parent.addProperty("id", d[2]);
                    parent.addProperty("name", d[3]);
                    o.add("parent", parent);
                    JsonObject poi = new JsonObject();
                    poi.addProperty("id", d[0]);
                    poi.addProperty("name", d[1]);
                    poi.addProperty("address", d[3] + d[1]);
                    poi.addProperty("province", d[3]);
                    poi.addProperty("city", d[1]);
                    o.addProperty("poi_data", poi.toString());
                    list.add(o);
                }
            }
            JsonObject reply = new JsonObject();
            reply.add("destinations", list);
            return reply;
        });

        s.route("emotion/collection/list.json", req -> {
            JsonArray list = new JsonArray();
            synchronized (st) {
                for (JsonObject c : st.emotionCollections) {
                    list.add(c);
                }
            }
            JsonObject reply = new JsonObject();
            reply.add("collections", list);
            return reply;
        });

        // Share texts: 2 one's own card, 3 a post (core_data {post_id}), 4 an invitation to the app.
        s.route("sns/action.json", req -> {
            synchronized (st) {
                State.User u = req.requireUser();
                int type = req.integer("action_type", 4);
                JsonObject reply = new JsonObject();
                if (type == 3) {
                    JsonObject core = req.has("core_data") && req.params.get("core_data").isJsonObject()
                            ? req.params.getAsJsonObject("core_data") : new JsonObject();
                    reply.addProperty("content", u.name + "在粉大咋发布了新动态，快来看看吧");
                    reply.addProperty("src_url", s.baseUrl() + "share/post?id=" + AccountEndpoints.str(core, "post_id"));
                } else if (type == 2) {
                    reply.addProperty("content", u.name + "的粉大咋名片，ID: " + u.uid);
                    reply.addProperty("src_url", s.baseUrl() + "share/user?uid=" + u.uid);
                } else {
                    reply.addProperty("content", "我在粉大咋等你，注册时填写我的ID " + u.uid + " 一起来约会吧");
                    reply.addProperty("src_url", s.baseUrl() + "share/invite?uid=" + u.uid);
                }
                reply.addProperty("pic_url", u.fname != null ? s.baseUrl() + "photos/" + u.fname : "");
                return reply;
            }
        });

        s.route("feedbacks/reasons/list.json", req -> {
            JsonArray list = new JsonArray();
            if (req.integer("type", 102) == 102) {
                for (int i = 1; i <= REASONS.length; i++) {
                    JsonObject r = new JsonObject();
                    r.addProperty("reason_type", 20 + i % REASONS.length);
                    r.addProperty("title", REASONS[i % REASONS.length]);
                    list.add(r);
                }
            }
            JsonObject reply = new JsonObject();
            reply.add("reasons", list);
            return reply;
        });

        s.route("feedbacks/add.json", req -> {
            synchronized (st) {
                State.User u = req.requireUser();
                if (req.str("detail") == null || req.str("detail").trim().isEmpty()) {
                    throw new ApiError(10001, "请填写详细说明");
                }
                if (req.integer("type", 0) == 102 && (!req.has("ref_id") || !req.has("reason_type"))) {
                    throw new ApiError(10001, "请选择投诉对象和原因");
                }
                if (req.has("file_key")) {
                    AccountEndpoints.storedKey(st, req.str("file_key"));
                }
                JsonObject f = req.params.deepCopy();
                f.addProperty("uid", u.uid);
                f.addProperty("ctime", System.currentTimeMillis());
                st.feedbacks.add(f);
                return null;
            }
        });

        s.route("logs/error-report.json", req -> log(st, req, "error"));
        s.route("logs/event-report.json", req -> log(st, req, "event"));

        s.route("app/push/bind.json", req -> {
            synchronized (st) {
                req.requireUser().pushToken = req.str("token");
                return null;
            }
        });

        s.route("app/config.json", req -> {
            JsonObject config = new JsonObject();
            config.addProperty("photo_prefix", s.baseUrl() + "photos/");
            config.addProperty("audio_prefix", s.baseUrl() + "audios/");
            config.addProperty("video_prefix", s.baseUrl() + "videos/");
            config.addProperty("emotion_prefix", s.baseUrl() + "emotions/");
            String latest = st.minAppVersion;
            if (latest != null) {
                config.addProperty("update_url", s.baseUrl() + "files/" + updateZip(st, latest));
            }
            JsonObject reply = new JsonObject();
            reply.add("config", config);
            return reply;
        });
    }

    static JsonObject log(State st, Req req, String kind) {
        synchronized (st) {
            JsonObject entry = req.params.deepCopy();
            entry.addProperty("kind", kind);
            if (req.user != null) {
                entry.addProperty("uid", req.user.uid);
            }
            st.logs.add(entry);
            return null;
        }
    }

    static Object[] nearestCity(Double lat, Double lng) {
        Object[] best = CITIES[0];
        double bestD = Double.MAX_VALUE;
        for (Object[] c : CITIES) {
            double d = lat == null || lng == null ? 0 : Math.pow((Double) c[2] - lat, 2) + Math.pow((Double) c[3] - lng, 2);
            if (d < bestD) {
                bestD = d;
                best = c;
            }
        }
        return best;
    }

    static double distance(Object[] v) {
        return Math.hypot((Integer) v[6], (Integer) v[7]);
    }

    static boolean contains(JsonArray a, String s) {
        for (int i = 0; i < a.size(); i++) {
            if (s.equals(a.get(i).getAsString())) {
                return true;
            }
        }
        return false;
    }

    static JsonObject venueJson(Object[] v, double lat, double lng, Object[] city) {
        double vLat = lat + (Integer) v[6] / 111320.0;
        double vLng = lng + (Integer) v[7] / (111320.0 * Math.cos(Math.toRadians(lat)));
        String address = city[1] + "附近" + Math.round(distance(v)) + "米";
        JsonObject poi = new JsonObject();
        poi.addProperty("id", "poi-" + v[2]);
        poi.addProperty("name", (String) v[2]);
        poi.addProperty("lat", vLat);
        poi.addProperty("lng", vLng);
        poi.addProperty("address", address);
        poi.addProperty("province", (String) city[0]);
        poi.addProperty("city", (String) city[1]);
        poi.addProperty("district", "");
        JsonObject o = new JsonObject();
        o.addProperty("poi_data", poi.toString());
        o.addProperty("name", (String) v[2]);
        o.addProperty("branch_name", "");
        o.addProperty("address", address);
        o.addProperty("avg_price", (Double) v[3]);
        o.addProperty("avg_rating", (Double) v[4]);
        o.addProperty("review_count", (Integer) v[5]);
        o.addProperty("distance", Math.round(distance(v)) + "m");
        JsonArray categories = new JsonArray();
        categories.add((String) v[1]);
        o.add("categories", categories);
        JsonArray regions = new JsonArray();
        regions.add("附近");
        o.add("regions", regions);
        return o;
    }

    // ---- the built-in sticker pack: solid-colour squares, zipped with its package.json ----

    static void buildStickerPack(BackendServer s) {
        State st = s.state;
        int[] colors = {0xF42EA4, 0x2E8BF4, 0x3CB043, 0xF4A12E};
        String[] names = {"害羞", "开心", "加油", "惊讶"};
        JsonObject collection = new JsonObject();
        collection.addProperty("id", 1);
        collection.addProperty("name", "小粉");
        collection.addProperty("desc", "粉大咋的第一套动态表情");
        collection.addProperty("icon_fname", "c1_icon.png");
        collection.addProperty("preview_fname", "c1_preview.png");
        collection.addProperty("download_url", s.baseUrl() + "emotions/collection_1.zip");
        JsonArray emotions = new JsonArray();
        ByteArrayOutputStream zipBytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(zipBytes)) {
            for (int i = 0; i < colors.length; i++) {
                JsonObject e = new JsonObject();
                e.addProperty("id", 101 + i);
                e.addProperty("name", names[i]);
                e.addProperty("fname", "e" + (101 + i) + ".png");
                e.addProperty("cover_fname", "e" + (101 + i) + ".png");
                e.addProperty("width", 64);
                e.addProperty("height", 64);
                e.addProperty("order", i);
                emotions.add(e);
                JsonObject inChat = e.deepCopy();
                inChat.remove("name");
                st.emotions.put(101 + i, inChat);
                put(zip, "emotions/e" + (101 + i) + ".png", png(colors[i]));
            }
            put(zip, "emotions/c1_preview.png", png(colors[0]));
            put(zip, "emotions/c1_icon.png", png(colors[0]));
            JsonObject pack = collection.deepCopy();
            pack.add("emotions", emotions);
            put(zip, "package.json", pack.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        synchronized (st) {
            st.emotionCollections.add(collection);
            st.files.put("c1_icon.png", new State.StoredFile("image/png", png(colors[0])));
            st.files.put("c1_preview.png", new State.StoredFile("image/png", png(colors[0])));
            st.files.put("collection_1.zip", new State.StoredFile("application/zip", zipBytes.toByteArray()));
        }
    }

    /**
     * The update package of a version, built once into state.files; returns its key. The stand-in cannot
     * build the app, so the package inside is a placeholder named after the version.
     */
    static String updateZip(State st, String version) {
        String key = "fendaza-" + version + ".zip";
        synchronized (st) {
            if (!st.files.containsKey(key)) {
                ByteArrayOutputStream zipBytes = new ByteArrayOutputStream();
                try (ZipOutputStream zip = new ZipOutputStream(zipBytes)) {
                    put(zip, "fendaza-" + version + ".apk", ("fendaza " + version).getBytes(StandardCharsets.UTF_8));
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
                st.files.put(key, new State.StoredFile("application/zip", zipBytes.toByteArray()));
            }
        }
        return key;
    }

    static void put(ZipOutputStream zip, String name, byte[] bytes) throws IOException {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(bytes);
        zip.closeEntry();
    }

    /** A 64x64 PNG of one colour. */
    static byte[] png(int rgb) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            for (int y = 0; y < 64; y++) {
                raw.write(0);
                for (int x = 0; x < 64; x++) {
                    raw.write(rgb >> 16);
                    raw.write(rgb >> 8);
                    raw.write(rgb);
                }
            }
            ByteArrayOutputStream idat = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(idat)) {
                z.write(raw.toByteArray());
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            chunk(out, "IHDR", new byte[]{0, 0, 0, 64, 0, 0, 0, 64, 8, 2, 0, 0, 0});
            chunk(out, "IDAT", idat.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(java.nio.ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.write(java.nio.ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
