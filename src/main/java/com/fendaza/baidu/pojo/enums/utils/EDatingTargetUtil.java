/*
 * Translates dating target enum values to the codes 1 (MALE), 2 (FEMALE) and 3 (BOTH) and back.
 * Anything else becomes 1 or MALE.
 */
package com.fendaza.baidu.pojo.enums.utils;

import com.fendaza.baidu.pojo.enums.EDatingTarget;

import java.io.Serializable;

public class EDatingTargetUtil implements Serializable {

    public static Integer toInt(EDatingTarget enumValue) {
        return enumValue == EDatingTarget.MALE ? 1
                : enumValue == EDatingTarget.FEMALE ? 2
                : enumValue == EDatingTarget.BOTH ? 3
                : 1;
    }

    /**
     * A null code throws NullPointerException when it is unboxed for the first comparison.
     */
    public static EDatingTarget toEnum(Integer intValue) {
        return intValue == 1 ? EDatingTarget.MALE
                : intValue == 2 ? EDatingTarget.FEMALE
                : intValue == 3 ? EDatingTarget.BOTH
                : EDatingTarget.MALE;
    }
}
