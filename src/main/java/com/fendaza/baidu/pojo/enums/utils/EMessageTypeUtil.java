/*
 * Maps chat message type enum values to the codes 1 to 7 and back. TEXT with code 1 is the
 * fallback in both directions.
 */
package com.fendaza.baidu.pojo.enums.utils;

import com.fendaza.baidu.pojo.enums.EMessageType;

public class EMessageTypeUtil {
    /**
     * A null or unlisted message type encodes as 1, so it is read back as TEXT.
     */
    public static Integer toInt(EMessageType enumValue) {
        return enumValue == EMessageType.TEXT ? 1
                : enumValue == EMessageType.IMAGE ? 2
                : enumValue == EMessageType.AUDIO ? 3
                : enumValue == EMessageType.VIDEO ? 4
                : enumValue == EMessageType.EMOTION ? 5
                : enumValue == EMessageType.LOCATION ? 6
                : enumValue == EMessageType.TIP ? 7
                : 1;
    }

    /**
     * A null code throws NullPointerException when it is unboxed for the first comparison, and any
     * other unknown code becomes TEXT.
     */
    public static EMessageType toEnum(Integer intValue) {
        return intValue == 1 ? EMessageType.TEXT
                : intValue == 2 ? EMessageType.IMAGE
                : intValue == 3 ? EMessageType.AUDIO
                : intValue == 4 ? EMessageType.VIDEO
                : intValue == 5 ? EMessageType.EMOTION
                : intValue == 6 ? EMessageType.LOCATION
                : intValue == 7 ? EMessageType.TIP
                : EMessageType.TEXT;
    }
}
