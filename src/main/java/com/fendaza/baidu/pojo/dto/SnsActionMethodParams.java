/*
 * Describes a share action: action_type takes one of the Integer content codes, and socials lists
 * one or more platform codes.
 */
package com.fendaza.baidu.pojo.dto;

/**
 *  Action记录
 */
public class SnsActionMethodParams extends BaseParams {

	public static final Integer SHARE_MY_CARD = 2;
	public static final Integer SHARE_POST = 3;// 分享帖子
	public static final Integer INVITE_FRIENDS = 4;// 邀请好友
	
	/**
	 * Platform codes numbered 1 to 6, used as the entries of socials.
	 */
	public static final Integer SOCIAL_SINA_WEIBO = 1;
	public static final Integer SOCIAL_QZONE = 2;
	public static final Integer SOCIAL_TENCENT_WEIBO = 3;
	public static final Integer SOCIAL_WECHAT = 4;
	public static final Integer SOCIAL_RENREN = 5;
	public static final Integer SOCIAL_DOUBAN = 6;
	
	public Integer action_type;// 分享的内容
	public Integer[] socials;// 分享的平台 不止一个 多选
	public String core_data;
}
