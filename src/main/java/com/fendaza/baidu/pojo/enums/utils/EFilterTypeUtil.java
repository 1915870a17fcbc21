/*
 * Converts filter type enum values to the codes 1 to 6 and back. Codes 5 and 6 stand for the
 * combined DATE_AND_GIFT and PHOTO_AND_JOIN filters, and unknown input falls back to DATE_INVATE
 * and code 1.
 */
package com.fendaza.baidu.pojo.enums.utils;

import com.fendaza.baidu.pojo.enums.EFilterType;

public class EFilterTypeUtil {

    /**
     * A null filter matches no branch and encodes as 1, the same code as DATE_INVATE.
     */
    public static Integer toInt(EFilterType enumValue) {
        return enumValue == EFilterType.DATE_INVATE ? 1
                : enumValue == EFilterType.GIFT_SEND ? 2
                : enumValue == EFilterType.PHOTO_UPLOAD ? 3
                : enumValue == EFilterType.USER_JOIN ? 4
                : enumValue == EFilterType.DATE_AND_GIFT ? 5
                : enumValue == EFilterType.PHOTO_AND_JOIN ? 6
                : 1;
    }

    public static EFilterType toEnum(Integer intValue) {
        return intValue == 1 ? EFilterType.DATE_INVATE
                : intValue == 2 ? EFilterType.GIFT_SEND
                : intValue == 3 ? EFilterType.PHOTO_UPLOAD
                : intValue == 4 ? EFilterType.USER_JOIN
                : intValue == 5 ? EFilterType.DATE_AND_GIFT
                : intValue == 6 ? EFilterType.PHOTO_AND_JOIN
                : EFilterType.DATE_INVATE;
    }
}
