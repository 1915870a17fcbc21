// Part of the backend stand-in: the WAMP v1 router of the chat socket (CRA auth, per-user topics, setRead, heartbeat).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Runs a WAMP v1 router on a loopback-only socket, where each connection carries a Session that
 * must pass the CRA authreq then auth exchange (an HMAC-SHA256 signature of the issued challenge)
 * before it may subscribe to its own user's topics or call setRead on its own conversation
 * procedure. Events, including a 20-second heartbeat on the shared common topics, go to each open
 * connection whose session lists the topic.
 */
public class WampRouter extends WebSocketServer {
    static final String PREFIX = "co.fendaza.spoil.socket.";
    /** The app appends sandbox or production (AppTools.isDebug); the router serves both. */
    static final String[] ENVS = {"sandbox", "production"};
    static final String CRA = "http://api.wamp.ws/procedure#";
    static final String ERR = "http://api.wamp.ws/error#";

    /** One socket's WAMP session. */
    static class Session {
        final String id;
        final Map<String, String> prefixes = new HashMap<>();
        final Set<String> topics = ConcurrentHashMap.newKeySet();
        String challenge;
        int challengeUid;
        int uid;        // 0 until authenticated

        Session(String id) {
            this.id = id;
        }
    }

    private final BackendServer server;
    private final CountDownLatch bound = new CountDownLatch(1);
    private final ScheduledExecutorService heartbeat = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "wamp-heartbeat");
        t.setDaemon(true);
        return t;
    });
    private volatile Exception startError;

    public WampRouter(BackendServer server, int port) {
        super(new InetSocketAddress("127.0.0.1", port));
        this.server = server;
        setReuseAddr(true);
        setDaemon(true);
    }

    /** Starts listening and returns once the port is bound; heartbeats go out every 20 s. */
    @Override
    public void start() {
        super.start();
        try {
            if (!bound.await(10, TimeUnit.SECONDS)) {
                throw new IllegalStateException("WAMP router did not start");
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if (startError != null) {
            throw new IllegalStateException("WAMP router did not start", startError);
        }
        heartbeat.scheduleAtFixedRate(() -> {
            for (String env : ENVS) {
                publishTopic(PREFIX + env + ".common", heartbeatEvent());
            }
        }, 20, 20, TimeUnit.SECONDS);
    }

    public int port() {
        return getPort();
    }

    public void stopRouter() {
        heartbeat.shutdownNow();
        try {
            stop(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Sends an event on the user's topic of that kind (counter, latest-conversation, conversation, common). */
    public void publish(int uid, String kind, JsonObject event) {
        for (String env : ENVS) {
            publishTopic(PREFIX + env + "." + kind + "." + uid, event);
        }
    }

    private void publishTopic(String topic, JsonObject event) {
        String msg = array(8, topic, event).toString();
        for (WebSocket conn : getConnections()) {
            Session s = conn.getAttachment();
            if (s != null && s.topics.contains(topic)) {
                try {
                    conn.send(msg);
                } catch (RuntimeException closed) {
                    // the socket went away; its session goes with it
                }
            }
        }
    }

    private static JsonObject heartbeatEvent() {
        JsonObject o = new JsonObject();
        o.addProperty("type", 0);
        o.addProperty("time", System.currentTimeMillis());
        return o;
    }

    @Override
    public void onStart() {
        bound.countDown();
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        Session s = new Session(server.state.randomHex(8));
        conn.setAttachment(s);
        conn.send(array(0, s.id, 1, "fendaza-backend-standin").toString());
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        if (conn == null) {
            startError = ex;
            bound.countDown();
        }
    }

    @Override
    public void onMessage(WebSocket conn, String text) {
        Session s = conn.getAttachment();
        JsonArray m;
        try {
            m = JsonParser.parseString(text).getAsJsonArray();
        } catch (RuntimeException e) {
            return;
        }
        if (s == null || m.size() < 2 || !m.get(0).isJsonPrimitive()) {
            return;
        }
        switch (m.get(0).getAsInt()) {
            case 1:
                if (m.size() >= 3) {
                    s.prefixes.put(m.get(1).getAsString(), m.get(2).getAsString());
                }
                break;
            case 2:
                if (m.size() >= 3) {
                    call(conn, s, m.get(1).getAsString(), resolve(s, m.get(2).getAsString()), m);
                }
                break;
            case 5:
                String topic = resolve(s, m.get(1).getAsString());
                if (mayListen(s, topic)) {
                    s.topics.add(topic);
                    if (topic.endsWith(".common")) {
                        conn.send(array(8, topic, heartbeatEvent()).toString());
                    }
                }
                break;
            case 6:
                s.topics.remove(resolve(s, m.get(1).getAsString()));
                break;
            default:
                break;       // PUBLISH from clients and unknown types are ignored
        }
    }

    /** Only an authenticated session, and only its own user's topics or the shared heartbeat topic. */
    private static boolean mayListen(Session s, String topic) {
        if (s.uid == 0) {
            return false;
        }
        for (String env : ENVS) {
            String base = PREFIX + env + ".";
            if (topic.equals(base + "common")) {
                return true;
            }
            for (String kind : new String[] {"counter", "latest-conversation", "conversation", "common"}) {
                if (topic.equals(base + kind + "." + s.uid)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void call(WebSocket conn, Session s, String callId, String proc, JsonArray m) {
        JsonElement result;
        try {
            if (proc.equals(CRA + "authreq")) {
                result = new JsonPrimitive(authreq(s, m.size() > 3 ? m.get(3) : JsonNull.INSTANCE));
            } else if (proc.equals(CRA + "auth")) {
                result = auth(s, m.size() > 3 ? m.get(3) : JsonNull.INSTANCE);
            } else if (s.uid == 0) {
                throw new WampError("not-authenticated", "请先认证");
            } else if (isOwnConversation(s, proc)) {
                result = conversationCall(s, m);
            } else {
                throw new WampError("no-such-procedure", "没有这个过程: " + proc);
            }
        } catch (WampError e) {
            conn.send(array(4, callId, ERR + e.uri, e.getMessage()).toString());
            return;
        }
        conn.send(array(3, callId, result).toString());
    }

    private String authreq(Session s, JsonElement authKey) throws WampError {
        if (s.uid != 0) {
            throw new WampError("already-authenticated", "已认证");
        }
        State.User u = null;
        try {
            u = server.state.user(Integer.parseInt(authKey.getAsString()));
        } catch (RuntimeException e) {
            // unknown key below
        }
        if (u == null || u.password == null) {
            throw new WampError("no-such-authkey", "认证失败");
        }
        JsonObject c = new JsonObject();
        c.addProperty("authid", String.valueOf(u.uid));
        c.addProperty("authkey", String.valueOf(u.uid));
        c.addProperty("timestamp", State.formatTime(System.currentTimeMillis()));
        c.addProperty("sessionid", s.id);
        c.addProperty("nonce", server.state.randomHex(8));
        c.add("permissions", permissions(u.uid));
        c.add("authextra", JsonNull.INSTANCE);
        s.challenge = c.toString();
        s.challengeUid = u.uid;
        return s.challenge;
    }

    private JsonElement auth(Session s, JsonElement signature) throws WampError {
        if (s.challenge == null) {
            throw new WampError("no-authentication-requested", "请先请求认证");
        }
        State.User u = server.state.user(s.challengeUid);
        String expected = u == null ? null : sign(u.password, s.challenge);
        s.challenge = null;
        if (expected == null || signature.isJsonNull() || !MessageDigest.isEqual(
                expected.getBytes(StandardCharsets.UTF_8), signature.getAsString().getBytes(StandardCharsets.UTF_8))) {
            throw new WampError("invalid-signature", "签名错误");
        }
        s.uid = u.uid;
        return permissions(u.uid);
    }

    static String sign(String secret, String challenge) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return Base64.getEncoder().encodeToString(mac.doFinal(challenge.getBytes(StandardCharsets.UTF_8)));
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JsonObject permissions(int uid) {
        JsonArray pubsub = new JsonArray();
        JsonArray rpc = new JsonArray();
        for (String env : ENVS) {
            for (String kind : new String[] {"counter", "latest-conversation", "conversation", "common"}) {
                JsonObject t = new JsonObject();
                t.addProperty("uri", PREFIX + env + "." + kind + "." + uid);
                t.addProperty("prefix", false);
                t.addProperty("pub", false);
                t.addProperty("sub", true);
                pubsub.add(t);
            }
            JsonObject shared = new JsonObject();
            shared.addProperty("uri", PREFIX + env + ".common");
            shared.addProperty("prefix", false);
            shared.addProperty("pub", false);
            shared.addProperty("sub", true);
            pubsub.add(shared);
            JsonObject call = new JsonObject();
            call.addProperty("uri", PREFIX + env + ".conversation." + uid);
            call.addProperty("call", true);
            rpc.add(call);
        }
        JsonObject p = new JsonObject();
        p.add("pubsub", pubsub);
        p.add("rpc", rpc);
        return p;
    }

    private static boolean isOwnConversation(Session s, String proc) {
        for (String env : ENVS) {
            if (proc.equals(PREFIX + env + ".conversation." + s.uid)) {
                return true;
            }
        }
        return false;
    }

    /** The conversation procedure: "setRead", id (a message id or a conversation id). */
    private JsonElement conversationCall(Session s, JsonArray m) throws WampError {
        String method = m.size() > 3 && m.get(3).isJsonPrimitive() ? m.get(3).getAsString() : "";
        if (!"setRead".equals(method)) {
            throw new WampError("no-such-method", "不支持的方法: " + method);
        }
        Social social = (Social) server.state.feed;
        int id;
        try {
            id = m.get(4).getAsInt();
        } catch (RuntimeException e) {
            throw new WampError("invalid-argument", "缺少会话ID");
        }
        Integer conversation = social == null ? null : social.setRead(s.uid, id);
        if (conversation == null) {
            throw new WampError("no-such-conversation", "会话不存在");
        }
        JsonObject r = new JsonObject();
        r.addProperty("conversation_id", conversation);
        r.addProperty("unread_count", 0);
        return r;
    }

    private static String resolve(Session s, String uri) {
        int colon = uri.indexOf(':');
        if (colon > 0 && !uri.contains("://")) {
            String base = s.prefixes.get(uri.substring(0, colon));
            if (base != null) {
                return base + uri.substring(colon + 1);
            }
        }
        return uri;
    }

    private static JsonArray array(Object... items) {
        JsonArray a = new JsonArray();
        for (Object o : items) {
            if (o instanceof JsonElement) {
                a.add((JsonElement) o);
            } else if (o instanceof Number) {
                a.add((Number) o);
            } else {
                a.add(String.valueOf(o));
            }
        }
        return a;
    }

    static class WampError extends Exception {
        final String uri;

        WampError(String uri, String message) {
            super(message);
            this.uri = uri;
        }
    }
}
