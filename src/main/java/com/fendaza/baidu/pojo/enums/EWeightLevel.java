/*
 * Four weight bands, each range spelled out in its constant's name.
 */
package com.fendaza.baidu.pojo.enums;

import java.io.Serializable;

/**
 * 体重的范围
 * 
 */
public enum EWeightLevel implements Serializable{

	ONE_40_49, TWO_50_59, THREE_60_69, FOUR_70_PLUS
}
