// Part of the backend stand-in: posts, dates, deals, gifts, chat, store and notices.
package backend;

public class MoreEndpoints {
    public static void register(BackendServer s) {
    }
}
