// Stand-in for the autobahn-android WAMP v1 client interface (de.tavendo.autobahn.Wamp): the members IMService calls.
package de.tavendo.autobahn;

public interface Wamp {

    interface ConnectionHandler {
        void onOpen();

        /** code: 1 normal, 4 protocol error, 5 internal error, 7 lost or could not connect (reconnect wanted). */
        void onClose(int code, String reason);
    }

    interface CallHandler {
        void onResult(Object result);

        void onError(String errorUri, String errorDesc);
    }

    interface EventHandler {
        void onEvent(String topicUri, Object event);
    }

    void connect(String wsUri, ConnectionHandler handler);

    void disconnect();

    boolean isConnected();

    void call(String procUri, Class<?> resultType, CallHandler handler, Object... arguments);

    void subscribe(String topicUri, Class<?> eventType, EventHandler handler);
}
