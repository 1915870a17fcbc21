/*
 * Two-way mapping between ESocialType and codes 1 to 7. SINA_WEIBO and code 1 are the fallbacks,
 * so unknown input looks the same as SINA_WEIBO.
 */
package com.fendaza.baidu.pojo.enums.utils;

import com.fendaza.baidu.pojo.enums.ESocialType;

public class ESocialTypeUtil {
	public static Integer toInt(ESocialType target){
		// Null or any other value yields 1.
		return target == ESocialType.SINA_WEIBO ? 1 : target == ESocialType.QZONE ? 2 : target == ESocialType.TECENT_WEIBO ? 3 : target == ESocialType.WEIXIN ? 4 : target == ESocialType.RENREN ? 5 : target == ESocialType.DOUBAN ? 6 : target == ESocialType.WEIXIN_MP ? 7 : 1;
	}
	
	public static ESocialType toEnum(Integer target){
		// Null throws NullPointerException on unboxing; 0 or 8 give SINA_WEIBO.
		return target == 1 ? ESocialType.SINA_WEIBO : target == 2 ? ESocialType.QZONE : target == 3 ? ESocialType.TECENT_WEIBO : target == 4 ? ESocialType.WEIXIN : target == 5 ? ESocialType.RENREN : target == 6 ? ESocialType.DOUBAN : target == 7 ? ESocialType.WEIXIN_MP : ESocialType.SINA_WEIBO;
	}
}
