/*
 * Maps notification target enum values to the codes 100 to 106 and 108 and back, and no value uses
 * code 107. An unlisted or null type encodes as 1, which lies outside that range, so like any
 * other unknown code it decodes to the fallback NOTIFY_DIALOG.
 */
package com.fendaza.baidu.pojo.enums.utils;

import com.fendaza.baidu.pojo.enums.ENotifyType;

public class ENotifyTypeUtil {

    public static Integer toInt(ENotifyType enumValue) {
        return enumValue == ENotifyType.NOTIFY_DIALOG ? 100
                : enumValue == ENotifyType.MAIN_PAGE ? 101
                : enumValue == ENotifyType.CHAT_PAGE ? 102
                : enumValue == ENotifyType.WEB_VIEW_1 ? 103
                : enumValue == ENotifyType.WEB_VIEW_2 ? 104
                : enumValue == ENotifyType.NO_RESPONSD ? 105
                : enumValue == ENotifyType.SETTING_PAGE ? 106
                : enumValue == ENotifyType.VIDEO_AUTH ? 108
                : 1;
    }

    /**
     * For example, both 107 and 1 return NOTIFY_DIALOG, and a null code throws
     * NullPointerException on unboxing.
     */
    public static ENotifyType toEnum(Integer intValue) {
        return intValue == 100 ? ENotifyType.NOTIFY_DIALOG
                : intValue == 101 ? ENotifyType.MAIN_PAGE
                : intValue == 102 ? ENotifyType.CHAT_PAGE
                : intValue == 103 ? ENotifyType.WEB_VIEW_1
                : intValue == 104 ? ENotifyType.WEB_VIEW_2
                : intValue == 105 ? ENotifyType.NO_RESPONSD
                : intValue == 106 ? ENotifyType.SETTING_PAGE
                : intValue == 108 ? ENotifyType.VIDEO_AUTH
                : ENotifyType.NOTIFY_DIALOG;
    }
}
