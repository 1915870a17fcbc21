/*
 * Converts income level enum values to the codes 1 to 5, back again, and to fixed Chinese display
 * labels. toInt and toEnum share the lowest bracket, ONE_10_29 with code 1, as their fallback,
 * while toString gives null for unknown input.
 */
package com.fendaza.baidu.pojo.enums.utils;

import com.fendaza.baidu.pojo.enums.EIncomeLevel;

public class EIncomeLevelUtil {

    public static Integer toInt(EIncomeLevel enumValue) {
        return enumValue == EIncomeLevel.ONE_10_29 ? 1
                : enumValue == EIncomeLevel.TWO_30_99 ? 2
                : enumValue == EIncomeLevel.THREE_100_499 ? 3
                : enumValue == EIncomeLevel.FOUR_500_999 ? 4
                : enumValue == EIncomeLevel.FIVE_1000_PLUS ? 5
                : 1;
    }

    /**
     * A null code throws NullPointerException on unboxing, and codes such as 0 or 6 decode to the
     * lowest bracket.
     */
    public static EIncomeLevel toEnum(Integer intValue) {
        return intValue == 1 ? EIncomeLevel.ONE_10_29
                : intValue == 2 ? EIncomeLevel.TWO_30_99
                : intValue == 3 ? EIncomeLevel.THREE_100_499
                : intValue == 4 ? EIncomeLevel.FOUR_500_999
                : intValue == 5 ? EIncomeLevel.FIVE_1000_PLUS
                : EIncomeLevel.ONE_10_29;
    }

    /**
     * The labels are string literals rather than resources, so they do not change with the device
     * locale.
     */
    public static String toString(EIncomeLevel enumValue) {
        return enumValue == EIncomeLevel.ONE_10_29 ? "10-29万"
                : enumValue == EIncomeLevel.TWO_30_99 ? "30-99万"
                : enumValue == EIncomeLevel.THREE_100_499 ? "100-499万"
                : enumValue == EIncomeLevel.FOUR_500_999 ? "500-999万"
                : enumValue == EIncomeLevel.FIVE_1000_PLUS ? "1000万以上"
                : null;
    }
}
