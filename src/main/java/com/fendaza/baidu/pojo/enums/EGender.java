/*
 * NONE comes first, so MALE and FEMALE have ordinals 1 and 2.
 */
package com.fendaza.baidu.pojo.enums;

import java.io.Serializable;

public enum EGender implements Serializable{

	NONE, MALE, FEMALE
}
