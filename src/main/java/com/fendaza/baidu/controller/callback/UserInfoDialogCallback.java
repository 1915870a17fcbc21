/*
 * Callbacks from a user info dialog: each of its four actions (gift, date, photos, home page)
 * hands back the shown UserModel.
 */
package com.fendaza.baidu.controller.callback;

import com.fendaza.baidu.pojo.UserModel;

import java.io.Serializable;

public interface UserInfoDialogCallback extends Serializable {

	/** 赠送礼物回调函数 */
	public void onGiftClick(UserModel entity);
	
	/** 邀约约会回调函数 */
	public void onDateClick(UserModel entity);
	
	/** 查看TA的相册回调函数 */
	public void onPhoneClick(UserModel entity);
	
	/** 打开TA的主页回调函数 */
	public void onHomeClick(UserModel entity);
}
