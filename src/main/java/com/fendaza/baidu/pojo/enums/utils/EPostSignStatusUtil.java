/*
 * Converts post sign status enum values to the codes 0 to 3 and back. The two fallbacks differ: an
 * unlisted or null status encodes as 1, which decodes to SIGNED, while an unknown code decodes to
 * UN_SIGNED.
 */
package com.fendaza.baidu.pojo.enums.utils;

import com.fendaza.baidu.pojo.enums.EPostSignStatus;

public class EPostSignStatusUtil {

    public static Integer toInt(EPostSignStatus enumValue) {
        return enumValue == EPostSignStatus.UN_SIGNED ? 0
                : enumValue == EPostSignStatus.SIGNED ? 1
                : enumValue == EPostSignStatus.FINISHED ? 2
                : enumValue == EPostSignStatus.REFUSED ? 3
                : 1;
    }

    public static EPostSignStatus toEnum(Integer intValue) {
        return intValue == 0 ? EPostSignStatus.UN_SIGNED
                : intValue == 1 ? EPostSignStatus.SIGNED
                : intValue == 2 ? EPostSignStatus.FINISHED
                : intValue == 3 ? EPostSignStatus.REFUSED
                : EPostSignStatus.UN_SIGNED;
    }
}
