// Stand-in for the Tencent XG push SDK's settings (com.tencent.android.tpush.XGPushConfig): the token is the one XGPushManager registered.
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushConfig {

    public static void enableDebug(Context context, boolean debug) {
    }

    public static void setInstallChannel(Context context, String channel) {
    }

    /** The device token handed out by the last registerPush, or "" when none (or after unregisterPush). */
    public static String getToken(Context context) {
        return XGPushManager.prefs(context).getString("token", "");
    }
}
