/*
 * Translates refusal reason enum values to the codes 1 to 6 and back. NOT_INTERESTED with code 1
 * is the fallback in both directions, so code 9, for example, decodes to NOT_INTERESTED and
 * encodes again as 1.
 */
package com.fendaza.baidu.pojo.enums.utils;

import com.fendaza.baidu.pojo.enums.EDenyType;

public class EDenyTypeUtil {

    public static Integer toInt(EDenyType enumValue) {
        return enumValue == EDenyType.NOT_INTERESTED ? 1
                : enumValue == EDenyType.TOO_FEW_PHOTOS ? 2
                : enumValue == EDenyType.NOT_LIKE_DATING_TYPE ? 3
                : enumValue == EDenyType.NOT_EXPECTED_PRICE ? 4
                : enumValue == EDenyType.TOO_FAR ? 5
                : enumValue == EDenyType.NOT_LIKE_GIFT ? 6
                : 1;
    }

    /**
     * The comparisons unbox the argument, so a null code throws NullPointerException.
     */
    public static EDenyType toEnum(Integer intValue) {
        return intValue == 1 ? EDenyType.NOT_INTERESTED
                : intValue == 2 ? EDenyType.TOO_FEW_PHOTOS
                : intValue == 3 ? EDenyType.NOT_LIKE_DATING_TYPE
                : intValue == 4 ? EDenyType.NOT_EXPECTED_PRICE
                : intValue == 5 ? EDenyType.TOO_FAR
                : intValue == 6 ? EDenyType.NOT_LIKE_GIFT
                : EDenyType.NOT_INTERESTED;
    }
}
