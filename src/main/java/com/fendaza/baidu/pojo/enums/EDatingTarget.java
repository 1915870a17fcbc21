/*
 * Preferred gender of a dating partner: male, female, or either.
 */
package com.fendaza.baidu.pojo.enums;

import java.io.Serializable;

/**
 * 约会对象的性别
 * 
 */
public enum EDatingTarget implements Serializable {

	MALE, FEMALE, BOTH
}
