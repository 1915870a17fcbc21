// Stand-in for the Tencent XG push SDK (com.tencent.android.tpush.XGPushManager): registration gives a device token; no push arrives.
package com.tencent.android.tpush;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import java.security.MessageDigest;

public class XGPushManager {

    static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("xg_push_stand_in", Context.MODE_PRIVATE);
    }

    /** Registers the device under the account; the callback gets a 40-hex token derived from the Android id. */
    public static void registerPush(Context context, String account, final XGIOperateCallback callback) {
        final String token;
        try {
            // account is ignored and no XG server is contacted. The token is a local SHA-1 of the
            // Android id, so it stays the same for a device.
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(("xg:" + androidId).getBytes("UTF-8"))) {
                hex.append(String.format("%02x", b));
            }
            token = hex.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        prefs(context).edit().putString("token", token).commit();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess(token, 0);
                }
            }
        });
    }

    public static void unregisterPush(Context context) {
        prefs(context).edit().clear().commit();
    }

    /**
     * This is empty, so no tag reaches a server.
     */
    public static void setTag(Context context, String tag) {
    }

    public static void deleteTag(Context context, String tag) {
    }
}
