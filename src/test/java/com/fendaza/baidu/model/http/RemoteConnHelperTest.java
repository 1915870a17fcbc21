/*
 * Runs the JDK's built-in HttpServer on a free local port and points RemoteConnHelper at it
 * through the fendaza.api.url system property. The handler echoes a POST's method, content type,
 * Authorization header and body. It answers a GET by putting the raw query into an X-Session-ID
 * header, and answers any other path with status 500 and a JSON body. tearDown stops the server
 * and clears the property after each test.
 */
package com.fendaza.baidu.model.http;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;

/** The transport against a tiny server: what arrives there and what comes back. */
public class RemoteConnHelperTest {

    private HttpServer server;

    @After
    public void tearDown() {
        server.stop(0);
        System.clearProperty("fendaza.api.url");
    }

    @Test
    public void postBodyGetParamsAndAskedHeaderGoThrough() throws Exception {
        // Port 0 lets the system choose a free port, which getAddress reads back for the base URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                String path = ex.getRequestURI().getPath();
                String reply;
                int status = 200;
                if (path.equals("/api/echo/post.json")) {
                    reply = ex.getRequestMethod() + " " + ex.getRequestHeaders().getFirst("Content-Type") + " "
                            + ex.getRequestHeaders().getFirst("Authorization") + " " + read(ex.getRequestBody());
                } else if (path.equals("/api/echo/get")) {
                    // Echoing the raw query shows exactly how the helper encoded the parameters.
                    ex.getResponseHeaders().set("X-Session-ID", "sid-" + ex.getRequestURI().getRawQuery());
                    reply = "ok";
                } else {
                    status = 500;
                    reply = "{\"result\":false}";
                }
                byte[] b = reply.getBytes("UTF-8");
                // The length is sent as Content-Length, so the client reads exactly these bytes.
                ex.sendResponseHeaders(status, b.length);
                OutputStream os = ex.getResponseBody();
                os.write(b);
                os.close();
            }
        });
        server.start();
        System.setProperty("fendaza.api.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/api/");
        RemoteConnHelper helper = RemoteConnHelper.getInstance();

        assertEquals("POST application/json; charset=UTF-8 Bearer t1 {\"nick\":\"小明\"}",
                helper.sendPostForHttps("echo/post.json", "{\"nick\":\"小明\"}",
                        Collections.singletonMap("Authorization", "Bearer t1"), false));

        // LinkedHashMap keeps kw before page, so the expected query is fixed: the space becomes +
        // and & becomes %26, giving kw=a+b%26c&page=2.
        Map<String, Object> params = new LinkedHashMap<String, Object>();
        params.put("kw", "a b&c");
        params.put("page", 2);
        String[] values = new String[1];
        // values receives the value of the X-Session-ID header named in the list.
        assertEquals("ok", helper.sendGetForHttps("echo/get", params, null,
                Arrays.asList("X-Session-ID"), values, false));
        assertEquals("sid-kw=a+b%26c&page=2", values[0]);

        // A 500 reply still returns its body as the result.
        assertEquals("{\"result\":false}", helper.sendPostForHttps("missing.json", "{}", null, false));
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }
}
