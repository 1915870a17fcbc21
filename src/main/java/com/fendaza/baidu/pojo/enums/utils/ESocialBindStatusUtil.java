/*
 * Two-way mapping between ESocialBindStatus and codes 0 to 2. Unknown input on either side falls
 * back to UN_BIND and 0.
 */
package com.fendaza.baidu.pojo.enums.utils;

import com.fendaza.baidu.pojo.enums.ESocialBindStatus;

public class ESocialBindStatusUtil {
	public static Integer toInt(ESocialBindStatus target){
		// Null yields 0, the same code as UN_BIND.
		return target == ESocialBindStatus.UN_BIND ? 0 : target == ESocialBindStatus.BINDED ? 1 : target == ESocialBindStatus.EXPIRED ? 2 : 0;
	}
	
	public static ESocialBindStatus toEnum(Integer target){
		// Null throws NullPointerException on unboxing; codes such as 3 or -1 give UN_BIND.
		return target == 0 ? ESocialBindStatus.UN_BIND : target == 1 ? ESocialBindStatus.BINDED : target == 2 ? ESocialBindStatus.EXPIRED : ESocialBindStatus.UN_BIND;
	}
}
