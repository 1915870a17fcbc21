/*
 * Date or gift deals, each in an OO and an OM form.
 */
package com.fendaza.baidu.pojo.enums;

import java.io.Serializable;

/**
 * 约会与礼物的四种类型
 * 
 */
public enum EDealActionType implements Serializable {

	OO_DATE,
	OO_GIFT,
	OM_DATE,
	OM_GIFT,
}
