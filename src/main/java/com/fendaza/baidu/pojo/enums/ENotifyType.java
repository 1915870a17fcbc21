package com.fendaza.baidu.pojo.enums;

import java.io.Serializable;

public enum ENotifyType implements Serializable {

	/**
	 * The comment numbers equal the ordinals; inserting an entry shifts every later number.
	 */
	NOTIFY_DIALOG, // 0 通知对话框
	MAIN_PAGE, // 1 主页
	CHAT_PAGE, // 2 进入会话列表
	WEB_VIEW_1, // 3 消息内嵌网页
	WEB_VIEW_2, // 4
	NO_RESPONSD, // 5 不响应
	SETTING_PAGE, // 6 进入设置页
	VIDEO_AUTH // 7 进入视频验证

}
