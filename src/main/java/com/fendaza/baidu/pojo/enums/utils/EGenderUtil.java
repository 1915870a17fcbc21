/*
 * Maps gender to 1 for MALE, 2 for FEMALE and 0 for anything else. Unlisted codes decode to NONE,
 * so NONE round-trips through 0.
 */
package com.fendaza.baidu.pojo.enums.utils;

import com.fendaza.baidu.pojo.enums.EGender;

public class EGenderUtil {

    public static Integer toInt(EGender enumValue) {
        return enumValue == EGender.MALE ? 1
                : enumValue == EGender.FEMALE ? 2
                : 0;
    }

    public static EGender toEnum(Integer intValue) {
        return intValue == 1 ? EGender.MALE
                : intValue == 2 ? EGender.FEMALE
                : EGender.NONE;
    }
}
