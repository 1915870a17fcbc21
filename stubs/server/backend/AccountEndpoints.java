// Part of the backend stand-in: device registration, tokens, accounts, profiles, settings, photos, uploads.
package backend;

public class AccountEndpoints {
    public static void register(BackendServer s) {
    }
}
