/*
 * Six deal types: MP_ORO, date and gift in ORO and ORM forms, and CHAT.
 */
package com.fendaza.baidu.pojo.enums;

import java.io.Serializable;

/**
 * 交易类型
 * 
 */
public enum EDealType implements Serializable {

	MP_ORO, DATE_ORO, GIFT_ORO, DATE_ORM, GIFT_ORM, CHAT

}
