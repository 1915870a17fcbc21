// Part of the backend stand-in: one request, its params (JSON body or query) and the user its token names.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.Headers;

public class Req {
    public final String method;
    public final JsonObject params;
    public final Headers headers;
    /** The user named by the Authorization header, or null. */
    public final State.User user;
    /** The access token of the Authorization header, or null. */
    public final String token;

    Req(String method, JsonObject params, Headers headers, State state) {
        this.method = method;
        this.params = params;
        this.headers = headers;
        String auth = headers.getFirst("Authorization");
        this.token = auth == null ? null : auth.substring(auth.indexOf(' ') + 1).trim();
        this.user = token == null ? null : state.userByToken(token);
    }

    /** The user, or 20006 (token refused) as the client expects. */
    public State.User requireUser() throws ApiError {
        if (user == null) {
            throw new ApiError(20006, "请重新登录");
        }
        return user;
    }

    public boolean has(String key) {
        JsonElement e = params.get(key);
        return e != null && !e.isJsonNull();
    }

    public String str(String key) {
        return has(key) ? params.get(key).getAsString() : null;
    }

    /** The value or a 400-style refusal when missing. */
    public String need(String key) throws ApiError {
        String v = str(key);
        if (v == null || v.isEmpty()) {
            throw new ApiError(10001, "缺少参数 " + key);
        }
        return v;
    }

    public Integer integer(String key) {
        String v = str(key);
        if (v == null || v.isEmpty()) {
            return null;
        }
        return (int) Double.parseDouble(v);
    }

    public int integer(String key, int def) {
        Integer v = integer(key);
        return v == null ? def : v;
    }

    public Double dbl(String key) {
        String v = str(key);
        return v == null || v.isEmpty() ? null : Double.valueOf(v);
    }

    public Boolean bool(String key) {
        String v = str(key);
        return v == null ? null : ("true".equals(v) || "1".equals(v));
    }
}
