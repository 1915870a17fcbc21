package com.fendaza.baidu.pojo.dto;

/**
 * 获取 token 的参数
 */
public class GetTokenMethodParams extends BaseParams{

    /** 刷新 token */
    public String refresh_token;

    /** 授权类型 */
    public String grant_type;
}
