/*
 * Request parameters for updating a user's profile, on top of the common BaseParams fields; the
 * profile fields reuse UserModel's enums, while nickname and a single location string take the
 * place of its name and split location fields.
 */
package com.fendaza.baidu.pojo.dto;

import com.fendaza.baidu.pojo.enums.EDatingTarget;
import com.fendaza.baidu.pojo.enums.EDatingType;
import com.fendaza.baidu.pojo.enums.EGender;
import com.fendaza.baidu.pojo.enums.ESchool;

/**
 * 帐号资料更新
 */
public class AccountProfileUpdateMethodParams extends BaseParams {

    /** 是否完成提交 */
    public Boolean complete;

    public EDatingType firstdate;
    public EDatingTarget date_target;
    public Integer income;
    public EGender gender;
    public Integer age;
    public String file_key;
    public String nickname;
    public Integer weight;
    public Integer tall;
    public ESchool school;
    public Boolean married;
    public String location;
    public Integer user_type;
    /* 是否返回用户信息 */
    public Boolean return_user;
    /** 用户头像完整的 url */
    public String file_url;
    /** 用户头像的原始路径 */
    public String file_key_original;
}
