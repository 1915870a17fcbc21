/*
 * Identifies, by uid, the user whose details are requested.
 */
package com.fendaza.baidu.pojo.dto;

/**
 * 得到用户详情的参数
 * 
 */
public class UserDetailMethodParams extends BaseParams {
	public Integer uid;
}
