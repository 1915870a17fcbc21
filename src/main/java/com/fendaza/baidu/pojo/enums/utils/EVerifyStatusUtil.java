/*
 * Two-way mapping between EVerifyStatus and codes 0 to 4, ordered from UN_VERIFYED through PAYED,
 * VERIFYING and SUCCESS to FAILED. UN_VERIFYED is the fallback.
 */
package com.fendaza.baidu.pojo.enums.utils;

import com.fendaza.baidu.pojo.enums.EVerifyStatus;

public class EVerifyStatusUtil {
	public static Integer toInt(EVerifyStatus target){
		// Null yields 0, which reads as UN_VERIFYED.
		return target == EVerifyStatus.UN_VERIFYED ? 0 : target == EVerifyStatus.PAYED ? 1 : target == EVerifyStatus.VERIFYING ? 2 : target == EVerifyStatus.SUCCESS ? 3 : target == EVerifyStatus.FAILED ? 4 : 0;
	}
	
	public static EVerifyStatus toEnum(Integer target){
		// Null throws NullPointerException on unboxing; 5 or -1 give UN_VERIFYED.
		return target == 0 ? EVerifyStatus.UN_VERIFYED : target == 1 ? EVerifyStatus.PAYED : target == 2 ? EVerifyStatus.VERIFYING : target == 3 ? EVerifyStatus.SUCCESS : target == 4 ? EVerifyStatus.FAILED : EVerifyStatus.UN_VERIFYED;
	}
}
