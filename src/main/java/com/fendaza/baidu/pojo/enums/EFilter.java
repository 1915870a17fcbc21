/*
 * Search filter keys, from ORDER_BY through LOCATION, plus SENIOR_FILTER.
 */
package com.fendaza.baidu.pojo.enums;

import java.io.Serializable;

public enum EFilter implements Serializable {

	ORDER_BY, AGE, HEIGHT, WEIGHT, MARRIED, EDUCATE, DATE_WANT, PHOTO, INCOME, VIP, VERIFY, RICH_CARD, LOCATION,
	SENIOR_FILTER

}
