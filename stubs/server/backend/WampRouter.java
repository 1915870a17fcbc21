// Part of the backend stand-in: the WAMP v1 router of the chat socket.
package backend;

import java.net.InetSocketAddress;

public class WampRouter {
    private final BackendServer server;
    private final int requestedPort;

    public WampRouter(BackendServer server, int port) {
        this.server = server;
        this.requestedPort = port;
    }

    public void start() {
    }

    public int port() {
        return requestedPort;
    }

    public void stopRouter() {
    }
}
