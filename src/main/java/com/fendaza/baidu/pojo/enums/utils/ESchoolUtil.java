/*
 * Maps ESchool values to integer codes 1 through 5 and back, and to labels from the Context's
 * string resources; anything unmatched becomes 0, NONE or a null label.
 */
package com.fendaza.baidu.pojo.enums.utils;

import android.content.Context;

import com.fendaza.baidu.R;
import com.fendaza.baidu.pojo.enums.ESchool;

public class ESchoolUtil {
	/**
	 * A null argument or NONE matches nothing and yields 0, which toEnum turns back into NONE.
	 */
	public static Integer toInt(ESchool target){
		return target == ESchool.HIGH_SCHOOL ? 1 : target == ESchool.COLLEAGE ? 2 : target == ESchool.BACHELOR ? 3 : target == ESchool.MASTER ?4 : target == ESchool.DOCTOR ? 5 : 0;
	}
	
	/**
	 * Each comparison unboxes the Integer, so null throws NullPointerException; codes such as 0 or
	 * 6 give NONE.
	 */
	public static ESchool toEnum(Integer target){
		return target == 1 ? ESchool.HIGH_SCHOOL : target == 2 ? ESchool.COLLEAGE : target == 3 ? ESchool.BACHELOR : target == 4 ?ESchool.MASTER : target == 5 ? ESchool.DOCTOR : ESchool.NONE;
	}
	
	/**
	 * NONE and null return null without touching context.
	 */
	public static String toString(ESchool eschool, Context context){
		return eschool == ESchool.HIGH_SCHOOL ? context.getString(R.string.senior) : eschool == ESchool.COLLEAGE ? context.getString(R.string.specialist) : eschool == ESchool.BACHELOR ? context.getString(R.string.undergraduate) : eschool == ESchool.MASTER ?context.getString(R.string.master) : eschool == ESchool.DOCTOR ? context.getString(R.string.doctor) : null;
	}
}
