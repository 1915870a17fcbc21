/*
 * Maps EWeightLevel to codes 1 to 4 and back, and to a weight-range label. ONE_40_49 and code 1
 * are the fallbacks.
 */
package com.fendaza.baidu.pojo.enums.utils;

import com.fendaza.baidu.pojo.enums.EWeightLevel;

public class EWeightLevelUtil {
	public static Integer toInt(EWeightLevel target){
		// Null yields 1, the same as ONE_40_49.
		return target == EWeightLevel.ONE_40_49 ? 1 : target == EWeightLevel.TWO_50_59 ? 2 : target == EWeightLevel.THREE_60_69 ? 3 : target == EWeightLevel.FOUR_70_PLUS ? 4 : 1;
	}
	
	public static EWeightLevel toEnum(Integer target){
		// Null throws NullPointerException on unboxing; 0 or 5 give ONE_40_49.
		return target == 1 ? EWeightLevel.ONE_40_49 : target == 2 ? EWeightLevel.TWO_50_59 : target == 3 ? EWeightLevel.THREE_60_69 : target == 4 ? EWeightLevel.FOUR_70_PLUS : EWeightLevel.ONE_40_49;
	}
	
	public static String toString(EWeightLevel weightLevel){
		// Null returns null, so callers showing the label must handle a missing value even though
		// toInt treats null as the first range.
		return weightLevel == EWeightLevel.ONE_40_49 ? "40-49kg" : weightLevel == EWeightLevel.TWO_50_59 ? "50-59kg" : weightLevel == EWeightLevel.THREE_60_69 ? "60-69kg" : weightLevel == EWeightLevel.FOUR_70_PLUS ? "70kg以上" : null;
	}
}
