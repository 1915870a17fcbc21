/*
 * Maps post type enum values to the codes 1 to 8, and to 50 and 51 for TITLE and TITLE_PIC, and
 * back. DATING_PAY with code 1 is the fallback in both directions, so codes in the gap from 9 to
 * 49 decode to DATING_PAY.
 */
package com.fendaza.baidu.pojo.enums.utils;

import com.fendaza.baidu.pojo.enums.EPostType;

public class EPostTypeUtil {
    /**
     * A null or unlisted type encodes as 1, the same code as DATING_PAY.
     */
    public static Integer toInt(EPostType enumValue) {
        return enumValue == EPostType.DATING_PAY ? 1
                : enumValue == EPostType.DATING_EARN ? 2
                : enumValue == EPostType.GIFT_SEND ? 3
                : enumValue == EPostType.GIFT_RECV ? 4
                : enumValue == EPostType.GOOD ? 5
                : enumValue == EPostType.REGISTER ? 6
                : enumValue == EPostType.LOGIN ? 7
                : enumValue == EPostType.UPLOAD_PHOTO ? 8
                : enumValue == EPostType.TITLE ? 50
                : enumValue == EPostType.TITLE_PIC ? 51
                : 1;
    }

    /**
     * A null code throws NullPointerException on unboxing. A code such as 52 falls through every
     * branch and returns DATING_PAY.
     */
    public static EPostType toEnum(Integer intValue) {
        return intValue == 1 ? EPostType.DATING_PAY
                : intValue == 2 ? EPostType.DATING_EARN
                : intValue == 3 ? EPostType.GIFT_SEND
                : intValue == 4 ? EPostType.GIFT_RECV
                : intValue == 5 ? EPostType.GOOD
                : intValue == 6 ? EPostType.REGISTER
                : intValue == 7 ? EPostType.LOGIN
                : intValue == 8 ? EPostType.UPLOAD_PHOTO
                : intValue == 50 ? EPostType.TITLE
                : intValue == 51 ? EPostType.TITLE_PIC
                : EPostType.DATING_PAY;
    }
}
