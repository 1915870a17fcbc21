/*
 * Sends the app's HTTP requests over HttpURLConnection through a lazily created singleton. Each
 * public sender builds its connection with open, which resolves the url against the API base url,
 * sets fixed timeouts, turns caching off and adds non-null headers. The POST senders set method
 * and content type and write their body; the GET senders append an encoded query built by
 * withQuery. All of them read the reply with readBody, which falls back to the error stream for an
 * error status; the ForHttps senders print and swallow I/O errors as null, while
 * sendGetForOtherSite passes them to its caller.
 */
package com.fendaza.baidu.model.http;

import com.fendaza.baidu.common.AppConstant;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 网络请求的发送. Relative urls are resolved against AppConstant.RunningConfig.getApiBaseUrl(),
 * for debug and release alike. The send methods return the response body, also for an HTTP error
 * status that has one, and null on failure.
 */
public class RemoteConnHelper {

    /**
     * Timeouts in milliseconds: 15 s to connect, 30 s between reads of the reply.
     */
    private static final int CONNECT_TIMEOUT = 15000;
    private static final int READ_TIMEOUT = 30000;

    private static RemoteConnHelper instance;

    private RemoteConnHelper() {
    }

    /**
     * synchronized so two threads calling at once cannot create two instances; the helper keeps no
     * per-request state.
     */
    public static synchronized RemoteConnHelper getInstance() {
        if (instance == null) {
            instance = new RemoteConnHelper();
        }
        return instance;
    }

    /**
     * POST of a JSON body.
     */
    public String sendPostForHttps(String url, String json, Map<String, String> headers, boolean isDebug) {
        try {
            HttpURLConnection conn = open(url, headers);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            OutputStream os = conn.getOutputStream();
            // A null json is sent as an empty body rather than as the text null.
            os.write((json == null ? "" : json).getBytes("UTF-8"));
            os.close();
            // Reading the body is what fetches the response; an error status still yields its body
            // when the server sent one.
            return readBody(conn);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * GET with query params. returnHeadersValue[i] gets the response header named returnHeaders.get(i).
     */
    public String sendGetForHttps(String url, Map<String, Object> params, Map<String, String> headers,
                                  List<String> returnHeaders, String[] returnHeadersValue, boolean isDebug) {
        try {
            HttpURLConnection conn = open(withQuery(url, params), headers);
            // Makes the request complete so the response headers can be read before the body.
            conn.getResponseCode();
            if (returnHeaders != null && returnHeadersValue != null) {
                // Copies only as many headers as both the name list and the array allow; three
                // names with a two-slot array fill two slots, and a header the reply lacks leaves
                // null in its slot.
                for (int i = 0; i < returnHeaders.size() && i < returnHeadersValue.length; i++) {
                    returnHeadersValue[i] = conn.getHeaderField(returnHeaders.get(i));
                }
            }
            return readBody(conn);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * GET of another site's url with query params.
     */
    public String sendGetForOtherSite(String url, Map<String, Object> params) throws IOException {
        // The url is still resolved against the API base url, so an absolute url of another site
        // is used as given.
        return readBody(open(withQuery(url, params), null));
    }

    /**
     * multipart/form-data POST of the fields and the file (part name "file"); returns the body, null
     * when the status is not 2xx or the request fails.
     */
    public String sendFileForHttps(String url, Map<String, String> fields, File file) {
        // The boundary is built from the current time, so it differs from call to call.
        String boundary = "----fendaza" + System.currentTimeMillis();
        try {
            HttpURLConnection conn = open(url, null);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            OutputStream os = conn.getOutputStream();
            StringBuilder sb = new StringBuilder();
            if (fields != null) {
                for (Map.Entry<String, String> e : fields.entrySet()) {
                    // Each field becomes its own part, written ahead of the file part.
                    sb.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"")
                            .append(e.getKey()).append("\"\r\n\r\n").append(e.getValue()).append("\r\n");
                }
            }
            // The file name goes into the filename attribute as it is, and the bytes are declared
            // application/octet-stream whatever the file type.
            sb.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"file\"; filename=\"")
                    .append(file.getName()).append("\"\r\nContent-Type: application/octet-stream\r\n\r\n");
            os.write(sb.toString().getBytes("UTF-8"));
            InputStream in = new FileInputStream(file);
            try {
                // The file is streamed in 8 KB chunks through copy instead of being read whole
                // into memory here.
                copy(in, os);
            } finally {
                in.close();
            }
            // The closing delimiter carries the trailing -- that ends the multipart body.
            os.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
            os.close();
            int code = conn.getResponseCode();
            // The body is read before the status check; for a status outside 200 to 299 it is
            // thrown away and null returned.
            String body = readBody(conn);
            return code >= 200 && code < 300 ? body : null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private HttpURLConnection open(String url, Map<String, String> headers) throws IOException {
        // The two-argument URL constructor keeps an absolute url as given and resolves a relative
        // one, so "rel/detail.json" replaces whatever follows the base url's last slash.
        URL u = new URL(new URL(AppConstant.RunningConfig.getApiBaseUrl()), url);
        HttpURLConnection conn = (HttpURLConnection) u.openConnection();
        conn.setConnectTimeout(CONNECT_TIMEOUT);
        conn.setReadTimeout(READ_TIMEOUT);
        // Caching is off so each call reaches the server.
        conn.setUseCaches(false);
        if (headers != null) {
            for (Map.Entry<String, String> e : headers.entrySet()) {
                // Headers with null values are left out rather than sent empty.
                if (e.getValue() != null) {
                    conn.setRequestProperty(e.getKey(), e.getValue());
                }
            }
        }
        return conn;
    }

    private String withQuery(String url, Map<String, Object> params) throws IOException {
        if (params == null || params.isEmpty()) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url);
        // Appends with & when the url already has a query, so "a?x=1" with {y: 2} becomes
        // "a?x=1&y=2".
        sb.append(url.indexOf('?') >= 0 ? '&' : '?');
        Iterator<Map.Entry<String, Object>> it = params.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, Object> e = it.next();
            sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
            if (it.hasNext()) {
                sb.append('&');
            }
        }
        return sb.toString();
    }

    /** The body of the reply, from the error stream for an error status; null when there is none. */
    private String readBody(HttpURLConnection conn) throws IOException {
        InputStream in;
        // getInputStream throws for an HTTP error status; the error stream then supplies the body,
        // and the original exception is rethrown only when there is none.
        try {
            in = conn.getInputStream();
        } catch (IOException e) {
            in = conn.getErrorStream();
            if (in == null) {
                throw e;
            }
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            copy(in, bos);
        } finally {
            in.close();
        }
        // The reply is decoded as UTF-8 whatever charset the server declares.
        return bos.toString("UTF-8");
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
    }
}
