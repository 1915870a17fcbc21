// Part of the backend stand-in: a refused request, answered as {"result":false,"error_code":N,"error":"text"}.
package backend;

import com.google.gson.JsonObject;

public class ApiError extends Exception {
    public final int code;

    public ApiError(int code, String message) {
        super(message);
        this.code = code;
    }

    JsonObject toJson() {
        JsonObject o = new JsonObject();
        o.addProperty("result", false);
        o.addProperty("error_code", code);
        o.addProperty("error", getMessage());
        return o;
    }
}
