/*
 * Converts age-level enum values to and from the integer codes 1 to 3 and to display labels. For
 * the three brackets, toInt and toEnum reverse each other, and both fall back to the 18–24
 * bracket.
 */
package com.fendaza.baidu.pojo.enums.utils;

import com.fendaza.baidu.pojo.enums.EAgeLevel;

import java.io.Serializable;

public class EAgeLevelUtil implements Serializable {

    public static Integer toInt(EAgeLevel enumValue) {
        return enumValue == EAgeLevel.ONE_18_24 ? 1
                : enumValue == EAgeLevel.TWO_25_29 ? 2
                : enumValue == EAgeLevel.THREE_30_PLUS ? 3
                : 1;
    }

    public static EAgeLevel toEnum(Integer intValue) {
        return intValue == 1 ? EAgeLevel.ONE_18_24
                : intValue == 2 ? EAgeLevel.TWO_25_29
                : intValue == 3 ? EAgeLevel.THREE_30_PLUS
                : EAgeLevel.ONE_18_24;
    }

    /**
     * Any value outside the three brackets, null included, gets a null label, so a caller that
     * shows the label must handle null.
     */
    public static String toString(EAgeLevel enumValue) {
        return enumValue == EAgeLevel.ONE_18_24 ? "18-24岁"
                : enumValue == EAgeLevel.TWO_25_29 ? "25-29岁"
                : enumValue == EAgeLevel.THREE_30_PLUS ? "30以上"
                : null;
    }
}
