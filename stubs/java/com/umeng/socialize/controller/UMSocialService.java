// Stand-in for the Umeng social SDK's WeChat sign-in service: signs in as the identity in the System properties fendaza.wechat.*.
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.StatusCode;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.util.HashMap;
import java.util.Map;

public class UMSocialService {

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private static String openid() {
        return System.getProperty("fendaza.wechat.openid", "wx-openid-1");
    }

    public void doOauthVerify(Context context, final SHARE_MEDIA platform, final SocializeListeners.UMAuthListener listener) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // No WeChat app or network is used. onStart and onComplete run back to back with
                // ids from System properties, and onError or onCancel never come, unlike a real
                // sign-in.
                listener.onStart(platform);
                Bundle value = new Bundle();
                value.putString("uid", openid());
                value.putString("openid", openid());
                value.putString("unionid", openid());
                value.putString("access_token", "wx-token-" + openid());
                value.putString("expires_in", "7200");
                listener.onComplete(value, platform);
            }
        });
    }

    public void getPlatformInfo(Context context, SHARE_MEDIA platform, final SocializeListeners.UMDataListener listener) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart();
                Map<String, Object> info = new HashMap<String, Object>();
                info.put("openid", openid());
                info.put("unionid", openid());
                info.put("nickname", System.getProperty("fendaza.wechat.nickname", "微信用户"));
                info.put("sex", Integer.valueOf(System.getProperty("fendaza.wechat.sex", "1")));
                info.put("headimgurl", "");
                listener.onComplete(StatusCode.ST_CODE_SUCCESSED, info);
            }
        });
    }
}
