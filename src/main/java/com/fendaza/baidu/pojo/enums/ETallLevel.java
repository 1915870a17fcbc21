/*
 * Four height bands, each range spelled out in its constant's name.
 */
package com.fendaza.baidu.pojo.enums;

import java.io.Serializable;

/**
 * 身高的范围
 * 
 */
public enum ETallLevel implements Serializable{

	ONE_150_159, TWO_160_169, THREE_170_179, FOUR_180_PLUS
}
