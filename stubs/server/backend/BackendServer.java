// Stand-in for the app's own backend (which cannot be had): a small in-memory server on this machine.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

/** The HTTP API under /api/ and the WAMP router; state in memory. */
public class BackendServer {

    /** One endpoint: returns the payload keys that go beside "result":true. */
    public interface Handler {
        JsonObject handle(Req req) throws ApiError;
    }

    /** A raw handler for paths outside the JSON API (uploads, file downloads). */
    public interface RawHandler {
        void handle(HttpExchange exchange) throws IOException;
    }

    public final State state = new State();
    private final Map<String, Handler> routes = new ConcurrentHashMap<>();
    private HttpServer http;
    private WampRouter wamp;

    public static void main(String[] args) throws Exception {
        BackendServer s = start(Integer.getInteger("fendaza.http.port", 8080),
                Integer.getInteger("fendaza.wamp.port", 8081));
        System.out.println("backend stand-in: " + s.apiUrl() + "  socket: " + s.socketUrl());
    }

    /** Starts the server; 0 as a port takes a free one. */
    public static BackendServer start(int httpPort, int wampPort) throws Exception {
        BackendServer s = new BackendServer();
        s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 0);
        s.http.setExecutor(Executors.newFixedThreadPool(8));
        s.http.createContext("/api/", s::serveApi);
        s.wamp = new WampRouter(s, wampPort);
        s.wamp.start();
        AccountEndpoints.register(s);
        MoreEndpoints.register(s);
        s.http.start();
        return s;
    }

    public void route(String path, Handler h) {
        routes.put(path, h);
    }

    /** Serves a path prefix outside /api/ (e.g. uploaded files). */
    public void raw(String prefix, RawHandler h) {
        http.createContext(prefix, h::handle);
    }

    public WampRouter wamp() {
        return wamp;
    }

    public int httpPort() {
        return http.getAddress().getPort();
    }

    public int wampPort() {
        return wamp.port();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + httpPort() + "/";
    }

    public String apiUrl() {
        return baseUrl() + "api/";
    }

    public String socketUrl() {
        return "ws://127.0.0.1:" + wampPort();
    }

    public void stop() {
        http.stop(0);
        wamp.stopRouter();
    }

    private void serveApi(HttpExchange ex) throws IOException {
        JsonObject reply;
        try {
            String path = ex.getRequestURI().getPath().substring("/api/".length());
            Handler h = routes.get(path);
            if (h == null) {
                throw new ApiError(404, "no such endpoint: " + path);
            }
            Req req = new Req(ex.getRequestMethod(), readParams(ex), ex.getRequestHeaders(), state);
            // Too old a client gets only the address of the update (app/config.json).
            if (!path.equals("app/config.json") && State.older(req.str("appver"), state.minAppVersion)) {
                throw new ApiError(30009, "当前版本已停止服务，请更新");
            }
            reply = h.handle(req);
            if (reply == null) {
                reply = new JsonObject();
            }
            reply.addProperty("result", true);
        } catch (ApiError e) {
            reply = e.toJson();
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = new ApiError(500, String.valueOf(e)).toJson();
        }
        byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private static JsonObject readParams(HttpExchange ex) throws IOException {
        JsonObject params = new JsonObject();
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.addProperty(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                            URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8).trim();
        if (body.startsWith("{")) {
            JsonElement parsed = JsonParser.parseString(body);
            for (Map.Entry<String, JsonElement> e : parsed.getAsJsonObject().entrySet()) {
                params.add(e.getKey(), e.getValue());
            }
        }
        return params;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
