/*
 * Two-way mapping between ETextNotifyType and codes 1 to 12 in a fixed order. ORO_DATING and code
 * 1 are the fallbacks, so unknown input reads as ORO_DATING.
 */
package com.fendaza.baidu.pojo.enums.utils;

import com.fendaza.baidu.pojo.enums.ETextNotifyType;

public class ETextNotifyTypeUtil {
	public static Integer toInt(ETextNotifyType target){
		// The codes follow the order of the comparisons, from ORO_DATING as 1 to
		// UNLOCK_CONVERSATION as 12. A new constant needs a new code here and a matching branch in
		// toEnum; otherwise it is sent as 1.
		return target == ETextNotifyType.ORO_DATING ? 1 :target == ETextNotifyType.ORO_GIFT ? 2 : target == ETextNotifyType.ORM_DATING ? 3 : target == ETextNotifyType.ORM_GIFT ? 4 : target == ETextNotifyType.DATING_GIFT_JOIN ? 5 : target == ETextNotifyType.MOBILE_NUMBER_VISITED ? 6 : target == ETextNotifyType.CANCEL_DATE ? 7 : target == ETextNotifyType.CANCEL_DATE_AT_CHAT ? 8 :  target == ETextNotifyType.ACCEPT_DATE_AT_CHAT ? 9 :target == ETextNotifyType.BUY_VERIFY_VIDEO_ASSET ? 10 :  target == ETextNotifyType.DELETE_DATE ? 11 : target == ETextNotifyType.UNLOCK_CONVERSATION ? 12 : 1;
	}
	
	public static ETextNotifyType toEnum(Integer target){
		// Null throws NullPointerException on unboxing; 0 or 13 give ORO_DATING. Each branch must
		// mirror toInt so that any constant survives a round trip.
		return target == 1 ? ETextNotifyType.ORO_DATING : target == 2 ? ETextNotifyType.ORO_GIFT : target == 3 ? ETextNotifyType.ORM_DATING : target == 4 ? ETextNotifyType.ORM_GIFT : target == 5 ? ETextNotifyType.DATING_GIFT_JOIN : target == 6 ? ETextNotifyType.MOBILE_NUMBER_VISITED : target == 7 ? ETextNotifyType.CANCEL_DATE : target == 8 ? ETextNotifyType.CANCEL_DATE_AT_CHAT : target == 9 ? ETextNotifyType.ACCEPT_DATE_AT_CHAT : target == 10 ? ETextNotifyType.BUY_VERIFY_VIDEO_ASSET : target == 11 ? ETextNotifyType.DELETE_DATE : target == 12 ? ETextNotifyType.UNLOCK_CONVERSATION : ETextNotifyType.ORO_DATING;
	}
}
