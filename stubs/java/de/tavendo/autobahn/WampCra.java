// Stand-in for the autobahn-android WAMP-CRA interface (de.tavendo.autobahn.WampCra): the members IMService calls.
package de.tavendo.autobahn;

public interface WampCra extends Wamp {

    interface AuthHandler {
        void onAuthSuccess(Object permissions);

        void onAuthError(String errorUri, String errorDesc);
    }

    void authenticate(AuthHandler handler, String authKey, String authSecret);
}
