/*
 * Maps deal action enum values to the non-contiguous codes 1, 7, 12 and 13 and back. Both
 * directions fall back to OO_DATE and its code 1.
 */
package com.fendaza.baidu.pojo.enums.utils;

import com.fendaza.baidu.pojo.enums.EDealActionType;

import java.io.Serializable;

public class EDealActionTypeUtil implements Serializable {

    public static Integer toInt(EDealActionType enumValue) {
        return enumValue == EDealActionType.OO_DATE ? 1
                : enumValue == EDealActionType.OO_GIFT ? 7
                : enumValue == EDealActionType.OM_DATE ? 12
                : enumValue == EDealActionType.OM_GIFT ? 13
                : 1;
    }

    /**
     * Any other code, such as 2 or 8, decodes to OO_DATE, and a null code throws
     * NullPointerException on unboxing.
     */
    public static EDealActionType toEnum(Integer intValue) {
        return intValue == 1 ? EDealActionType.OO_DATE
                : intValue == 7 ? EDealActionType.OO_GIFT
                : intValue == 12 ? EDealActionType.OM_DATE
                : intValue == 13 ? EDealActionType.OM_GIFT
                : EDealActionType.OO_DATE;
    }
}
