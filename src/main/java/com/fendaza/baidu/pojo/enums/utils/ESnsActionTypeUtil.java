/*
 * Two-way mapping between ESnsActionType and the integer codes 2 and 3; SHARE_PROFILE is the
 * fallback on both sides.
 */
package com.fendaza.baidu.pojo.enums.utils;

import com.fendaza.baidu.pojo.enums.ESnsActionType;

public class ESnsActionTypeUtil {
	public static Integer toInt(ESnsActionType target){
		// Null or any other value yields 2.
		return target == ESnsActionType.SHARE_PROFILE ? 2 : target == ESnsActionType.SHARE_POST ? 3 : 2;
	}
	
	public static ESnsActionType toEnum(Integer target){
		// Null throws NullPointerException on unboxing.
		return target == 2 ? ESnsActionType.SHARE_PROFILE : target == 3 ? ESnsActionType.SHARE_POST : ESnsActionType.SHARE_PROFILE;
	}
}
