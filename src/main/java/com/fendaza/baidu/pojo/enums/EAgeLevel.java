/*
 * Three age buckets: 18 to 24, 25 to 29, and 30 plus.
 */
package com.fendaza.baidu.pojo.enums;

import java.io.Serializable;

/**
 * 年龄的范围
 * 
 */
public enum EAgeLevel implements Serializable{

	ONE_18_24, TWO_25_29, THREE_30_PLUS
}
