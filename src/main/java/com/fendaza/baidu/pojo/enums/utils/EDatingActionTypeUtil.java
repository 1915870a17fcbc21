/*
 * Maps dating action enum values to the codes 1 to 4 and back. An unmatched or null action encodes
 * as 1, and an unknown code decodes to OK, so both directions fall back to the same pair.
 */
package com.fendaza.baidu.pojo.enums.utils;

import com.fendaza.baidu.pojo.enums.EDatingActionType;

import java.io.Serializable;

public class EDatingActionTypeUtil implements Serializable {

    public static Integer toInt(EDatingActionType enumValue) {
        return enumValue == EDatingActionType.OK ? 1
                : enumValue == EDatingActionType.REFUSED ? 2
                : enumValue == EDatingActionType.INVATE ? 3
                : enumValue == EDatingActionType.CANCEL ? 4
                : 1;
    }

    /**
     * Comparing the Integer with int literals unboxes it, so a null code throws
     * NullPointerException instead of falling back to OK.
     */
    public static EDatingActionType toEnum(Integer intValue) {
        return intValue == 1 ? EDatingActionType.OK
                : intValue == 2 ? EDatingActionType.REFUSED
                : intValue == 3 ? EDatingActionType.INVATE
                : intValue == 4 ? EDatingActionType.CANCEL
                : EDatingActionType.OK;
    }
}
