/*
 * Converts deal status enum values to the codes 0 to 5 and back. NORMAL with code 0 is the
 * fallback, so unknown input in either direction lands on NORMAL or 0.
 */
package com.fendaza.baidu.pojo.enums.utils;

import com.fendaza.baidu.pojo.enums.EDealStatus;

public class EDealStatusUtil {

    /**
     * A null status matches no branch and encodes as 0.
     */
    public static Integer toInt(EDealStatus enumValue) {
        return enumValue == EDealStatus.NORMAL ? 0
                : enumValue == EDealStatus.OK ? 1
                : enumValue == EDealStatus.FAIL ? 2
                : enumValue == EDealStatus.WAIT ? 3
                : enumValue == EDealStatus.CANCEL ? 4
                : enumValue == EDealStatus.DISABLED ? 5
                : 0;
    }

    /**
     * A null code throws NullPointerException, and codes such as 6 or -1 yield NORMAL.
     */
    public static EDealStatus toEnum(Integer intValue) {
        return intValue == 0 ? EDealStatus.NORMAL
                : intValue == 1 ? EDealStatus.OK
                : intValue == 2 ? EDealStatus.FAIL
                : intValue == 3 ? EDealStatus.WAIT
                : intValue == 4 ? EDealStatus.CANCEL
                : intValue == 5 ? EDealStatus.DISABLED
                : EDealStatus.NORMAL;
    }
}
