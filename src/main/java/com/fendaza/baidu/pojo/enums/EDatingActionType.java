package com.fendaza.baidu.pojo.enums;

import java.io.Serializable;

/**
 * 邀约的操作
 * 
 */
public enum EDatingActionType implements	Serializable{
	
	/**
	 * The INVATE spelling is part of the constant; renaming it changes name().
	 */
	OK,				        // 同意
	REFUSED,		        // 拒绝
	INVATE,                 // 发起
	CANCEL                  // 取消

}
