package com.fendaza.baidu.pojo.dto;

/**
 * 修改登录信息的参数
 * 
 */
public class UpdateLoginInfoMethodParams extends BaseParams {

	public String mp;// 用户手机号
	public String verify_code;// 验证码
	public String password;// 密码
	/**
	 * Named area_code here, but areacode in the sign-in and sign-up params.
	 */
	public String area_code;// 区号
	public Integer user_type;
}
