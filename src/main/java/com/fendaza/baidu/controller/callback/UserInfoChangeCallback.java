/*
 * Single callback reporting that an item changed, identified by an integer type.
 */
package com.fendaza.baidu.controller.callback;

import java.io.Serializable;

public interface UserInfoChangeCallback extends Serializable{
	/** 列表项 点击回调函数 */
	public void onItemChange(int type);
}
