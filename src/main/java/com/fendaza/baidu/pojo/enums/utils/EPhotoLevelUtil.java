/*
 * Maps photo visibility to code 0 for PUBLIC or 1 for VIP_ONLY and back. Any other code decodes to
 * PUBLIC, and a null level encodes as 0.
 */
package com.fendaza.baidu.pojo.enums.utils;

import com.fendaza.baidu.pojo.enums.EPhotoLevel;

public class EPhotoLevelUtil {

    public static Integer toInt(EPhotoLevel enumValue) {
        return enumValue == EPhotoLevel.PUBLIC ? 0
                : enumValue == EPhotoLevel.VIP_ONLY ? 1
                : 0;
    }

    public static EPhotoLevel toEnum(Integer intValue) {
        return intValue == 0 ? EPhotoLevel.PUBLIC
                : intValue == 1 ? EPhotoLevel.VIP_ONLY
                : EPhotoLevel.PUBLIC;
    }

}
