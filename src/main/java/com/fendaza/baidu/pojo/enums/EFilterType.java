package com.fendaza.baidu.pojo.enums;

import java.io.Serializable;

/**
 * 筛选类型
 * 
 */
public enum EFilterType implements	Serializable{
	
	/**
	 * The last two entries combine pairs of the first four.
	 */
	DATE_INVATE, 	// 约会邀请
	GIFT_SEND,		// 送礼物
	PHOTO_UPLOAD,   // 上传照片
	USER_JOIN,      // 用户加入
	DATE_AND_GIFT,  // 约会和礼物
	PHOTO_AND_JOIN  // 照片和加入

}
