// Stand-in for the Umeng social SDK's WeChat platform handler (com.umeng.socialize.weixin.controller.UMWXHandler): registers nothing.
package com.umeng.socialize.weixin.controller;

import android.content.Context;

public class UMWXHandler {

    public UMWXHandler(Context context, String appId, String appSecret) {
    }

    public void addToSocialSDK() {
    }
}
