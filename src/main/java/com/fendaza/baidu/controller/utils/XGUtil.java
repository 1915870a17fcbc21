/*
 * Registers the device for push messages and tags it with the stored user's gender and the app's
 * install channel. The user account comes from the stored secure_id. Registration runs in a
 * finally block, so it happens even if reading the user or setting the tags throws.
 */
package com.fendaza.baidu.controller.utils;

import android.content.Context;

import com.fendaza.baidu.common.tools.AppTools;
import com.fendaza.baidu.common.tools.LogUtils;
import com.fendaza.baidu.model.preference.UserModelPreferences;
import com.fendaza.baidu.pojo.UserModel;
import com.fendaza.baidu.pojo.enums.EGender;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;

public class XGUtil {

    public static void register(Context context)
    {
        XGPushConfig.enableDebug(context, false);
        // Stays null if the user model can't be read, and registration then proceeds without an
        // account.
        String userAccount=null;
        try
        {
            UserModel um=UserModelPreferences.getInstance(context).getUserModel();
            userAccount=um.secure_id;

            // Both gender tags are removed before one is set, so a user whose gender changed
            // doesn't keep the old tag. A null gender or any other value leaves no gender tag.
            XGPushManager.deleteTag(context,"gender.1");
            XGPushManager.deleteTag(context,"gender.2");

            if(um.gender!=null)
            {
                if(um.gender== EGender.MALE)
                {
                    XGPushManager.setTag(context,"gender.1");
                }
                else if(um.gender==EGender.FEMALE)
                {
                    XGPushManager.setTag(context,"gender.2");
                }
            }

            // The install channel is set only when the app reports one.
            String channel = AppTools.getAppChannel(context);
            if(channel != null)
            {
                XGPushConfig.setInstallChannel(context, channel);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally {
            LogUtils.SystemOut(" -- userAccount = "+ userAccount);
            // The outcome is only logged: on success the token, on failure the error code and
            // message.
            XGPushManager.registerPush(context, userAccount,new XGIOperateCallback() {
                @Override
                public void onSuccess(Object data, int flag) {
                    LogUtils.SystemOut("信鸽注册成功 token ＝ "+data);
                }

                @Override
                public void onFail(Object data, int errCode, String msg) {
                    LogUtils.SystemOut("信鸽注册失败 errCode = "+errCode+" ;errMsg = "+msg);
                }
            });
        }
    }

}
