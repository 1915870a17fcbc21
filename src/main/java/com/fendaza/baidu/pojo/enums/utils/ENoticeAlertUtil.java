/*
 * Converts notice alert settings to the codes 0 to 3 and back. The two fallbacks differ: an
 * unlisted or null setting encodes as 1, which decodes to ONLY_BACKGROUND, while an unknown code
 * decodes to NO_NOTICE.
 */
package com.fendaza.baidu.pojo.enums.utils;

import com.fendaza.baidu.pojo.enums.ENoticeAlert;

public class ENoticeAlertUtil {

    public static Integer toInt(ENoticeAlert enumValue) {
        return enumValue == ENoticeAlert.NO_NOTICE ? 0
                : enumValue == ENoticeAlert.ONLY_BACKGROUND ? 1
                : enumValue == ENoticeAlert.ONLY_FORGROUND ? 2
                : enumValue == ENoticeAlert.BOTH ? 3
                : 1;
    }

    /**
     * A null code throws NullPointerException on unboxing.
     */
    public static ENoticeAlert toEnum(Integer intValue) {
        return intValue == 0 ? ENoticeAlert.NO_NOTICE
                : intValue == 1 ? ENoticeAlert.ONLY_BACKGROUND
                : intValue == 2 ? ENoticeAlert.ONLY_FORGROUND
                : intValue == 3 ? ENoticeAlert.BOTH
                : ENoticeAlert.NO_NOTICE;
    }
}
