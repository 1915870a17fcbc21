package com.fendaza.baidu.pojo.enums;

import java.io.Serializable;

/**
 * 订单交易状态
 * 
 */
public enum EDealStatus implements Serializable{

	/**
	 * NORMAL is the state on creation. DISABLED has no description.
	 */
	NORMAL, 		// 初始创建
	OK, 			// 接受
	FAIL, 			// 失败
	WAIT, 			// 等待
	CANCEL,			// 已取消
	DISABLED,

}
