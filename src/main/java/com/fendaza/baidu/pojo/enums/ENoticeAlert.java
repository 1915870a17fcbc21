/*
 * Do-not-disturb levels; the numbers in the trailing comments equal each constant's ordinal.
 */
package com.fendaza.baidu.pojo.enums;

import java.io.Serializable;

/**
 * 消息免打扰级别
 * 
 */
public enum ENoticeAlert implements Serializable {

	NO_NOTICE, // 0 拒绝接受离线消息
	ONLY_BACKGROUND, // 1 仅后台收消息提醒
	ONLY_FORGROUND, // 2 仅前台消息提醒
	/**
	 * BOTH has ordinal 3.
	 */
	BOTH

}
