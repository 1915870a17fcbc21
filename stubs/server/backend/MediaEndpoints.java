// Part of the backend stand-in: the UpYun-style uploads, the file downloads (the CDN paths), the static map picture and the photo album.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.List;

public class MediaEndpoints {

    /** Where the app's CDN URLs (http://img.media.example/photos/KEY!xs.webp, .../audios/KEY, ...) are served here. */
    static final String[] FILE_PATHS = {"/photos/", "/audios/", "/videos/", "/emotions/", "/files/"};

    public static void register(final BackendServer s) {
        final State st = s.state;

        // An upload address on this server and a fresh key (UpYun form-API style; params go back as form fields).
        s.route("upload/service/license.json", req -> {
            synchronized (st) {
                State.User u = req.requireUser();
                int type = req.integer("action_type", 0);
                String key = st.randomHex(12) + (type == 81 || type == 82 ? ".mp3" : type == 41 ? ".mp4" : ".jpg");
                st.pendingUploads.put(key, u.uid);
                JsonObject params = new JsonObject();
                params.addProperty("file_key", key);
                JsonObject reply = new JsonObject();
                reply.addProperty("upload_url", s.baseUrl() + "upyun/upload");
                reply.addProperty("file_key", key);
                reply.add("params", params);
                return reply;
            }
        });

        s.raw("/upyun/upload", ex -> {
            String key = null;
            StoredFileBuilder file = new StoredFileBuilder();
            try {
                byte[] body = BackendServer.readAll(ex.getRequestBody());
                String type = ex.getRequestHeaders().getFirst("Content-Type");
                if (type != null && type.startsWith("multipart/form-data") && type.contains("boundary=")) {
                    String boundary = type.substring(type.indexOf("boundary=") + 9).replace("\"", "").trim();
                    String all = new String(body, StandardCharsets.ISO_8859_1);
                    for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
                        int split = part.indexOf("\r\n\r\n");
                        if (split < 0) {
                            continue;
                        }
                        String headers = part.substring(0, split);
                        String content = part.substring(split + 4);
                        if (content.endsWith("\r\n")) {
                            content = content.substring(0, content.length() - 2);
                        }
                        if (headers.contains("name=\"file\"")) {
                            file.bytes = content.getBytes(StandardCharsets.ISO_8859_1);
                            int ct = headers.toLowerCase().indexOf("content-type:");
                            if (ct >= 0) {
                                file.contentType = headers.substring(ct + 13).split("\r\n")[0].trim();
                            }
                        } else if (headers.contains("name=\"file_key\"")) {
                            key = new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8).trim();
                        }
                    }
                }
                String query = ex.getRequestURI().getQuery();
                if (key == null && query != null && query.startsWith("file_key=")) {
                    key = query.substring(9);
                }
                synchronized (st) {
                    // An upload is accepted once its file_key matches one that license.json
                    // issued, and the key is consumed on the first success; no policy or signature
                    // field is read or checked here, unlike UpYun's form API, which rejects an
                    // upload whose signature does not match.
                    if (key == null || file.bytes == null || st.pendingUploads.remove(key) == null) {
                        send(ex, 400, "application/json", "{\"code\":400,\"message\":\"bad upload\"}".getBytes(StandardCharsets.UTF_8));
                        return;
                    }
                    st.files.put(key, new State.StoredFile(contentType(file.contentType, file.bytes, key), file.bytes));
                }
                send(ex, 200, "application/json",
                        ("{\"code\":200,\"message\":\"ok\",\"url\":\"/" + key + "\"}").getBytes(StandardCharsets.UTF_8));
            } catch (RuntimeException e) {
                e.printStackTrace();
                send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            }
        });

        for (final String prefix : FILE_PATHS) {
            s.raw(prefix, ex -> {
                String key = ex.getRequestURI().getPath().substring(prefix.length());
                int version = key.indexOf('!');  // UpYun thumbnail versions (!xs.webp, ...) serve the original
                if (version >= 0) {
                    key = key.substring(0, version);
                }
                State.StoredFile f;
                synchronized (st) {
                    f = st.files.get(key);
                }
                if (f == null) {
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, f.contentType, f.bytes);
                }
            });
        }

        // The static map picture (the map service is a renderer): one solid red marker in the middle of a plain
        // pale green ground, size=W*H times scale pixels as the request asks (400*400 where it gives no size).
        s.raw("/v3/staticmap", ex -> {
            String query = String.valueOf(ex.getRequestURI().getQuery());
            java.util.regex.Matcher size = java.util.regex.Pattern.compile("size=(\\d+)\\*(\\d+)").matcher(query);
            java.util.regex.Matcher scale = java.util.regex.Pattern.compile("scale=(\\d+)").matcher(query);
            boolean sized = size.find();
            int k = scale.find() ? Integer.parseInt(scale.group(1)) : 1;
            int w = (sized ? Integer.parseInt(size.group(1)) : 400) * k, h = (sized ? Integer.parseInt(size.group(2)) : 400) * k;
            int r = Math.min(w, h) / 8;
            java.awt.image.BufferedImage map = new java.awt.image.BufferedImage(w, h, java.awt.image.BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    int dx = x - w / 2, dy = y - h / 2;
                    map.setRGB(x, y, dx * dx + dy * dy <= r * r ? 0xe53935 : 0xe3eed9);
                }
            }
            java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
            javax.imageio.ImageIO.write(map, "png", png);
            send(ex, 200, "image/png", png.toByteArray());
        });

        // ---- photos ----

        s.route("posts/photo/add.json", req -> {
            synchronized (st) {
                State.User u = req.requireUser();
                String key = AccountEndpoints.storedKey(st, req.need("file_key"));
                boolean secret = Boolean.TRUE.equals(req.bool("secret"));
                State.Photo p = st.addPhoto(u, key, secret);
                p.apply = 1;  // no moderator on this stand-in: approved at once
                st.addPoints(u, "fa_bu_zhao_pian", 1);
                JsonObject post;
                if (st.feed != null && !secret) {
                    post = st.feed.photoPosted(u, p);
                } else {
                    post = new JsonObject();
                    post.addProperty("id", p.id);
                    post.addProperty("mctime", p.ctime);
                    post.addProperty("post_type", 8);
                    post.addProperty("fname", p.fname);
                    post.add("user", st.publicUserJson(u));
                    JsonArray photos = new JsonArray();
                    photos.add(p.fname);
                    post.add("photos", photos);
                }
                JsonObject reply = new JsonObject();
                reply.add("post", post);
                return reply;
            }
        });

        // A user's photos (secret ones only for the owner), from the photo named by fname if given, len a page.
        s.route("photos/list.json", req -> {
            synchronized (st) {
                State.User viewer = req.user;
                int uid = req.integer("uid", viewer == null ? 0 : viewer.uid);
                List<State.Photo> list = st.photosOf(uid, viewer != null && viewer.uid == uid);
                int from = 0;
                String fname = req.str("fname");
                for (int i = 0; fname != null && !fname.isEmpty() && i < list.size(); i++) {
                    if (fname.equals(list.get(i).fname)) {
                        from = i;
                    }
                }
                int len = req.integer("len", 0) > 0 ? req.integer("len", 0) : 30;
                from += (Math.max(1, req.integer("page", 1)) - 1) * len;
                JsonArray photos = new JsonArray();
                for (int i = from; i < list.size() && i < from + len; i++) {
                    photos.add(st.photoJson(list.get(i), viewer));
                }
                JsonObject reply = new JsonObject();
                reply.add("photos", photos);
                return reply;
            }
        });

        // The public album, and the secret one for the owner and VIP viewers.
        s.route("photos/album/list.json", req -> {
            synchronized (st) {
                State.User viewer = req.requireUser();
                int uid = req.integer("uid", viewer.uid);
                boolean seeSecret = uid == viewer.uid || st.isVip(viewer);
                JsonArray pub = new JsonArray();
                JsonArray secret = new JsonArray();
                for (State.Photo p : st.photosOf(uid, seeSecret)) {
                    (p.secret ? secret : pub).add(st.photoJson(p, viewer));
                }
                JsonObject albums = new JsonObject();
                albums.add("public", pub);
                albums.add("secret", secret);
                JsonObject reply = new JsonObject();
                reply.add("albums", albums);
                return reply;
            }
        });

        s.route("photos/delete.json", req -> {
            synchronized (st) {
                State.Photo p = ownPhoto(st, req, "where_id");
                st.photos.remove(p.id);
                return null;
            }
        });

        s.route("photos/like.json", req -> {
            synchronized (st) {
                State.User u = req.requireUser();
                State.Photo p = st.photos.get(req.integer("photo_id", 0));
                if (p == null || p.secret && p.uid != u.uid && !st.isVip(u)) {
                    throw new ApiError(20050, "照片不存在");
                }
                if (Boolean.TRUE.equals(req.bool("is_cancel"))) {
                    p.likes.remove(u.uid);
                } else {
                    p.likes.add(u.uid);
                }
                return null;
            }
        });

        // The album cover: one stuck photo per user.
        s.route("photos/set-cover.json", req -> {
            synchronized (st) {
                State.Photo p = ownPhoto(st, req, "photo_id");
                for (State.Photo other : st.photosOf(p.uid, true)) {
                    other.stick = 0;
                }
                p.stick = 1;
                return null;
            }
        });

        s.route("photos/set-avatar.json", req -> {
            synchronized (st) {
                State.Photo p = ownPhoto(st, req, "photo_id");
                req.user.fname = p.fname;
                return null;
            }
        });

        s.route("photos/set-banner.json", req -> {
            synchronized (st) {
                State.Photo p = ownPhoto(st, req, "photo_id");
                req.user.bgFname = p.fname;
                return null;
            }
        });
    }

    static State.Photo ownPhoto(State st, Req req, String idKey) throws ApiError {
        State.User u = req.requireUser();
        State.Photo p = st.photos.get(req.integer(idKey, 0));
        if (p == null || p.uid != u.uid) {
            throw new ApiError(20050, "照片不存在");
        }
        return p;
    }

    static String contentType(String given, byte[] bytes, String key) {
        if (given != null && !given.isEmpty() && !given.equals("application/octet-stream")) {
            return given;
        }
        String type = null;
        try {
            type = URLConnection.guessContentTypeFromStream(new ByteArrayInputStream(bytes));
        } catch (IOException e) {
            // not recognized
        }
        if (type == null) {
            type = URLConnection.guessContentTypeFromName(key);
        }
        return type != null ? type : key.endsWith(".mp3") ? "audio/mpeg" : key.endsWith(".mp4") ? "video/mp4"
                : "application/octet-stream";
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private static class StoredFileBuilder {
        String contentType;
        byte[] bytes;
    }
}
