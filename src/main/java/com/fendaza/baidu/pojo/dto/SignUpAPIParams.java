/*
 * Public mutable fields for a sign-up request built on BaseParams. Boxed fields such as user_type
 * and gender stay null when unset.
 */
package com.fendaza.baidu.pojo.dto;

/**
 * 注册的参数
 * 
 */
public class SignUpAPIParams extends BaseParams{
    public String mp;
    public String areacode;
    public String verify_code;
    public String pwd_hash;
    public Integer user_type;
    public String social_type;
    public String social_id;
    public String social_token;
    public Integer gender;
    public String nick;
    public String invite_code;
}
