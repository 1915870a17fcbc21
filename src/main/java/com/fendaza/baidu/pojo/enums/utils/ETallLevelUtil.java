/*
 * Maps ETallLevel to codes 1 to 4 and back, and to a height-range label. ONE_150_159 and code 1
 * are the fallbacks.
 */
package com.fendaza.baidu.pojo.enums.utils;

import com.fendaza.baidu.pojo.enums.ETallLevel;

public class ETallLevelUtil {
	public static Integer toInt(ETallLevel target){
		// Null yields 1, so it becomes indistinguishable from ONE_150_159.
		return target == ETallLevel.ONE_150_159 ? 1 : target == ETallLevel.TWO_160_169 ? 2 : target == ETallLevel.THREE_170_179 ? 3 : target == ETallLevel.FOUR_180_PLUS ? 4 : 1;
	}
	
	public static ETallLevel toEnum(Integer target){
		// Null throws NullPointerException on unboxing; 0 or 5 give ONE_150_159.
		return target == 1 ? ETallLevel.ONE_150_159 : target == 2 ? ETallLevel.TWO_160_169 : target == 3 ? ETallLevel.THREE_170_179 : target == 4 ? ETallLevel.FOUR_180_PLUS : ETallLevel.ONE_150_159;
	}
	
	/**
	 * Unlike toInt, this has no fallback: null returns null rather than the first range's label.
	 */
	public static String toString(ETallLevel tallLevel){
		return tallLevel == ETallLevel.ONE_150_159 ? "150-159cm" : tallLevel == ETallLevel.TWO_160_169 ? "160-169cm" : tallLevel == ETallLevel.THREE_170_179 ? "170-179cm" : tallLevel == ETallLevel.FOUR_180_PLUS ? "180cm以上" : null;
	}
}
