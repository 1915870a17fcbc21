/*
 * Builds small JavaScript source snippets that declare variables describing the current user, a
 * price or another user. Script code elsewhere can then read these values. Every value is
 * concatenated into the source unquoted, so each one must be a JavaScript literal.
 */
package com.fendaza.baidu.controller.utils;

import android.content.Context;

import com.fendaza.baidu.model.preference.UserModelPreferences;
import com.fendaza.baidu.pojo.UserModel;

public class JSEvaluatorUtil {

    /**
     * Falls back to level 0, user_type 1 and bean 0 when the stored user or a field is null. For
     * example, level 3, user_type 2 and bean 50 give "var me = new Object();me.level =
     * 3;me.user_type = 2;me.bean = 50;".
     */
    public static String getMeObjForJS(Context mContext) {
        String level = "0", user_type = "1", bean = "0";

        UserModel userMe = UserModelPreferences.getInstance(mContext).getUserModel();

        if (userMe != null && userMe.level != null) {
            level = userMe.level.toString();
        }
        if (userMe != null && userMe.user_type != null) {
            user_type = userMe.user_type.toString();
        }
        if (userMe != null && userMe.bean != null) {
            bean = userMe.bean.toString();
        }

        return "var me = new Object();me.level = " + level + ";me.user_type = " + user_type + ";me.bean = " + bean + ";";
    }

    /**
     * The price string is inserted verbatim, so "12.5" yields "var price = 12.5;".
     */
    public static String getPriceObjForJS(String price) {
        return "var price = " + price + ";";
    }

    /**
     * A null level turns into the JavaScript literal null through Java string concatenation.
     */
    public static String getUserObjForJS(Integer level) {
        return "var user = new Object();user.level=" + level + ";";
    }
}
