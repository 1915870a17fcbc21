/*
 * Carries the sign-in request fields on top of BaseParams. grant_type picks the login path, and
 * the four GRANT_TYPE constants hold the string values it accepts.
 */
package com.fendaza.baidu.pojo.dto;

/**
 * 登录的参数
 * 
 */
public class SignInMethodParams extends BaseParams {

	/**
	 * 密码登录
	 */
	public static final String GRANT_TYPE_PWD = "password";
	/**
	 * 手机号登录
	 */
	public static final String GRANT_TYPE_MP = "mp";
	/**
	 * 通过手机号+密码登录
	 */
	public static final String GRANT_TYPE_MP_PWD = "mp_password";
	/**
	 * 微信登录
	 */
	public static final String GRANT_TYPE_WECHAT = "wechat";

	public String mp;// 手机号
	public String umid;
	public String usid;
	public String social_type;// 社交平台登录时需要
	public String social_id;// 社交平台登录时需要
	public String social_token;// 社交平台登录时需要
	public String areacode;
	/**
	 * Holds one of the GRANT_TYPE_* strings, matched by exact value.
	 */
	public String grant_type;// 登录的类型：password, mp, mp_password, wechat
	public String client_id;
	public String client_secret;
	public String access_token;
	public String password;
}
