// Stand-in for the Umeng app-update SDK (com.umeng.update.UmengUpdateAgent): never finds an update.
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {

    public static void setUpdateOnlyWifi(boolean updateOnlyWifi) {
    }

    public static void silentUpdate(Context context) {
    }
}
