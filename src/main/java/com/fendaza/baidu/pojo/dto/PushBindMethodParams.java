package com.fendaza.baidu.pojo.dto;

/**
 * 推送绑定参数
 */
public class PushBindMethodParams extends BaseParams{

    /**
     * 推送用户 id
     */
    public String user_id;

    /**
     * 推送渠道 id
     */
    public String channel_id;

    /**
     * 推送服务提供方
     */
    public Integer provider;

    /**
     * 推送 app_id
     */
    public String app_id;

    /**
     * 推送 token
     */
    public String token;
}
