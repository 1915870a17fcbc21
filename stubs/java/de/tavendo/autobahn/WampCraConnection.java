// Stand-in for autobahn-android's WampCraConnection: a WAMP v1 client with WAMP-CRA auth on Java-WebSocket; callbacks run on the main looper.
package de.tavendo.autobahn;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft_6455;
import org.java_websocket.extensions.IExtension;
import org.java_websocket.handshake.ServerHandshake;
import org.java_websocket.protocols.IProtocol;
import org.java_websocket.protocols.Protocol;

import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class WampCraConnection implements WampCra {

    private static final int MSG_WELCOME = 0, MSG_CALL = 2, MSG_CALLRESULT = 3, MSG_CALLERROR = 4, MSG_SUBSCRIBE = 5, MSG_EVENT = 8;
    private static final String URI_AUTHREQ = "http://api.wamp.ws/procedure#authreq";
    private static final String URI_AUTH = "http://api.wamp.ws/procedure#auth";

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final Gson mGson = new GsonBuilder().disableHtmlEscaping().create();
    private final Random mRandom = new Random();
    private final Map<String, Object[]> mCalls = new ConcurrentHashMap<String, Object[]>(); // callId -> {type, CallHandler}
    private final Map<String, Object[]> mSubscriptions = new ConcurrentHashMap<String, Object[]>(); // topic -> {type, EventHandler}
    private volatile Socket mSocket;

    @Override
    public void connect(String wsUri, final ConnectionHandler handler) {
        if (mSocket != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    handler.onClose(5, "already connected");
                }
            });
            return;
        }
        mCalls.clear();
        mSubscriptions.clear();
        try {
            mSocket = new Socket(new URI(wsUri), handler);
        } catch (final Exception e) {
            post(new Runnable() {
                @Override
                public void run() {
                    handler.onClose(5, e.toString());
                }
            });
            return;
        }
        mSocket.setDaemon(true);
        mSocket.connect();
    }

    @Override
    public void disconnect() {
        Socket socket = mSocket;
        mSocket = null;
        if (socket != null) {
            socket.closeCode = 1;
            socket.close();
        }
    }

    @Override
    public boolean isConnected() {
        Socket socket = mSocket;
        return socket != null && socket.isOpen();
    }

    @Override
    public void call(String procUri, Class<?> resultType, final CallHandler handler, Object... arguments) {
        Socket socket = mSocket;
        if (socket == null || !socket.isOpen()) {
            post(new Runnable() {
                @Override
                public void run() {
                    handler.onError("http://autobahn.tavendo.de/error#notconnected", "not connected");
                }
            });
            return;
        }
        String callId = Long.toString(mRandom.nextLong() & Long.MAX_VALUE, 36);
        mCalls.put(callId, new Object[] { resultType, handler });
        List<Object> msg = new ArrayList<Object>(Arrays.asList(MSG_CALL, callId, procUri));
        if (arguments != null) {
            msg.addAll(Arrays.asList(arguments));
        }
        socket.send(mGson.toJson(msg));
    }

    @Override
    public void subscribe(String topicUri, Class<?> eventType, EventHandler handler) {
        mSubscriptions.put(topicUri, new Object[] { eventType, handler });
        Socket socket = mSocket;
        if (socket != null && socket.isOpen()) {
            socket.send(mGson.toJson(Arrays.asList(MSG_SUBSCRIBE, topicUri)));
        }
    }

    @Override
    public void authenticate(final AuthHandler handler, String authKey, final String authSecret) {
        call(URI_AUTHREQ, String.class, new CallHandler() {
            @Override
            public void onResult(Object challenge) {
                String signature;
                try {
                    Mac mac = Mac.getInstance("HmacSHA256");
                    mac.init(new SecretKeySpec((authSecret == null ? "" : authSecret).getBytes("UTF-8"), "HmacSHA256"));
                    signature = Base64.getEncoder().encodeToString(mac.doFinal(String.valueOf(challenge).getBytes("UTF-8")));
                } catch (Exception e) {
                    handler.onAuthError("http://api.wamp.ws/error#invalidsecret", e.toString());
                    return;
                }
                call(URI_AUTH, Object.class, new CallHandler() {
                    @Override
                    public void onResult(Object permissions) {
                        handler.onAuthSuccess(permissions);
                    }

                    @Override
                    public void onError(String errorUri, String errorDesc) {
                        handler.onAuthError(errorUri, errorDesc);
                    }
                }, signature);
            }

            @Override
            public void onError(String errorUri, String errorDesc) {
                handler.onAuthError(errorUri, errorDesc);
            }
        }, authKey, null);
    }

    private void post(Runnable r) {
        mMainHandler.post(r);
    }

    /** Handles one server message on the socket thread; the handlers run on the main looper. */
    private void receive(final Socket socket, String text) {
        JsonArray msg = JsonParser.parseString(text).getAsJsonArray();
        switch (msg.get(0).getAsInt()) {
        case MSG_WELCOME:
            post(new Runnable() {
                @Override
                public void run() {
                    socket.handler.onOpen();
                }
            });
            break;
        case MSG_CALLRESULT:
        case MSG_CALLERROR:
            final Object[] call = mCalls.remove(msg.get(1).getAsString());
            if (call == null) {
                break;
            }
            final CallHandler callHandler = (CallHandler) call[1];
            if (msg.get(0).getAsInt() == MSG_CALLRESULT) {
                final Object result = decode(msg.size() > 2 ? msg.get(2) : null, (Class<?>) call[0]);
                post(new Runnable() {
                    @Override
                    public void run() {
                        callHandler.onResult(result);
                    }
                });
            } else {
                final String errorUri = msg.get(2).getAsString();
                final String errorDesc = msg.size() > 3 && !msg.get(3).isJsonNull() ? msg.get(3).getAsString() : null;
                post(new Runnable() {
                    @Override
                    public void run() {
                        callHandler.onError(errorUri, errorDesc);
                    }
                });
            }
            break;
        case MSG_EVENT:
            final String topicUri = msg.get(1).getAsString();
            Object[] subscription = mSubscriptions.get(topicUri);
            if (subscription == null) {
                break;
            }
            final EventHandler eventHandler = (EventHandler) subscription[1];
            final Object event = decode(msg.size() > 2 ? msg.get(2) : null, (Class<?>) subscription[0]);
            post(new Runnable() {
                @Override
                public void run() {
                    eventHandler.onEvent(topicUri, event);
                }
            });
            break;
        default: // PREFIX and others: not used
            break;
        }
    }

    /** JSON to Map/List/String/Boolean/Integer/Long/Double (Jackson-like numbers); other classes through Gson. */
    private Object decode(JsonElement json, Class<?> type) {
        Object value = toJava(json);
        // A value that does not match a java.* type is returned unconverted. For example, a result
        // of 5 where String.class was asked comes back as the Integer 5, whereas Jackson would
        // give "5"; authenticate copes with this through String.valueOf.
        if (value == null || type == null || type.isInstance(value) || type.getName().startsWith("java.")) {
            return value;
        }
        // Gson fills the class's fields by name, so setters and Jackson annotations, which
        // autobahn's Jackson-based decoding honours, have no effect here.
        return mGson.fromJson(json, type);
    }

    private static Object toJava(JsonElement json) {
        if (json == null || json.isJsonNull()) {
            return null;
        }
        if (json.isJsonObject()) {
            Map<String, Object> map = new LinkedHashMap<String, Object>();
            for (Map.Entry<String, JsonElement> e : json.getAsJsonObject().entrySet()) {
                map.put(e.getKey(), toJava(e.getValue()));
            }
            return map;
        }
        if (json.isJsonArray()) {
            List<Object> list = new ArrayList<Object>();
            for (JsonElement e : json.getAsJsonArray()) {
                list.add(toJava(e));
            }
            return list;
        }
        JsonPrimitive p = json.getAsJsonPrimitive();
        if (p.isBoolean()) {
            return p.getAsBoolean();
        }
        if (p.isString()) {
            return p.getAsString();
        }
        String num = p.getAsString();
        if (num.contains(".") || num.contains("e") || num.contains("E")) {
            return Double.valueOf(num);
        }
        long l = Long.parseLong(num);
        if (l == (int) l) {
            return Integer.valueOf((int) l);
        }
        return Long.valueOf(l);
    }

    private class Socket extends WebSocketClient {
        final ConnectionHandler handler;
        volatile int closeCode = 7;
        volatile String closeReason;

        Socket(URI uri, ConnectionHandler handler) {
            // Offers the "wamp" subprotocol; a server that names none is accepted too.
            super(uri, new Draft_6455(Collections.<IExtension>emptyList(),
                    Arrays.<IProtocol>asList(new Protocol("wamp"), new Protocol(""))));
            this.handler = handler;
        }

        @Override
        public void onOpen(ServerHandshake handshake) {
            // onOpen is reported on WELCOME
        }

        @Override
        public void onMessage(String text) {
            if (mSocket != this) {
                return;
            }
            try {
                receive(this, text);
            } catch (RuntimeException e) {
                closeCode = 4;
                closeReason = "bad message: " + text;
                close();
            }
        }

        @Override
        public void onClose(int code, String reason, boolean remote) {
            if (mSocket == this) {
                mSocket = null;
            }
            final int c = closeCode;
            String r = closeReason != null ? closeReason : reason;
            final String why = c == 1 ? null : (r != null && r.length() > 0 ? r : "connection closed (" + code + ")");
            post(new Runnable() {
                @Override
                public void run() {
                    handler.onClose(c, why);
                }
            });
        }

        @Override
        public void onError(Exception ex) {
            if (closeReason == null) {
                closeReason = ex.toString();
            }
        }
    }
}
