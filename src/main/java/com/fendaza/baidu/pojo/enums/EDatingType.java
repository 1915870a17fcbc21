package com.fendaza.baidu.pojo.enums;

import java.io.Serializable;

/**
 * 约会类型的筛选标记
 * 
 */
public enum EDatingType implements Serializable {
	
	/**
	 * NONE means no preference, which is different from a null value.
	 */
	NONE,       // 无偏好
	TRAVEL,     // 旅游
	MOVIE,      // 电影
	SHOPPING,   // 逛街
	SING,       // 唱歌
	BAR,        // 酒吧
	DINNER,     // 吃饭
	SPORT,      // 运动
	SEX         // 做爱

}
