/*
 * Maps deal type enum values to the codes 11 to 13 and 31 to 32 and back. Unlisted values, CHAT
 * included, encode as 0, and every unlisted code decodes to CHAT, so CHAT round-trips through 0.
 */
package com.fendaza.baidu.pojo.enums.utils;

import com.fendaza.baidu.pojo.enums.EDealType;

public class EDealTypeUtil {

    public static Integer toInt(EDealType enumValue) {
        return enumValue == EDealType.MP_ORO ? 11
                : enumValue == EDealType.DATE_ORO ? 12
                : enumValue == EDealType.GIFT_ORO ? 13
                : enumValue == EDealType.DATE_ORM ? 31
                : enumValue == EDealType.GIFT_ORM ? 32
                : 0;
    }

    /**
     * A null code throws NullPointerException when it is unboxed.
     */
    public static EDealType toEnum(Integer intValue) {
        return intValue == 11 ? EDealType.MP_ORO
                : intValue == 12 ? EDealType.DATE_ORO
                : intValue == 13 ? EDealType.GIFT_ORO
                : intValue == 31 ? EDealType.DATE_ORM
                : intValue == 32 ? EDealType.GIFT_ORM
                : EDealType.CHAT;
    }
}
