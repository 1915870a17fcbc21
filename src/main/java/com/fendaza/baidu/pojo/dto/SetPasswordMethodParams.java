package com.fendaza.baidu.pojo.dto;

/**
 * action_type is one of the ACTION_TYPE constants below, 1 to 3, and stays null until set.
 */
public class SetPasswordMethodParams extends BaseParams{

    /**
     * 验证码
     */
    public String verify_code;

    /**
     * 操作类型
     * <br />
     * 1：请求验证码 2：直接修改密码 3：用验证码修改密码
     */
    public Integer action_type;

    /**
     * 手机号
     */
    public String mp;

    /**
     * 旧的密码
     */
    public String old_password;

    /**
     * 新的密码
     */
    public String password;



    /* Constants */
    /** 请求验证码 */
    public static final int ACTION_TYPE_VERIFYCODE = 1;

    /** 2：直接修改密码 */
    public static final int ACTION_TYPE_CHANGE_PWD = 2;

    /** 输入验证码设置密码 */
    public static final int ACTION_TYPE_SET_NEWPWD =3;
}
