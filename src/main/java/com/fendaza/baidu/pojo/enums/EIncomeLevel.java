/*
 * Five income brackets, with the bounds spelled out in each constant's name.
 */
package com.fendaza.baidu.pojo.enums;

import java.io.Serializable;

/**
 * 收入区间
 * 
 */
public enum EIncomeLevel implements Serializable{

	ONE_10_29, TWO_30_99, THREE_100_499, FOUR_500_999, FIVE_1000_PLUS
}
